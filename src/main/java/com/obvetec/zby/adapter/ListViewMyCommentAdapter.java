/*
 * Binds MyComment entries to a comment-style row layout and reuses its face, nickname, comment and
 * time views. They show a topic cover, the topic name, the user's message and the post time. The
 * constructor decodes the cover drawable once for a shared BitmapManager, which loads each row's
 * cover picture. Rows are recycled through a ListItemView holder kept in the view tag.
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
import com.obvetec.zby.bean.MyComment;
import com.obvetec.zby.common.BitmapManager;

import java.util.List;

/**
 * Class name : ListViewMyCommentAdapter<br>
 */
public class ListViewMyCommentAdapter extends BaseAdapter {

    private Context context;
    private AppContext appContext;
    private LayoutInflater listContainer;
    private int itemViewResource;
    private List<MyComment> listItems;
    /**
     * One manager is shared by all rows and built around the cover drawable decoded in the
     * constructor.
     */
    private BitmapManager bmpManager;

    static class ListItemView { // 自定义控件集合

        public TextView title;// 主题名称
        public ImageView cover;// 封面
        public TextView message;// 评论
        public TextView post_time;//评论时间

    }

    public ListViewMyCommentAdapter(Context context, List<MyComment> data,
                                    int resource, AppContext appContext) {
        this.context = context;
        this.appContext = appContext;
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
            listItemView.cover = (ImageView) convertView
                    .findViewById(R.id.iv_face);
            listItemView.title = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            listItemView.message = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            listItemView.post_time = (TextView) convertView
                    .findViewById(R.id.tv_posttime);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // 设置文字和图片
        MyComment myComment = listItems.get(position);
        // Stores the row's MyComment on the title view, where any code holding that view can read
        // it back with getTag.
        listItemView.title.setTag(myComment);
        listItemView.title.setText(myComment.getName());
        listItemView.message.setText(myComment.getMessage());
        listItemView.post_time.setText(myComment.getPost_time());
        String cover_url = myComment.getCover();
        // A new load is requested on every call, so a recycled row is pointed at the current
        // entry's cover.
        bmpManager.loadBitmap(cover_url, listItemView.cover);

        return convertView;
    }
}
