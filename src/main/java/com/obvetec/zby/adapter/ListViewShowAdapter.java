/*
 * Fills rows for a list of Show posts: date, title, scene name, content and type, plus a comment
 * button, a favorite button with a count, a share button and a grid of images. getView reuses rows
 * through a ListItemView holder kept in the view's tag, and on every call it rebinds texts and
 * listeners for the current position. A favorite tap checks login through AppContext, then runs
 * userFavoriteShow on a new Thread. That thread posts the JSON reply or the AppException to a
 * Handler, which toggles the button and its count and writes both back into the Show. Image taps
 * open ImagePagerActivity through imageBrower with large-size URLs, and the share button passes a
 * link to Share.
 */
package com.obvetec.zby.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.Scene;
import com.obvetec.zby.bean.Show;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.browser.ImagePagerActivity;
import com.obvetec.zby.browser.MyGridAdapter;
import com.obvetec.zby.common.BitmapManager;
import com.obvetec.zby.common.Share;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.DrawableCenterButton;
import com.obvetec.zby.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewShowAdapter extends BaseAdapter {

	private Context context;
	private BitmapManager bmpManager;
	private LayoutInflater listContainer;

	/**
	 * Held by reference; favorite clicks write their new state and count back into these Show
	 * objects.
	 */
	private List<Show> listItems;// 数据集合

	/**
	 * Supplies resources, the login check and the favorite request.
	 */
	private AppContext appContext; // 全局Context

	private int itemViewResource;

	/**
	 * Caches one row's child views so recycled rows skip the lookups; stored in the row's tag.
	 */
	static class ListItemView {
		public TextView day;
		public TextView month;
		public TextView title;
		public TextView sc_name;
		public TextView content;
        public TextView type;
		public MyGridView img_list;
		public DrawableCenterButton share;
		public DrawableCenterButton comment;
		public DrawableCenterButton favorite;
	}

	/**
	 * context must be an Activity, since an image tap casts it to set the transition animation.
	 */
	public ListViewShowAdapter(Context context, List<Show> data, int resource,AppContext appContext) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
        this.appContext = appContext;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.cover));

	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Every binding below runs on each call, because a recycled row still carries the previous
	 * post's text, favorite state and listeners.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
	    
		// 自定义视图
		ListItemView listItemView = null;

		// No recycled row: inflate without a parent and look up each child once.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);

			// 获取控件对象
            listItemView = new ListItemView();
            listItemView.day = (TextView) convertView.findViewById(R.id.day);
            listItemView.month = (TextView) convertView.findViewById(R.id.month);
            listItemView.title = (TextView) convertView.findViewById(R.id.title);
            listItemView.sc_name = (TextView) convertView.findViewById(R.id.sc_name);
            listItemView.content = (TextView) convertView.findViewById(R.id.content);
            listItemView.type = (TextView) convertView.findViewById(R.id.type);
            listItemView.img_list = (MyGridView) convertView.findViewById(R.id.img_list);
            listItemView.share = (DrawableCenterButton) convertView.findViewById(R.id.share);
            listItemView.comment = (DrawableCenterButton) convertView.findViewById(R.id.comment);
            listItemView.favorite = (DrawableCenterButton) convertView.findViewById(R.id.favorite);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

	    // 设置文字和图片
        Show show = listItems.get(position);
		// The title's tag holds the Show itself.
		listItemView.title.setTag(show);
		listItemView.day.setText(show.getDay());
		listItemView.month.setText(show.getMonth());
		listItemView.title.setText(show.getTitle());
		listItemView.sc_name.setText(show.getSc_name());
		listItemView.content.setText(show.getContent());
		listItemView.type.setText(show.getType());
        // Opens comments for a Scene built from only the post's sid and scene name.
        listItemView.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Scene scene = new Scene();
                scene.setId(show.getSid());
                scene.setName(show.getSc_name());
                UIHelper.showCommentRedirect(v.getContext(), scene);
            }
        });
        
        // img_favorite starts as the filled icon; the hidden case keeps it on the gone button.
        Resources res = appContext.getResources();
        Drawable img_favorite = res.getDrawable(R.drawable.ico_favorited);
        // A favorite state of 20 hides the button; 1 shows it selected with the filled icon; any
        // other value shows it unselected.
        // Shown first, since a recycled row may come from a post that hid it.
        listItemView.favorite.setVisibility(View.VISIBLE);
        if (show.getIs_favorite() == 20) {
            listItemView.favorite.setVisibility(View.GONE);
        }else if(show.getIs_favorite() == 1){
            listItemView.favorite.setText(" "+show.getFavorite_num());
            listItemView.favorite.setSelected(true);
            img_favorite = res.getDrawable(R.drawable.ico_favorited);
        }else{
            listItemView.favorite.setText(" "+show.getFavorite_num());
            listItemView.favorite.setSelected(false);
            img_favorite = res.getDrawable(R.drawable.ico_favorite);
        }
        // setCompoundDrawables draws nothing without bounds, so the icon is first given its
        // minimum size.
        img_favorite.setBounds(0, 0, img_favorite.getMinimumWidth(), img_favorite.getMinimumHeight());
        listItemView.favorite.setCompoundDrawables(img_favorite, null, null, null);
        // The comment count shows when positive; otherwise the button's own label, as in the layout.
        if (show.getComment_num() >0) {
            listItemView.comment.setText(" "+show.getComment_num());
        } else {
            listItemView.comment.setText("评论");
        }

        //收藏
        listItemView.favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // An error of 0 on the returned User lets the request go ahead; any other value
                // sends the user to login instead.
                final User user = appContext.checkLogin(context);
                Log.v("click", "点击了发现");
                if (user.getError()==0) {

                    // Created during the click, on the UI thread, so handleMessage runs there and
                    // may change v.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // what == -1 carries the request's AppException: its toast shows and
                            // the button stays as it was.
                            if (msg.what == -1) {
                                ((AppException) msg.obj).makeToast(context);
                                return;
                            }
                            // msg.obj is the JSON reply here. An error field of 1 only toasts the
                            // result text and leaves the button as it is.
                            JSONObject obj = (JSONObject) msg.obj;
                            try {
                                if (obj.getInt("error") == 1) {
                                     UIHelper.ToastMessage(context, obj.getString("result"));
                                } else {

                                    Resources res = appContext.getResources();
                                    Drawable img_favorite = res.getDrawable(R.drawable.ico_favorited);
                                    // The current count is parsed back from the button label,
                                    // which getView or an earlier toggle set to a space plus the
                                    // number: " 5" gives 5.
                                    int favorite_num = Integer.parseInt(((Button) v).getText().toString().replace(" ", ""));
                                        // The toggle follows v's current selection. Unselected
                                        // becomes favorited with count + 1; selected becomes
                                        // unfavorited with the count lowered but kept at 0 or
                                        // more, e.g. 1 gives 0 and 0 stays 0.
                                        if (!v.isSelected()) {
                                            favorite_num++;
                                            img_favorite = res.getDrawable(R.drawable.ico_favorited);
                                            v.setSelected(true);
                                            show.setIs_favorite(1);
                                        } else {
                                            if(favorite_num-1 >0){
                                                favorite_num--;
                                            }else{
                                                favorite_num=0;
                                            }
                                            img_favorite = res.getDrawable(R.drawable.ico_favorite);
                                            v.setSelected(false);
                                            show.setIs_favorite(0);
                                        }
                                    UIHelper.ToastMessage(context, obj.getString("result"));
                                    img_favorite.setBounds(0, 0, img_favorite.getMinimumWidth(), img_favorite.getMinimumHeight());
                                    
                                    ( (Button) v).setCompoundDrawables(img_favorite, null, null, null);
                                    ( (Button) v).setText(" " + favorite_num);
                                    // Writing the state and count into the Show keeps them when
                                    // the row is bound again, since getView reads them from there.
                                    show.setFavorite_num(favorite_num);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The request runs off the UI thread. It sends is_favorite 1 when the button
                    // is selected at that moment and 0 otherwise; the handler then flips the
                    // button.
                    new Thread() {
                        public void run() {
                            int is_favorite = 0;
                            if (v.isSelected()) {
                               is_favorite = 1;
                            } else {
                                is_favorite = 0;
                            }

                            // The message is bound to handler and is always sent: what 1 with the
                            // JSON on success, what -1 with the exception on failure.
                            Message msg = handler.obtainMessage();
                            try {
                                JSONObject obj = appContext.userFavoriteShow(user, show.getId(), is_favorite);
                                msg.obj = obj;
                                msg.what = 1;
                            } catch (AppException e) {
                                e.printStackTrace();
                                msg.what = -1;
                                msg.obj = e;
                            }
                            handler.sendMessage(msg);
                        }
                    }.start();

                } else {

                    UIHelper.showLoginRedirect(context);

                }
            }

        });



        // The grid adapter and the URL array are rebuilt from this post's image list on every
        // bind.
        List<String> img_show_list = show.getImg_list();
        final MyGridAdapter gridAdapter = new MyGridAdapter(img_show_list,context);

        int img_count = gridAdapter.getCount();
        int img_rows = (int) Math.ceil(img_count / 3);

        int h = img_rows * 80;

        listItemView.img_list.setAdapter(gridAdapter);


        String[] imageUrls;
        List<String> img_width_list  = new ArrayList<String>();
        // Each thumbnail URL has "_160X120" replaced with "_640X1000", e.g. a_160X120.jpg becomes
        // a_640X1000.jpg. A URL without that suffix is kept as is, and an empty list gives an
        // empty array.
        if(img_show_list.size()>0)
        {
           for(int k =0;k<img_show_list.size();k++)
            {
                img_width_list.add(img_show_list.get(k).replace("_160X120","_640X1000"));
            }
        }
        // Joining onto an empty array copies the list into a new String[]; the grid listener below
        // keeps this array.
        imageUrls = concat(new String[0], img_width_list.toArray(new String[0]));
        listItemView.img_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps one-to-one onto imageUrls, since both come from the same
                // image list.
                imageBrower(position, imageUrls);
                ((Activity)context).overridePendingTransition(R.anim.anim_enter,R.anim.anim_exit);

            }
        });
        // Shares the post content and title with a link made of a fixed base address plus the post
        // id.
        listItemView.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://m.tripguide.example/shenzhen/weigonglue/"+show.getId();
                // The first image, in its large size, is used as the share picture; a post with no
                // images shares none.
                String first_imgString = img_show_list.isEmpty() ? null : img_show_list.get(0).replace("_160X120","_640X1000");
                Share share = new Share();
                share.Share_content(context,show.getContent(),show.getTitle(),url,first_imgString);
            }
        });

		return convertView;
	}

    /**
     * Starts the full-screen image pager at the given index in urls.
     */
    public void imageBrower(int position, String[] urls) {
        // Passes the URL array and start index as the extras "image_urls" and "image_index".
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // 图片url
        intent.putExtra("image_urls", urls);

        // 当前点击图片的位置
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
    /**
     * Returns s1 followed by s2 in a new array of length s1.length + s2.length; with an empty s1,
     * as in getView, it simply copies s2.
     */
    public String[] concat(String[] s1, String[] s2) {
        String[] result = new String[s1.length + s2.length];
        System.arraycopy(s1, 0, result, 0, s1.length);
        System.arraycopy(s2, 0, result, s1.length, s2.length);
        return result;
    }

}
