// Stand-in for the Baidu map SDK (v3.0.x): a marker or info-window image, kept as a drawable
// resource id or as the view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resId;
	final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}
}
