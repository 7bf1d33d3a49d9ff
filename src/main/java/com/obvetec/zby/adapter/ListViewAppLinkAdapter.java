/*
 * Binds a caller-supplied list of AppLink objects to rows inflated from a caller-chosen layout,
 * showing each title and content. Each new row keeps a holder with its two TextViews in its tag,
 * so recycled rows skip the lookups. The row's AppLink is attached to the title view's tag, so a
 * click handler can read it back from the clicked view.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.AppLink;

import java.util.List;

/**
 * 推荐应用列表：名称与简介，名称上带AppLink供点击读取
 */
public class ListViewAppLinkAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private List<AppLink> listItems;// 数据集合
	/**
	 * Layout used for every row; it needs views with ids app_title and app_content, otherwise
	 * findViewById returns null for the holder fields.
	 */
	private int itemViewResource;// 自定义项视图源

	static class ListItemView {
		public TextView title;
		public TextView content;
	}

	public ListViewAppLinkAdapter(Context context, List<AppLink> data, int resource) {
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView.findViewById(R.id.app_title);
			listItemView.content = (TextView) convertView.findViewById(R.id.app_content);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		AppLink appLink = listItems.get(position);
		listItemView.title.setTag(appLink);
		listItemView.title.setText(appLink.getTitle());
		listItemView.content.setText(appLink.getContent());
		return convertView;
	}
}
