// Stand-in for the Baidu location SDK (locSDK 3.x/4.x): the location client.
// It plays the device: start() reports a fix on the main thread at once and then every scan
// interval until stop(); requestLocation() reports one more. The position is the setting
// "stub.location" (system property, "latitude,longitude[,city]"), read at every fix; default a
// point in Xiamen. A latitude or longitude of 4.9E-324 (Double.MIN_VALUE) reports a failed fix.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	public static final String SETTING = "stub.location";
	private static final String DEFAULT_LOCATION = "24.4486,118.0739,厦门市";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			if (!started)
				return;
			report();
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started)
			return 1;
		handler.post(new Runnable() {
			public void run() {
				if (started)
					report();
			}
		});
		return 0;
	}

	private void report() {
		String[] parts = System.getProperty(SETTING, DEFAULT_LOCATION).split(",");
		double lat = Double.parseDouble(parts[0].trim());
		double lon = Double.parseDouble(parts[1].trim());
		String city = parts.length > 2 ? parts[2].trim() : "";
		boolean ok = lat != Double.MIN_VALUE && lon != Double.MIN_VALUE;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		BDLocation location = ok
				? new BDLocation(lat, lon, 40f, time, 161, city, city)
				: new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, time, 62, null, null);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
			l.onReceiveLocation(location);
	}
}
