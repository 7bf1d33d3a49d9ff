/*
 * Binds Comment entries to rows that show the commenter's nickname, post time, message and face
 * picture. The constructor decodes the cover drawable once and hands it to a BitmapManager. That
 * manager then loads each row's face picture into its ImageView, using the comment's face value.
 * getView recycles rows through a ListItemView holder kept in the view tag, so the four view
 * lookups run only when a row is first inflated.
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

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.Comment;
import com.obvetec.zby.common.BitmapManager;

import java.util.List;

public class ListViewCommentAdapter extends BaseAdapter {
    private Context context;
    private AppContext appContext;
    private LayoutInflater listContainer;
    private int itemViewResource;
    private List<Comment> listItems;
    /**
     * One manager is shared by all rows and built around the cover drawable decoded in the
     * constructor.
     */
    private BitmapManager bmpManager;

    static class ListItemView { // 自定义控件集合
        public TextView nickname;
        public TextView comment;
        public TextView posttime;
        public ImageView face;
    }

    public ListViewCommentAdapter(Context context, List<Comment> data,
                                  int resource, AppContext appContext) {
        this.context = context;
        this.appContext = appContext;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;

        // The drawable is decoded once per adapter, not once per row.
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
            listItemView = (ListItemView) convertView.getTag();
        }

        // 设置文字和图片
        Comment comment = listItems.get(position);
        // Stores the row's Comment on the nickname view, where any code holding that view can read
        // it back with getTag.
        listItemView.nickname.setTag(comment);
        listItemView.nickname.setText(comment.getNickname());
        listItemView.posttime.setText(comment.getPosttime());
        listItemView.comment.setText(comment.getMessage());

        String face = comment.getFace();
        // A new load is requested on every call, including when the row was recycled from another
        // comment, so the view is pointed at the current comment's face value.
        bmpManager.loadBitmap(face, listItemView.face);

        return convertView;
    }
}
