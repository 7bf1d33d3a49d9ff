// Stand-in for the Umeng social SDK (4.x): WXCallbackActivity, where WeChat returns a share
// result. No WeChat client returns here, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
