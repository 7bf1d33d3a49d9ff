/*
 * Sends the text typed on this screen as user feedback and shows the outcome. Tapping the header
 * send button checks that the text is not empty, shows the progress dialog and starts a thread
 * that calls appContext.userSuggest. The thread posts the result or the exception to a Handler
 * made on the UI thread. The handler closes the dialog, reads the result into a message and a
 * status, and shows an alert. On failure the alert only closes, so the text stays for a retry; on
 * success its button closes the screen.
 */
package com.obvetec.zby.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SelectDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity {

	AppContext appContext;
	private SelectDialog selectDialog;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		
		initView();

		appContext = (AppContext) getApplication();
		// Progress dialog kept for the whole activity; it is shown before each send and dismissed
		// by the handler, so it stays up until a reply arrives or the screen is destroyed.
		selectDialog = new SelectDialog(
				SuggestActivity.this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		// Taps outside the progress dialog do not close it, so it stays up until the handler
		// dismisses it.
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		TextView detail_header_title = (TextView) findViewById(R.id.detail_header_title);
		detail_header_title.setText("意见反馈");
		Button btn_header_send=(Button) findViewById(R.id.btn_header_send);
		btn_header_send.setVisibility(View.VISIBLE);
		et_content=(EditText) findViewById(R.id.et_content);
		btn_header_send.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// An empty string is rejected before any dialog or thread is created, so nothing
				// is sent.
				if(StringUtils.isEmpty(et_content.getText().toString())){
					UIHelper.ToastMessage(appContext, "反馈内容不能为空");
					return;
				}
				// A new Handler is made on each tap; it is built inside onClick on the UI thread,
				// so handleMessage runs there and may touch views and dialogs.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						selectDialog.dismiss();
						// 页面已关闭时不再弹出结果
						if (isFinishing())
							return;
						String msg_str="";
						int status=0;
						// The thread sends only what 0 (obj is the reply) or -1 (obj is the
						// exception); any other value would leave status 0 with an empty message.
						if (msg.what == -1) {
							msg_str="异常";
							status=0;
						}else if (msg.what == 0) {
							JSONObject json = (JSONObject) msg.obj;
							try {
								// An "error" of 1 is the server's refusal, shown with its "result"
								// text; a missing key falls to the exception branch.
								if (json.getInt("error") == 1) {
									msg_str=json.getString("result");
									status=0;
								} else {
									msg_str="反馈成功";
									status=1;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								msg_str="异常";
								status=0;
							}
						}
						// Status 0 covers both an exception and a refusal from the server; this
						// alert's button only closes the alert, so the screen and the typed text
						// remain.
						if (status == 0) {
							new AlertDialog.Builder(SuggestActivity.this)
									.setTitle("提醒")
									.setMessage(msg_str)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											}).show();
						} else {
							// Only a successful send reaches here, and pressing the button closes
							// the whole activity.
							new AlertDialog.Builder(SuggestActivity.this)
							.setTitle("提醒")
							.setMessage(msg_str)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											finish();
										}
									}).show();
						}
					}
				};
				selectDialog.show();
				// The request runs off the UI thread, and every outcome, success or exception,
				// ends in exactly one sendMessage, so the dialog is always dismissed.
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						try {
							String str=et_content.getText().toString();
							msg.what = 0;
							// The handler casts obj to JSONObject when what is 0, so the reply
							// from userSuggest must be usable that way.
							msg.obj = appContext.userSuggest(str);
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = -1;
							msg.obj = e;
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 离开页面时关闭加载框，之后才到的结果不再去关已不在的窗口
		selectDialog.dismiss();
		super.onDestroy();
	}
}
