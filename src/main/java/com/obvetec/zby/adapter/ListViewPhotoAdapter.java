/*
 * Displays rows that each hold up to three photos of a Photo item, fetching each one through a
 * BitmapManager built from the R.drawable.cover bitmap. getView inflates or recycles a row and
 * keeps its three image views in a ListItemView stored as the row's tag. On each call it attaches
 * a fresh click listener to every image. A click builds one flat list of all items' photos, with
 * "_160X120" replaced by "_640X1000", and finds the clicked photo's index in that list.
 * imageBrower then starts ImagePagerActivity with both; concat turns the list into a plain array.
 */
package com.obvetec.zby.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.Photo;
import com.obvetec.zby.browser.ImagePagerActivity;
import com.obvetec.zby.common.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class ListViewPhotoAdapter extends BaseAdapter {

	/**
	 * Receives each photo URL together with the ImageView to fill; it is built once with the
	 * decoded cover drawable.
	 */
	private BitmapManager bmpManager;
	private LayoutInflater listContainer;

	/**
	 * Rows map one-to-one onto this list, which is held by reference, not copied; getCount returns
	 * its size and each row reads the Photo at its own position.
	 */
	private List<Photo> listItems;
    private Context context;
	private int itemViewResource;

	/**
	 * Holds a row's three image views so a recycled row skips the findViewById lookups; it lives
	 * in the row view's tag.
	 */
	static class ListItemView {
		public ImageView photo1;
		public ImageView photo2;
		public ImageView photo3;

	}

	/**
	 * resource is the row layout and must contain photo_listitem_image1 to photo_listitem_image3.
	 * context must be an Activity, because a tap on the first image casts it to set the transition
	 * animation.
	 */
	public ListViewPhotoAdapter(Context context, List<Photo> data,
			int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.cover));

	}

	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns null for every position; rows read listItems directly instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		// With no recycled row, the layout is inflated without a parent and its image views are
		// cached in a new holder. Otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.photo1 = (ImageView) convertView
					.findViewById(R.id.photo_listitem_image1);
			listItemView.photo2 = (ImageView) convertView
					.findViewById(R.id.photo_listitem_image2);
			listItemView.photo3 = (ImageView) convertView
					.findViewById(R.id.photo_listitem_image3);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

        // Listeners are reset on every call, not only on inflate, so a recycled row's taps refer
        // to the current position rather than the one it was first built for.
        ImageView item1 = (ImageView) convertView.findViewById(R.id.photo_listitem_image1);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                String[] imageUrls;
                List<String> photo_width_list  = new ArrayList<String>();
                if(listItems.size()>0)
                {
                   // Items are walked in list order, adding photo1, photo2 and photo3 whenever
                   // non-null, so the flat list matches the pager order. Example: items {a, b,
                   // null} and {c, null, null} give [a, b, c], each with the size suffix swapped.
                   for(int k =0;k<listItems.size();k++)
                    {
                        if(listItems.get(k).getPhoto1()!=null){
                           photo_width_list.add(listItems.get(k).getPhoto1().replace("_160X120","_640X1000"));
                        }    
                        if(listItems.get(k).getPhoto2()!=null){
                             photo_width_list.add(listItems.get(k).getPhoto2().replace("_160X120","_640X1000"));
                        }    
                        if(listItems.get(k).getPhoto3()!=null){
                            photo_width_list.add(listItems.get(k).getPhoto3().replace("_160X120","_640X1000"));
                        }    
                        
                    }
                }
                // Joining onto an empty array just copies the list into a String[]. The row's own
                // photo must be non-null, since replace is called on it. indexOf returns the first
                // equal URL, so a duplicate URL opens at its earliest copy.
                imageUrls = concat(new String[0], photo_width_list.toArray(new String[0]));  
                // Index of this row's first photo in the flat list.
                imageBrower(photo_width_list.indexOf(listItems.get(position).getPhoto1().replace("_160X120","_640X1000")),imageUrls);
                ((Activity)context).overridePendingTransition(R.anim.anim_enter,R.anim.anim_exit);
            }
        });
        // Builds the same flat list as the first image; only the photo being looked up differs. No
        // transition animation is set here.
        ImageView item2 = (ImageView) convertView.findViewById(R.id.photo_listitem_image2);
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imageUrls;
                List<String> photo_width_list  = new ArrayList<String>();
                if(listItems.size()>0)
                {
                   for(int k =0;k<listItems.size();k++)
                    {
                        if(listItems.get(k).getPhoto1()!=null){
                           photo_width_list.add(listItems.get(k).getPhoto1().replace("_160X120","_640X1000"));
                        }    
                        if(listItems.get(k).getPhoto2()!=null){
                             photo_width_list.add(listItems.get(k).getPhoto2().replace("_160X120","_640X1000"));
                        }    
                        if(listItems.get(k).getPhoto3()!=null){
                            photo_width_list.add(listItems.get(k).getPhoto3().replace("_160X120","_640X1000"));
                        }    
                        
                    }
                }
                imageUrls = concat(new String[0], photo_width_list.toArray(new String[0]));
                // Index of this row's second photo in the flat list.
                imageBrower(photo_width_list.indexOf(listItems.get(position).getPhoto2().replace("_160X120","_640X1000")), imageUrls);
            }
        });
        // Same flat-list build as the other two images, looking up this row's third photo.
        ImageView item3 = (ImageView) convertView.findViewById(R.id.photo_listitem_image3);
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("eee","eee");
                String[] imageUrls;
                List<String> photo_width_list  = new ArrayList<String>();
                if(listItems.size()>0)
                {
                   for(int k =0;k<listItems.size();k++)
                    {
                        if(listItems.get(k).getPhoto1()!=null){
                           photo_width_list.add(listItems.get(k).getPhoto1().replace("_160X120","_640X1000"));
                        }    
                        if(listItems.get(k).getPhoto2()!=null){
                             photo_width_list.add(listItems.get(k).getPhoto2().replace("_160X120","_640X1000"));
                        }    
                        if(listItems.get(k).getPhoto3()!=null){
                            photo_width_list.add(listItems.get(k).getPhoto3().replace("_160X120","_640X1000"));
                        }    
                        
                    }
                }
                imageUrls = concat(new String[0], photo_width_list.toArray(new String[0]));
                // Index of this row's third photo in the flat list.
                imageBrower(photo_width_list.indexOf(listItems.get(position).getPhoto3().replace("_160X120","_640X1000")), imageUrls);
            }
        });

		// 设置数据

		Photo photo = listItems.get(position);

		// Only the first image view gets its URL as a tag.
		listItemView.photo1.setTag(photo.getPhoto1());
		// Each of the three URLs goes to bmpManager with its view, after the listeners are
		// attached. The returned row is the same view that was inflated or recycled.
		bmpManager.loadBitmap(photo.getPhoto1(), listItemView.photo1);
		bmpManager.loadBitmap(photo.getPhoto2(), listItemView.photo2);
		bmpManager.loadBitmap(photo.getPhoto3(), listItemView.photo3);
		return convertView;
	}

    /**
     * Returns a new array holding s1's elements followed by s2's, of length s1.length + s2.length.
     * Example: [] and [x, y] give [x, y].
     */
    public String[] concat(String[] s1, String[] s2) {
        String[] result = new String[s1.length + s2.length];
        System.arraycopy(s1, 0, result, 0, s1.length);
        System.arraycopy(s2, 0, result, s1.length, s2.length);
        return result;
    }

    /**
     * Starts the full-screen image pager at the given index. The index is passed unchecked against
     * the length of urls.
     */
    public void imageBrower(int position, String[] urls) {
        // The URL array and the start index travel as the extras "image_urls" and "image_index".
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
}
