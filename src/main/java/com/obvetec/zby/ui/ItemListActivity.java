/*
 * Lists the items of one section, with a header image that opens the section map and rows that
 * open the item screen. onCreate builds the views and an adapter over lvData and shows a progress
 * dialog. initHandler then starts a background load whose result reaches lvHandler on the main
 * thread. For actions 1 and 2 the handler clears the list, loads the header image, refills it and
 * notifies the adapter, or else shows the error or empty panel. The refresh button repeats the
 * load with action 1.
 */
package com.obvetec.zby.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SelectDialog;

import java.util.ArrayList;
import java.util.List;

public class ItemListActivity extends BaseActivity{
	
	/**
	 * Shared with lvAdapter by reference, so the adapter sees changes only after
	 * notifyDataSetChanged.
	 */
	private List<Item> lvData = new ArrayList<Item>();
	private ListViewItemAdapter lvAdapter;
	private AppContext appContext;
	private Handler lvHandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private SelectDialog selectDialog;
	private ListView lv;
	private RelativeLayout error_empty;
	private View lv_header;
	private ImageView lv_header_img;
	private int curId;
	private String head_title;
	
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	
	private int item_page = AppContext.PAGE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);
		appContext = (AppContext) getApplication();
		
		initListView();
		initHandler();
	}
	
	private void initListView() {
		super.initView();
		
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		selectDialog.show();
		
		Bundle bundle=getIntent().getExtras();
		curId = bundle.getInt("sid");
		head_title = bundle.getString("title");
		
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		// The screen title is the section title from the intent plus a fixed suffix.
		header_title.setText(head_title+"亮点");
		lvAdapter = new ListViewItemAdapter(this, lvData, R.layout.cell_item);
		
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				item_page = AppContext.PAGE;
				loadLvData(curId, item_page, lvHandler, 1);
			}
		});
		
		error_empty = (RelativeLayout) findViewById(R.id.error_empty);
		error_empty.setVisibility(View.GONE);
		// The header is inflated without a parent and is added to the list before setAdapter,
		// which older platform versions require.
		lv_header = this.getLayoutInflater().inflate(R.layout.cell_item_header, null);
		lv_header_img = (ImageView) lv_header.findViewById(R.id.baidu_img);
		lv_header_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the section id and name are set here, unlike the map tap in ItemActivity,
				// which also passes an item id.
				Item item = new Item();
				item.setSid(curId);
				item.setName(head_title+"地图");
				UIHelper.showMapRedirect(ItemListActivity.this, item);
			}
		});
		
		lv = (ListView) findViewById(R.id.frame_listview_list);
		lv.addHeaderView(lv_header);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header takes position 0, so rows start at position 1.
				if (!(position == 0 || view == lv_header)) {
					Item item;
					//点击头部、底部栏无效
					if(view instanceof TextView) {
						item = (Item)view.getTag();
					}else {
						TextView tv = (TextView)view.findViewById(R.id.tv_title);
						item = (Item)tv.getTag();
					}
					if(item == null) return;
					
					Item item_use = new Item();
					item_use.setSid(item.getSid());
					item_use.setId(item.getId());
					// The section title is passed as the name, and the item screen shows it as its
					// initial title.
					item_use.setName(head_title);
					UIHelper.showItemRedirect(ItemListActivity.this, item_use);
				}
			}
		});
	}
	
	private void initHandler() {
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				
				if (msg.what == -1) {
					lv.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(ItemListActivity.this);
				} else {
					ItemList tlist = (ItemList) msg.obj;
					// Actions 1 and 2 replace the list; any other action would append to it.
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						lvData.clear(); 
					}
					//UNL图片加载器配置
					ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO);
					builder.writeDebugLogs();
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
					// The header image URL comes from the loaded list, not from any single item.
					imageLoader.displayImage(tlist.getBaidu_img(), lv_header_img,options);
					
					lvData.addAll(tlist.getlist());
					lvAdapter.notifyDataSetChanged();
					// An empty result shows the empty panel and hides both the list and the error
					// panel.
					if(lvData.size()==0){
						error_empty.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						netword_error_relat.setVisibility(View.GONE);
					}
				}
			}
		};
		
		// The first load uses action 1, so the handler clears lvData before filling it.
		loadLvData(curId, AppContext.PAGE, lvHandler,1);
	}
	
	/**
	 * Fetches on a new thread and posts one message; on success what holds the page size, on
	 * AppException it is -1 with the exception in obj.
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
					ItemList list = appContext.getItemList(curId, isRefresh);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 echoes action so the handler can decide whether to clear the list.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
