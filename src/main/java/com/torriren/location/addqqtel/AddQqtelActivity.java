/*
 * Keeps a list of family phone numbers. The user sets an own number, adds numbers by typing them
 * or by picking a contact, and deletes or copies them from a long-press menu, while one button
 * toggles a background location service. Numbers are stored in a database reached through
 * LocationDpAdapter, and the phones list is rebuilt from it by SetListViewAdapter after every
 * change. Each accepted add stores the number, queues an HTTP request on ThreadPoolManager, and
 * texts the added number. The worker posts the server reply to handler, which clears thread_flag
 * and picks a toast from UTIL_FLAG and the reply code.
 */
package com.torriren.location.addqqtel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.bsk_location.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：亲情号码界面
 *
 */
public class AddQqtelActivity extends Activity implements View.OnClickListener {
	private Button start_bt, myPhone_bt, inputPhone_bt, queryPhone_bt;
	private TextView myPhone_tv;
	private LocationDpAdapter lAdapter;
	/**
	 * Static, so these are shared by every instance; deletePhone is read again by handler when a
	 * delete reply arrives.
	 */
	private static String addPhone, deletePhone;
	/**
	 * Display copy of the stored numbers in the order getAllPhone returns them; list and
	 * context-menu positions index into it.
	 */
	private List<String> phones;
	private ListView lv;
	private MyAdapter adapter;
	private SharedData sd;
	private Intent intent;
	private boolean have_myphone;
	private LocationClient mLocClient;
	// 线程池管理者
	private ThreadPoolManager threadPoolManager;
	// 网络链接启动线程标志
	private boolean thread_flag = false;
	/**
	 * Latest raw server reply, written by the worker thread.
	 */
	private String result;
	/**
	 * 1 after an add request and 2 after a delete request; MyThread reads it only when it posts
	 * its first result.
	 */
	private static int UTIL_FLAG = 0;
	private CommUtil commUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除 Android 默认的 Title Bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.qqtel_activity_main);
		threadPoolManager = ThreadPoolManager.getInstance();
		lAdapter = new LocationDpAdapter(getApplicationContext());
		phones = new ArrayList<String>();
		// Opened here and closed in onDestroy; every lAdapter call on this screen needs it open.
		lAdapter.openDataBase();
		sd = new SharedData(getApplicationContext());
		commUtil = new CommUtil();
		commUtil.networkOnMainThreadException();
		// Also fills the list, so lAdapter, phones and sd must already be set up.
		findViewByID();
	}

	@Override
	protected void onDestroy() {
		lAdapter.closeDataBase();
		super.onDestroy();
	}

	public void findViewByID() {
		start_bt = (Button) findViewById(R.id.location_bt);
		start_bt.setOnClickListener(this);
		if (sd.GetLocationFlag()) {
			sd.SaveLocationFlag(true);
		} else {
			sd.SaveLocationFlag(false);
		}
		myPhone_tv = (TextView) findViewById(R.id.location_myphone_tv);
		myPhone_bt = (Button) findViewById(R.id.location_myphone_bt);
		myPhone_bt.setOnClickListener(this);

		inputPhone_bt = (Button) findViewById(R.id.location_inputPhone_bt);
		inputPhone_bt.setOnClickListener(this);

		queryPhone_bt = (Button) findViewById(R.id.location_queryPhone_bt);
		queryPhone_bt.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.location_qqtels_lv);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		SetListViewAdapter();

	}

	/**
	 * Rebuilds phones from the database and sets a fresh adapter, so the list matches storage
	 * after each add or delete.
	 */
	public void SetListViewAdapter() {
		// Cleared first so that repeated calls do not duplicate rows.
		phones.clear();
		for (QqtelBean q : lAdapter.getAllPhone()) {
			phones.add(q.getPhone());
		}
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
	}

	/**
	 * A null saved number means none is set; the button label then switches between the set and
	 * modify captions.
	 */
	public void SetMyPhoneTV() {
		if (sd.GetMyPhone() == null) {
			myPhone_bt.setText("设置");
			have_myphone = false;
		} else {
			myPhone_bt.setText("修改");
			have_myphone = true;
			myPhone_tv.setText(sd.GetMyPhone());
			have_myphone = true;
		}
	}

	public void StartService() {
		// The flag is saved before starting so that the next press of the toggle reads the new
		// state.
		sd.SaveLocationFlag(true);
		intent = new Intent(getApplicationContext(), LocationService.class);
		startService(intent);
	}

	public void StopService() {
		sd.SaveLocationFlag(false);
		intent = new Intent(getApplicationContext(), LocationService.class);
		stopService(intent);
	}

	/**
	 * 设置服务参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setServiceName("com.baidu.location.service_v2.9");
		option.disableCache(true); // 禁止启用缓存定位
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5 * 1000); // 设置发起定位请求的间隔时间为5000ms
		option.setPoiDistance(1000); // 当逆地理编码和地理编码关键字结果都存在时，返回半径内的最近POI
		// mLocClient must be non-null before this is called.
		mLocClient.setLocOption(option);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_bt:
			// The saved flag decides whether this press stops or starts the service.
			if (sd.GetLocationFlag()) {
				StopService();
			} else {
				StartService();
			}
			break;
		case R.id.location_myphone_bt:
			final EditText et = new EditText(AddQqtelActivity.this
					.getApplicationContext());
			// Arguments are (sign, decimal): digits and a decimal point are accepted, a sign is
			// not; CheckPhone does the real validation.
			DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,
					true);
			et.setKeyListener(numericOnlyListener);
			et.setTextColor(getResources().getColorStateList(
					R.color.text_color));
			// Prefills the dialog with the saved number when there is one.
			if (sd.GetMyPhone() != null) {
				et.setText(sd.GetMyPhone());
			}

			new AlertDialog.Builder(this)
					.setTitle("输入号码")
					.setIcon(R.drawable.face_0_000)
					.setView(et)
					.setInverseBackgroundForced(true)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String myPhone = et.getText().toString()
											.trim();
									if (!"".equals(myPhone) && myPhone != null) {
										// On an invalid number CheckPhone has already shown its
										// own toast, so nothing more happens.
										if (CheckPhone(myPhone)) {
											sd.SaveMyPhone(myPhone);
											myPhone_tv.setText(myPhone);
											SetMyPhoneTV();
										}
									} else {
										Toast.makeText(
												getApplicationContext(),
												"您输入的手机号码为空，请重新输入!", Toast.LENGTH_SHORT)
												.show();
									}

								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.location_inputPhone_bt:
			final EditText input_et = new EditText(AddQqtelActivity.this
					.getApplicationContext());
			DigitsKeyListener numericOnlyListener1 = new DigitsKeyListener(
					false, true);
			input_et.setKeyListener(numericOnlyListener1);
			input_et.setTextColor(getResources().getColorStateList(
					R.color.text_color));

			new AlertDialog.Builder(this)
					.setTitle("输入号码")
					.setIcon(R.drawable.face_0_000)
					.setView(input_et)
					.setInverseBackgroundForced(true)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									addPhone = input_et.getText().toString()
											.trim();
									// Only a valid number is stored (once), sent to the server and
									// texted; the wording includes the own number once one has been
									// saved.
									if (!"".equals(addPhone)
											&& addPhone != null) {
										if (!CheckPhone(addPhone)) {
											return;
										}
										// True means the number is already stored, so no second
										// row is inserted; the request and SMS still go out.
										if (!lAdapter.CheckNameByPhone(addPhone)) {
											lAdapter.InsertPhone(addPhone, "");
										}
										AddPhoneByUtil(addPhone);
										SetListViewAdapter();
										if (sd.GetMyPhone() == null) {
											SendMessage(
													addPhone,
													"您好:我申请您为安途定位精灵亲情号码.");
										} else {
											SendMessage(
													addPhone,
													"您好:"
															+ sd.GetMyPhone()
															+ "号码机主申请您为安途定位精灵亲情号码.");
										}
									} else {
										Toast.makeText(
												getApplicationContext(),
												"您输入的手机号码为空，请重新输入!", Toast.LENGTH_SHORT)
												.show();
									}
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.location_queryPhone_bt:
			// The picked contact comes back in onActivityResult under request code 1.
			queryContactsInfo();
			break;
		default:
			break;
		}

	}

	/**
	 * 检查提交的手机号是否合法
	 * 
	 * @param phone
	 */
	public boolean CheckPhone(String phone) {
		boolean result = false;
		if (phone.length() != 11) {
			Toast.makeText(getApplicationContext(), "号码长度不正确！", Toast.LENGTH_SHORT).show();
		} else if (!phone.substring(0, 1).equals("1")) {
			Toast.makeText(getApplicationContext(), "号码格式不正确！", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 查询本机联系人
	 */
	private void queryContactsInfo() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// Request code 1 matches case 1 in onActivityResult.
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A cancelled pick leaves addPhone untouched and sends nothing.
			if (resultCode == RESULT_OK) {// 返回数据
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor c = managedQuery(contactData, null, null, null, null);
				// The picked-contact URI yields one row, and the cursor is placed on it before
				// getContactPhone reads its columns.
				c.moveToFirst();
				String num = getContactPhone(c);
				Log.e("number", num);
				// Reset so that any parse failure below leaves null and skips the add.
				addPhone = null;
				// An 11-character number is copied as is. A 13-character one is taken as 3-4-4
				// groups split by a space or hyphen: "138 1234 5678" has a space at index 3, so
				// "138" + "1234" + "5678" gives "13812345678". An empty result from
				// getContactPhone fails here and gets the toast.
				if (num.length() == 11 || num.length() == 13) {
					if (num.substring(0, 1).equals("1")) {
						if (!num.substring(3, 4).equals(" ")
								&& !num.substring(3, 4).equals("-")) {
							addPhone = num;
						} else {
							addPhone = (num.substring(0, 3) + num.substring(4, 8) + num
									.substring(9, 13));
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"您好，亲情号码只能添加手机号！", Toast.LENGTH_SHORT).show();
					}
				} else if (num.length() == 14) {
					if (num.substring(0, 1).equals("+")) {
						// Drops the first three characters, so "+8613812345678" becomes
						// "13812345678".
						addPhone = num.substring(3, 14);
					}
				} else {
					Toast.makeText(getApplicationContext(), "您好，亲情号码只能添加手机号！",
							Toast.LENGTH_SHORT).show();
				}
				// 未取得有效手机号时不发送短信
				if (addPhone == null) {
					break;
				}
				// Same store, request, refresh and SMS steps as the typed-number path.
				if (!lAdapter.CheckNameByPhone(addPhone)) {
					lAdapter.InsertPhone(addPhone, "");
				}
				AddPhoneByUtil(addPhone);
				SetListViewAdapter();
				if (sd.GetMyPhone() == null) {
					SendMessage(addPhone, "您好:我申请您为安途定位精灵亲情号码.");
				} else {
					SendMessage(addPhone, "您好:" + sd.GetMyPhone()
							+ "号码机主申请您为安途定位精灵亲情号码.");
				}
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 获取该联系人手机信息
	 */
	private String getContactPhone(Cursor cursor) {
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneCount = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneCount > 0) {
			// 获得联系人的ID号
			int idColumn = cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					// Only mobile rows overwrite result, so with several mobile numbers the last
					// one wins.
					switch (phone_type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						result = phoneNumber;
						break;
					}
				}
			}
			// The query cursor belongs to this method and is closed before returning.
			if (!phone.isClosed()) {
				phone.close();
			}
		}
		return result;
	}

	/**
	 * Rows are found by position in phones; getItem and getItemId give no real data.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(),
					R.layout.phone_item, null);
			TextView tv = (TextView) view.findViewById(R.id.phone_item_tv);
			// Shows the 1-based position and the number split 3-4-4: position 0 with "13812345678"
			// reads "1、138 1234 5678". Every stored number must be at least 11 characters or
			// substring throws.
			tv.setText((position + 1) + "、" + phones.get(position).substring(0, 3) + " " + phones.get(position).substring(3, 7) + " " + phones.get(position).substring(7, 11));
			return view;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info;
		// Only adapter-backed views supply AdapterContextMenuInfo; with any other info no items
		// are added.
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Log.e("", "bad menuInfo", e);
			return;
		}
		menu.setHeaderTitle("请选择");
		// Item ids 0 delete, 1 copy and 2 cancel are the cases onContextItemSelected switches on.
		menu.add(0, 0, 0, "删除");
		menu.add(0, 1, 0, "复制");
		menu.add(0, 2, 0, "取消");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			AdapterView.AdapterContextMenuInfo info1 = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			Log.e("aaaa", info1.position + "");
			// Valid because phones and the adapter come from the same rebuild, so positions match.
			deletePhone = phones.get(info1.position);
			// Deletes from local storage at once, then refreshes the list and texts the removed
			// number.
			lAdapter.deletedata(deletePhone);
			SetListViewAdapter();
			if (sd.GetMyPhone() == null) {
				SendMessage(deletePhone, "您好:我已取消您为安途定位精灵亲情号码.");
			} else {
				SendMessage(deletePhone, "您好:" + sd.GetMyPhone()
						+ "机主已取消您为安途定位精灵亲情号码.");
			}
			break;
		case 1:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			Log.e("aaaa", info.position + "");
			deletePhone = phones.get(info.position);
			copy(deletePhone, getApplicationContext());
			break;
		}
		// Cancel (id 2) does nothing beyond the superclass call.
		return super.onContextItemSelected(item);
	}

	/**
	 * Uses the text-only ClipboardManager and copies the trimmed string.
	 */
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * Builds a GET URL with the own number and the family number as query parameters. UTIL_FLAG
	 * and thread_flag are set before queuing so that the worker sees them, and the URL is
	 * returned.
	 */
	public String AddPhoneByUtil(String qqtel) {
		UTIL_FLAG = 1;
		String url = "http://www.location-service.example/api/dingwei/dingwei_tj.php";
		url += "?mainphone=";
		// If no own number is saved, string concatenation puts the text "null" here.
		url += sd.GetMyPhone();
		url += "&qqtel=";
		url += qqtel;
		Log.e("url", url);
		thread_flag = true;
		threadPoolManager.addTask(new MyThread(url));
		return url;
	}

	/**
	 * Same as AddPhoneByUtil but with UTIL_FLAG 2; handler case 2 then deletes deletePhone locally
	 * on success.
	 */
	public void DeletePhoneByUtil(String qqtel) {
		UTIL_FLAG = 2;
		String url = "http://www.location-service.example/api/dingwei/dingwei_sc.php";
		url += "?mainphone=";
		url += sd.GetMyPhone();
		url += "&qqtel=";
		url += qqtel;
		Log.e("url", url);
		thread_flag = true;
		threadPoolManager.addTask(new MyThread(url));

	}

	class MyThread implements Runnable {
		String url;

		public MyThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Keeps fetching the URL until the handler clears thread_flag, but posts only the first
			// result. UTIL_FLAG is read when that result arrives, so it picks the branch of
			// whichever request set the flag last.
			boolean send_once = true;
			// One message is created before the loop and sent only once.
			Message msg = new Message();
			while (thread_flag) {
				result = commUtil.GetUrlResult(url);
				if (send_once) {
					send_once = false;
					if (UTIL_FLAG == 1) {
						msg.what = 1;
					} else if (UTIL_FLAG == 2) {
						msg.what = 2;
					}
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and the database.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Clearing the flag here ends the worker loop in MyThread. An unreachable server
			// (null or time_out) shows nothing, and a screen already left keeps its closed
			// database untouched.
			thread_flag = false;
			if (isDestroyed() || msg.obj == null || "time_out".equals(msg.obj)) {
				return;
			}
			switch (msg.what) {
			case 1:
				Log.e("result", msg.obj.toString() + "");
				// Add replies: 1 success (list refreshed), 2 failure, 3 already added. A
				// non-numeric reply makes Integer.valueOf throw NumberFormatException.
				switch (Integer.valueOf(msg.obj.toString())) {
				case 1:
					Toast.makeText(getApplicationContext(), "亲情号码添加成功！", Toast.LENGTH_SHORT)
							.show();
					SetListViewAdapter();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "亲情号码添加失败！", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(),
							"亲情号码已添加，请勿重复添加！！！", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 2:
				Log.e("result", msg.obj.toString() + "");
				switch (Integer.valueOf(msg.obj.toString())) {
				case 1:
					Toast.makeText(getApplicationContext(), "亲情号码删除成功！", Toast.LENGTH_SHORT)
							.show();
					// A confirmed server delete also removes deletePhone locally.
					lAdapter.deletedata(deletePhone);
					SetListViewAdapter();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "亲情号码删除失败！", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;
			}
		}
	};

	/**
	 * Sends one plain SMS with no sent or delivery intents, so no result comes back; the app needs
	 * the SEND_SMS permission.
	 */
	public void SendMessage(String address, String smsBody) {
		Log.e("", address + "  " + smsBody);
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(address, null, smsBody, null, null);
	}

}
