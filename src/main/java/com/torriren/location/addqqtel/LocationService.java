/*
 * Runs as a started service that creates a location client, receives a fix every 5 seconds and
 * sends each fix to the server as a URL carrying the saved own phone, the latitude and the
 * longitude. The request runs on the shared thread pool, so the location callback only builds the
 * URL and queues it. onDestroy stops the client.
 */
package com.torriren.location.addqqtel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 位置共享服务：运行时每5秒把自己的位置发送到服务器
 */
public class LocationService extends Service {
	private LocationClient mLocClient;
	private SharedData sd;

	@Override
	public void onCreate() {
		super.onCreate();
		sd = new SharedData(getApplicationContext());
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5 * 1000); // 每5秒定位一次
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				SendLocation(location);
			}
		});
		mLocClient.start();
	}

	/**
	 * Without an own number the server could not tell whose place it is, so nothing is sent.
	 */
	private void SendLocation(BDLocation location) {
		String myPhone = sd.GetMyPhone();
		if (myPhone == null) {
			return;
		}
		// Example: own phone 13800000000 at 39.9, 116.4 gives
		// addLocation?phone=13800000000&lat=39.9&lon=116.4; the values are appended without
		// encoding.
		final String url = ConstantUrl.addLocation + "?phone=" + myPhone + "&lat="
				+ location.getLatitude() + "&lon=" + location.getLongitude();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				new CommUtil().GetUrlResult(url);
			}
		});
	}

	@Override
	public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}
}
