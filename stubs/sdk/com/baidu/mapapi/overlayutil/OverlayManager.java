// Stand-in for OverlayManager of the Baidu map SDK's demo code (overlayutil, v3.0.x): puts a set
// of overlays on a map and centres the map on them.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	BaiduMap mBaiduMap;
	private List<OverlayOptions> mOverlayOptionList;
	List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		if (mBaiduMap == null)
			return;
		mOverlayOptionList = getOverlayOptions();
		if (mOverlayOptionList == null)
			return;
		for (OverlayOptions option : mOverlayOptionList)
			mOverlayList.add(mBaiduMap.addOverlay(option));
	}

	/**
	 * Only recentres on the middle of the markers' bounding box and never changes zoom, unlike the
	 * SDK's version, which fits the map to those bounds.
	 */
	public void zoomToSpan() {
		if (mBaiduMap == null || mOverlayOptionList == null || mOverlayOptionList.isEmpty())
			return;
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		int n = 0;
		for (OverlayOptions option : mOverlayOptionList) {
			if (!(option instanceof MarkerOptions))
				continue;
			LatLng p = ((MarkerOptions) option).getPosition();
			if (p == null)
				continue;
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
			n++;
		}
		if (n > 0)
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					(minLat + maxLat) / 2, (minLng + maxLng) / 2)));
	}
}
