/*
 * Tests the nearby screen and the other-area search against place rows written to a CSV file
 * before each test. The file path goes into the baidu.poi.file system property, and the earlier
 * value is restored afterwards. Nearby tests open NearHospitalActivity with a searchCondition
 * keyword through open. Other-area tests drive PoiSearchDemo by city and keyword.
 */
package com.example.bsk_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.torriren.location.location.PoiSearchDemo;
import com.torriren.location.near.NearHospitalActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String sample;

	@Before
	public void places() throws Exception {
		Host.asOnADevice();
		// Rows are name, address, city, latitude, longitude. From a device at 30.0, 120.0, the
		// near hospital is about 111 m away and the middle one about 556 m. The clinic is about
		// 222 m away, and the far hospital about 22 km.
		StringBuilder csv = new StringBuilder();
		csv.append("远处医院,郊区1号,甲城,30.2000,120.0000\n");
		csv.append("近处医院,中心路2号,甲城,30.0010,120.0000\n");
		csv.append("中间医院,中心路9号,甲城,30.0050,120.0000\n");
		csv.append("街角诊所,中心路5号,甲城,30.0020,120.0000\n");
		// Twelve hospitals at latitudes 31.11 to 31.22 give the other-area search more results
		// than one page of ten.
		for (int i = 1; i <= 12; i++) {
			csv.append("乙城第" + i + "医院,乙城路" + i + "号,乙城,31." + (10 + i) + ",121.0000\n");
		}
		File file = folder.newFile("places.csv");
		Files.writeString(file.toPath(), csv);
		// setProperty returns the previous value, which is kept in sample so restore can put it
		// back.
		sample = System.setProperty("baidu.poi.file", file.getPath());
	}

	@After
	public void restore() {
		System.setProperty("baidu.poi.file", sample);
	}

	@Test
	public void nearbyListsThePlacesOfTheKindNearestFirstAndShowsThemOnTheMap() {
		Host.setDeviceLocation(30.0, 120.0);
		NearHospitalActivity near = open("医院");
		ListView lv = near.findViewById(R.id.near_hospital_lv);
		ListAdapter rows = lv.getAdapter();
		// Only the two hospitals in range are listed, nearest first. The clinic is another kind,
		// and the 0.2-degree row is too far.
		assertEquals(2, rows.getCount());
		assertEquals("近处医院", text(rows.getView(0, null, lv), R.id.near_hospital_item_name));
		assertEquals("中心路2号", text(rows.getView(0, null, lv), R.id.near_hospital_item_address));
		// 0.001 degree of latitude is about 111 m, shown in whole metres.
		assertEquals("111米", text(rows.getView(0, null, lv), R.id.near_hospital_item_distance));
		assertEquals("中间医院", text(rows.getView(1, null, lv), R.id.near_hospital_item_name));

		// The map title switches between list and map. The map shows the two listed places as
		// markers, centered on the device.
		Host.click(near, R.id.near_hospital_title_map);
		assertEquals(View.VISIBLE, near.findViewById(R.id.hospital_map_ll).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
		MapView map = near.findViewById(R.id.bmapView);
		assertEquals(2, map.getMarkers().size());
		assertEquals(30.0, map.getCenterLatitude(), 1e-9);
		Host.click(near, R.id.near_hospital_title_map);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// The return button finishes the screen.
		Host.click(near, R.id.near_return);
		assertTrue(near.isFinishing());
	}

	@Test
	public void nearbyToastsWhenNothingIsFoundOrNoLocationIsKnown() {
		NearHospitalActivity near = open("药店");
		// No device location is set yet, so after ten seconds of main-looper time the screen must
		// have toasted that it cannot get the position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("无法获取您的当前位置！", Host.toast());
		Host.setDeviceLocation(30.0, 120.0);
		// Once a place is set, one more second lets the next report arrive. No pharmacy rows
		// exist, so the screen toasts and never sets an adapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("附近没有找到药店！", Host.toast());
		assertEquals(null, ((ListView) near.findViewById(R.id.near_hospital_lv)).getAdapter());
	}

	@Test
	public void otherAreaShowsTheCityPlacesPageByPage() {
		PoiSearchDemo other = Robolectric.buildActivity(PoiSearchDemo.class).setup().get();
		MapView map = other.findViewById(R.id.bmapView);
		((EditText) other.findViewById(R.id.city)).setText("乙城");
		((EditText) other.findViewById(R.id.searchkey)).setText("医院");
		Host.click(other, R.id.search);
		// The first page holds ten markers starting with the first row, and the next page holds
		// the remaining two.
		assertEquals(10, map.getMarkers().size());
		assertEquals("乙城第1医院", map.getMarkers().get(0).title);
		Host.click(other, R.id.map_next_data);
		assertEquals(2, map.getMarkers().size());
		assertEquals("乙城第11医院", map.getMarkers().get(0).title);
		Host.click(other, R.id.map_next_data);
		// Paging past the last page toasts and keeps the last page's markers.
		assertEquals("没有更多结果了！", Host.toast());
		assertEquals(2, map.getMarkers().size());
	}

	@Test
	public void otherAreaToastsAnEmptyFieldOrNothingFound() {
		PoiSearchDemo other = Robolectric.buildActivity(PoiSearchDemo.class).setup().get();
		((EditText) other.findViewById(R.id.city)).setText("甲城");
		// A search with the keyword left empty is refused with a toast.
		Host.click(other, R.id.search);
		assertEquals("请输入城市名称和搜索内容！", Host.toast());
		((EditText) other.findViewById(R.id.searchkey)).setText("药店");
		Host.click(other, R.id.search);
		// No pharmacy exists in that city, so the search toasts and leaves the map without
		// markers.
		assertEquals("没有找到相关结果！", Host.toast());
		assertTrue(((MapView) other.findViewById(R.id.bmapView)).getMarkers().isEmpty());
	}

	private static NearHospitalActivity open(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearHospitalActivity.class)
				.putExtra("searchCondition", keyword);
		NearHospitalActivity near = Robolectric.buildActivity(NearHospitalActivity.class, intent).setup().get();
		// Runs the main looper so work posted at start, such as the first location report, is done
		// before the screen is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return near;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
