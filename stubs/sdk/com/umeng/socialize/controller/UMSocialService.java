// Stand-in for the Umeng social SDK (4.x): UMSocialService, the share board and the QQ / Weibo
// sign-in. There are no QQ, Weibo or WeChat clients here:
// - openShare shows the board; a platform picked there is handed the text (and image URL) as an
//   ordinary ACTION_SEND;
// - doOauthVerify shows a sign-in dialog where the account name is typed (EditText
//   android.R.id.edit, "登录" / "取消" buttons). The same name gives the same account. The Bundle
//   handed back holds what the app's login reads: for QQ "openid" and "access_token", for Weibo
//   "id" (also "uid"), "screen_name", "avatar_hd" and "access_token". An empty name or "取消"
//   reports onCancel.
package com.umeng.socialize.controller;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	static final String DEFAULT_AVATAR = "http://static.travelguide.example/images/big.gif";
	private static final SHARE_MEDIA[] BOARD = { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ };

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void openShare(final Activity activity, boolean forceLogin) {
		final String text = shareContent;
		final String image = shareMedia == null ? null : shareMedia.toUrl();
		String[] names = new String[BOARD.length];
		for (int i = 0; i < BOARD.length; i++)
			names[i] = BOARD[i].toString();
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(Intent.ACTION_SEND);
						it.setType("text/plain");
						it.putExtra(Intent.EXTRA_TEXT, image == null ? text : text + "\n" + image);
						try {
							activity.startActivity(Intent.createChooser(it, BOARD[which].toString()));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final EditText name = new EditText(context);
		name.setId(android.R.id.edit);
		name.setHint("账号");
		listener.onStart(platform);
		new AlertDialog.Builder(context).setTitle(platform + "登录").setView(name)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String account = name.getText().toString().trim();
						if (account.length() == 0) {
							listener.onCancel(platform);
							return;
						}
						listener.onComplete(signIn(platform, account), platform);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel(platform);
					}
				}).setCancelable(false).show();
	}

	private static Bundle signIn(SHARE_MEDIA platform, String account) {
		Bundle b = new Bundle();
		String token = new BigInteger(128, new Random()).toString(16);
		b.putString("access_token", token);
		String hash = md5(platform.name() + ":" + account);
		if (platform == SHARE_MEDIA.SINA) {
			String id = String.valueOf(1000000000L + new BigInteger(hash, 16).mod(BigInteger.valueOf(8999999999L)).longValue());
			b.putString("id", id);
			b.putString("uid", id);
			b.putString("screen_name", account);
			b.putString("avatar_hd", DEFAULT_AVATAR);
		} else {
			b.putString("openid", hash.toUpperCase());
			b.putString("uid", hash.toUpperCase());
			b.putString("screen_name", account);
		}
		return b;
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
