/*
 * Displays the given strings as rows of one TextView each. Recycled rows are reused through a
 * ListItemView holder kept in the view's tag, and each bind writes the position's string into
 * tv_title as its text and its tag.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.common.BitmapManager;

import java.util.List;

public class ListViewSearchAdapter extends BaseAdapter {

	private Context context; 
	private BitmapManager bmpManager;
	private LayoutInflater listContainer;

	/**
	 * Held by reference, so a caller's changes show after the list is redrawn; getCount is its
	 * size.
	 */
	private List<String> listItems;// 数据集合

	private int itemViewResource;

	static class ListItemView {
		public TextView title;
	}

	/**
	 * resource is the row layout; getView expects a TextView with id tv_title inside it.
	 */
	public ListViewSearchAdapter(Context context, List<String> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns null for any position, and getItemId returns 0 for all.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    
		// 自定义视图
		ListItemView listItemView = null;
        // Inflates and caches the title view only when no row is being recycled; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = listContainer.inflate(itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.title = (TextView) convertView.findViewById(R.id.tv_title);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

	    // 设置文字
	    String item = listItems.get(position);
		listItemView.title.setTag(item);
		listItemView.title.setText(item);

		return convertView;
	}

}
