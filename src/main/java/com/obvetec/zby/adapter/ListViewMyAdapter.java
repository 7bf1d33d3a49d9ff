/*
 * Binds My entries to rows with a name, a like count and a cover picture loaded through Universal
 * Image Loader. getView recycles rows through a ListItemView holder kept in the view tag. On every
 * call it then builds a loader configuration and display options before asking the shared
 * ImageLoader to show the enlarged cover. The name and the like count become text by concatenation
 * with an empty string.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.My;

import java.util.List;

/**
 * Class name : ListViewMyAdapter<br>
 */
public class ListViewMyAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private int itemViewResource;

    private List<My> listItems;

    /**
     * Set to the ImageLoader singleton on each getView call; it is not assigned before the first
     * row is drawn.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private Context context;

    static class ListItemView { // 自定义控件集合
        public TextView name;
        public ImageView cover;
        public TextView like;

    }

    public ListViewMyAdapter(Context context, List<My> data,
                             int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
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
            listItemView.name = (TextView) convertView
                    .findViewById(R.id.my_listitem_title);
            listItemView.like = (TextView) convertView
                    .findViewById(R.id.my_listitem_like);
            listItemView.cover = (ImageView) convertView
                    .findViewById(R.id.my_listitem_image);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        //加载imageloader开始
        ImageLoaderConfiguration.Builder config=new ImageLoaderConfiguration.Builder(
                context);
        // Thread priority is NORM_PRIORITY − 2, which is 5 − 2 = 3, so loader threads sit below
        // normal work. Memory keeps one decoded size per image, disk files get MD5 names, and the
        // newest request is served first, so visible rows load before rows already scrolled past.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

        //DisplayImageOptions

        options=new DisplayImageOptions.Builder()
                .showStubImage(R.color.listitem_bandan_bg)
                .showImageForEmptyUri(R.color.listitem_bandan_bg)
                .showImageOnFail(R.color.listitem_bandan_bg)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(1000))
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // Refers to the same process-wide loader that was just initialised above.
        imageLoader=ImageLoader.getInstance();

        //设置文字和图片
        My my = listItems.get(position);
        // Stores the row's My on the name view, where any code holding that view can read it back
        // with getTag.
        listItemView.name.setTag(my);
        // Concatenating with "" turns any value into text; a null name therefore shows as the word
        // null.
        listItemView.name.setText(my.getName() + "");
        listItemView.like.setText(my.getLike() + "");
        String cover_url = my.getCover();
        // Swaps the small size suffix for the larger one: a_240X180.jpg becomes a_490X285.jpg, and
        // URLs without the suffix pass through unchanged. getCover must not return null here,
        // because replace is called on the value directly.
        cover_url = cover_url.replace("_240X180", "_490X285");
        // The options show the listitem background colour while loading, for an empty URL and on
        // failure; they cache in memory and on disk and fade the image in over 1000 ms.
        imageLoader.displayImage(cover_url, listItemView.cover, options);


        return convertView;
    }
}
