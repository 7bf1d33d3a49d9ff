/*
 * Shows one item of a section, with a map image, a cover image, title and text, plus two buttons
 * naming the neighbouring items. onCreate wires the views and shows a progress dialog. initHandler
 * then starts a background load through AppContext, whose result comes back to lvHandler on the
 * main thread. The handler either shows the network error panel or appends the items, picks the
 * index whose id matches the "id" extra and calls show_info. Every later button press also calls
 * show_info, with the index stored in that button's tag. show_info reads lvData, which only the
 * handler fills.
 */
package com.obvetec.zby.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewItemAdapter;
import com.obvetec.zby.bean.Item;
import com.obvetec.zby.bean.ItemList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SelectDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemActivity extends BaseActivity{
	
	/**
	 * Items of the current section in load order; indices into this list are what show_info
	 * receives and what the bottom buttons keep in their tags.
	 */
	private List<Item> lvData = new ArrayList<Item>();
	private ListViewItemAdapter lvAdapter;
	private AppContext appContext;
	private Handler lvHandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private SelectDialog selectDialog;
	private RelativeLayout error_empty,lv;
	/**
	 * curId is the section id from the "sid" extra and is used for every load; item_id is the "id"
	 * extra naming the item to show first, where zero or less keeps index 0.
	 */
	private int curId,item_id;
	private String sc_name;
	
	private TextView header_title; 
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private LinearLayout buttom_linear;
	
	private ImageView it_cover,it_baidu;
	private TextView it_title,it_content;
	private Button to_left,to_right;
	/**
	 * Index shown after a load; it stays 0 unless the handler finds an item whose id equals
	 * item_id.
	 */
	private int show_num=0;
	private int item_page = AppContext.PAGE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_info);
		appContext = (AppContext) getApplication();
		
		initListView();
		initHandler();
	}
	
	private void initListView() {
		super.initView();
		
		// The dialog is created and shown before the intent is read so it covers the first load;
		// the handler dismisses it on success and on failure alike.
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		selectDialog.show();
		
		// getExtras must return a bundle here; a missing int key reads as 0, which makes item_id
		// select nothing.
		Bundle bundle=getIntent().getExtras();
		curId = bundle.getInt("sid");
		item_id = bundle.getInt("id"); 
		sc_name = bundle.getString("title");
		
		header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(sc_name);
		
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the error panel is hidden here; the handler decides afterwards which panel
				// stays visible.
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				// item_page is reset but loadLvData never reads pageIndex, so every reload fetches
				// the same list.
				item_page = AppContext.PAGE;
				loadLvData(curId, item_page, lvHandler, 1);
			}
		});
		
		error_empty = (RelativeLayout) findViewById(R.id.error_empty);
		error_empty.setVisibility(View.GONE);
		
		lv = (RelativeLayout) findViewById(R.id.lv_relat);
		buttom_linear = (LinearLayout) lv.findViewById(R.id.buttom_linear);
		it_cover = (ImageView) lv.findViewById(R.id.it_cover);
		it_baidu = (ImageView) lv.findViewById(R.id.it_baidu);
		it_title = (TextView) lv.findViewById(R.id.it_title);
		it_content = (TextView) lv.findViewById(R.id.it_content);
		
		// Their tags are set by show_info to neighbour indices, and myClickListener reads them
		// back, so both buttons depend on show_info having run.
		to_left = (Button) findViewById(R.id.to_left);
		to_right = (Button) findViewById(R.id.to_right);
		to_left.setOnClickListener(myClickListener);
		to_right.setOnClickListener(myClickListener);
		
		it_baidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tag holds the id of the item on screen, set in show_info; a fresh Item with
				// the section id, that id and the section title plus a fixed suffix goes to the
				// map screen.
				int num_id = (Integer) arg0.getTag();
				Item item_use = new Item();
				item_use.setSid(curId);
				item_use.setId(num_id);
				item_use.setName(sc_name+"地图");
				UIHelper.showMapRedirect(ItemActivity.this, item_use);
			}
		});
	}
	
	private void initHandler() {
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Each message first resets to the content view; the branches below then override
				// the visibility.
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				
				// -1 is the failure code set by loadLvData, and msg.obj then holds the
				// AppException.
				if (msg.what == -1) {
					lv.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(ItemActivity.this);
				} else {
					ItemList tlist = (ItemList) msg.obj;
					// Items are appended, never cleared, so each successful load adds to the list
					// already held.
					lvData.addAll(tlist.getlist());
					
					if(lvData.size()==0){
						error_empty.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						netword_error_relat.setVisibility(View.GONE);
					}else{
						if(lvData.size()>0){
							// Linear scan in which a later match overwrites an earlier one and no
							// match leaves show_num unchanged; ids [5, 9, 12] with item_id 9 give
							// show_num 1.
							if(item_id>0){
								for(int i=0;i<lvData.size();i++){
									Item item_use = lvData.get(i);
									if(item_use.getId()==item_id){
										show_num = i;
									}
								}
							}
						}
						show_info(show_num);
					}
				}
			}
		};
		
		loadLvData(curId, AppContext.PAGE, lvHandler, 1);
	}
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is an lvData index stored by show_info, not an item id.
			int num = (Integer) v.getTag();
			show_info(num);
		}
	};
	
	/**
	 * num must be a valid index into lvData, or get throws.
	 */
	private void show_info(int num){
		Item item_use = lvData.get(num);
		header_title.setText(item_use.getName());
		// The map URL puts longitude before latitude, both for the centre and for the single
		// marker, at a fixed 640x360 size and zoom 15.
		String baidu_str = new StringBuilder("http://api.map.baidu.com/staticimage?width=640&height=360&center=").append(item_use.getLongitude()).append(",").
		    append(item_use.getLatitude()).append("&zoom=15&copyright=1&markers=").append(item_use.getLongitude()).append(",").
		    append(item_use.getLatitude()).toString();
		// Swaps thumbnail size suffixes for larger ones, so "a_100X75.jpg" becomes
		// "a_500X500.jpg"; getPicture must not be null because replace runs before the empty
		// check.
		String cover_str = item_use.getPicture().replace("_100X75", "_500X500").replace("_160X120", "_640X1000");
		// An empty cover URL only hides the view; displayImage still runs below, and the empty-URI
		// option supplies the placeholder colour.
		if(StringUtils.isEmpty(cover_str)){
			it_cover.setVisibility(View.GONE);
		}else{
			it_cover.setVisibility(View.VISIBLE);
		}
		
		// The shared loader is configured again on every call, before the display options are
		// built.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(builder.build());
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.color.listitem_bandan_bg)
		.showImageForEmptyUri(R.color.listitem_bandan_bg)
		.showImageOnFail(R.color.listitem_bandan_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(1000))
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(baidu_str, it_baidu, options);
		imageLoader.displayImage(cover_str, it_cover, options);
		
		it_title.setText(item_use.getName());
		it_content.setText(item_use.getContent());
		it_baidu.setTag(item_use.getId());
		
		// With fewer than two items there is no neighbour to name, so the bar is hidden.
		if(lvData.size()<2){
			buttom_linear.setVisibility(View.GONE);
		}else{
			buttom_linear.setVisibility(View.VISIBLE);
			to_left.setSelected(false);
			to_right.setSelected(false);
			to_left.setEnabled(true);
			to_right.setEnabled(true);
			
			String left_name,right_name;
			int left_num,right_num;
			// At either end one button names the current item and is selected and disabled; with 3
			// items and num 2, left is index 1, right is index 2 and right is disabled.
			if(num==0){
				left_name = lvData.get(0).getName();
				right_name = lvData.get(1).getName();
				left_num = 0;
				right_num = 1;
				to_left.setSelected(true);
				to_left.setEnabled(false);
			}else if(num==lvData.size()-1){
				left_num = num-1;
				right_num = num;
				left_name = lvData.get(num-1).getName();
				right_name = lvData.get(num).getName();
				to_right.setSelected(true);
				to_right.setEnabled(false);
			}else{
				left_num = num-1;
				right_num = num+1;
				left_name = lvData.get(num-1).getName();
				right_name = lvData.get(num+1).getName();
			}
			// The spaces pad the names away from the button edges on their outer sides.
			left_name = "  "+left_name;
			right_name = right_name+"  ";
			
			to_left.setText(left_name);
			to_left.setTag(left_num);
			to_right.setText(right_name);
			to_right.setTag(right_num);
		}
	}
	
	/**
	 * Fetches on a new thread and posts exactly one message to handler; arg1 carries action back
	 * to the handler.
	 */
	private void loadLvData(final int curId, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				// action 2 forces a refresh instead of using cached data
				if (action == 2)
					isRefresh = true;
				
				Message msg = handler.obtainMessage();
				try {
					// Unless isRefresh is set, getItemList may answer from cached data.
					ItemList list = appContext.getItemList(curId, isRefresh);
					msg.obj = list;
					// On success what holds the page size; the handler only tests it against -1.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
