/*
 * Tests the locate screen, the map screen and location sharing against a BackendServer started on
 * a temporary folder before each test and stopped after it. Family pairs are inserted through
 * Host.familyNumbers. Places are written and read with CommUtil.GetUrlResult on the ConstantUrl
 * endpoints, and device positions are set with Host.setDeviceLocation. Results that arrive from
 * background requests are polled with Host.waitFor rather than asserted at once.
 */
package com.example.bsk_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.map.MapView;
import com.torriren.location.addqqtel.AddQqtelActivity;
import com.torriren.location.addqqtel.CommUtil;
import com.torriren.location.addqqtel.ConstantUrl;
import com.torriren.location.addqqtel.LocationService;
import com.torriren.location.addqqtel.SharedData;
import com.torriren.location.location.OverlayDemo;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocatingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Answers the app's HTTP endpoints while each test runs; stopBackend stops it so the next test
	 * can start a fresh one with empty data.
	 */
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		Host.asOnADevice();
		backend = BackendServer.start(folder.getRoot());
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void locateScreenChecksTheNumberAndOpensTheMap() {
		Host.familyNumbers().InsertPhone("13812345678", "爸爸");
		LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
		AutoCompleteTextView input = screen.findViewById(R.id.location_input_phone_et);
		// The saved family number must be offered as the first autocomplete suggestion.
		assertEquals("13812345678", input.getAdapter().getItem(0));
		// Each row is an input and the toast it must produce. The 10-digit, 2-leading and
		// plus-prefixed inputs all get the same non-mobile rejection. A well-formed mobile with no
		// family pair gets the cannot-locate toast.
		String[][] cases = { { "", "请输入要定位的手机号！" }, { "1381234567", "您好，亲情号码只能添加手机号！" },
				{ "23812345678", "您好，亲情号码只能添加手机号！" }, { "+1381234567", "您好，亲情号码只能添加手机号！" },
				{ "13900000000", "对方未添加您为亲情号码，无法定位!" } };
		for (String[] c : cases) {
			input.setText(c[0]);
			Host.click(screen, R.id.location_start_bt);
			assertEquals(c[1], Host.toast());
			// No rejected input may start another screen.
			assertNull(Host.nextIntent());
		}
		input.setText("13812345678");
		Host.click(screen, R.id.location_start_bt);
		// A saved number opens OverlayDemo with the number in the receive_phone extra.
		Intent map = Host.nextIntent();
		assertEquals(OverlayDemo.class.getName(), map.getComponent().getClassName());
		assertEquals("13812345678", map.getStringExtra("receive_phone"));
	}

	@Test
	public void locateScreenRowAsksThenOpensTheMap() {
		Host.familyNumbers().InsertPhone("13812345678", "爸爸");
		LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.location_query_lv);
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("爸爸", ((TextView) row.findViewById(R.id.location_query_item_tv)).getText().toString());
		// Tapping a row only asks first. The map intent is checked after the positive button is
		// clicked and the main looper has run.
		lv.performItemClick(row, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13812345678", Host.nextIntent().getStringExtra("receive_phone"));
	}

	@Test
	public void mapMarksTheLastPlaceTheServerHolds() throws Exception {
		// Seeds the server with a place for the number before the map opens, so the map has a
		// place to fetch.
		new CommUtil().GetUrlResult(ConstantUrl.addLocation + "?phone=13812345678&lat=39.91&lon=116.41");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlayDemo.class)
				.putExtra("receive_phone", "13812345678");
		OverlayDemo map = Robolectric.buildActivity(OverlayDemo.class, intent).setup().get();
		// Opening the map also texts the target, and with no own number saved the text starts with
		// F.
		assertEquals("13812345678", Host.lastSms().getDestinationAddress());
		assertTrue(Host.lastSms().getText().startsWith("FBSK_您好:13812345678"));
		MapView mapView = map.findViewById(R.id.bmapView);
		// The marker comes from a background fetch, so the test waits until one exists.
		Host.waitFor(() -> !mapView.getMarkers().isEmpty());
		assertEquals("13812345678", mapView.getMarkers().get(0).title);
		// Center latitude and marker longitude must match the seeded 39.91 and 116.41 within 1e-9.
		assertEquals(39.91, mapView.getCenterLatitude(), 1e-9);
		assertEquals(116.41, mapView.getMarkers().get(0).longitude, 1e-9);
	}

	@Test
	public void mapToastsAnUnknownOrEmptyNumber() throws Exception {
		OverlayDemo map = Robolectric.buildActivity(OverlayDemo.class).setup().get();
		// An empty number is refused with a toast.
		Host.click(map, R.id.location_search_right);
		assertEquals("请输入要定位的手机号！", Host.toast());
		((EditText) map.findViewById(R.id.location_input)).setText("13900000000");
		Host.click(map, R.id.location_search_right);
		// 13900000000 has no place on the server, which answers 2. The map must show this as a
		// toast and add no marker.
		Host.waitForToast("暂时无法获取该亲人的位置！");
		assertTrue(((MapView) map.findViewById(R.id.bmapView)).getMarkers().isEmpty());
		// A path the server does not know gets a 404 with no body, and GetUrlResult is expected to
		// return null for it.
		assertNull(new CommUtil().GetUrlResult(ConstantUrl.selectLocation.replace("dingwei_cx", "none")));
	}

	@Test
	public void sharingSendsTheOwnPlaceEveryFiveSecondsUntilSwitchedOff() throws Exception {
		new SharedData(RuntimeEnvironment.getApplication()).SaveMyPhone("13800000000");
		Host.setDeviceLocation(39.91, 116.41);
		AddQqtelActivity screen = Robolectric.buildActivity(AddQqtelActivity.class).setup().get();
		Host.click(screen, R.id.location_bt);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service is built from the intent the toggle started, so it gets whatever extras the
		// screen put in.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create()
				.startCommand(0, 1);
		// The first upload happens at start. Moving the device and idling the main looper for five
		// seconds must bring a second upload with the new place.
		Host.waitFor(() -> "39.91,116.41".equals(placeOf("13800000000")));
		Host.setDeviceLocation(31.23, 121.47);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Host.waitFor(() -> "31.23,121.47".equals(placeOf("13800000000")));

		// A second click must stop the same service. After destroy, a new device place and ten
		// more seconds must leave the server holding the last place sent.
		Host.click(screen, R.id.location_bt);
		assertEquals(started.getComponent(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
		service.destroy();
		Host.setDeviceLocation(30.0, 120.0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Gives any upload still running on another thread time to arrive before the check.
		Thread.sleep(200);
		assertEquals("31.23,121.47", placeOf("13800000000"));
	}

	@Test
	public void sharingWithoutOwnNumberSendsNothing() throws Exception {
		Host.setDeviceLocation(39.91, 116.41);
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		// Without a saved own number, the lookup for "null" must still answer 2, so nothing may
		// have been uploaded under that key.
		assertEquals("2", placeOf("null"));
	}

	/**
	 * Returns the server's raw answer for a number: "lat,lon" when a place is held, "2" when not.
	 */
	private static String placeOf(String phone) {
		return new CommUtil().GetUrlResult(ConstantUrl.selectLocation + "?phone=" + phone);
	}
}
