/*
 * Hosts a WebView that loads the order page for the ticket id passed in the launching intent, and
 * lets that page drive the app through a JavaScript bridge registered as "order". A loading dialog
 * stays up until a page finishes, and each page start runs a network check whose result goes to
 * webviewHandler, which shows an error layout with a refresh button. Bridge commands are strings
 * split on "_@_": "1" closes the activity, "2" dials a number, and "3" saves an order number,
 * fetches WeChat pay parameters on a worker thread and passes them to the WeChat SDK. The bridge
 * ignores calls unless the current page's host matches the order URL's host.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.widget.SelectDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderWebActivity extends BaseActivity {
	private WebView webView;
	private Handler webviewHandler;
	private RelativeLayout netword_error_relat; // 网络错误
	private Button error_refresh;// 网络错误刷新
	private SelectDialog selectDialog;
	private AppContext appContext;
	private int ticket_id;
	private String url;
	private String payUrl;
	/**
	 * Written in onPageStarted on the WebView callback thread and read by the bridge on a
	 * different thread, hence volatile.
	 */
	private volatile String currentPageUrl;
	PayReq req;
	/**
	 * Built during field initialization, before onCreate runs; only the pay path uses it, to
	 * register the app id and send the request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Preference file where saveOrderNumber keeps the latest order number under the key
	 * "ordernumber".
	 */
	private static final String PREFERENCES_NAME = "ordersuccess";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_web);
		// The order matters: onPageStarted posts to webviewHandler, and initData needs webView and
		// selectDialog, which initView sets up.
		initHandler();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		// A single PayReq is reused, and its fields are overwritten by every pay-parameter
		// response.
		req = new PayReq();
		appContext = (AppContext) getApplication();
		selectDialog = new SelectDialog(OrderWebActivity.this,
				R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		// Fresh LayoutParams with x and y set to 0 replace the dialog window's attributes.
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);
		// Shown at once; it is dismissed by onPageFinished or by a failed network check.
		selectDialog.show();
		webView = (WebView) findViewById(R.id.web_view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// If the "id" key is missing, getInt returns 0 and the order URL ends in "/0".
		ticket_id = getIntent().getExtras().getInt("id");
		// Before KitKat, image loading is held back while the page loads and is switched on in
		// onPageFinished.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		// Replaces the WebView's whole default user agent with this fixed value.
		webView.getSettings().setUserAgentString("TRAVELAPK");
		Log.d("dev", "User Agent：" + webView.getSettings().getUserAgentString());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// 支持js弹窗
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		url = "http://m.travel.example/ticket/order/" + ticket_id;
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		// Retry hides both the error layout and the WebView, shows the dialog again and reloads
		// the order URL; onPageFinished makes the WebView visible again.
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				webView.setVisibility(View.GONE);
				selectDialog.show();
				webView.loadUrl(url);
			}
		});
		webView.loadUrl(url);
		Log.d("dev", url);
		class HarlanWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Stored so that clickOnAndroid can check which host's page is calling it.
				currentPageUrl = url;
				Log.v("show_web", "页面开始");
				// The connectivity check runs on a new thread; webviewHandler ignores what 1, and
				// only what -1 switches to the error view.
				new Thread() {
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
				// Finishes the pre-KitKat image deferral set up in initData.
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
				webView.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				selectDialog.dismiss();
			}
		}
		webView.setWebViewClient(new HarlanWebViewClient());
		webView.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface // 仍然必不可少
			public void clickOnAndroid(final String string) {
				// Calls made while a page from a different host is shown do nothing, and so do
				// calls made before any page has started.
				if (!isOrderPage(currentPageUrl)) {
					return;
				}
				// Bridge methods run off the main thread, so the command is posted to the main
				// looper before it touches the activity or its views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Log.d("dev", string);
						// Commands "2" and "3" expect a second field after "_@_", for example
						// "2_@_<phone>" or "3_@_<order number>".
						String[] stringArr = string.split("_@_");
						if (stringArr[0].equals("1")) {
							finish();
						} else if (stringArr[0].equals("2")) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + stringArr[1]));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if (stringArr[0].equals("3")) { // 微信支付
							Log.d("dev", stringArr[1]);
							payUrl = "http://m.travel.example/ticket/wxGetParamsAPP/"
									+ stringArr[1];
							// The order number is saved before the parameters are fetched, so it
							// is kept even if the fetch fails.
							saveOrderNumber(stringArr[1]);
							// Created inside the main-looper runnable, so handleMessage runs on
							// the main thread.
							final Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// 获取支付参数失败时 msg.obj 是异常
									if (msg.what != 1) {
										((AppException) msg.obj).makeToast(OrderWebActivity.this);
										return;
									}
									// With what 1, the worker has put the JSONObject returned by
									// getWxParams in obj.
									JSONObject obj = (JSONObject) msg.obj;
									try {
										req.appId = obj.getString("appid");
										req.nonceStr = obj
												.getString("noncestr");
										req.packageValue = obj
												.getString("package");
										req.partnerId = obj
												.getString("partnerid");
										req.prepayId = obj
												.getString("prepayid");
										req.timeStamp = obj
												.getString("timestamp");
										req.sign = obj.getString("sign");
										// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
										msgApi.registerApp(req.appId);
										msgApi.sendReq(req);
										// Calls the page's refresh() as soon as the request is
										// handed to WeChat, without waiting for the payment
										// result.
										webView.loadUrl("javascript:refresh()");
									} catch (JSONException e) {
										e.printStackTrace();
										AppException.network(e).makeToast(OrderWebActivity.this);
									}
								}
							};
							// getWxParams runs off the main thread; both its result and any
							// AppException return through handler.
							new Thread() {
								public void run() {
									Message msg = handler.obtainMessage();
									try {
										JSONObject obj = appContext
												.getWxParams(payUrl);
										msg.obj = obj;
										msg.what = 1;
									} catch (AppException e) {
										e.printStackTrace();
										msg.what = -1;
										msg.obj = e;
									}
									handler.sendMessage(msg);
								}
							}.start();
						}
					}
				});
			}
		}, "order");
	}

	private void initHandler() {
		// Only what -1 is acted on; the what 1 messages from successful checks are dropped.
		webviewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == -1) {
					selectDialog.dismiss();
					webView.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	private boolean isOrderPage(String pageUrl) {
		if (pageUrl == null || url == null) {
			return false;
		}
		String host = Uri.parse(pageUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	// 将订单号存起来
	public void saveOrderNumber(String ordernumber) {
		SharedPreferences my_SharedPreferences = getSharedPreferences(
				PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor my_Editor = my_SharedPreferences.edit();
		my_Editor.putString("ordernumber", ordernumber);
		// commit writes synchronously on the calling thread, which is the main thread here, and
		// its success result is ignored.
		my_Editor.commit();
	}
}
