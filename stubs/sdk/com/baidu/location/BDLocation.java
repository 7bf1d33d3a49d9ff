// Stand-in for the Baidu location SDK (locSDK 3.x/4.x): one position fix.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private String time;
	private int locType;
	private String city;
	private String addrStr;

	BDLocation(double latitude, double longitude, float radius, String time,
			int locType, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.time = time;
		this.locType = locType;
		this.city = city;
		this.addrStr = addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getTime() {
		return time;
	}

	// 161 = network fix; 62/63/167 = failures (latitude/longitude are Double.MIN_VALUE then)
	public int getLocType() {
		return locType;
	}

	/**
	 * Always false in this stub, so no POI is reported; the SDK answers true when a fix carries
	 * POI data.
	 */
	public boolean hasPoi() {
		return false;
	}

	public String getPoi() {
		return null;
	}

	@Override
	public String toString() {
		return "BDLocation[" + locType + " " + latitude + "," + longitude + " " + city + " " + addrStr + "]";
	}
}
