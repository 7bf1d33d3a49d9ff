/*
 * The same single-choice menu as the text-only variant, but over DropDownmMenuWithImg items whose
 * icon resource is shown beside the name. Rows are recycled through a holder kept in the view tag.
 * On each bind, the index given to setSelectItem decides which row gets the highlight colours.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.DropDownmMenuWithImg;

import java.util.List;

/**
 * 景点分类下拉菜单：每行图标加名称，选中的一行高亮
 */
public class MyAdapterMenuWithImg extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<DropDownmMenuWithImg> listItems;
	/**
	 * Starts at -1 so no position matches and nothing is highlighted at first.
	 */
	private int selectItem = -1;

	static class ListItemView {
		public ImageView img;
		public TextView name;
	}

	public MyAdapterMenuWithImg(Context context, List<DropDownmMenuWithImg> data) {
		listContainer = LayoutInflater.from(context);
		listItems = data;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.cell_dropdown_menu, null);
			listItemView = new ListItemView();
			listItemView.img = (ImageView) convertView.findViewById(R.id.menu_img);
			listItemView.name = (TextView) convertView.findViewById(R.id.menu_name);
			// Unlike the text-only menu, the icon is left visible here, although both adapters
			// inflate the same cell layout.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		DropDownmMenuWithImg item = listItems.get(position);
		// 名称未知的分类没有图标（image为0）
		listItemView.img.setImageResource(item.getImage());
		listItemView.name.setText(item.getName());
		if (position == selectItem) {
			listItemView.name.setTextColor(0xff01b0fb);
			convertView.setBackgroundColor(0xffeeeeee);
		} else {
			// Reset on every other row so a recycled row that was highlighted does not keep those
			// colours at a new position.
			listItemView.name.setTextColor(0xff666666);
			convertView.setBackgroundColor(0xffffffff);
		}
		return convertView;
	}
}
