// Stand-in for the Baidu map SDK (v3.0.x): an info window. The MapView shows its view at its
// position; a click on it calls onInfoWindowClick().
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final View view;
	final BitmapDescriptor bitmap;
	final LatLng position;
	final OnInfoWindowClickListener listener;

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		this.view = view;
		this.bitmap = null;
		this.position = position;
		this.listener = listener;
	}

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, OnInfoWindowClickListener listener) {
		this.view = null;
		this.bitmap = bitmap;
		this.position = position;
		this.listener = listener;
	}
}
