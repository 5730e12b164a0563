/*
 * Entry screen for adding numbers: its buttons open the manual input screen, open the stored list,
 * or start the contact picker. A pick returns to onActivityResult, which gets a number and name
 * from getContactPhone. That code then reduces the number to an 11-character mobile form, rejects
 * duplicates, and inserts it through LocationDpAdapter. It also texts the new number. The database
 * is opened in onCreate and closed in onDestroy, and the addPhone field carries the normalized
 * number between the steps.
 */
package com.torriren.location.addqqtel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.bsk_location.R;

import java.util.ArrayList;
import java.util.List;

public class AddQqtelMainActivity extends Activity implements OnClickListener {
	private ImageView title_img;
	private Button addqqtel_input, addqqtel_query, addqqtel_list;
	private static int width;
	private static int height;
	private LocationDpAdapter lAdapter;
	private List<QqtelBean> phones;
	private SharedData sd;
	/**
	 * Static and reset to null at the start of each pick result; null after normalizing means the
	 * number was rejected.
	 */
	private static String addPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.new_addqqtel_main);
		getWindowHW();
		findViewByID();
		lAdapter = new LocationDpAdapter(getApplicationContext());
		phones = new ArrayList<QqtelBean>();
		lAdapter.openDataBase();
		sd = new SharedData(getApplicationContext());
		// Calls SaveMyPhone with null each time this screen is created, before any contact can be
		// picked.
		sd.SaveMyPhone(null);
	}

	@Override
	protected void onDestroy() {
		lAdapter.closeDataBase();
		super.onDestroy();
	}

	public void getWindowHW() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
	public void findViewByID() {
		
		title_img=(ImageView)findViewById(R.id.addqqtel_title_img);
		// Title spans full width and 10% of screen height.
		LinearLayout.LayoutParams title_img_params = new LinearLayout.LayoutParams(width,(int)(0.1*height));
		title_img.setLayoutParams(title_img_params);
		
		addqqtel_input = (Button) findViewById(R.id.addphone_input);
		addqqtel_input.setOnClickListener(this);
		addqqtel_query = (Button) findViewById(R.id.addphone_query);
		addqqtel_query.setOnClickListener(this);
		addqqtel_list = (Button) findViewById(R.id.addphone_list);
		addqqtel_list.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addphone_input:
			Intent intent = new Intent(getApplicationContext(),
					AddqqtelInputActivity.class);
			startActivity(intent);
			break;

		case R.id.addphone_query:
			queryContactsInfo();
			break;
		case R.id.addphone_list:
			Intent intent_lis = new Intent(getApplicationContext(),
					AddQqtelListActivity.class);
			startActivity(intent_lis);
			break;
		}

	}

	/**
	 * Accepts only 11 characters starting with 1, e.g. "13812345678" passes and "02012345678"
	 * shows the toast; a non-digit first character makes Integer.valueOf throw.
	 */
	public boolean CheckPhone(String phone) {
		boolean check = false;
		if (phone.length() != 11) {
			Toast.makeText(getApplicationContext(), "您好，亲情号码只能添加手机号！",
					Toast.LENGTH_SHORT).show();

		} else {
			if (Integer.valueOf(phone.substring(0, 1)) != 1) {
				Toast.makeText(getApplicationContext(), "您好，亲情号码只能添加手机号！",
						Toast.LENGTH_SHORT).show();
			} else {
				check = true;
			}
		}
		return check;
	}

	private void queryContactsInfo() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// Request code 1 is the case onActivityResult handles.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery ties the cursor to the activity's lifecycle; moveToFirst puts it on
				// the picked contact's row before getContactPhone reads it.
				Cursor c = this
						.managedQuery(contactData, null, null, null, null);
				c.moveToFirst();
				QqtelBean qqtel = getContactPhone(c);
				String phoneNum = qqtel.getPhone();
				Log.e("number", phoneNum + "   " + (phoneNum == null ? 0 : phoneNum.length()));
				addPhone = null;
				if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(getApplicationContext(), "您好，亲情号码添加失败！",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Lengths 11 and 13 must start with 1. "13812345678" is kept as is. "138 1234
					// 5678" or "138-1234-5678" has its separators at index 3 and 8 dropped, giving
					// "13812345678". A 13-character number without a separator at index 3 is kept
					// unchanged.
					if (phoneNum.length() == 11 || phoneNum.length() == 13) {
						if (phoneNum.substring(0, 1).equals("1")) {
							Log.e("", phoneNum.substring(3, 4));
							// 去掉号码中的空格或横线
							if (phoneNum.substring(3, 4).equals(" ")
									|| phoneNum.substring(3, 4).equals("-")) {
								Log.e("", phoneNum.substring(3, 4).equals("-")
										+ "");
								Log.e("",
										phoneNum.substring(0, 3)
												+ phoneNum.substring(4, 8)
												+ phoneNum.substring(9, 13));
								addPhone = phoneNum.substring(0, 3)
										+ phoneNum.substring(4, 8)
										+ phoneNum.substring(9, 13);

							} else {
								addPhone = phoneNum;

							}

						} else {
							Toast.makeText(getApplicationContext(),
									"您好，亲情号码只能添加手机号！", Toast.LENGTH_SHORT)
									.show();

						}

					} else if (phoneNum.length() == 14) {
						if (phoneNum.substring(0, 1).equals("+")) {
							addPhone = phoneNum.substring(3, 14);
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"您好，亲情号码只能添加手机号！", Toast.LENGTH_SHORT).show();

					}
				}
				// Rejected numbers end here; any message was already shown above.
				if (addPhone == null) {
					return;
				}
				// A true result is treated as already stored, so nothing is inserted and no SMS is
				// sent.
				if (lAdapter.CheckNameByPhone(addPhone)) {
					Toast.makeText(getApplicationContext(), "您好，亲情号码已存在！",
							Toast.LENGTH_SHORT).show();
				} else {
					lAdapter.InsertPhone(addPhone, qqtel.getName());
					if(sd.GetMyPhone() ==null){
						SendMessage(addPhone, "您好:我申请您为星河守护亲情号码.");
					}else{ SendMessage(addPhone, "您好:"+sd.GetMyPhone()+"号码机主申请您为星河守护亲情号码."); }
				}
			}
		}
	}

	/**
	 * Reads HAS_PHONE_NUMBER from the picked contact row, then walks that contact's phone rows. It
	 * returns on the first non-empty number, with the name taken from that row. If the contact has
	 * no number, the bean comes back with nothing set.
	 */
	private QqtelBean getContactPhone(Cursor cursor) {
		QqtelBean qqtel=new QqtelBean();
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneCount = cursor.getInt(phoneColumn);
		if (phoneCount > 0) {
			int idColumn = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phones = getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + contactId, null, null);
			List<String> listPhone = new ArrayList<String>();
			while (phones.moveToNext()) {
				listPhone
						.add(phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				int nameIndex = phones
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				// The name is overwritten on every visited row, so it ends as the name of the last
				// row read.
				String  phoneName = phones.getString(nameIndex);
				qqtel.setName(phoneName);
				Log.i("phone",
						phones.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				String number = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// The cursor is closed before the early return, since the close after the loop is
				// skipped.
				if (!TextUtils.isEmpty(number)) {
					qqtel.setPhone(number);
					phones.close();
				  return qqtel;
				}
				
				String phoneNumberType = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				Log.i("type", phoneNumberType);

				String phoneNumber = "";
				// Each case re-queries by type and keeps the last matching number; the type query
				// is then closed and the walk goes on over the contact's rows. Types not listed
				// leave the phone unchanged, and a non-numeric TYPE throws.
				Cursor rows = phones;
				switch (Integer.parseInt(phoneNumberType)) {
				case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
					phones = getPhoneByType(contactId, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
					while (phones.moveToNext()) {

						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					}
					Log.e("phoneNumber", phoneNumber + "");
					qqtel.setPhone(phoneNumber);
					break;

				case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
					phones = getPhoneByType(contactId,
							ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
					while (phones.moveToNext()) {
						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					Log.e("phoneNumber", phoneNumber + "");
					qqtel.setPhone(phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
					phones = getPhoneByType(contactId,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
					while (phones.moveToNext()) {

						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					}
					Log.e("phoneNumber", phoneNumber + "");
					qqtel.setPhone(phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
					phones = getPhoneByType(
							contactId,
							ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
					while (phones.moveToNext()) {
						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					Log.e("phoneNumber", phoneNumber + "");
					qqtel.setPhone(phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
					phones = getPhoneByType(
							contactId,
							ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
					while (phones.moveToNext()) {
						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					Log.e("phoneNumber", phoneNumber + "");
					qqtel.setPhone(phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
					phones = getPhoneByType(
							contactId,
							ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
					while (phones.moveToNext()) {
						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					Log.e("phoneNumber", phoneNumber + "");
					qqtel.setPhone(phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
					phones = getPhoneByType(
							contactId,
							ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK);
					while (phones.moveToNext()) {
						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					Log.e("phoneNumber", phoneNumber + "");
					qqtel.setPhone(phoneNumber);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
					phones = getPhoneByType(
							contactId,
							ContactsContract.CommonDataKinds.Phone.TYPE_CAR);
					while (phones.moveToNext()) {
						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					Log.e("phoneNumber", phoneNumber + "");
					qqtel.setPhone(phoneNumber);
					break;

				}
				// Closes the per-type cursor and restores the row cursor; when no case matched,
				// phones is still rows and nothing is closed.
				if (phones != rows) {
					phones.close();
					phones = rows;
				}
			}
			// Closes the row cursor once the walk ends without finding a non-empty number.
			phones.close();
		}

		return qqtel;
	}

	/**
	 * Selects rows matching both CONTACT_ID = contactId and TYPE = type; the caller owns the
	 * cursor and must close it.
	 */
	private Cursor getPhoneByType(String contactId, int type) {
		Cursor phone = getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + contactId
								+ " AND "
								+ ContactsContract.CommonDataKinds.Phone.TYPE
								+ "=" + type, null, null);
		return phone;
	}
	/**
	 * Sends one text with no sent or delivery callbacks.
	 */
	public void SendMessage(String address, String content) { 
		Log.e("", address+"  "+content);
		SmsManager sms = SmsManager.getDefault(); 
		sms.sendTextMessage(address, null, content, null, null); 
	}
	

}
