package com.example.bsk_location;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import dalvik.system.CloseGuard;

import com.torriren.location.addqqtel.LocationDpAdapter;
import com.torriren.location.addqqtel.QqtelBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** What the tests need of the host: the main looper, toasts, started screens, SMS, contacts. */
final class Host {
	private Host() {
	}

	/**
	 * As on a device, where CloseGuard keeps no allocation sites unless StrictMode asks for closable
	 * leaks. The sandbox keeps them, and AddQqtelActivity's VmPolicy (penaltyDeath) would then end
	 * the JVM when a database that the app leaves open is collected.
	 */
	static void asOnADevice() {
		CloseGuard.setEnabled(false);
	}

	/** Runs the main looper until done holds, for at most 10 s of real time. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Class name of the next screen the app started, or null. */
	static String nextScreen() {
		Intent next = nextIntent();
		return next == null ? null : next.getComponent().getClassName();
	}

	static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	static void clearSms() {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	static LocationDpAdapter familyNumbers() {
		LocationDpAdapter db = new LocationDpAdapter(RuntimeEnvironment.getApplication());
		db.openDataBase();
		return db;
	}

	static List<QqtelBean> stored() {
		return familyNumbers().getAllPhone();
	}

	/** The device's last known place, as its GPS reports it now. */
	static void setDeviceLocation(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	static <T extends Activity> T click(T activity, int id) {
		activity.findViewById(id).performClick();
		return activity;
	}

	/** The device's contacts: contact i (from 1) has the name names[i-1] and the number numbers[i-1]. */
	static void contacts(String[] names, String[] numbers) {
		Contacts.names = names;
		Contacts.numbers = numbers;
		Contacts.handedOut.clear();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	public static class Contacts extends ContentProvider {
		static String[] names;
		static String[] numbers;
		/** Every cursor handed out, to see that the app closes them. */
		static List<Cursor> handedOut = new ArrayList<Cursor>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				// selection: "contact_id = N", maybe followed by " AND data2=T"
				int id = Integer.parseInt(selection.replaceAll("^\\D*(\\d+).*$", "$1"));
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "contact_id", "display_name", "data1", "data2" });
				c.addRow(new Object[] { id, id, names[id - 1], numbers[id - 1], 2 });
				handedOut.add(c);
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
			for (int i = 1; i <= names.length; i++) {
				if (uri.getLastPathSegment().equals("contacts") || uri.getLastPathSegment().equals("" + i)) {
					c.addRow(new Object[] { i, names[i - 1], 1 });
				}
			}
			handedOut.add(c);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
