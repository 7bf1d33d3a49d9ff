// Stand-in for the Baidu map SDK (v3.0.x): the map controller of a MapView. It keeps the centre,
// the overlays and the user's position; markers and the info window are shown as child views of
// the MapView at their projected positions (no tiles are drawn).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView mapView;
	LatLng center = new LatLng(39.915, 116.404);
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private MyLocationConfigeration locationConfig;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private View infoView;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMyLocationConfigeration(MyLocationConfigeration config) {
		locationConfig = config;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Only stored here, so no position mark is drawn, whereas the SDK shows the user's position
	 * once the location layer is enabled.
	 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		mapView.requestLayout();
	}

	/**
	 * Moves the centre at once, with no animation, unlike the SDK, which animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		View v = infoWindow.view;
		if (v == null && infoWindow.bitmap != null)
			v = viewOf(infoWindow.bitmap);
		if (v == null)
			return;
		if (v.getParent() != null)
			((android.view.ViewGroup) v.getParent()).removeView(v);
		final InfoWindow.OnInfoWindowClickListener l = infoWindow.listener;
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (l != null)
					l.onInfoWindowClick();
			}
		});
		infoView = v;
		mapView.addAt(v, infoWindow.position);
	}

	public void hideInfoWindow() {
		if (infoView != null) {
			mapView.removeView(infoView);
			infoView = null;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			marker.view = marker.icon != null ? viewOf(marker.icon) : new ImageView(mapView.getContext());
			marker.view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (markerClickListener != null)
						markerClickListener.onMarkerClick(marker);
				}
			});
			mapView.addAt(marker.view, marker.position);
		}
		return overlay;
	}

	private View viewOf(BitmapDescriptor bitmap) {
		if (bitmap.view != null)
			return bitmap.view;
		ImageView iv = new ImageView(mapView.getContext());
		iv.setImageResource(bitmap.resId);
		return iv;
	}
}
