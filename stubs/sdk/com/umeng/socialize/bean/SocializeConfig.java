// Stand-in for the Umeng social SDK (4.x): SocializeConfig. No SSO sign-in runs through
// onActivityResult here (the sign-in stand-in answers directly), so there is no SSO handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
