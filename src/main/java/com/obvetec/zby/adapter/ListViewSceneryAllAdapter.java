/*
 * Fills rows of a scenic-spot list with name, description, city, prices and a picture, and opens
 * the spot's page when the row is tapped. On first use getView inflates a row and caches its child
 * views in a ListItemView holder; for a recycled row it takes the holder from the tag. Either way
 * it rebinds every field from the SceneryAll at that position. Price rules decide which price
 * views are visible, and a posted task splits three text lines between name and description once
 * the row is laid out. The picture address is rewritten to a larger size before the shared
 * ImageLoader loads it.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.SceneryAll;
import com.obvetec.zby.common.UIHelper;

import java.util.List;

/** 
 *  搜索出的景点数据适配器
 *
 */
public class ListViewSceneryAllAdapter extends BaseAdapter {
	private LayoutInflater listContainer; 
        private int itemViewResource; 
        /**
         * Kept by reference, and getCount reads its size on every call, so it must not be null.
         */
        private List<SceneryAll> listItems; 
        private Context context;
        private ImageLoader imageLoader;
    	private DisplayImageOptions options;
        /**
         * Caches the row's child views so that a recycled row skips the findViewById lookups; it
         * is stored as the row view's tag.
         */
        static class ListItemView{ 
                public LinearLayout home_page_tuijian_layout;
                public TextView name; 
                public TextView describe; 
                public TextView price;
                public TextView rmbflag; 
                public TextView sell_price;
                public TextView ticket_rmb_txt;
                public TextView city_tv;
                public TextView ticket_free;
                public ImageView jingdian_iv;
                public Button label_btn;
        } 
        
