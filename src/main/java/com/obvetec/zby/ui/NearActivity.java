/*
 * Shows a pull-to-refresh list of nearby tags, fetched page by page for the device's current
 * position. onCreate builds the list and handler, then starts the Baidu location client. The first
 * usable fix stops the client and loads page 1 on a background thread. The result returns to
 * lvHandler on the UI thread as a Message: what holds the page size, or -1 on error, and arg1
 * holds the action (1 initial, 2 refresh, 3 more). Pull-to-refresh and the retry button restart
 * location rather than loading directly, while scrolling to the footer loads the next page with
 * the stored coordinates.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewTagAdapter;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.bean.TagList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 附近
 * 
 */
public class NearActivity extends BaseActivity {

	private PullToRefreshListView lvTag;
	private ListViewTagAdapter lvTagAdapter;
	private List<Tag> lvTagData = new ArrayList<Tag>();
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private Handler lvHandler;
	/**
	 * Next page to request: reset to 1 by refresh or retry and incremented before each scroll
	 * load, so after two scroll loads it is 3.
	 */
	private int near_page = AppContext.PAGE;
	/**
	 * Set to 1 in initTagListView and passed unchanged to every load.
	 */
	private int curCatalog;

	/**
	 * Written by the location callback and read by the loader thread when it builds the request,
	 * so scroll loads reuse the fix that produced page 1.
	 */
	double latitude;
	double longitude;

	private AppContext appContext;
	/**
	 * Set to 1 by pull-to-refresh and by the retry button, which makes the location callback load
	 * with action 2 instead of 1; nothing sets it back to 0, so every later fix also loads as a
	 * refresh.
	 */
	private int refresh;
	
	/** 定位SDK的核心类*/
	public LocationClient mLocationClient = null;
	/**定位结果回调，重写onReceiveLocation和onReceivePoi方法来处理定位结果*/
	public BDLocationListener myListener = new MyLocationListener(); 
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private SelectDialog selectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		super.initView();
		
		appContext = (AppContext) getApplication();
		
