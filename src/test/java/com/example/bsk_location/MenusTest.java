/*
 * Tests navigation from the home screen and the MainActivity grid, the no-network guard, the about
 * and help screens, and the exit prompt. Tables of buttons or grid positions are walked in step
 * with the expected target classes and searchCondition extras, and each started intent is read
 * through Host.nextIntent. assertExitDialogFinishes checks the back-key dialog for both home and
 * grid.
 */
package com.example.bsk_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.torriren.location.addqqtel.AddQqtelActivity;
import com.torriren.location.addqqtel.AddQqtelMainActivity;
import com.torriren.location.location.OverlayDemo;
import com.torriren.location.location.PoiSearchDemo;
import com.torriren.location.near.NearHospitalActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * The hospital, clinic, checkup and pharmacy entries all open this one screen and differ only
	 * in their searchCondition keyword.
	 */
	private static final String NEAR = NearHospitalActivity.class.getName();

	@Before
	public void device() {
		Host.asOnADevice();
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// buttons, screens and keywords are parallel arrays, so entry i of each describes one
		// button. A null keyword means the intent carries no searchCondition extra.
		int[] buttons = { R.id.home_addqqtel_bt, R.id.home_hospital_bt, R.id.home_zhensuo_bt, R.id.home_location_bt,
				R.id.home_other_bt, R.id.home_tijian_bt, R.id.home_yaodian_bt };
		String[] screens = { AddQqtelMainActivity.class.getName(), NEAR, NEAR, LocationActivity.class.getName(),
				PoiSearchDemo.class.getName(), NEAR, NEAR };
		String[] keywords = { null, "医院", "诊所", null, null, "体检中心", "药店" };
		for (int i = 0; i < buttons.length; i++) {
			Host.click(home, buttons[i]);
			android.content.Intent next = Host.nextIntent();
			assertEquals(screens[i], next.getComponent().getClassName());
			assertEquals(keywords[i], next.getStringExtra("searchCondition"));
		}
	}

	@Test
	public void withoutNetworkSearchesOnlyToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the nearby and other-area entries must not leave the screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Host.click(home, R.id.home_hospital_bt);
		// The nearby button toasts instead of opening a screen.
		assertNull(Host.nextScreen());
		assertEquals("没有可用的网络连接,请打开网络连接！", Host.toast());
		Host.click(home, R.id.home_other_bt);
		assertNull(Host.nextScreen());
		MainActivity grid = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView gv = grid.findViewById(R.id.dingwei_gv);
		// Grid position 6 is the other-area entry, and it is blocked too.
		gv.performItemClick(null, 6, 0);
		assertNull(Host.nextScreen());
	}

	@Test
	public void homeBackAsksToExitAndOkFinishes() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertExitDialogFinishes(home);
	}

	@Test
	public void homeMenuOpensAbout() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Clicks the menu item with id 2, which must lead to AboutActivity.
		shadowOf(home).clickMenuItem(2);
		assertEquals(AboutActivity.class.getName(), Host.nextScreen());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The about text must equal the about_content string resource.
		assertEquals(about.getString(R.string.about_content),
				((TextView) about.findViewById(R.id.activity_about_us_tv_content)).getText().toString());
	}

	@Test
	public void gridEntriesOpenTheirScreensAndBackAsksToExit() {
		MainActivity grid = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView gv = grid.findViewById(R.id.dingwei_gv);
		// The grid has eight entries, and index 7 is the help entry, identified by its itemText
		// value.
		assertEquals(8, gv.getAdapter().getCount());
		assertEquals("关于帮助", ((Map<?, ?>) gv.getAdapter().getItem(7)).get("itemText"));
		// Same parallel-array layout as the home test, indexed by grid position 0 to 7.
		String[] screens = { AddQqtelActivity.class.getName(), OverlayDemo.class.getName(), NEAR, NEAR, NEAR, NEAR,
				PoiSearchDemo.class.getName(), LocationHelpActivity.class.getName() };
		String[] keywords = { null, null, "医院", "诊所", "体检中心", "药店", null, null };
		for (int i = 0; i < screens.length; i++) {
			gv.performItemClick(null, i, 0);
			android.content.Intent next = Host.nextIntent();
			assertEquals(screens[i], next.getComponent().getClassName());
			assertEquals(keywords[i], next.getStringExtra("searchCondition"));
		}
		// The exit prompt is checked after all entries have been opened, so navigation has not
		// broken the back handling.
		assertExitDialogFinishes(grid);
	}

	@Test
	public void helpOpensOneQuestionAtATime() {
		LocationHelpActivity help = Robolectric.buildActivity(LocationHelpActivity.class).setup().get();
		ExpandableListView el = help.findViewById(R.id.location_help_el);
		// Five questions; child 0 of group 1 must be an answer that mentions family numbers.
		assertEquals(5, el.getExpandableListAdapter().getGroupCount());
		TextView answer = (TextView) el.getExpandableListAdapter().getChildView(1, 0, true, null, el);
		assertTrue(answer.getText().toString().contains("亲情号"));
		// Expanding group 2 while group 0 is open must collapse group 0, so only one answer shows
		// at a time.
		el.expandGroup(0);
		el.expandGroup(2);
		assertFalse(el.isGroupExpanded(0));
		assertTrue(el.isGroupExpanded(2));
	}

	/** Back shows the exit prompt: cancel keeps the screen, OK finishes it. */
	private static void assertExitDialogFinishes(Activity activity) {
		// Back is sent straight to onKeyDown, so the activity's own key handling must raise the
		// dialog.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出程序吗？", ((TextView) dialog.findViewById(R.id.dialog_prompt_tv_msg)).getText().toString());
		dialog.findViewById(R.id.dialog_prompt_btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// The second back press shows a new dialog, and its OK button must finish the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_ok).performClick();
		assertTrue(activity.isFinishing());
	}
}