        public ListViewSceneryAllAdapter(Context context,List<SceneryAll> data,int resource) {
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
        public long getItemId(int arg0) { 
                return 0; 
        } 

        @Override 
        public View getView(int position, View convertView, ViewGroup parent) { 
                ListItemView  listItemView = null;
                // Without a recycled row a new one is inflated and its holder filled; otherwise
                // the holder saved in the tag is reused, so only the data binding below runs.
                if (convertView == null) { 
                	convertView = listContainer.inflate(this.itemViewResource, null); 
                	listItemView = new ListItemView(); 
                	listItemView.home_page_tuijian_layout = (LinearLayout)convertView.findViewById(R.id.home_page_tuijian_layout);
                	listItemView.jingdian_iv = (ImageView)convertView.findViewById(R.id.jingdian_iv);
                	listItemView.label_btn = (Button)convertView.findViewById(R.id.label_btn);
                	listItemView.name = (TextView)convertView.findViewById(R.id.ticket_name_text);
                	listItemView.describe = (TextView)convertView.findViewById(R.id.describe_tv);
                	listItemView.price = (TextView)convertView.findViewById(R.id.ticket_original_price_text);
                	listItemView.rmbflag = (TextView)convertView.findViewById(R.id.ticket_original_text);
                	listItemView.sell_price = (TextView)convertView.findViewById(R.id.ticket_price_text);
                	listItemView.ticket_rmb_txt = (TextView)convertView.findViewById(R.id.ticket_rmb_txt);
                	listItemView.city_tv = (TextView)convertView.findViewById(R.id.city_tv);
                	listItemView.ticket_free = (TextView)convertView.findViewById(R.id.ticket_free);
                	// The strikethrough is set only when the row is inflated because paint flags
                	// stay on the view when it is recycled; setFlags replaces all existing flags,
                	// so anti-aliasing is added back in the same call.
                	listItemView.rmbflag.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                	listItemView.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                	convertView.setTag(listItemView);
                }else{
                	listItemView = (ListItemView)convertView.getTag(); 
                }
                
                // Final so that the click listener below captures this position's item.
                final SceneryAll sceneryAll = listItems.get(position);
                // The row's own tag holds the holder, so the item is attached to the name view
                // instead.
                listItemView.name.setTag(sceneryAll);
                listItemView.name.setText(sceneryAll.getName());
                listItemView.describe.setText(sceneryAll.getDescribe());
                // TextView has no setText overload for long, so appending "" makes a String; the
                // cast drops any fraction, e.g. 65.9 shows as "65".
                listItemView.price.setText((long) sceneryAll.getPrice()+"");
                listItemView.sell_price.setText((long) sceneryAll.getSell_price()+"");
                listItemView.city_tv.setText(sceneryAll.getCity());
                // A negative price marks a free ticket: the free label shows and all price views
                // become INVISIBLE, which keeps their space so the row does not shift.
                if(sceneryAll.getPrice()<0) {
                	listItemView.ticket_free.setVisibility(View.VISIBLE);
                	listItemView.ticket_rmb_txt.setVisibility(View.INVISIBLE);
                	listItemView.sell_price.setVisibility(View.INVISIBLE);
                	listItemView.rmbflag.setVisibility(View.INVISIBLE);
                	listItemView.price.setVisibility(View.INVISIBLE);
                }else{
                	// The free label is hidden again here because a recycled row may have shown it
                	// for a free item.
                	listItemView.ticket_free.setVisibility(View.GONE);
                	listItemView.ticket_rmb_txt.setVisibility(View.VISIBLE);
                	listItemView.sell_price.setVisibility(View.VISIBLE);
                	listItemView.rmbflag.setVisibility(View.VISIBLE);
                	listItemView.price.setVisibility(View.VISIBLE);
                	// With no discount, e.g. price 80 and sell price 80, the struck-through
                	// original price and its currency mark are hidden; with 80 and 65 both show,
                	// 80 struck through.
                	if(sceneryAll.getPrice() == sceneryAll.getSell_price()) {
                		listItemView.rmbflag.setVisibility(View.INVISIBLE);
                		listItemView.price.setVisibility(View.INVISIBLE);
                	}else{
                		listItemView.rmbflag.setVisibility(View.VISIBLE);
                		listItemView.price.setVisibility(View.VISIBLE);
                	}
                }
                
                
              //设置最大行数
        		listItemView.name.setMinLines(1);
        		listItemView.name.setMaxLines(2);
        		listItemView.describe.setMinLines(1);
        		listItemView.describe.setMaxLines(2);
        		//设置实现行数
        		// The line count is known only once the row is laid out, so it is read after that.
        		final ListItemView lines = listItemView;
        		listItemView.name.post(new Runnable() {
        			public void run() {
        				// A name of two or more lines gets exactly 2 lines and the description 1;
        				// otherwise the name gets 1 and the description 2, so the pair takes three
        				// lines in both branches.
        				if (lines.name.getLineCount() >= 2) {
        					lines.name.setLines(2);
        					lines.describe.setLines(1);
        				} else if (lines.name.getLineCount() < 2) {
        					lines.name.setLines(1);
        					lines.describe.setLines(2);
        				}
        			}
        		});
                // The listener is replaced on each bind so that a recycled row opens the spot it
                // now shows.
                listItemView.home_page_tuijian_layout.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				UIHelper.showSceneActivityRedirectFrom(context,sceneryAll);
        			}
        		});
                
                String faceURL = sceneryAll.getImage();
		    	// Asks for the larger image by changing the size marker, e.g. "x_120X90.jpg"
		    	// becomes "x_240X180.jpg"; a null address stays null (the empty-URI image shows).
		    	if (faceURL != null)
		    		faceURL = faceURL.replace("_120X90", "_240X180");
		    	
		    	//创建ImageLoader配置
		        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this.context)
				 		.threadPriority(Thread.NORM_PRIORITY - 2)
				 		.denyCacheImageMultipleSizesInMemory()
				 		.discCacheFileNameGenerator(new Md5FileNameGenerator())
				 		.tasksProcessingOrder(QueueProcessingType.LIFO);
				config.writeDebugLogs();//输出调试信息
				ImageLoader.getInstance().init(config.build());
				
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.color.listitem_bandan_bg)
						.showImageForEmptyUri(R.color.listitem_bandan_bg)
						.showImageOnFail(R.color.listitem_bandan_bg)
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.displayer(new FadeInBitmapDisplayer(1000)).build();
				imageLoader = ImageLoader.getInstance();
				// Both listeners only pass the events on, so this row shows no progress indicator
				// while its picture loads.
				imageLoader.displayImage(faceURL, listItemView.jingdian_iv, options, new SimpleImageLoadingListener(){
                      @Override  
                      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {        
                    	  super.onLoadingComplete(imageUri, view, loadedImage);        
                      } 
                }, new ImageLoadingProgressListener(){
			    	@Override
			    	public void onProgressUpdate(String imageUri, View view, int current, int total) {
			    	}
		        });
        return convertView; 
    } 
	private Resources getResources() {
		return null;
	}
}
