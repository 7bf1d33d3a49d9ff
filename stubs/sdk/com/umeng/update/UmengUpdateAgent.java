// Stand-in for the Umeng update SDK (2.x): the update check. There is no update service here, so
// every check answers "no update" (status 1) to the listener, on the main thread; with no listener
// nothing is shown, as the SDK shows nothing when there is no update.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		// no update ever comes, so there is no dialog to pop up either way
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// only called for an available update, which never comes
	}

	private static void check() {
		final UmengUpdateListener l = updateListener;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onUpdateReturned(1, null);
			}
		});
	}
}
