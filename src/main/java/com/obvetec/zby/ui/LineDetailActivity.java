/*
 * Shows a line's detail page in a WebView, with a loading dialog and an error layout that has a
 * retry button. The page address is built from the intent's id and the logged-in user's URL
 * parameters. When a page starts, onPageStarted arms a Timer; if it fires after timeout, it posts
 * what=1 to webviewHandler, which hides the WebView and shows the error layout. Page JavaScript
 * calls clickOnAndroid through the "scene" interface with a "_@_"-separated string. Its first
 * field selects one of three actions: open a scene, open the image pager, or cancel the timer.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.browser.ImagePagerActivity;
import com.obvetec.zby.browser.MyGridAdapter;
import com.obvetec.zby.widget.SelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LineDetailActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private TextView header_title;
    User user;
	private int line_id;
	private ImageButton  ib_favorite;
	private int is_favorite = 0;
	private AppContext appContext;
	private Handler mHandler;
	/**
	 * Static, so it is shared by every instance; the JavaScript callback fills it, and imageBrower
	 * passes it to ImagePagerActivity.
	 */
	public static String[] imageUrls = new String[] {};
	private RelativeLayout netword_error_relat;	
	private SelectDialog selectDialog;
	private Button error_refresh;
	private Timer timer;
	/**
	 * Delay in milliseconds before an unfinished page load is treated as failed.
	 */
	private long timeout = 10 * 1000;//10 s
	private Handler webviewHandler;
	private int curCatalog = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cell_line_detail);
		
		// webviewHandler is created before initData starts loading, so a timer fired by the first
		// page always has a handler to post to.
		initHandler();
		initView();
		initData();	

	}
	
	@Override
	protected void initView() { 
		super.initView();
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.show();
		appContext = (AppContext) getApplication();
		// The returned user supplies the query parameters that initData appends to the page
		// address.
		user = appContext.checkLogin(this);
        webView=(WebView)findViewById(R.id.web_view);  	
     	header_title=(TextView)findViewById(R.id.detail_header_title);      
	}
	

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {		
		Bundle bundle = this.getIntent().getExtras();
		line_id = bundle.getInt("id");
		String title = bundle.getString("title");
		header_title.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);	
		// The address is kept in a field so the retry button reloads the same page.
		url = "http://ios.appserver.example/index2.php?a=lineInfo&id="+line_id+"&show=1&from=android&"+user.getUrl_user_info();	
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
        error_refresh=(Button) findViewById(R.id.error_refresh);
        error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry hides the WebView until onPageFinished makes it visible again.
				netword_error_relat.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.GONE);
				selectDialog.show();
				webView.loadUrl(url);
			}
		});	
		
        webView.loadUrl(url);       
		Log.e("error",url);

        
        
		class HarlanWebViewClient extends  WebViewClient{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView instead of being handed to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.v("show_web", "页面开始");
				// Any earlier timer is cancelled, so only the most recent page start can raise a
				// timeout.
				if (timer != null)
					timer.cancel();
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					@Override
					public void run() {
						 Log.d( "testTimeout", "timeout...........");
						 // TimerTask runs on the timer's own thread, so the UI change is sent
						 // through webviewHandler to the main thread.
						 Message msg = new Message();
						 msg.what = 1;
						 webviewHandler.sendMessage(msg);
						 timer.cancel();
						 timer.purge();	 
					}
				};				
				// The first run comes after timeout; the task cancels its timer during that run,
				// so it acts once despite the 1 ms period.
				timer.schedule(tt, timeout,1);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Finishing a page shows the content and closes the dialog; the timer is stopped
				// only by a "3" message from the page.
				webView.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				selectDialog.dismiss();
			}
		}
		
		webView.setWebViewClient(new HarlanWebViewClient());

		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String string) {
				new Handler().post(new Runnable() {					
					@Override
					public void run() {
						String[] stringArr=string.split("_@_");
						if(stringArr[0].equals("1")){
							 Intent intent = new Intent(); 
							 intent.setClass(LineDetailActivity.this, SceneActivity.class);
							 intent.putExtra("id",Integer.parseInt(stringArr[1]));
							 intent.putExtra("title",stringArr[2]);
							 startActivity(intent);
						}
						if(stringArr[0].equals("2")){
							List<String> picUrls=new ArrayList<String>();
							String string_pic=stringArr[2];
							String[] string_arr=string_pic.split(",");
							if(string_arr.length>0){
								for(int i=0;i<string_arr.length;i++){
									String string_pic_url=string_arr[i].replace("_160X120", "_640X1000");
									picUrls.add(string_pic_url);									
								}
								// imageUrls must be filled before imageBrower reads it.
								imageUrls = picUrls .toArray(new String[0]);								
								List<String> urls = Arrays.asList(imageUrls);
								new MyGridAdapter(urls,LineDetailActivity.this);								
								imageBrower(Integer.valueOf(stringArr[1]));
                                // The custom animations apply to the pager activity just started.
                                overridePendingTransition(R.anim.anim_enter,R.anim.anim_exit);
							}
						}
                        if(stringArr[0].equals("3")){
                        	timer.cancel();
                        	timer.purge();
                        }
					}
				});
			}
		}, "scene");	
	}
	
	private void initHandler(){
		webviewHandler = new Handler() {           
            public void handleMessage(Message msg) {   
                // Only a timeout message (what 1) switches to the error layout.
                if (msg.what == 1) { 
                	selectDialog.dismiss();
        			webView.setVisibility(View.GONE);
        			netword_error_relat.setVisibility(View.VISIBLE); 
                }    
            }           
		};
	}
	
	
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * Starts the image pager on the static imageUrls at the given index.
	 */
	private void imageBrower(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	@Override
	public void finish() { 
	    // The decor view's children are removed before the activity finishes.
	    ViewGroup view = (ViewGroup) getWindow().getDecorView();  
	    view.removeAllViews();
	    super.finish();
	}

	
}
