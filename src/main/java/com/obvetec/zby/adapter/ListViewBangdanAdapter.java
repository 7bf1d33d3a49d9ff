/*
 * Binds a list of Bangdan entries to ListView rows that each show a title and a cover picture
 * fetched through Universal Image Loader. getView reuses a recycled row when the ListView passes
 * one, and keeps the title and cover views in a ListItemView holder stored as the row's tag. On
 * every call it builds the loader configuration and display options, then asks the shared
 * ImageLoader to fetch the enlarged cover URL. Two listeners drive the row's own ProgressBar: it
 * appears while bytes arrive and hides when loading ends.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.Bangdan;

import java.util.List;

public class ListViewBangdanAdapter extends BaseAdapter {

    private LayoutInflater listContainer;

    private int itemViewResource;

    /**
     * Backing rows, held as the same list object the caller passed in; getCount and getView read
     * it directly.
     */
    private List<Bangdan> listItems;
    private ImageLoader imageLoader;
    private Context context;
    private DisplayImageOptions options;

    /**
     * Holder for the views looked up once per inflated row, so a recycled row skips findViewById;
     * getView fills only title and cover.
     */
    static class ListItemView { // 自定义控件集合
        public TextView title;
        public ImageView flag;
        public TextView date;
        public TextView count;
        public TextView author;
        public ImageView face;
        public ImageView cover;
    }

    public ListViewBangdanAdapter(Context context, List<Bangdan> data,
                                  int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
    }

    public int getCount() {
        // The row count is the list size, so the caller must pass a list, even an empty one, never
        // null.
        return listItems.size();
    }

    /**
     * Returns null for every position; a row's Bangdan can instead be read back from the tag set
     * on its title view in getView.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ListItemView listItemView = null;

        // A null convertView means there is no recycled row, so a fresh row is inflated and its
        // holder built; otherwise the holder saved as the tag is reused.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.title = (TextView) convertView
                    .findViewById(R.id.bd_title);
            listItemView.cover = (ImageView) convertView
                    .findViewById(R.id.bd_cover);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // 设置文字和图片
        Bangdan bangdan = listItems.get(position);
        // Stores the row's Bangdan on the title view, where any code holding that view can read it
        // back with getTag.
        listItemView.title.setTag(bangdan);
        listItemView.title.setText(bangdan.getTitle());
        String faceURL = bangdan.getImage();

        // The URL is rewritten from the small size suffix to the larger one; URLs without that
        // suffix pass through unchanged, and a null URL stays null (the empty-URI image shows).
        if (faceURL != null)
            faceURL = faceURL.replace("_100X75", "_490X285");
        // Configures the loader on every call: lower thread priority, a single cached size per
        // image in memory, MD5-hashed disk cache names, and newest-first (LIFO) task order, so
        // rows just scrolled into view are served before older requests.
        ImageLoaderConfiguration.Builder config=new ImageLoaderConfiguration.Builder(
                context);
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
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(1000)).build();
        // ImageLoader.getInstance returns one process-wide loader, so this field refers to the
        // same loader that was just initialised.
        imageLoader=ImageLoader.getInstance();

        // The progress bar is looked up on each call rather than kept in the holder; the row
        // layout must contain img_progress, or the listener calls below fail on a null view.
        final ProgressBar img_progress = (ProgressBar)convertView.findViewById(R.id.img_progress);

        imageLoader.displayImage(faceURL, listItemView.cover, options,new SimpleImageLoadingListener(){
            public void onLoadingComplete(String imageUri, View view,  Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The bar hides when the load ends: on success, failure or cancel.
                img_progress.setVisibility(View.GONE);
            }
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                img_progress.setVisibility(View.GONE);
            }
            public void onLoadingCancelled(String imageUri, View view) {
                img_progress.setVisibility(View.GONE);
            }
        } , new ImageLoadingProgressListener(){
            @Override
            public void onProgressUpdate(String imageUri, View view,
                                         int current, int total) {
                // The bar is made visible only once progress reports start arriving.
                img_progress.setVisibility(View.VISIBLE);
                // The percentage is computed in float before truncation: current 512 of total 2048
                // gives 100 × 0.25 = 25.
                int progress=(int)(100f*((float)current/total));
                img_progress.setProgress(progress);
                Log.v("show_prog", ""+imageUri+"-"+current+"-"+total+"-"+progress);
            }
        });

        return convertView;
    }

    private Resources getResources() {
        return null;
    }

}
