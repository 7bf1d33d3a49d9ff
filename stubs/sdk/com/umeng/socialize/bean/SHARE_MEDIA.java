// Stand-in for the Umeng social SDK (4.x): the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信好友"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), QQ("QQ");

	private final String title;

	SHARE_MEDIA(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}
}
