/*
 * Binds a list of Tag rows to recycled item views showing a title, the like text and a cover
 * image. getView inflates the layout and caches the three widgets in a ListItemView tag only for
 * new views. It then fills them from the row at the given position. The image URL is rewritten to
 * a larger size variant before the shared ImageLoader is initialised with a fresh configuration
 * and asked to display it.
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
import com.obvetec.zby.bean.Tag;

import java.util.List;

public class ListViewTagAdapter extends BaseAdapter
{
	private List<Tag> listItems; // 数据集合
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;

	static class ListItemView
	{ // 自定义控件集合
		public TextView title;
		public TextView like;
		public ImageView image;
	}

	public ListViewTagAdapter(Context context, List<Tag> data,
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
		// Always null; the row's Tag is kept as the title view's tag instead.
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
			listItemView.title = (TextView) convertView
					.findViewById(R.id.tag_listitem_title);
			listItemView.like = (TextView) convertView
					.findViewById(R.id.tag_listitem_like);
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.tag_listitem_image);

			convertView.setTag(listItemView);
		}
		else
		{
			listItemView = (ListItemView) convertView.getTag();
		}

		Tag tag = listItems.get(position);
		// Storing the Tag on the title view lets code holding that view reach the row's object
		// without an index.
		listItemView.title.setTag(tag);
		listItemView.title.setText(tag.getTitle());
		listItemView.like.setText(tag.getLike());
		
		// Swaps the size marker in the URL, e.g. "p_240X180.jpg" becomes "p_490X285.jpg"; a URL
		// without the marker is used unchanged, and a null image throws NullPointerException after
		// title and like are already set.
		String cover_url = tag.getImage().replace("_240X180", "_490X285");		

		// LIFO ordering serves the most recent requests first, the disc cache names files by the
		// MD5 of the URI, and only one size of each image is kept in memory.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO);

		// 开启调试模式
		builder.writeDebugLogs();
		// 将配置赋值给imageloader
		ImageLoader.getInstance().init(builder.build());

		// All three placeholder images are the list-item background colour; bitmaps fade in over
		// 1000 ms and are cached in memory and on disc.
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
		imageLoader.displayImage(cover_url, listItemView.image, options);

		return convertView;
	}

}
