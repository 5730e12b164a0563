/*
 * Drives the family-number screens under Robolectric and checks their effects through Host: rows
 * in the qqtel table, the latest toast, the last SMS, started intents, the clipboard and started
 * services. The @Before method turns CloseGuard off for every test. Tests that reach the server
 * start BackendServer on an empty temporary folder and stop it in finally. Helpers fill the input
 * fields, return a picked contact as an activity result, answer the number dialog and build
 * context-menu items that carry a list position.
 */
package com.example.bsk_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.torriren.location.addqqtel.AddQqtelActivity;
import com.torriren.location.addqqtel.AddQqtelListActivity;
import com.torriren.location.addqqtel.AddQqtelMainActivity;
import com.torriren.location.addqqtel.AddqqtelInputActivity;
import com.torriren.location.addqqtel.LocationService;
import com.torriren.location.addqqtel.SharedData;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FamilyNumbersTest {
	/**
	 * A fresh empty folder for each test, served as the backend root.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void device() {
		Host.asOnADevice();
	}

	@Test
	public void typedNumberIsStoredOnceAndSentTheRequest() {
		AddqqtelInputActivity input = Robolectric.buildActivity(AddqqtelInputActivity.class).setup().get();
		fill(input, "妈妈", "13812345678");
		// The first save stores the row and texts the number; a second identical save must be
		// refused with the duplicate toast and leave one row.
		Host.click(input, R.id.input_save_bt);
		assertEquals("亲情号码添加成功！", Host.toast());
		assertEquals("13812345678", Host.stored().get(0).getPhone());
		assertEquals("妈妈", Host.stored().get(0).getName());
		assertEquals("13812345678", Host.lastSms().getDestinationAddress());
		assertEquals("您好:我申请您为示例定位精灵亲情号码.", Host.lastSms().getText());
		Host.click(input, R.id.input_save_bt);
		assertEquals("此亲情号已成功存在，无需重复添加！", Host.toast());
		assertEquals(1, Host.stored().size());
	}

	@Test
	public void typedInputIsChecked() {
		// The last SMS is cleared first, so assertNull below shows that no rejected case sent one.
		Host.clearSms();
		AddqqtelInputActivity input = Robolectric.buildActivity(AddqqtelInputActivity.class).setup().get();
		// Each row is name, phone and expected toast: empty name, empty phone, 10 digits, and 11
		// digits not starting with 1.
		String[][] cases = { { "", "13812345678", "为了方便您的记忆，请输入姓名！" },
				{ "妈妈", "", "您输入的手机号码为空，请重新输入!" },
				{ "妈妈", "1381234567", "号码长度不正确！" },
				{ "妈妈", "23812345678", "号码格式不正确！" } };
		for (String[] c : cases) {
			fill(input, c[0], c[1]);
			Host.click(input, R.id.input_save_bt);
			assertEquals(c[2], Host.toast());
		}
		assertTrue(Host.stored().isEmpty());
		assertNull(Host.lastSms());
	}

	@Test
	public void pickedContactIsNormalisedStoredAndSentTheRequest() {
		// Contact i answers with names[i-1] and numbers[i-1]: a spaced mobile number, a +86 mobile
		// number, a landline and an 11-digit number not starting with 1.
		Host.contacts(new String[] { "爸爸", "姐姐", "座机", "弟弟" },
				new String[] { "138 1234 5678", "+8613912345678", "010-1234567", "23812345678" });
		AddQqtelMainActivity main = Robolectric.buildActivity(AddQqtelMainActivity.class).setup().get();
		// Contact 1's spaced number must be stored without spaces, as 13812345678.
		pick(main, 1);
		assertEquals("13812345678", Host.stored().get(0).getPhone());
		assertEquals("爸爸", Host.stored().get(0).getName());
		assertEquals("13812345678", Host.lastSms().getDestinationAddress());
		assertEquals("您好:我申请您为星河守护亲情号码.", Host.lastSms().getText());
		pick(main, 2);
		// The +86 prefix is dropped, which gives 13912345678 as the second row.
		assertEquals("13912345678", Host.stored().get(1).getPhone());
		pick(main, 1);
		assertEquals("您好，亲情号码已存在！", Host.toast());
		// Clearing the SMS lets assertNull below show that the landline and the non-mobile number
		// sent nothing.
		Host.clearSms();
		pick(main, 3);
		assertEquals("您好，亲情号码只能添加手机号！", Host.toast());
		// No toast is checked for contact 4; only the unchanged count of 2 and the absence of an
		// SMS are asserted.
		pick(main, 4);
		assertEquals(2, Host.stored().size());
		assertNull(Host.lastSms());
	}

	@Test
	public void listShowsNumbersAndLongPressDeletesOrCopies() {
		Host.familyNumbers().InsertPhone("13812345678", "爸爸");
		Host.familyNumbers().InsertPhone("13912345678", "妈妈");
		AddQqtelListActivity list = Robolectric.buildActivity(AddQqtelListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.addqqtel_phone_lv);
		// Position 1 is the second insert, and its phone is shown grouped 3-4-4.
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("妈妈", ((TextView) row.findViewById(R.id.list_item_name)).getText().toString());
		assertEquals("139 1234 5678", ((TextView) row.findViewById(R.id.list_item_phone)).getText().toString());
		// Item id 1 copies the number at position 1; id 0 deletes the row at position 0 and texts
		// that number a cancellation.
		list.onContextItemSelected(menuItem(1, 1));
		assertEquals("13912345678", clipboard());
		list.onContextItemSelected(menuItem(0, 0));
		assertEquals(1, Host.stored().size());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("13812345678", Host.lastSms().getDestinationAddress());
		assertEquals("您好:我已取消您为星河守护亲情号码.", Host.lastSms().getText());
	}

	@Test
	public void oldFamilyScreenSetsOwnNumberSendsRequestsAndManagesTheList() throws Exception {
		Host.familyNumbers().InsertPhone("13812345678", "爸爸");
		AddQqtelActivity screen = Robolectric.buildActivity(AddQqtelActivity.class).setup().get();
		ListView lv = screen.findViewById(R.id.location_qqtels_lv);
		assertEquals("1、138 1234 5678", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.phone_item_tv)).getText().toString());

		// A 10-digit number and a number with a non-digit are each refused by toast before the
		// valid 11-digit own number is saved and shown.
		answerNumberDialog(screen, R.id.location_myphone_bt, "1380000000");
		assertEquals("号码长度不正确！", Host.toast());
		answerNumberDialog(screen, R.id.location_myphone_bt, ".1380000000");
		assertEquals("号码格式不正确！", Host.toast());
		answerNumberDialog(screen, R.id.location_myphone_bt, "13800000000");
		assertEquals("13800000000", new SharedData(screen).GetMyPhone());
		assertEquals("13800000000", ((TextView) screen.findViewById(R.id.location_myphone_tv)).getText().toString());

		// Adding a number goes to the server, so BackendServer runs only around that step while
		// the test waits for the success toast.
		BackendServer backend = BackendServer.start(folder.getRoot());
		try {
			answerNumberDialog(screen, R.id.location_inputPhone_bt, "13912345678");
			Host.waitForToast("亲情号码添加成功！");
		} finally {
			backend.stop();
		}
		assertEquals("13912345678", Host.lastSms().getDestinationAddress());
		assertEquals("您好:13800000000号码机主申请您为安途定位精灵亲情号码.", Host.lastSms().getText());
		assertEquals("13912345678", Host.stored().get(1).getPhone());
		assertEquals(2, lv.getAdapter().getCount());

		Host.click(screen, R.id.location_queryPhone_bt);
		assertEquals(Intent.ACTION_PICK, Host.nextIntent().getAction());

		// Both items target position 0: id 1 copies 13812345678, then id 0 deletes that row and
		// sends a cancellation that names the own number.
		screen.onContextItemSelected(menuItem(1, 0));
		assertEquals("13812345678", clipboard());
		screen.onContextItemSelected(menuItem(0, 0));
		assertEquals(1, Host.stored().size());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("您好:13800000000机主已取消您为安途定位精灵亲情号码.", Host.lastSms().getText());
	}

	@Test
	public void sharingSwitchStartsAndStopsTheService() {
		AddQqtelActivity screen = Robolectric.buildActivity(AddQqtelActivity.class).setup().get();
		// The first click starts LocationService and sets the saved flag; the second click stops
		// the same service.
		Host.click(screen, R.id.location_bt);
		assertEquals(LocationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(new SharedData(screen).GetLocationFlag());
		Host.click(screen, R.id.location_bt);
		assertEquals(LocationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void serverAnswerToAddingIsToasted() throws Exception {
		BackendServer backend = BackendServer.start(folder.getRoot());
		try {
			// The own number is saved before the screen opens; sending the same number twice gets
			// the success toast and then the server's duplicate answer.
			new SharedData(RuntimeEnvironment.getApplication()).SaveMyPhone("13800000000");
			AddQqtelActivity screen = Robolectric.buildActivity(AddQqtelActivity.class).setup().get();
			screen.AddPhoneByUtil("13912345678");
			Host.waitForToast("亲情号码添加成功！");
			screen.AddPhoneByUtil("13912345678");
			Host.waitForToast("亲情号码已添加，请勿重复添加！！！");
		} finally {
			backend.stop();
		}
	}

	private static void fill(Activity input, String name, String phone) {
		((EditText) input.findViewById(R.id.input_name_et)).setText(name);
		((EditText) input.findViewById(R.id.input_phone_et)).setText(phone);
	}

	/**
	 * Clicks the query button, then returns a contacts URI ending in the contact number as the
	 * result of the intent just started.
	 */
	private static void pick(AddQqtelMainActivity main, int contact) {
		Host.click(main, R.id.addphone_query);
		Intent data = new Intent().setData(
				ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath("" + contact).build());
		shadowOf(main).receiveResult(Host.nextIntent(), Activity.RESULT_OK, data);
	}

	/**
	 * Clicks the button, types the number into the latest AlertDialog's view, presses its positive
	 * button and runs the main looper so that posted work finishes.
	 */
	private static void answerNumberDialog(Activity screen, int button, String number) {
		Host.click(screen, button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(number);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getMenuInfo returns an AdapterContextMenuInfo with the given position and no view, like a
	 * long press on that row.
	 */
	private static RoboMenuItem menuItem(int id, final int position) {
		RoboMenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
		return item;
	}

	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns the text of the first item of the primary clip, that is, the last thing copied.
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}
}
