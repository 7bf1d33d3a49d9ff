// Stand-in for the Baidu map SDK (v3.0.x): screen <-> map coordinates, a flat projection around
// the map's centre at a fixed scale.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	static final double PIXELS_PER_DEGREE = 20000;
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		LatLng c = map.center;
		int x = map.mapView.getWidth() / 2 + (int) Math.round((latLng.longitude - c.longitude) * PIXELS_PER_DEGREE);
		int y = map.mapView.getHeight() / 2 - (int) Math.round((latLng.latitude - c.latitude) * PIXELS_PER_DEGREE);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point p) {
		LatLng c = map.center;
		return new LatLng(c.latitude - (p.y - map.mapView.getHeight() / 2) / PIXELS_PER_DEGREE,
				c.longitude + (p.x - map.mapView.getWidth() / 2) / PIXELS_PER_DEGREE);
	}
}
