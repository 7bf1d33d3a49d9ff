// Stand-in for the Baidu location SDK (locSDK 3.x/4.x): BDLocationListener.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
