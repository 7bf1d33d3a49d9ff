/*
 * Shows a list of items on a Baidu map. On creation it reads sid, id and title from the intent
 * extras, shows a blocking dialog and starts a background thread that fetches the item list
 * through AppContext. The result comes back as a Message to lvHandler, which shows the network
 * error layout, the empty layout, or one marker per item in LiOverlayManager plus one numbered
 * footer cell in list_layout. Marker clicks and footer clicks both call changeshow with the same
 * index into lvData. Device location is started only when the user taps the location icon.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.Item;
import com.obvetec.zby.bean.ItemList;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SelectDialog;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity {

	private AppContext appContext;// 全局Context
	private ImageView location;
	/**
	 * Receives fixes from mLocClient once location has been started; it updates the location dot
	 * and recentres the map when a flag asks for it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MapView mMapView;
	private Button requestLocButton;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationConfigeration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	/**
	 * Stays true until the first fix arrives, so the first fix always recentres the map.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Set by each manual location request and cleared by the next fix, so that fix recentres the
	 * map; periodic fixes in between only move the dot.
	 */
	private boolean isLocation = false;
	private LinearLayout list_layout;
	/**
	 * The index of each item here matches the "num" extra on its marker and the position of its
	 * cell in list_layout, which changeshow relies on.
	 */
	private List<Item> lvData = new ArrayList<Item>();
	private Handler lvHandler;
	private SelectDialog selectDialog;
	private TextView header_title;
	private RelativeLayout relat_map;
	private LiOverlayManager overlayManager;
	private String nav_title;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private RelativeLayout error_empty;
	private RadioGroup.OnCheckedChangeListener radioButtonListener;
	private InfoWindow mInfoWindow;
	private int item_id;
	private int sid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the map SDK is ready when the layout's MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the starting intent must carry extras;
		// missing int keys read as 0.
		sid = bundle.getInt("sid");
		item_id = bundle.getInt("id");
		nav_title = bundle.getString("title");
		intiview();
		initmap();
		initHandler();
	}
	private void intiview(){
		super.initView();
		// The dialog is shown at once and ignores outside touches; only handleMessage dismisses
		// it, after the load succeeds or fails.
		selectDialog = new SelectDialog(MapActivity.this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		selectDialog.show();
		list_layout = (LinearLayout) findViewById(R.id.list_layout);
		location = (ImageView) findViewById(R.id.location);
		header_title = (TextView) findViewById(R.id.detail_header_title);
		relat_map = (RelativeLayout)findViewById(R.id.relat_map);
		header_title.setText(nav_title);
		location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				requestLocation();
			}
		});
		
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry hides the error layout, shows the dialog again and reloads; the result
				// goes back through the same handler.
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				loadShowData(sid, lvHandler, 1);
			}
		});
		error_empty = (RelativeLayout)findViewById(R.id.error_empty);
		error_empty.setVisibility(View.GONE);
	}

	private void initmap() {
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		overlayManager = new LiOverlayManager(mBaiduMap);
		// Hides the map view's third child view.
		mMapView.getChildAt(2).setVisibility(View.GONE);
	}
	/**
	 * 使其具有定位功能
	 */
	private void loaction() {
		mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfigeration(
						mCurrentMode, true, null));
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 1000 ms scan span the client keeps reporting fixes after start, not only once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 手动请求定位
	 */
	public void requestLocation() {
		// The first call builds and starts the client; later calls ask the running client for a
		// fresh fix. The flag is set first so either path recentres the map on the next fix.
		isLocation = true;
		if(mLocClient == null){
			loaction();
		}else{
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.requestLocation();
			} else{ 
				Log.d("LocSDK3", "locClient is null or not started");
			}
		}
		
	}

	/**
	 * 高亮选中的列表项，并在地图上显示其信息窗
	 * @param num
	 */
	private void changeshow(int num){
		// Every cell first returns to the darker alpha-138 background, so only the chosen cell
		// shows the lighter alpha-64 one.
		for (int k = 0; k < list_layout.getChildCount(); k++) {
			RelativeLayout cell_relat = (RelativeLayout) list_layout.getChildAt(k)
					.findViewById(R.id.cell_relat);
			cell_relat.setBackgroundColor(Color.argb(138, 0, 0, 0));
		}
		// num must be a valid index both into list_layout's children and into lvData.
		RelativeLayout cell_relat = (RelativeLayout) list_layout.getChildAt(num)
				.findViewById(R.id.cell_relat);
		cell_relat.setBackgroundColor(Color.argb(64, 0, 0, 0));

		// 让地图移到当前点击的item上
		Item now_use = lvData.get(num);
		double latitude = now_use.getLatitude();
		double longitude = now_use.getLongitude();
		final String name = now_use.getName();
		final int id = now_use.getId();
		
		LatLng ll = new LatLng(latitude, longitude);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		
		// 创建InfoWindow展示的view
		LinearLayout cell = (LinearLayout) getLayoutInflater().inflate(
				R.layout.cell_map_info, null);
		TextView info_text = (TextView) cell.findViewById(R.id.info_text);

		info_text.setText(name);
		// 定义用于显示该InfoWindow的坐标点
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		// The anchor is moved 47 screen pixels up, then converted back to map coordinates, so the
		// info window is placed above the item's point rather than on it.
		p.y -= 47;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		// 创建InfoWindow , 传入 view， 地理坐标， 点击监听
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				// Clicking the info window opens the item with the page's sid, the captured item
				// id and the page title as its name.
				Item item_use = new Item();
				item_use.setSid(sid);
				item_use.setId(id);
				item_use.setName(nav_title);
				UIHelper.showItemRedirect(MapActivity.this, item_use);
			}
		};
		InfoWindow mInfoWindow = new InfoWindow(cell, llInfo, listener);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	}


	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
		  mBaiduMap.hideInfoWindow();
	}


	@Override
	public void onResume() {
		// 在activity执行onResume时执行mMapView. onResume (), 实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
		  mBaiduMap.hideInfoWindow();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so late fixes are dropped.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// On the first tap both flags are true; one fix clears both and animates to it, and
			// later periodic fixes only update the dot.
			if (isFirstLoc || isLocation) {
				isFirstLoc = false;
				isLocation = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	
	private void initHandler() {
		lvHandler = new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				// Runs on the thread that created the handler, here the main thread in onCreate,
				// so views can be changed directly.
				selectDialog.dismiss();
				relat_map.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// -1 is what loadShowData sends when getItemList throws; obj then holds the
				// AppException.
				if (msg.what == -1) {
					relat_map.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(MapActivity.this);
				} else {
					ItemList list = (ItemList) msg.obj;
					// A fixed centre is set first; when items exist, zoomToSpan below replaces it
					// with a view that frames all markers.
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
							24.44858100, 118.07386900)));
					lvData.clear();// 先清除原有数据
					lvData.addAll(list.getlist());
					if (lvData.size() == 0) {
						error_empty.setVisibility(View.VISIBLE);
						relat_map.setVisibility(View.GONE);
						netword_error_relat.setVisibility(View.GONE);
					} else {
						if (lvData.size() > 0) {
								for (int i = 0; i < lvData.size(); i++) {
									final int	num = i;
									Item now_use = lvData.get(i);
									double latitude = now_use.getLatitude();
									double longitude = now_use.getLongitude();
									Bundle bund_info = new Bundle();
									// Ties the marker to its lvData index; onMarkerClick reads it
									// back.
									bund_info.putInt("num", i);
									LatLng point = new LatLng(latitude,
											longitude);
									BitmapDescriptor bitmap = BitmapDescriptorFactory
											.fromResource(R.drawable.icon_map_1);
									OverlayOptions option = new MarkerOptions()
											.position(point).icon(bitmap)
											.extraInfo(bund_info);
									overlayManager.addData(option);

									// 添加底部view
									LinearLayout cell = (LinearLayout) getLayoutInflater()
											.inflate(R.layout.cell_map_footer,
													null);
									TextView item_num = (TextView) cell
											.findViewById(R.id.item_num);
									TextView item_name = (TextView) cell
											.findViewById(R.id.item_name);
									cell.setBackgroundColor(Color.argb(138, 0,
											0, 0));
									// Labels are 1-based: index 0 shows "1".
									item_num.setText((i + 1) + "");
									item_name.setText(now_use.getName());
									LinearLayout.LayoutParams btParams_img = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// cell事件处理
									cell.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// num is a final copy of i, so each cell passes its
											// own index.
											changeshow(num);
										}
									});
									// 添加某控件
									list_layout.addView(cell, btParams_img);
									if(item_id == now_use.getId()){
									}
								}
						}
						// The listener is set, the markers are added, and only then the map zooms
						// to fit them, since the span is computed from the added overlays.
						mBaiduMap.setOnMarkerClickListener(overlayManager);
						overlayManager.addToMap();
						overlayManager.zoomToSpan();
					}

				}
			}
		};
		// Starts the first load; the handler must already exist because the thread posts its
		// result to it.
		this.loadShowData(sid, lvHandler, 1);
	}
	
	public class LiOverlayManager extends OverlayManager {
		/**
		 * Filled by addData before addToMap; the base OverlayManager reads this list through
		 * getOverlayOptions.
		 */
		private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();
		public LiOverlayManager(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return optionsList;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Every marker built in handleMessage carries a "num" extra, so this index always
			// refers to lvData.
			int num = marker.getExtraInfo().getInt("num");
			changeshow(num);
			// Returning true marks the click as handled.
			return true;
		}
		public void addData(OverlayOptions option) {
			this.optionsList.add(option);
		}
	}
	
	
	
	private void loadShowData(final int curId, final Handler handler,
			final int action) {
		new Thread() {
			@Override
			public void run() {
				boolean isRefresh = false;
				// Action 2 asks getItemList to refresh; every call in this class passes 1.
				if (action == 2) {
					isRefresh = true;
				}
				// obtainMessage binds the message to handler, so sendMessage delivers it on that
				// handler's thread.
				Message msg = handler.obtainMessage();
				try {
					ItemList list = appContext.getItemList(curId,
							isRefresh);
					msg.obj = list;
					msg.what = 0;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The handler shown does not read arg1.
				msg.arg1 = action;// 告知handler当前action
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			// The client exists only if the user asked for location, so stopping is skipped
			// otherwise.
			mLocClient.stop();
			// 取消地图定位
			mBaiduMap.setMyLocationEnabled(false);
		}
		mMapView.onDestroy();
		// Clearing the view makes any later location callback return early.
		mMapView = null;
		super.onDestroy();
	}

}
