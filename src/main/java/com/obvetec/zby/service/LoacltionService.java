/*
 * Runs a Baidu location client inside an Android service until it learns the device's city, then
 * broadcasts the city name and stops itself. onStartCommand builds a new client and fills in its
 * options. getLocation applies those options, registers the listener and starts periodic requests
 * every UPDATE_TIME milliseconds. The listener counts callbacks in LOCATION_COUNTS. It stops the
 * client and the service either on the first result with a non-empty city or once the count passes
 * LIMIT_COUNTS. onDestroy stops a client that is still running.
 */
package com.obvetec.zby.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obvetec.zby.common.StringUtils;

public class LoacltionService extends Service {
	
	 /**
	  * Created in onStartCommand and used by getLocation, so getLocation depends on onStartCommand
	  * having run first.
	  */
	 private LocationClient locationClient = null;
	 /**
	  * Milliseconds passed to setScanSpan, so results keep arriving about every five seconds while
	  * the client runs.
	  */
	 private static final int UPDATE_TIME = 5000;
	 /**
	  * Counts callbacks for the life of this service instance; no code here resets it.
	  */
	 private int LOCATION_COUNTS=0;
	 private int LIMIT_COUNTS=5;
	 private LocationClientOption option;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a service destroyed before onStartCommand built a client; a client
		// already stopped by the listener fails isStarted and is left as it is.
		if (locationClient != null && locationClient.isStarted())
        {
            locationClient.stop();

            locationClient = null;
        }
		Log.v("show_loacl_city", "关闭服务");
		
		
	}

	@Override
	public void onCreate() {
		Log.v("show_loacl_city", "开启服务");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 初始化位置信息
        Log.v("show_loacl_city", "开始定位");
        locationClient = new LocationClient(this);
        option = new LocationClientOption();
        //设置打开gps
        option.setOpenGps(true);
        // bd09ll asks for Baidu's own latitude/longitude coordinate system.
        option.setCoorType("bd09ll");
        option.setPriority(2);
        option.setProdName("侠侣周边游");
        option.setScanSpan(UPDATE_TIME);
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        // getLocation reads option, so it must run after every option above has been set.
        getLocation();
		return super.onStartCommand(intent, flags, startId);
	}

    public void getLocation() {
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener()
        {
            @Override
            public void onReceivePoi(BDLocation poiLocation)
            {

            }

            @Override
            public void onReceiveLocation(BDLocation location)
            {
            	// The count rises with every result, null ones too; without a city past the limit the
            	// service stops itself.
            	LOCATION_COUNTS++;
            	if (location != null) {
            	 	String city = location.getCity();
            	 	Log.v("show_loacl_city",city+"-"+LOCATION_COUNTS+"-"+location.getAddrStr()+"-"+location.getLatitude()+"-"+location.getLongitude()+"-"+location.toString());
	           	 	if(!StringUtils.isEmpty(city)){
		           	 	Intent cityIntent = new Intent();
			   			cityIntent.setAction("com.obvetec.zby.BAIDU_LOACL_BROAD");
			   			cityIntent.putExtra("city_name", city);
			   			sendBroadcast(cityIntent);
		           	 	// The client stops at once (no second broadcast), then the service itself.
		           	 	locationClient.stop();
		           	 	stopSelf();
	           	 	}else{
	           	 		// With LIMIT_COUNTS at 5, the sixth callback that still has no city stops
	           	 		// location.
	           	 		if(LOCATION_COUNTS>LIMIT_COUNTS){
	           	 			locationClient.stop();
	           	 			stopSelf();
	           	 		}	     
	           	 	}
            	}else if(LOCATION_COUNTS>LIMIT_COUNTS){
            		locationClient.stop();
            		stopSelf();
            	}
            }
        });
        // start begins the periodic scanning set by the scan span, and requestLocation asks for a
        // result straight away instead of waiting a full interval.
        locationClient.start();
		locationClient.requestLocation();

    }


}
