// Stand-in for the Umeng social SDK (4.x): YXCallbackActivity, where Yixin returns a share
// result. No Yixin client returns here, so it just closes.
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
