/*
 * Shows a how-to page in a JavaScript-enabled WebView, using the id and title from the intent
 * extras, and turns calls from the page's script into native screens. The page calls
 * clickOnAndroid on the object registered as "scene". Each call is posted to the main thread,
 * where its string is split on "_@_" into a type and its fields. Type 1 opens SceneActivity with
 * an id and a title. Type 2 fills the static imageUrls with enlarged image links and opens
 * ImagePagerActivity at a given index through imageBrower.
 */
package com.obvetec.zby.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.browser.ImagePagerActivity;
import com.obvetec.zby.browser.MyGridAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HowtoActivity extends BaseActivity{
	
	private Handler mHandler;
	private WebView webView;
	private TextView header_title;
	/**
	 * Shared static list; each type-2 call overwrites it, and imageBrower reads it.
	 */
	public static String[] imageUrls = {};
	private int curCatalog = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cell_line_detail);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		webView = (WebView)findViewById(R.id.web_view);
		header_title = (TextView)findViewById(R.id.detail_header_title);
	}
	
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		int id = bundle.getInt("id");
		String title = bundle.getString("title");
		header_title.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The id extra is sent as sid.
		webView.loadUrl("http://ios.travelguide.example/index2.php?a=howToDetail&sid="+id+"&is_show_picture=1&from=android");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading footer is hidden once the page reports 100% progress.
				if(newProgress == 100){
					LinearLayout listview_footer = (LinearLayout)HowtoActivity.this.findViewById(R.id.listview_footer);
					listview_footer.setVisibility(View.GONE);
				}
			}
		});
		
		webView.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void clickOnAndroid(final String string){
				//JS回调不在主线程, 投递到主线程处理
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						String[] stringArr = string.split("_@_");
						if(stringArr[0].equals("1")){//场景
							Intent intent = new Intent();
							intent.setClass(HowtoActivity.this, SceneActivity.class);
							intent.putExtra("id", Integer.parseInt(stringArr[1]));
							intent.putExtra("title", stringArr[2]);
							startActivity(intent);
						}
						if(stringArr[0].equals("2")){//图片
							List<String> picUrls = new ArrayList<String>();
							String[] string_pic = stringArr[2].split(",");
							if(string_pic.length > 0){
									for(int i = 0;i < string_pic.length;i ++){
										// Swaps the small size tag in each link for the larger
										// one.
										picUrls.add(string_pic[i].replace("_160X120", "_640X1000"));
									}
									
									imageUrls = picUrls.toArray(new String[picUrls.size()]);
									List<String> urls = Arrays.asList(imageUrls);
									new MyGridAdapter(urls,HowtoActivity.this);
									// For type 2, field 1 is the index of the picture to open
									// first.
									imageBrower(Integer.valueOf(stringArr[1]));
									overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
							}
						}
					}
				});
			}
		}, "scene");
	}
	
	private void imageBrower(int position) {
		Intent intent = new Intent(HowtoActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	@Override
	public void finish() {
		// Clears the decor view's children, which detaches the WebView before the activity
		// finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();  
	    view.removeAllViews(); 	  
		super.finish();
	}
	
	/**
	 * Loads every clicked link in the same view; returning true tells the WebView the load was
	 * handled here.
	 */
	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
