/*
 * Loads the order success page for an order number from the intent into a WebView, covered by a
 * loading dialog until the page finishes. onCreate calls initHandler, initView and initData in
 * that order, so the handler, dialog and WebView exist before the first load. Each page start
 * checks connectivity on a worker thread and posts the result to webviewHandler, which swaps the
 * page for an error panel when offline. Links on the same host stay in the WebView, others go to
 * an outside app, and the page can close the screen through the JavaScript bridge named order.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.widget.SelectDialog;

public class OrderSuccessWebActivity extends BaseActivity{
	private WebView webView;
	private Handler webviewHandler;
	private String url;
	private String ordernumber;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private AppContext appContext;
	private SelectDialog selectDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_success_web);
		initHandler();
        initView();
		initData();
	}
	@Override
	protected void initView() {
		// The dialog is shown at once with outside touches ignored; only onPageFinished or the
		// offline handler dismisses it.
		appContext = (AppContext) getApplication();
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x=0;
        params.y=0;
        win.setAttributes(params);
        selectDialog.setCanceledOnTouchOutside(false);
        selectDialog.show();
        
		webView = (WebView)findViewById(R.id.web_view);		
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initData(){
		ordernumber = getIntent().getExtras().getString("ordernumber");
		// Below KitKat, images are held back until onPageFinished turns them on again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		// Replaces the whole default user agent with this fixed string.
		webView.getSettings().setUserAgentString("TOURAPK");
		Log.d("lph","User Agent："+webView.getSettings().getUserAgentString());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);					
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			
		// The page address is the fixed order success path plus the order number from the extras.
		url = "http://m.tour-shop.example/ticket/orderSuccess/"+ordernumber;
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		// Retry hides the error panel and the page, shows the dialog again and reloads the same
		// address.
		error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.GONE);
				selectDialog.show();
				webView.loadUrl(url);
			}
		});
		webView.loadUrl(url);
		Log.d("lph",url);
		class HarlanWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isOrderSite(url)) {
					view.loadUrl(url);
					return true;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.d("lph", "no activity for " + url);
				}
				return true;
		}

		@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				super.onPageStarted(view, url, favicon);
				Log.v("show_web", "页面开始");
				// Connectivity is checked off the main thread, and the verdict is handed to
				// webviewHandler; 1 means online, -1 offline.
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						if (!appContext.isNetworkConnected()) {
							msg.what = -1;
						} 							
						webviewHandler.sendMessage(msg);
					}
				}.start();
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			// Turns image loading back on once the text has loaded, covering the pre-KitKat case
			// set in initData.
			if (!webView.getSettings()
					.getLoadsImagesAutomatically()) {
				webView.getSettings()
						.setLoadsImagesAutomatically(true);
			}
			webView.setVisibility(View.VISIBLE);
			netword_error_relat.setVisibility( View.GONE);	
			selectDialog.dismiss();
		}

	}
		webView.setWebViewClient(new HarlanWebViewClient());
		// Exposes clickOnAndroid to page scripts under the name order.
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void clickOnAndroid(final String string) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Log.d("lph", string);
						// The message is split on "_@_"; for "1_@_x" the first part is "1", so the
						// screen finishes, and any other first part is ignored.
						String[] split = string.split("_@_");
						if (split[0].equals("1")) {
							finish();
						}
							}
						});
					}
				}, "order");		

	}	
	/**
	 * Compares hosts ignoring case: a link on the same host as url gives true, another host gives
	 * false, and a link without a host or a null argument gives false.
	 */
	private boolean isOrderSite(String link) {
		if (link == null || url == null) {
			return false;
		}
		String host = Uri.parse(link).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}
	private void initHandler(){
		
		// Created on the main thread by onCreate, so handleMessage can change views; only -1 acts,
		// dismissing the dialog and showing the error panel.
		webviewHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					selectDialog.dismiss();
					webView.setVisibility( View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
				}
			}
		};
	}

}
