/*
 * Grid adapter that shows one image per URL and hands download, caching and placeholder display to
 * a BitmapManager.
 */
package com.obvetec.zby.browser;

import java.util.List;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvetec.zby.R;
import com.obvetec.zby.common.BitmapManager;

/**
 * 九宫格图片适配器
 */
public class MyGridAdapter extends BaseAdapter {
	private List<String> urls;
	private Context context;
	private BitmapManager bmpManager;

	public MyGridAdapter(List<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	public int getCount() {
		return urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
		// Created on the first bind rather than in the constructor, so the placeholder drawable is
		// decoded once per adapter, and only when a cell is shown.
		if (bmpManager == null)
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.cover));
		ImageView iv = (ImageView) convertView.findViewById(R.id.album_image);
		// BitmapManager tracks the latest URL for each ImageView, so a recycled cell does not end
		// up showing a late download meant for its previous position.
		bmpManager.loadBitmap(urls.get(position), iv);
		return convertView;
	}
}
