/*
 * Binds MySign entries to rows that show a title, a sign count, a date and a cover picture. The
 * constructor decodes the cover drawable once for a shared BitmapManager. getView reuses rows
 * through a ListItemView holder kept in the view tag and fills the texts. It then rewrites the
 * cover URL to the larger size and hands it to the manager for the cover view.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.MySign;
import com.obvetec.zby.common.BitmapManager;

import java.util.List;

/**
 * Class name : ListViewMySignAdapter<br>
 */
public class ListViewMySignAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private int itemViewResource;

    private List<MySign> listItems;

    private Context context;
    /**
     * One manager is shared by all rows and built around the cover drawable decoded in the
     * constructor.
     */
    private BitmapManager bmpManager;

    static class ListItemView { // 自定义控件集合
        public TextView title;
        /**
         * The sign count and the date sit on Button views; getView only sets their text.
         */
        public Button sign_num;
        public Button date;
        public ImageView cover;
    }

    public ListViewMySignAdapter(Context context, List<MySign> data,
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
            listItemView.title = (TextView) convertView
                    .findViewById(R.id.tv_mysign_title);
            listItemView.sign_num = (Button) convertView
                    .findViewById(R.id.btn_mysign_num);
            listItemView.date = (Button) convertView
                    .findViewById(R.id.btn_mysign_date);
            listItemView.cover = (ImageView) convertView
                    .findViewById(R.id.iv_mysign_cover);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        MySign my_sign = listItems.get(position);
        // Stores the row's MySign on the title view, where any code holding that view can read it
        // back with getTag.
        listItemView.title.setTag(my_sign);
        listItemView.title.setText(my_sign.getTitle());
        // Concatenating with "" turns the sign value into text, e.g. 12 becomes "12".
        listItemView.sign_num.setText(my_sign.getSign() + "");
        listItemView.date.setText(my_sign.getDate());

        String cover_url = my_sign.getCover();
        // Swaps the small size suffix for the larger one: a_240X180.jpg becomes a_490X285.jpg, and
        // URLs without it pass unchanged. getCover must not return null, because replace is called
        // on it directly.
        cover_url = cover_url.replace("_240X180", "_490X285");
        // A new load is requested on every call, so a recycled row is pointed at the current
        // entry's cover.
        bmpManager.loadBitmap(cover_url, listItemView.cover);

        return convertView;
    }

}
