/*
 * A screen where the user enters a name and an 11-digit number to store as a family contact.
 * onCreate opens the database through LocationDpAdapter and onDestroy closes it, so the click
 * handler's queries rely on that pairing. Saving runs in order: trim both fields, require a name
 * and then a phone, validate the phone with CheckPhone, reject a number already stored, insert it,
 * then text the new number by SMS. View sizes are fractions of the screen size that getWindowHW
 * records before findViewByID calls setParams.
 */
package com.torriren.location.addqqtel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bsk_location.R;

import java.util.ArrayList;
import java.util.List;

public class AddqqtelInputActivity extends Activity implements OnClickListener{
	private EditText name_et,phone_et;
	private TextView phone_tv,name_tv;
	private Button cancel_bt,save_bt;//取消 保存
	private ImageView title_img;
	private LayoutParams lp;
	private MarginLayoutParams mp;
	/**
	 * Static, so every instance shares them; getWindowHW writes them and setParams reads them, so
	 * a call to setParams before getWindowHW would size every view from zero.
	 */
	private static int height, width;
	private List<QqtelBean> phones;
	private LocationDpAdapter lAdapter;
	private SharedData sd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.addqqtel_input);
		// Must run before findViewByID, because setParams inside it scales each view from width
		// and height.
		getWindowHW();
		lAdapter = new LocationDpAdapter(getApplicationContext());
		phones = new ArrayList<QqtelBean>();
		lAdapter.openDataBase();
		sd = new SharedData(getApplicationContext());
		findViewByID();
	}

	@Override
	protected void onDestroy() {
		lAdapter.closeDataBase();
		super.onDestroy();
	}

	public void getWindowHW() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Keeps the soft keyboard hidden when the screen opens, so it does not cover the fields.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public void findViewByID() {
		name_et = (EditText) findViewById(R.id.input_name_et);
		phone_et = (EditText) findViewById(R.id.input_phone_et);
		cancel_bt = (Button) findViewById(R.id.input_cancel_bt);
		save_bt = (Button) findViewById(R.id.input_save_bt);
		title_img = (ImageView) findViewById(R.id.addqqtel_input_title_img);
		name_tv = (TextView) findViewById(R.id.input_name_tv);
		phone_tv = (TextView) findViewById(R.id.input_phone_tv);
		
		cancel_bt.setOnClickListener(this);
		save_bt.setOnClickListener(this);
		setParams();
	}

	public void setParams() {
		// Full width and a tenth of the height; on a 480x800 screen the title is 480x80 px.
		title_img.setLayoutParams(new LayoutParams(width, (int)(height* 0.1)));
		mp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// On a 480x800 screen the side margins are (int)(480*0.0417) = 20 px and the top margin is
		// (int)(800*0.0375) = 30 px.
		mp.setMargins((int) (width * 0.0417), (int) (height * 0.0375), (int) (width * 0.0417), 0);
		lp = new LayoutParams(mp);
		name_tv.setLayoutParams(lp);
		
		mp = new MarginLayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mp.setMargins((int) (width * 0.0417), (int) (height * 0.0125), (int) (width * 0.0417), 0);
		lp = new LayoutParams(mp);
		name_et.setLayoutParams(lp);
		// Both edit fields share one params object, so a later change to lp would move both.
		phone_et.setLayoutParams(lp);
		
		mp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mp.setMargins((int) (width * 0.0417), (int) (height * 0.05625), (int) (width * 0.0417), 0);
		lp = new LayoutParams(mp);
		phone_tv.setLayoutParams(lp);
		
		// The int casts truncate: at 480x800 the button is (int)99.98 = 99 px wide and 50 px tall.
		mp = new MarginLayoutParams((int)(width*0.2083), (int)(height*0.0625));
		mp.setMargins(0, (int)(height*0.05625), 0, 0);
		lp = new LayoutParams(mp);
		cancel_bt.setLayoutParams(lp);
		
		mp = new MarginLayoutParams((int)(width*0.2083), (int)(height*0.0625));
		// The extra left margin, 39 px at width 480, is the gap that separates Save from Cancel.
		mp.setMargins((int)(width*0.0833), (int)(height*0.05625), 0, 0);
		lp = new LayoutParams(mp);
		save_bt.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		// Cancel clears both fields but does not touch the database.
		if(v.getId() == R.id.input_cancel_bt){
			CloseKeyboard();
			name_et.setText("");
			phone_et.setText("");
		}else if(v.getId() == R.id.input_save_bt){
			CloseKeyboard();
			String name = name_et.getText().toString().trim();
			String phone = phone_et.getText().toString().trim();
			// The name is checked first, so with both fields empty only the name prompt appears.
			if(!"".equals(name) && name != null){
				if(!"".equals(phone) && phone != null){
					// CheckPhone shows its own failure toast, so this branch needs no else.
					if(CheckPhone(phone)){
						phones = lAdapter.getAllPhone();
						// Duplicates are found by phone alone, so the same number under a
						// different name is rejected.
						if(lAdapter.CheckNameByPhone(phone)){
							Toast.makeText(getApplicationContext(), "此亲情号已成功存在，无需重复添加！", Toast.LENGTH_SHORT).show();
						}else{
							lAdapter.InsertPhone(phone, name);
							Toast.makeText(getApplicationContext(), "亲情号码添加成功！", Toast.LENGTH_SHORT).show();
							// The SMS goes out only after a successful insert, and it includes the
							// user's own number when SharedData holds one.
							if(sd.GetMyPhone() == null){
								SendMessage(phone,"您好:我申请您为示例定位精灵亲情号码.");
							}else{
								SendMessage(phone,"您好:"+sd.GetMyPhone()+"号码机主申请您为示例定位精灵亲情号码.");
							}
							
						}
					}
					
				}else{
					Toast.makeText(getApplicationContext(), "您输入的手机号码为空，请重新输入!", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "为了方便您的记忆，请输入姓名！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Returns true only for exactly 11 characters whose first is "1"; "13800000000" passes, "1380"
	 * fails on length, and "23800000000" fails on format. Other characters are not checked for
	 * digits.
	 */
	public boolean CheckPhone(String number){
		boolean isPhone = false;
		if(number.length() != 11){
			Toast.makeText(getApplicationContext(), "号码长度不正确！", Toast.LENGTH_SHORT).show();
		}else{
			if(!number.substring(0, 1).equals("1")){
				Toast.makeText(getApplicationContext(), "号码格式不正确！", Toast.LENGTH_SHORT).show();
			}else{
				isPhone = true;
			}
		}
		
		return isPhone;
	}
	/**
	 * Sends one SMS part with no sent or delivery intents, so the result of sending is not
	 * reported back here.
	 */
	public void SendMessage(String phone,String message){
		Log.e("", phone+"  "+message);
		SmsManager sms=SmsManager.getDefault();   
		sms.sendTextMessage(phone, null, message, null, null);
	}
	public void CloseKeyboard(){
		// peekDecorView returns null before the window has a decor view, and then there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if(view != null){
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
