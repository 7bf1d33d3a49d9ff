/*
 * Binds Line entries to rows with a title, a subtitle and a cover picture. The constructor decodes
 * the cover drawable once for a shared BitmapManager. getView reuses rows through a ListItemView
 * holder kept as the view tag, sets both texts from the Line, and passes the Line's image value to
 * the manager for the cover view.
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
import com.obvetec.zby.bean.Line;
import com.obvetec.zby.common.BitmapManager;

import java.util.List;

public class ListViewLineAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private int itemViewResource;

    private List<Line> listItems;

    private Context context;
    /**
     * One manager is shared by all rows and built around the cover drawable decoded in the
     * constructor.
     */
    private BitmapManager bmpManager;

    static class ListItemView { // 自定义控件集合
        public TextView title;
        public TextView subtitle;
        public ImageView cover;
    }

    public ListViewLineAdapter(Context context, List<Line> data,
                               int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;

        bmpManager = new BitmapManager(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.cover));
    }

    public int getCount() {
        // A null data list fails here, so callers must pass a list, even an empty one.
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
            listItemView.title = (TextView) convertView
                    .findViewById(R.id.line_listitem_title);
            listItemView.subtitle = (TextView) convertView
                    .findViewById(R.id.line_listitem_subtitle);
            listItemView.cover = (ImageView) convertView
                    .findViewById(R.id.line_listitem_cover);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // 设置文字和图片
        Line line = listItems.get(position);
        // Stores the row's Line on the title view, where any code holding that view can read it
        // back with getTag.
        listItemView.title.setTag(line);
        listItemView.title.setText(line.getTitle());
        listItemView.subtitle.setText(line.getSubTitle());
        String cover_url = line.getImage();
        // A new load is requested on every call, so a recycled row is pointed at the current
        // line's image.
        bmpManager.loadBitmap(cover_url, listItemView.cover);

        return convertView;
    }
}
