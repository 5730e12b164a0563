// Stand-in for Baidu's location SDK (a device service that can't be had here): the listener that
// LocationClient hands each location to.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
