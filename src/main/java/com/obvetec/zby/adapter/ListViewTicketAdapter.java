/*
 * Binds a list of Ticket entries to recycled item views showing nickname, post time, message and a
 * face image. Widgets are looked up once per inflated view and kept in a ListItemView tag. Each
 * getView call then copies the row's text into them and passes the face URL and image view to one
 * BitmapManager shared by all rows.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.Ticket;
import com.obvetec.zby.common.BitmapManager;

import java.util.List;

public class ListViewTicketAdapter extends BaseAdapter {
	private List<Ticket> listItems; // 数据集合
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源

	private BitmapManager bmpManager; // Bitmap管理类

	private Context context;

	static class ListItemView { // 自定义控件集合
		public TextView nickname;
		public TextView posttime;
		public TextView comment;
		public ImageView face;
	}

	public ListViewTicketAdapter(Context context, List<Ticket> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
		// The cover drawable is decoded once here and handed to the single BitmapManager this
		// adapter uses for every row's face image.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.cover));
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null; the row's Ticket is stored as the nickname view's tag in getView.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;

		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();

			listItemView.face = (ImageView) convertView
					.findViewById(R.id.iv_face);
			listItemView.nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			listItemView.posttime = (TextView) convertView
					.findViewById(R.id.tv_posttime);
			listItemView.comment = (TextView) convertView
					.findViewById(R.id.tv_comment);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// A recycled view reuses its cached widgets; every text field is overwritten below, so
			// no text from the previous row stays.
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		Ticket ticket = listItems.get(position);
		listItemView.nickname.setTag(ticket);
		listItemView.nickname.setText(ticket.getNickname());
		listItemView.posttime.setText(ticket.getPosttime());
		listItemView.comment.setText(ticket.getMessage());
		String face_url = ticket.getFace();
		
		bmpManager.loadBitmap(face_url, listItemView.face);
		return convertView;
	}

}
