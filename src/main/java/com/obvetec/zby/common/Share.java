/*
 * Opens the social share panel with one text that puts title, content and url on three lines, plus
 * an image built from imageUrl.
 */
package com.obvetec.zby.common;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 分享（友盟社会化分享面板）
 */
public class Share {

	public void Share_content(Context context, String content, String title, String url, String imageUrl) {
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.setShareContent(title + "\n" + content + "\n" + url);
		mController.setShareMedia(new UMImage(context, imageUrl));
		// context must be an Activity because the panel opens from it; for any other Context the
		// cast throws ClassCastException.
		mController.openShare((Activity) context, false);
	}
}
