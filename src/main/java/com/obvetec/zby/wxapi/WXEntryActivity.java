/*
 * Inherits all behaviour from the library's callback activity.
 */
package com.obvetec.zby.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
