/*
 * Fills rows of a themed-spot list with title, description, city, prices and a picture. On a tap
 * it records a flag in shared preferences and then opens the spot. On first use getView builds the
 * row and its ListItemView holder; for a recycled row it takes the holder from the tag, then
 * rebinds every field from the ThemeTuiJian at that position. The original price shows struck
 * through only when it differs from the sell price, and the picture address is rewritten to a
 * larger size before the shared ImageLoader loads it into the row.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.obvetec.zby.bean.ThemeTuiJian;
import com.obvetec.zby.common.UIHelper;

import java.util.List;

/** 
 * 专题景点数据适配器
 *
 */
public class ListViewThemeAdapter extends BaseAdapter {
	private LayoutInflater listContainer; 
        private int itemViewResource; 
        /**
         * Kept by reference, and getCount reads its size on every call, so it must not be null.
         */
        private List<ThemeTuiJian> listItems; 
        private Context context;
        private ImageLoader imageLoader;
    	private DisplayImageOptions options;
        /**
         * Caches the row's child views so that a recycled row skips the findViewById lookups; it
         * is stored as the row view's tag.
         */
        static class ListItemView{ 
                public LinearLayout home_page_tuijian_layout;
                public TextView title; 
                public TextView describe; 
                public TextView price;
                public TextView rmbflag; 
                public TextView sell_price;
                public TextView city_tv;
                public ImageView jingdian_iv;
                public Button label_btn;
        } 
        
        public ListViewThemeAdapter(Context context,List<ThemeTuiJian> data,int resource) {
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
                	listItemView.title = (TextView)convertView.findViewById(R.id.ticket_name_text);
                	listItemView.describe = (TextView)convertView.findViewById(R.id.describe_tv);
                	listItemView.city_tv = (TextView)convertView.findViewById(R.id.city_tv);
                	listItemView.price = (TextView)convertView.findViewById(R.id.ticket_original_price_text);
                	listItemView.rmbflag = (TextView)convertView.findViewById(R.id.ticket_original_text);
                	listItemView.sell_price = (TextView)convertView.findViewById(R.id.ticket_price_text);
                	// The strikethrough is set only when the row is inflated because paint flags
                	// stay on the view when it is recycled; setFlags replaces all existing flags,
                	// so anti-aliasing is set in the same call.
                	listItemView.rmbflag.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                	listItemView.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                	convertView.setTag(listItemView);
                }else{
                	listItemView = (ListItemView)convertView.getTag(); 
                }
                
                // Final so that the click listener below captures this position's item.
                final ThemeTuiJian themetuijian = listItems.get(position);
                listItemView.title.setTag(themetuijian);
                listItemView.title.setText(themetuijian.getTitle());
                listItemView.describe.setText(themetuijian.getDescribe());
                // TextView has no setText overload for long, so appending "" makes a String; the
                // cast drops any fraction, e.g. 99.5 shows as "99".
                listItemView.price.setText((long) themetuijian.getPrice()+"");
                listItemView.sell_price.setText((long) themetuijian.getSell_price()+"");
                listItemView.city_tv.setText(themetuijian.getCity());
                // Equal prices, e.g. 50 and 50, hide the original price and its mark; 50 and 40
                // show both, with 50 struck through.
                if(themetuijian.getPrice() == themetuijian.getSell_price()) {
                	listItemView.rmbflag.setVisibility(View.INVISIBLE);
                	listItemView.price.setVisibility(View.INVISIBLE);
                }else{
                	listItemView.rmbflag.setVisibility(View.VISIBLE);
                	listItemView.price.setVisibility(View.VISIBLE);
                }
                
              //设置最大行数
        		listItemView.title.setMinLines(1);
        		listItemView.title.setMaxLines(2);
        		listItemView.describe.setMinLines(1);
        		listItemView.describe.setMaxLines(2);
        		//设置实现行数
        		if (listItemView.title.getLineCount() >= 2) {
        			// Two or more title lines give the title exactly 2 lines and the description
        			// 1; otherwise the title gets 1 and the description 2, three lines in both
        			// branches.
        			listItemView.title.setLines(2);
        			listItemView.describe.setLines(1);
        		} else if (listItemView.title.getLineCount() < 2) {
        			listItemView.title.setLines(1);
        			listItemView.describe.setLines(2);
        		}
                
                // The listener is replaced on each bind so that a recycled row opens the spot it
                // now shows.
                listItemView.home_page_tuijian_layout.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				//标记需返回新的主界面，存储到sp
        				SharedPreferences sp = context.getSharedPreferences(
        						"XIALV", Context.MODE_PRIVATE);
        				SharedPreferences.Editor editor = sp.edit();
        				// The flag goes into the private "XIALV" preferences file, where code
        				// reading IS_RETURN_NEW_HOME_PAGE can find it.
        				editor.putBoolean("IS_RETURN_NEW_HOME_PAGE", true);
        				// commit writes synchronously, so the flag is stored before the spot page
        				// is opened on the next line.
        				editor.commit();
        				UIHelper.showSceneActivityRedirect(context,themetuijian);
        			}
        		});
                
                String faceURL = themetuijian.getImage();
		    	// Swaps the size marker for a larger picture, e.g. "y_120X90.jpg" becomes
		    	// "y_240X180.jpg"; an address without the marker is used unchanged.
		    	faceURL = faceURL.replace("_120X90", "_240X180");
		    	
		    	//创建ImageLoader配置
		        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this.context)
				 		.threadPriority(Thread.NORM_PRIORITY - 2)
				 		.denyCacheImageMultipleSizesInMemory()
				 		.discCacheFileNameGenerator(new Md5FileNameGenerator())
				 		.tasksProcessingOrder(QueueProcessingType.LIFO);
				config.writeDebugLogs();//输出调试信息
				// ImageLoader.getInstance() returns one shared loader, and the options built below
				// overwrite the field on every bind.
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
