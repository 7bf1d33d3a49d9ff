/*
 * Binds Item entries to rows that show a name, a content text, a cover picture and a
 * recommendation badge. getView reuses inflated rows through a ListItemView holder stored as the
 * view tag, then fills the two text views from the Item. It passes the picture value to a
 * BitmapManager, which the constructor builds once from the cover drawable.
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
import com.obvetec.zby.bean.Item;
import com.obvetec.zby.common.BitmapManager;

import java.util.List;

public class ListViewItemAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private int itemViewResource;

    private List<Item> listItems;

    private Context context;
    /**
     * One manager is shared by all rows and built around the cover drawable decoded in the
     * constructor.
     */
    private BitmapManager bmpManager;

    static class ListItemView { // 自定义控件集合
        public TextView title;
        public TextView content;
        public ImageView cover;
    }

    public ListViewItemAdapter(Context context, List<Item> data,
                               int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;

        bmpManager = new BitmapManager(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.cover));
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ListItemView listItemView = null;

        // Inflates and builds a holder only when no recycled row is given; otherwise the holder
        // stored as the tag is reused.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.cover = (ImageView) convertView
                    .findViewById(R.id.iv_cover);
            listItemView.title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            listItemView.content = (TextView) convertView
                    .findViewById(R.id.tv_content);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // 设置文字和图片
        Item item = listItems.get(position);
        // The badge view is looked up on every call, not cached in the holder.
        ImageView iv_tuijian = (ImageView)convertView.findViewById(R.id.iv_tuijian);
        // Visibility is set in both branches because a recycled row may still show the badge of
        // the item it held before: a recommend value of 1 shows it, and 0 or below hides it.
        if(item.getRecommend() > 0){
            iv_tuijian.setVisibility(View.VISIBLE);
        } else {
            iv_tuijian.setVisibility(View.GONE);
        }
        // Stores the row's Item on the title view, where any code holding that view can read it
        // back with getTag.
        listItemView.title.setTag(item);
        listItemView.title.setText(item.getName());
        listItemView.content.setText(item.getContent());
        String cover = item.getPicture();
        // A new load is requested on every call, so a recycled row is pointed at the current
        // item's picture.
        bmpManager.loadBitmap(cover, listItemView.cover);

        return convertView;
    }
}