		// The list, footer and error layout must exist before location starts, because the
		// callback's load result is rendered into them.
		initTagListView();
		// lvHandler must be assigned before location() runs, since the location callback passes it
		// to loadLvData.
		initHandler();
		location();
	}
	
	/**
	 * Registers myListener and starts a client that, with a 10000 ms scan span, keeps requesting
	 * fixes until the listener stops it after the first valid one, or onDestroy stops it.
	 */
	private void location(){
		//声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(10000);//发起定位请求的间隔
        option.disableCache(true);//禁止启用缓存定位
        option.setPoiNumber(2);    //最多返回POI个数   
        option.setPoiDistance(1000); //poi查询距离        
        option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息
        mLocationClient.setLocOption(option);
        //开启定位
        mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// 退出时停止定位
		mLocationClient.stop();
		super.onDestroy();
	}
	

	/**
	 * 
	 * @Title: initTagListView
	 * @Description: TODO(初始化标签列表)
	 */
	private void initTagListView() {
		
		// The waiting dialog is shown at once; lvHandler dismisses it for every result, success or
		// error.
		selectDialog = new SelectDialog(this,R.style.dialog);	//加载等待层
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x=0;//设置x坐标
		params.y=0;//设置y坐标
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		selectDialog.show();
		// The launching intent must carry extras holding "title"; without any extras bundle is
		// null here.
		Bundle bundle = this.getIntent().getExtras();
		curCatalog = 1;
		String title = bundle.getString("title");
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);

		lvTagAdapter = new ListViewTagAdapter(this, lvTagData, R.layout.cell_tag);
		
		netword_error_relat = (RelativeLayout)findViewById(R.id.error_ntework_layout);
		error_refresh = (Button)findViewById(R.id.error_refresh);
		// Retry only restarts location; the reload happens in the callback once a fix arrives, as
		// a refresh of page 1.
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				refresh = 1;
				near_page=AppContext.PAGE;
				mLocationClient.start();
			}
		});

		lv_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);

		lvTag = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lvTag.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前
		lvTag.setAdapter(lvTagAdapter);
		lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lv_footer){
					return;
				}
				Tag tag = null;
				// A row keeps its Tag either on the view itself when it is a TextView or on its
				// title TextView; a row with no Tag does nothing.
				if (view instanceof TextView) {
					tag = (Tag) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.tag_listitem_title);
					tag = (Tag) tv.getTag();
				}
				if (tag == null){
					return;
				}
				// 跳转
				UIHelper.showSceneRedirect(view.getContext(), tag);
			}
		});
		lvTag.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Events are forwarded to the list first so its pull-to-refresh header keeps
				// tracking scrolling.
				lvTag.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvTagData.isEmpty()){
					return;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The bottom counts as reached when the footer's position is the last visible
					// one; any exception from the lookup is treated as not reached.
					if (view.getPositionForView(lv_footer) == view
							.getLastVisiblePosition()){
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				// lvTag's tag holds the state written by lvHandler, 1 for more pages and 3 for all
				// loaded, and 2 written here while a page loads, so a scroll load starts only after a
				// full page and only one at a time.
				int lvDataState = StringUtils.toInt(lvTag.getTag());
				// 1: 还有更多数据
				if (scrollEnd && lvDataState == 1) {
					lvTag.setTag(2);// 2: 加载中
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					near_page++;
					// 3: 滚动加载更多
					loadLvData(curCatalog, near_page, lvHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvTag.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvTag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Like retry, this defers the reload to the next location fix instead of calling
				// loadLvData.
				refresh = 1;
				near_page = AppContext.PAGE;
				mLocationClient.start();
			}
		});
	}

	/**
	 * 初始化列表数据的消息处理
	 */
	private void initHandler() {
		lvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread for every result; the dialog and error layout are
				// cleared before the message is examined.
				selectDialog.dismiss();
				lvTag.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// 2: 下拉刷新
				if (msg.arg1 == 2) {
					lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lvTag.setSelection(0);
				}
				// A failed load arrives with what -1 and the AppException in obj; the list is
				// hidden and the error layout shown.
				if (msg.what == -1) {
					lvTag.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);			
					// 有异常--显示加载出错
					((AppException) msg.obj).makeToast(NearActivity.this);
				} else {
					TagList tlist = (TagList) msg.obj;
					// 1: 初始加载, 2: 下拉刷新
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						lvTagData.clear();// 先清除原有数据
					}
					// 将新数据加到容器中
					lvTagData.addAll(tlist.getTagList());
					lvTagAdapter.notifyDataSetChanged();
					// what is the page size, and a page under 20 counts as the last one: 12 items
					// sets tag 3 and hides the footer, while exactly 20 sets tag 1 so scrolling
					// can fetch another page.
					if (msg.what < AppContext.PAGE_SIZE) {
						lvTag.setTag(3);// 3: 已全部加载
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					} else {
						lvTag.setTag(1);// 1: 还有更多数据
						lv_foot_more.setText(R.string.load_more);
					}
					// After an initial load of a full 20-item page, the footer text and progress
					// are made visible.
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if(msg.what == AppContext.PAGE_SIZE){
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_foot_more.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		};
	}

	/**
	 * @Title: loadLvData
	 * @Description: TODO(加载数据)
	 * @param catalog
	 * @param pageIndex
	 * @param handler
	 * @param action 参数说明
	 */
	private void loadLvData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		// The network call runs off the main thread and reports only through the handler; action 2
		// alone becomes isRefresh for getNearList.
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2) {
					isRefresh = true;
				}
				Message msg = handler.obtainMessage();
				try {
					TagList list = appContext.getNearList(catalog, pageIndex,
							isRefresh,latitude,longitude);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Set after the try/catch so success and failure messages both carry the action
				// the handler branches on.
				msg.arg1 = action;
				msg.arg2 = 5;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location){
			//Receive Location
			if (location == null)
	            return;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// Coordinates are stored before this check; if either equals Double.MIN_VALUE the
			// client keeps running and the next scan tries again.
			if(latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE){
				// Stopping on the first valid fix gives one load per start(), which is why refresh
				// and retry call start() again.
				mLocationClient.stop();	//停止监听 
				// 加载附近标签
				if (refresh == 1) {
					loadLvData(curCatalog, AppContext.PAGE,lvHandler, 2);
				} else {
					loadLvData(curCatalog, AppContext.PAGE,lvHandler, 1);
				}
			}
		}
		
		@Override
		public void onReceivePoi(BDLocation poiLocation){
	            if (poiLocation == null)
	            return ;
				// The POI result's time, type, coordinates and radius go into a local buffer, with
				// the address added only for the location type checked below.
				StringBuffer sb = new StringBuffer(256);
				sb.append("Poi time : ");
				sb.append(poiLocation.getTime());
				sb.append("\nerror code : ");
				sb.append(poiLocation.getLocType());
				sb.append("\nlatitude : ");
				sb.append(poiLocation.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(poiLocation.getLongitude());
				sb.append("\nradius : ");
				sb.append(poiLocation.getRadius());
				if (poiLocation.getLocType() == 161){
					sb.append("\naddr : ");
					sb.append(poiLocation.getAddrStr());
				} 
				if(poiLocation.hasPoi()){
					sb.append("\nPoi:");
					sb.append(poiLocation.getPoi());
				}else{				
					sb.append("noPoi information");
				}
		}
	}
}
