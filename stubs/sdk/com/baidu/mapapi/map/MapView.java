// Stand-in for the Baidu map SDK (v3.0.x): the map view. A ViewGroup whose first three children
// stand for the map surface, the logo and the zoom controls, as in the SDK; markers and the info
// window of its BaiduMap are added as further children, placed at their projected positions.
package com.baidu.mapapi.map;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {
	private final BaiduMap map;
	private final Map<View, LatLng> positions = new HashMap<View, LatLng>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
		addView(surface);
		TextView logo = new TextView(context);
		logo.setText("Map");
		addView(logo);
		TextView zoom = new TextView(context);
		zoom.setText("+ -");
		addView(zoom);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub; the SDK pauses and resumes its map rendering here.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.overlays.clear();
		positions.clear();
		removeViews(3, getChildCount() - 3);
	}

	void addAt(View v, LatLng position) {
		positions.put(v, position);
		addView(v);
	}

	@Override
	public void removeView(View view) {
		positions.remove(view);
		super.removeView(view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		for (int i = 1; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		getChildAt(0).layout(0, 0, w, h);
		View logo = getChildAt(1);
		logo.layout(0, h - logo.getMeasuredHeight(), logo.getMeasuredWidth(), h);
		View zoom = getChildAt(2);
		zoom.layout(w - zoom.getMeasuredWidth(), h - zoom.getMeasuredHeight(), w, h);
		Projection projection = map.getProjection();
		for (int i = 3; i < getChildCount(); i++) {
			View v = getChildAt(i);
			LatLng ll = positions.get(v);
			if (ll == null)
				continue;
			Point p = projection.toScreenLocation(ll);
			int cw = v.getMeasuredWidth(), ch = v.getMeasuredHeight();
			v.layout(p.x - cw / 2, p.y - ch, p.x - cw / 2 + cw, p.y);
		}
	}
}
