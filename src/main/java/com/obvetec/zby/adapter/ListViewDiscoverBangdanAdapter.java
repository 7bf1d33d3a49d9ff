/*
 * Binds ranking-list entries to rows that show a title and a cover picture loaded by Universal
 * Image Loader. getView reuses a recycled row when the list passes one, taking its child views
 * from the ListItemView holder kept in the row's tag. It then fills them from the entry at that
 * position, and the entry's bang_type picks which title and cover fields are read. The cover
 * address is rewritten to a larger size and handed to the shared ImageLoader, whose callbacks show
 * a per-row progress bar while bytes arrive and hide it when loading ends.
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
import com.obvetec.zby.bean.DiscoverBangdan;

import java.util.List;

/**
 * 发现
 * 排行榜
 */
public class ListViewDiscoverBangdanAdapter extends BaseAdapter  {
	private LayoutInflater listContainer; 
        private int itemViewResource; 
        /**
         * Kept by reference, and getCount reads its size on every call, so it must not be null.
         */
        private List<DiscoverBangdan> listItems; 
        private Context context;
        private ImageLoader imageLoader;
    	private DisplayImageOptions options;
	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups; it is
	 * stored as the row view's tag.
	 */
	static class ListItemView {
                public TextView title;
                public ImageView cover;
        }
	
	public ListViewDiscoverBangdanAdapter(Context context,List<DiscoverBangdan> data,int resource) {
                this.context = context;
                this.listContainer = LayoutInflater.from(context); 
                this.itemViewResource = resource;
                this.listItems = data;
    	}
	@Override
	public int getCount() {
		 return listItems.size(); 
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	     ListItemView  listItemView = null;
	        
	     // A null convertView means no row is free for reuse, so one is inflated and its holder
	     // built; otherwise the holder saved in the tag is reused and only the data below is
	     // rebound.
	     if (convertView == null) { 
		        convertView = listContainer.inflate(this.itemViewResource, null); 
		        listItemView = new ListItemView(); 
		        listItemView.title = (TextView)convertView.findViewById(R.id.discover_bd_title); 
		        listItemView.cover = (ImageView)convertView.findViewById(R.id.discover_bd_cover); 
                             
		        convertView.setTag(listItemView);
	        }else{
	        	listItemView = (ListItemView)convertView.getTag(); 
	        }
	         
	    	DiscoverBangdan discoverBangdan = listItems.get(position);
	        // The row's own tag already holds the holder, so the entry itself is attached to the
	        // title view.
	        listItemView.title.setTag(discoverBangdan);
	        String faceURL = "";
	        // Type 1 reads the bangdan title and cover, and type 0 reads the discover ones; any
	        // other type sets no title and leaves faceURL as the empty string, for which the
	        // empty-URI colour is shown.
	        if(discoverBangdan.getBang_type()==1) {
	        	listItemView.title.setText(discoverBangdan.getBangdan_title());
	        	faceURL = discoverBangdan.getBangdan_cover();
	        	// Swaps the thumbnail size marker in the URL for a larger one, e.g. "a_100X75.jpg"
	        	// becomes "a_490X285.jpg"; a URL without the marker is used unchanged, a null one
	        	// stays null.
	        	if (faceURL != null)
	        		faceURL = faceURL.replace("_100X75", "_490X285");
	        }else if(discoverBangdan.getBang_type()==0){
	        	listItemView.title.setText(discoverBangdan.getDiscover_title());
	        	faceURL = discoverBangdan.getDiscover_cover();
	        	// Type 0 swaps the same marker for a taller size, e.g. "b_100X75.png" becomes
	        	// "b_640X1000.png".
	        	if (faceURL != null)
	        		faceURL = faceURL.replace("_100X75", "_640X1000");
	        }
	        
	        //创建ImageLoader配置
	        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this.context)
			 		.threadPriority(Thread.NORM_PRIORITY - 2)
			 		.denyCacheImageMultipleSizesInMemory()
			 		.discCacheFileNameGenerator(new Md5FileNameGenerator())
			 		.tasksProcessingOrder(QueueProcessingType.LIFO);
			config.writeDebugLogs();//输出调试信息
			ImageLoader.getInstance().init(config.build());
			
			// The stub, empty-URI and failure cases all show the same background colour, a loaded
			// bitmap fades in over 1000 ms, and images are cached both in memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.color.listitem_bandan_bg)
					.showImageForEmptyUri(R.color.listitem_bandan_bg)
					.showImageOnFail(R.color.listitem_bandan_bg)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new FadeInBitmapDisplayer(1000)).build();
			imageLoader = ImageLoader.getInstance();
			// Looked up from the row on every bind rather than kept in the holder; being final
			// lets the callbacks below reach this row's bar.
			final ProgressBar img_progress = (ProgressBar)convertView.findViewById(R.id.discover_bd_img_progress);
	        imageLoader.displayImage(faceURL, listItemView.cover, options, new SimpleImageLoadingListener(){
	        	@Override  
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {        
	        		super.onLoadingComplete(imageUri, view, loadedImage);
	        		// Hidden when the load ends, on success or failure; the progress callback below
	        		// makes it visible again as bytes arrive.
	        		img_progress.setVisibility(View.GONE);
                }
	        	@Override
	        	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        		img_progress.setVisibility(View.GONE);
	        	}
	        }, new ImageLoadingProgressListener(){
		    	@Override
		    	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		    		img_progress.setVisibility(View.VISIBLE);
		    		// Turns bytes read into a percentage, e.g. 512 of 2048 gives 0.25 * 100 = 25;
		    		// a total of 0 makes the float division NaN or infinite, which the int cast
		    		// turns into 0 or Integer.MAX_VALUE.
		    		int progress = (int)(((float)current/total)*100);
		    		img_progress.setProgress(progress);
		    		Log.v("show_prog",imageUri+"-"+current+"-"+total+"-"+progress);
		    	}
	        });
	        
	        
	    	return convertView;
	}
        private Resources getResources() {
	                return null;
	}

}
