/*
 * Shows the stored numbers in a list and lets a long press delete or copy one. onCreate opens the
 * LocationDpAdapter database and onDestroy closes it; every read of rows goes through getAllPhone
 * while it is open. The phones field is shared: MyAdapter's constructor and the menu handler both
 * reassign it, and getView reads it. Deleting a number also texts that number, adding the owner's
 * own number from SharedData when one is stored.
 */
package com.torriren.location.addqqtel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bsk_location.R;

import java.util.ArrayList;
import java.util.List;

public class AddQqtelListActivity extends Activity {
	private ImageView title_img;
	/**
	 * Static, so every instance shares the last measured screen size; getWindowHW fills them.
	 */
	private static int width;
	private static int height;
	private ListView lv;
	private LocationDpAdapter lAdapter;
	private SharedData sd;
	private List<QqtelBean> phones;
	private String deletePhone;
	private String copyPhone;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.addqqtel_list);
		// Must run before the title sizing below, which reads width and height.
		getWindowHW();
		
		title_img=(ImageView)findViewById(R.id.addqqtel_list_title_img);
		// The title spans the full width and 10% of the height, e.g. 1080x1920 gives 1080x192.
		LinearLayout.LayoutParams title_img_params = new LinearLayout.LayoutParams(width,(int)(0.1*height));
		title_img.setLayoutParams(title_img_params);
		lAdapter = new LocationDpAdapter(getApplicationContext());
		phones=new ArrayList<QqtelBean>();
		// The database has to be open before MyAdapter is built, because its constructor calls
		// getAllPhone.
		lAdapter.openDataBase();
		sd = new SharedData(getApplicationContext());
		lv=(ListView)findViewById(R.id.addqqtel_phone_lv);
		lv.setCacheColorHint(0);
		// Lets a long press on a row open the menu built in onCreateContextMenu.
		this.registerForContextMenu(lv);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);

	}
	@Override
	protected void onDestroy() {
		lAdapter.closeDataBase();
		super.onDestroy();
	}

	public void getWindowHW() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
	/**
	 * Builds a fresh MyAdapter, which reloads phones, so the list redraws from the current
	 * database rows.
	 */
	public void SetListViewAdapter (){
		phones=lAdapter.getAllPhone();
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info;
		// If menuInfo is not an AdapterContextMenuInfo, the menu is left empty and nothing is
		// shown.
		try {
			info = (AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Log.e("", "bad menuInfo", e);
			return;
		}
		menu.setHeaderTitle("请选择");
		// Item ids 0 and 1 are the ones onContextItemSelected acts on; id 2 only closes the menu.
		menu.add(0, 0, 0, "删除");
		menu.add(0, 1, 0, "复制");
		menu.add(0, 2, 0, "取消");
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			Log.e("aaaa", info.position + "");
			// Re-reads the rows so the long-pressed position indexes a current list.
			phones=lAdapter.getAllPhone();
			deletePhone=phones.get(info.position).getPhone();
			// The row is removed before the list refresh, so the redrawn list no longer holds it.
			lAdapter.deletedata(deletePhone);
			SetListViewAdapter();
			// Picks the message form: without a stored own number the text omits it.
			if(sd.GetMyPhone() ==null){
				SendMessage(deletePhone, "您好:我已取消您为星河守护亲情号码.");
			}else{
				SendMessage(deletePhone, "您好:"+sd.GetMyPhone()+"机主已取消您为星河守护亲情号码.");
			}
			break;
		case 1:
			AdapterContextMenuInfo infod = (AdapterContextMenuInfo) item
			.getMenuInfo();
			Log.e("aaaa", infod.position + "");
			phones=lAdapter.getAllPhone();
			copyPhone=phones.get(infod.position).getPhone();
			copy(copyPhone, getApplicationContext());
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Trims surrounding whitespace before writing to the legacy text clipboard.
	 */
	public static void copy(String content, Context context)
	{
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * Reads the activity's phones field, which its constructor replaces with a fresh database
	 * load.
	 */
	class MyAdapter extends BaseAdapter {
		public MyAdapter() {
			phones = lAdapter.getAllPhone();
		}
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
			// A new row view is inflated on every call; convertView is not reused.
			View view = View.inflate(getApplicationContext(),
					R.layout.list_phone_item, null);

			final TextView name = (TextView) view
					.findViewById(R.id.list_item_name);
			final TextView phone = (TextView) view
					.findViewById(R.id.list_item_phone);
			name.setText(phones.get(position).getName());
			// Splits the number into 3-4-4 groups, e.g. "13812345678" shows as "138 1234 5678";
			// the number needs at least 11 characters or substring throws.
			phone.setText(phones.get(position).getPhone().substring(0, 3)+" "+phones.get(position).getPhone().substring(3, 7)+" "+phones.get(position).getPhone().substring(7, 11));
			return view;
		}

	}
	public void SendMessage(String address, String content) { 
		Log.e("", address+"  "+content);
		SmsManager sms = SmsManager.getDefault(); 
		// Sent as one message with no sent or delivery intents, so the result is not reported
		// back.
		sms.sendTextMessage(address, null, content, null, null); 
	}
}
