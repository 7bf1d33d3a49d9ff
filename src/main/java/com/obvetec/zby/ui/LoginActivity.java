/*
 * Signs a user in with email and password, or through QQ or Weibo authorization followed by a
 * server login. Every path ends in login, which shows a dialog, calls AppContext on a new thread
 * and posts the result to loginHandler. The handler runs on the main thread: it closes the dialog,
 * then either shows the error or saves the user's JSON to the private "user" file and finishes.
 * Back on the previous screen, BaseActivity's onStart reads the login state again.
 */
package com.obvetec.zby.ui;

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
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.common.FileUtils;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SelectDialog;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：邮箱密码，或QQ、微博授权后再由服务器登录；成功后把用户写入"user"文件并返回
 */
public class LoginActivity extends BaseActivity {

	private AppContext appContext;
	private SelectDialog selectDialog;
	private EditText et_email, et_password;
	private Handler loginHandler;

	/**
	 * Uses the "com.umeng.login" descriptor rather than the one for sharing; the doOauthVerify
	 * call in oauth goes through it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		appContext = (AppContext) getApplication();
		// 显示加载对话框
		selectDialog = new SelectDialog(LoginActivity.this, R.style.dialog);
		Window win = selectDialog.getWindow();
		// A new LayoutParams with offsets 0,0 replaces the dialog window's attributes.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		// Tapping outside cannot close the dialog, so it stays until the handler dismisses it.
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText("登录");

		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = et_email.getText().toString();
				String pwd = et_password.getText().toString();
				// 空的邮箱或密码不发请求
				if (StringUtils.isEmpty(email)) {
					UIHelper.ToastMessage(appContext, getString(R.string.msg_login_email_null));
					return;
				}
				if (StringUtils.isEmpty(pwd)) {
					UIHelper.ToastMessage(appContext, getString(R.string.msg_login_pwd_null));
					return;
				}
				// Type 0 sends the raw input; this screen only checks that the fields are not
				// blank.
				login(0, email, pwd);
			}
		});
		findViewById(R.id.iv_login_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oauth(SHARE_MEDIA.QQ);
			}
		});
		findViewById(R.id.iv_login_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oauth(SHARE_MEDIA.SINA);
			}
		});

		// Created on the main thread, so handleMessage runs there and may touch views. It is
		// assigned before any click can arrive, because input is handled only after onCreate
		// returns.
		loginHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Dismissed first, so the dialog closes whatever the outcome.
				selectDialog.dismiss();
				// login sets these codes: what -1 carries an AppException, what 0 carries a User.
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(LoginActivity.this);
					return;
				}
				User user = (User) msg.obj;
				// error 0 means success; any other value is reported through getError_msg.
				if (user.getError() == 0) {
					// 保存登录信息，User.parse2 从这里读取
					FileUtils.write(appContext, "user", user.getJson());
					finish();
				} else {
					// 显示服务器返回的错误信息
					UIHelper.ToastMessage(appContext, user.getError_msg());
				}
			}
		};
	}

	/**
	 * 三方授权后登录：QQ用openid和access_token，微博用授权带回的用户资料和access_token
	 */
	private void oauth(final SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The JSON differs by platform: for QQ it holds openid and access_token; for Weibo
				// it holds profile fields, and access_token is passed separately.
				JSONObject json = new JSONObject();
				try {
					if (platform == SHARE_MEDIA.QQ) {
						json.put("openid", value.getString("openid"));
						json.put("access_token", value.getString("access_token"));
					} else {
						json.put("id", value.getString("id"));
						json.put("screen_name", value.getString("screen_name"));
						json.put("avatar_hd", value.getString("avatar_hd"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The type number decides the casts in login: 1 needs a JSONObject, and 2 needs a
				// String plus the token.
				if (platform == SHARE_MEDIA.QQ)
					login(1, json, null);
				else
					login(2, json.toString(), value.getString("access_token"));
			}

			@Override
			public void onError(Exception e, SHARE_MEDIA platform) {
				// A failed authorization only shows a toast; no login request is sent.
				UIHelper.ToastMessage(appContext, getString(R.string.msg_login_fail));
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	/**
	 * 后台登录：type 0 邮箱密码 1 QQ 2 微博
	 */
	private void login(final int type, final Object account, final String secret) {
		// The dialog is shown on the calling main thread before the background work starts.
		selectDialog.show();
		new Thread() {
			public void run() {
				// obtainMessage binds the message to loginHandler, so sendMessage delivers it on
				// the main thread.
				Message msg = loginHandler.obtainMessage();
				try {
					User user;
					if (type == 1) {
						user = appContext.thirdQQLogin((JSONObject) account);
					} else if (type == 2) {
						user = appContext.thirdWeiboLogin((String) account, secret);
					} else {
						user = appContext.loginVerify((String) account, secret);
					}
					msg.what = 0;
					msg.obj = user;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				loginHandler.sendMessage(msg);
			}
		}.start();
	}
}
