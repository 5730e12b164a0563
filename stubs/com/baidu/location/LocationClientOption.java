// Stand-in for Baidu's location SDK (a device service that can't be had here): the client's
// options. Only the scan span changes what the stand-in does; it reports the device's own
// location as it is, so the other options are accepted and have nothing to change.
package com.baidu.location;

public class LocationClientOption {
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setServiceName(String serviceName) {
	}

	public void disableCache(boolean cacheDisabled) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between two reports; 0 reports once, at start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setPoiDistance(float poiDistance) {
	}
}
