/*
 * Binds a list of Bangdan rows to recycled item views and shows each row's title and its cover
 * image loaded from a URL. getView inflates the item layout only when no view is recycled. It
 * keeps the two widgets it uses in a ListItemView tag, so later rows skip the lookups. For each
 * row it builds an ImageLoader configuration and display options, initialises the shared
 * ImageLoader singleton with them, and asks it to fill the cover view.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.Bangdan;

import java.util.List;

public class ListViewShowDetailAdapter extends BaseAdapter
{
	/**
	 * The caller's list itself is stored, not a copy, so getCount and getView read whatever it
	 * holds at call time.
	 */
	private List<Bangdan> listItems; // 数据集合
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	/**
	 * Holds the widgets found in one inflated row; only title and cover are filled here, and the
	 * other fields stay null.
	 */
	static class ListItemView
	{ // 自定义控件集合
		public TextView title;
		public TextView count;
		public TextView author;
		public TextView date;
		public ImageView face;
		public ImageView flag;
		public ImageView cover;
	}

	public ListViewShowDetailAdapter(Context context, List<Bangdan> data,
			int resource)
	{
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		
		this.listItems = data;
	}

	public int getCount()
	{
		return listItems.size();
	}

	public Object getItem(int arg0)
	{
		// Always null; getView instead stores the row's Bangdan as the tag of its title view.
		return null;
	}

	public long getItemId(int arg0)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		ListItemView listItemView = null;

		if (convertView == null)
		{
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
		}
		else
		{
			// A recycled view already carries its ListItemView, so its widgets are reused and the
			// title and cover are overwritten below with the new row's data.
			listItemView = (ListItemView) convertView.getTag();
		}

		
		Bangdan bangdan = listItems.get(position);
		// 设置文字和图片
		
		
		listItemView.title.setTag(bangdan);
		listItemView.title.setText(bangdan.getTitle());
		
		// A null image is logged as "null" (Log.v refuses a null message); the empty-URI image shows.
		Log.v("shiw", "" + bangdan.getImage());
		
		// LIFO ordering serves the most recently requested images first, and the disc cache names
		// files by the MD5 of the URI.
		ImageLoaderConfiguration.Builder builder=new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO);
		
		//开启调试模式
		builder.writeDebugLogs();
		//将配置赋值给imageloader
		ImageLoader.getInstance().init(builder.build());
		
		// The stub, empty-URI and failure images are all the list-item background colour, so a row
		// looks the same until a bitmap arrives; bitmaps fade in over 1000 ms and are cached in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.color.listitem_bandan_bg)
		// 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.color.listitem_bandan_bg)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.color.listitem_bandan_bg)
		// 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)
		// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)
		// 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
		.displayer(new FadeInBitmapDisplayer(1000))
		.build(); // 构建完成
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(bangdan.getImage(), listItemView.cover, options);


		return convertView;
	}
	private Resources getResources() {
		return null;
	}

}
