// Stand-in for Baidu's location SDK (a device service that can't be had here): the client's
// options. Only the scan span changes what the stand-in does; the others are kept as given.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String serviceName;
	private boolean cacheDisabled;
	private String coorType;
	private int scanSpan;
	private float poiDistance;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between two reports; 0 reports once, at start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setPoiDistance(float poiDistance) {
		this.poiDistance = poiDistance;
	}
}
