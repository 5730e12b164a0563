/*
 * Searches a typed city for a keyword and shows one page of results as map markers, and a second
 * button steps to the next page. The city and key fields keep the terms of the last search, so
 * later pages repeat that search. The result field holds the page on screen and decides whether a
 * next page exists.
 */
package com.torriren.location.location;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.PoiInfo;
import com.baidu.mapapi.search.PoiResult;
import com.baidu.mapapi.search.PoiSearch;
import com.example.bsk_location.R;

/**
 * 其他区域：在输入的城市中搜索关键字，结果逐页显示在地图上
 */
public class PoiSearchDemo extends Activity implements View.OnClickListener {
	private EditText city_et, key_et;
	private MapView mapView;
	private PoiSearch poiSearch = new PoiSearch();
	private String city, key;// 当前搜索的城市和关键字
	private PoiResult result;// 当前显示的一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_poisearch);
		city_et = (EditText) findViewById(R.id.city);
		key_et = (EditText) findViewById(R.id.searchkey);
		mapView = (MapView) findViewById(R.id.bmapView);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.map_next_data).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search) {
			city = city_et.getText().toString().trim();
			key = key_et.getText().toString().trim();
			if (TextUtils.isEmpty(city) || TextUtils.isEmpty(key)) {
				Toast.makeText(getApplicationContext(), "请输入城市名称和搜索内容！", Toast.LENGTH_SHORT).show();
				return;
			}
			ShowPage(0);
		} else if (v.getId() == R.id.map_next_data) {
			// Page numbers start at 0; with 3 total pages and page 2 shown, 2+1 >= 3, so no
			// further search is made.
			if (result == null || result.getCurrentPageNum() + 1 >= result.getTotalPageNum()) {
				Toast.makeText(getApplicationContext(), "没有更多结果了！", Toast.LENGTH_SHORT).show();
				return;
			}
			ShowPage(result.getCurrentPageNum() + 1);
		}
	}

	private void ShowPage(int page) {
		PoiResult found = poiSearch.searchInCity(city, key, page);
		// An empty page clears result, so the next button reports no more results until a new
		// search succeeds.
		if (found.getAllPoi().isEmpty()) {
			result = null;
			Toast.makeText(getApplicationContext(), "没有找到相关结果！", Toast.LENGTH_SHORT).show();
			return;
		}
		result = found;
		mapView.clearMarkers();
		// The map centres on the first result, and then every result on the page is marked.
		mapView.setCenter(found.getAllPoi().get(0).latitude, found.getAllPoi().get(0).longitude);
		for (PoiInfo p : found.getAllPoi()) {
			mapView.addMarker(p.name, p.latitude, p.longitude);
		}
	}
}
