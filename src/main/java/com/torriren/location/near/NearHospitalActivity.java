/*
 * Finds places of the kind named by the searchCondition extra near the device. onCreate picks the
 * title image, starts a location client polling every second and arms a 10 s timer that toasts
 * when no fix arrives. The first fix stops the client and the timer and searches within 5000 m of
 * that point. The same results fill both the list (name, address, rounded distance) and the map
 * markers. The title's map button swaps which of the list and the map is visible.
 */
package com.torriren.location.near;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.PoiInfo;
import com.baidu.mapapi.search.PoiSearch;
import com.example.bsk_location.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近医院、诊所、体检中心、药店：以当前位置为中心搜索 searchCondition，列表显示名称、地址和距离，
 * 右上角按钮切换到地图
 */
public class NearHospitalActivity extends Activity implements View.OnClickListener, BDLocationListener {
	private static final int RADIUS = 5000;// 搜索半径（米）
	/**
	 * Milliseconds to wait for a first fix before the noLocation toast shows; that toast does not
	 * stop the client, so a later fix still runs the search.
	 */
	private static final int LOCATION_TIMEOUT = 10 * 1000;
	/**
	 * Set from the intent extra; any value other than the three named in onCreate gets the
	 * hospital title image but is still used as the search term.
	 */
	private String searchCondition;
	private ListView lv;
	private View map_ll;
	private MapView mapView;
	private LocationClient mLocClient;
	private Handler handler = new Handler();
	private Runnable noLocation = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), "无法获取您的当前位置！", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.near_hosipital);
		searchCondition = getIntent().getStringExtra("searchCondition");
		ImageView title_img = (ImageView) findViewById(R.id.near_title_img);
		if ("诊所".equals(searchCondition)) {
			title_img.setImageResource(R.drawable.near_zhensuo_title);
		} else if ("体检中心".equals(searchCondition)) {
			title_img.setImageResource(R.drawable.near_tijian_title);
		} else if ("药店".equals(searchCondition)) {
			title_img.setImageResource(R.drawable.near_yaodian_title);
		} else {
			title_img.setImageResource(R.drawable.near_hospital_title);
		}
		findViewById(R.id.near_return).setOnClickListener(this);
		findViewById(R.id.near_hospital_title_map).setOnClickListener(this);
		lv = (ListView) findViewById(R.id.near_hospital_lv);
		map_ll = findViewById(R.id.hospital_map_ll);
		mapView = (MapView) findViewById(R.id.bmapView);

		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(this);
		mLocClient.start();
		// The timer is removed again in onReceiveLocation and onDestroy, so it fires only when no
		// fix came in time.
		handler.postDelayed(noLocation, LOCATION_TIMEOUT);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.near_return) {
			finish();
		} else if (v.getId() == R.id.near_hospital_title_map) {// 列表和地图切换
			// Whatever the map's current state, the two views end up opposite: when the map is
			// shown the list is gone, and the reverse.
			boolean showMap = map_ll.getVisibility() != View.VISIBLE;
			map_ll.setVisibility(showMap ? View.VISIBLE : View.GONE);
			lv.setVisibility(showMap ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * The first location found is searched around; the client is stopped after it.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping the client ends the one-second polling after this first fix; removing the timer
		// keeps the failure toast from appearing after a success.
		mLocClient.stop();
		handler.removeCallbacks(noLocation);
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		// Asks for page 0 of a nearby search with the radius in metres; only that page is shown.
		List<PoiInfo> pois = new PoiSearch().searchNearby(searchCondition, lat, lon, RADIUS, 0).getAllPoi();
		// With no results, the list and markers stay as they were before.
		if (pois.isEmpty()) {
			Toast.makeText(getApplicationContext(), "附近没有找到" + searchCondition + "！", Toast.LENGTH_SHORT).show();
			return;
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		mapView.clearMarkers();
		mapView.setCenter(lat, lon);
		// distanceBetween writes metres into distance[0], so one array is reused for every place;
		// for example 1234.6 m rounds to 1235 and shows as 1235米.
		float[] distance = new float[1];
		for (PoiInfo p : pois) {
			Location.distanceBetween(lat, lon, p.latitude, p.longitude, distance);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", p.name);
			item.put("address", p.address);
			item.put("distance", Math.round(distance[0]) + "米");
			items.add(item);
			mapView.addMarker(p.name, p.latitude, p.longitude);
		}
		// Each row maps the name, address and distance keys onto the three text views of
		// near_hospital_item, in that order.
		lv.setAdapter(new SimpleAdapter(this, items, R.layout.near_hospital_item,
				new String[] { "name", "address", "distance" },
				new int[] { R.id.near_hospital_item_name, R.id.near_hospital_item_address,
						R.id.near_hospital_item_distance }));
	}

	@Override
	protected void onDestroy() {
		// Stops the client and the timer here as well, in case the activity closes before any fix
		// arrived.
		mLocClient.stop();
		handler.removeCallbacks(noLocation);
		super.onDestroy();
	}
}
