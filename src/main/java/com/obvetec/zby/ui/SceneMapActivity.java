/*
 * Shows one place on a Baidu map, using the latitude, longitude, title and address passed in the
 * starting Intent's extras, with a marker and an info window holding the address. onCreate
 * initializes the map SDK before inflating the layout, reads the extras and sets the header title.
 * initmap then centers the map on the point, adds the marker and shows the info window. Tapping
 * the info window builds a geo: URI from the coordinates and title and hands it to an installed
 * map app, or shows a toast when no app can handle it. The lifecycle methods forward pause, resume
 * and destroy to the MapView.
 */
package com.obvetec.zby.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.common.UIHelper;

import java.util.List;

public class SceneMapActivity extends BaseActivity {
	
	private double latitude;
	private double longitude;
	private String address;
	private String nav_title;
	
	
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private TextView header_title;
	

	private Marker mMarkerA;
	private InfoWindow mInfoWindow;
	private AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialized before setContentView inflates a layout containing a
		// MapView.
		SDKInitializer.initialize(getApplicationContext());  
		setContentView(R.layout.activity_scene_map);
		appContext = (AppContext) getApplication();
		// Callers must start this activity with extras; a missing double reads as 0.0 and a
		// missing string as null.
		Bundle bundle=getIntent().getExtras();
		latitude=bundle.getDouble("latitude");
		longitude=bundle.getDouble("longitude");
		nav_title=bundle.getString("title");
		address =bundle.getString("address");
		Log.v("show_src", latitude+"-"+longitude+"-"+nav_title+"-"+address);
		intiview();
		initmap();
	}
	
	private void intiview(){
		super.initView();
        header_title = (TextView)findViewById(R.id.detail_header_title);
		header_title.setText(nav_title);
	}
	
	private void initmap() {
		// 初始化地图
        mMapView = (MapView) findViewById(R.id.bmapsView);
        mBaiduMap = mMapView.getMap();
        // 定义Maker坐标点
        LatLng llA = new LatLng(latitude,longitude);
        // Centers the view on the place before the marker and info window are added there.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(llA));
  
        // 隐藏地图自带的第三个子控件
        mMapView.getChildAt(2).setVisibility(View.GONE);
        //构建Marker图标  
        BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_1);
        //构建MarkerOption，用于在地图上添加Marker  
        OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA) .zIndex(9);                
        //在地图上添加Marker，并显示  
        mMarkerA =(Marker) (mBaiduMap.addOverlay(ooA)); 
        
        // Inflated without a parent; fromView below turns it into the info window's image, with
        // the address as its text.
        LinearLayout cell = (LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_map, null);
        TextView info_text= (TextView) cell.findViewById(R.id.info_text);
        info_text.setText(address);
        // 创建InfoWindow的点击事件监听者
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {  
            public void onInfoWindowClick() {  
            	// The title is encoded into the geo URI query.
            	Uri uri = Uri.parse("geo:"+ latitude+ "," + longitude + "?q=" + Uri.encode(nav_title));
        		// For latitude 30.5, longitude 114.3 and title "A B", the URI is
        		// geo:30.5,114.3?q=A%20B.
        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
        		// Checking for a handler first avoids an ActivityNotFoundException when no map app is installed.
        		List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(it,PackageManager.GET_INTENT_FILTERS);
        		if (resolveInfo.size() == 0) {
        			// The toast uses the application context, not this activity.
        			UIHelper.ToastMessage(appContext, "手机未安装地图软件，无法使用导航");
        		} else {
        			startActivity(it);
        		}
            }  
        };  
        // 创建InfoWindow , 传入 view， 地理坐标， 点击监听者
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(cell), llA, listener);  
        // 显示InfoWindow  
        mBaiduMap.showInfoWindow(mInfoWindow); 
		
	}

	@Override
	public void onPause() {
		// The MapView is paused before the activity and resumed before it, so map rendering
		// follows the activity's visibility.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before the activity, and the reference is then cleared so this
		// activity no longer holds the destroyed view.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
