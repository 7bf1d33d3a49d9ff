// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech): SpeechUser. There is no
// iFlytek service to log in to; the stand-in recogniser needs no login, so login reports done.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser user = new SpeechUser();

	public static SpeechUser getUser() {
		return user;
	}

	public boolean login(Context context, String usr, String pwd, String params, SpeechListener listener) {
		if (listener != null)
			listener.onCompleted(null);
		return true;
	}
}
