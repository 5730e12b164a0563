/*
 * Holds the fixed addresses of one remote service, with one public constant per operation. All of
 * them share one host and path prefix, so moving the service means editing each string.
 */
package com.torriren.location.addqqtel;

public class ConstantUrl {
	public static final String start = "http://www.service-host.example/api/dingwei/dingwei_start.php";
	public static final String addPhone = "http://www.service-host.example/api/dingwei/dingwei_tj.php";
	public static final String addLocation = "http://www.service-host.example/api/dingwei/dingwei_js.php";
	public static final String selectLocation = "http://www.service-host.example/api/dingwei/dingwei_cx.php";
	public static final String deletePhone = "http://www.service-host.example/api/dingwei/dingwei_sc.php";
	public static final String checkLocation = "http://www.service-host.example/api/dingwei/dingwei_bjcx.php";
}
