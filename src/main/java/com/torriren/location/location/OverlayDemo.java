/*
 * Locates a family member. A number from the intent or the input field is sent a text through
 * SendMessage, and a pool thread then asks the server for that number's last place. The answer
 * comes back to the main thread through the handler as a number/answer pair. ShowLocation then
 * either toasts a failure or centres the map on the point and marks it with the number.
 */
package com.torriren.location.location;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.example.bsk_location.R;
import com.example.bsk_location.SendMessage;
import com.torriren.location.addqqtel.CommUtil;
import com.torriren.location.addqqtel.ConstantUrl;
import com.torriren.location.addqqtel.ThreadPoolManager;

/**
 * 精准定位：发送定位短信，向服务器查询该号码最后的位置并在地图上标出
 */
public class OverlayDemo extends Activity implements View.OnClickListener {
	private EditText input_et;// 要定位的号码
	private MapView mapView;

	/**
	 * msg.obj holds the number and the server's answer for it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] answer = (String[]) msg.obj;
			ShowLocation(answer[0], answer[1]);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_overlay);
		input_et = (EditText) findViewById(R.id.location_input);
		mapView = (MapView) findViewById(R.id.bmapView);
		findViewById(R.id.location_search_right).setOnClickListener(this);
		String phone = getIntent().getStringExtra("receive_phone");
		if (phone != null) {// 从定位界面进入时直接定位
			input_et.setText(phone);
			Locate(phone);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.location_search_right) {
			Locate(input_et.getText().toString().trim());
		}
	}

	/**
	 * Empty input only toasts; otherwise the SMS goes out before the server query is queued, and
	 * the pool thread posts its answer to the handler.
	 */
	public void Locate(final String phone) {
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "请输入要定位的手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		new SendMessage(getApplicationContext(), phone).SendMsg();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				String result = new CommUtil().GetUrlResult(ConstantUrl.selectLocation + "?phone=" + phone);
				handler.obtainMessage(0, new String[] { phone, result }).sendToTarget();
			}
		});
	}

	/**
	 * The server answers "lat,lon", or 2 when it knows no place for the number.
	 */
	private void ShowLocation(String phone, String result) {
		// null, time_out and 2 all count as no known place; any other text must be two
		// comma-separated numbers, for example 39.9,116.4 giving lat 39.9 and lon 116.4.
		if (result == null || "time_out".equals(result) || "2".equals(result)) {
			Toast.makeText(getApplicationContext(), "暂时无法获取该亲人的位置！", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] latLon = result.split(",");
		double lat = Double.parseDouble(latLon[0]);
		double lon = Double.parseDouble(latLon[1]);
		// Clearing first leaves only the latest located number on the map.
		mapView.clearMarkers();
		mapView.setCenter(lat, lon);
		mapView.addMarker(phone, lat, lon);
	}
}
