/*
 * Inherits all behaviour from the library's callback activity.
 */
package com.obvetec.zby.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {
	
}
