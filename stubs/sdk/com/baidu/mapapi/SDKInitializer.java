// Stand-in for the Baidu map SDK (v3.0.x): SDK start-up. The stand-in map needs no engine or key.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
