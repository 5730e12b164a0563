// Stand-in for Baidu's place search (a service that can't be had here): one place found.
package com.baidu.mapapi.search;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public double latitude;
	public double longitude;
}
