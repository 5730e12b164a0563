/*
 * Serves as the app's home menu: onCreate hides the title bar, locks portrait and measures the
 * screen, then sizes the buttons as fractions of the screen and registers this activity as their
 * click listener. onClick maps each button id to a target activity. The four nearby-search buttons
 * reuse one search screen and differ only in the searchCondition extra; they and the more button
 * start their screen only when HttpUtil reports a network. Back opens a confirm dialog whose OK
 * button finishes the activity, and the options menu opens the about screen.
 */
package com.example.bsk_location;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torriren.location.addqqtel.AddQqtelMainActivity;
import com.torriren.location.addqqtel.HttpUtil;
import com.torriren.location.location.PoiSearchDemo;
import com.torriren.location.near.NearHospitalActivity;

public class HomeActivity extends Activity implements View.OnClickListener {
	private String TAG="HomeActivity";
	private Button addqqtel_bt,near_yaodian_bt,near_zhensuo_bt,near_tijian_bt,
	near_hospital_bt,location_bt,other_bt;
	private Intent intent;//显示跳转
	/**
	 * Static, so shared by every instance; written by getWindowHW and read by findViewByID, which
	 * is why onCreate calls them in that order.
	 */
	private static int width;
    private static int height;
    private DialogUtil myDialog;
    /**
     * Passed to the exit dialog shown on back; it reacts only to the dialog's OK button id.
     */
    private MyListener myListener;//退出提示框的按钮监听
    private ImageView title_img;
    private  LinearLayout home_left_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置屏幕显示竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置界面布局
		setContentView(R.layout.main_home);
		//获取屏幕的宽和高
		getWindowHW();
		 //初始化控件
		findViewByID();
		myDialog=new DialogUtil();
		myListener=new MyListener();
	}
	//获取屏幕的宽和高
    public void getWindowHW(){
    	DisplayMetrics dm=new DisplayMetrics(); 
        //获取屏幕信息
         getWindowManager().getDefaultDisplay().getMetrics(dm); 
         // 始终隐藏软键盘
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
         width = dm.widthPixels;
         height = dm.heightPixels;                            	
    }
    
    //初始化控件
    public void findViewByID(){
    	// Every size below is a fraction of the measured screen, cast to int so fractions are
    	// dropped; on 720x1280 the title is 720x128 and the add-number button 720x336.
    	title_img=(ImageView) findViewById(R.id.home_title_img);//title
    	//设置大小
    	title_img.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(0.1*height)));	
    	addqqtel_bt=(Button) findViewById(R.id.home_addqqtel_bt);
    	//设置大小
    	addqqtel_bt.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(0.2625*height)));
    	addqqtel_bt.setOnClickListener(this);
    	// width*5/8 is integer math, so 720*5/8 = 450, and 0.2/1.6 of 1280 is 160, giving this
    	// button 450x160.
    	near_hospital_bt=(Button) findViewById(R.id.home_hospital_bt);
    	//设置大小
    	near_hospital_bt.setLayoutParams(new LinearLayout.LayoutParams(width*5/8, (int)(0.2/1.6*height)));
    	near_hospital_bt.setOnClickListener(this);
    	// The left-center block gets 0.5/1.6 of the height, 400 on a 1280 screen; the clinic,
    	// locate, checkup and pharmacy buttons keep their layout sizes and only get click
    	// listeners.
    	home_left_center=(LinearLayout) findViewById(R.id.home_buttom_left_center);
    	//设置大小
    	home_left_center.setLayoutParams(new LinearLayout.LayoutParams(width*5/8, (int)(0.5/1.6*height)));
    	near_zhensuo_bt=(Button) findViewById(R.id.home_zhensuo_bt);
    	near_zhensuo_bt.setOnClickListener(this);
    	location_bt=(Button) findViewById(R.id.home_location_bt);
    	location_bt.setOnClickListener(this);
    	other_bt=(Button) findViewById(R.id.home_other_bt);
    	// 0.26/1.6 of 1280 is 208, so the more button is 450x208 on a 720x1280 screen.
    	other_bt.setLayoutParams(new LinearLayout.LayoutParams(width*5/8, (int)(0.26/1.6*height)));
    	other_bt.setOnClickListener(this);
    	near_tijian_bt=(Button) findViewById(R.id.home_tijian_bt);
    	near_tijian_bt.setOnClickListener(this);
    	near_yaodian_bt=(Button) findViewById(R.id.home_yaodian_bt);
    	near_yaodian_bt.setOnClickListener(this);
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_addqqtel_bt://添加亲情号码
			intent=new Intent(HomeActivity.this,AddQqtelMainActivity.class);
			startActivity(intent);		
			break;
		case R.id.home_hospital_bt://查找附近医院
			// Searches need the network: without it a toast asks the user to turn on a connection
			// and nothing is started; the clinic, more, checkup and pharmacy cases repeat this
			// check.
			if(HttpUtil.isNetworkAvailable(HomeActivity.this)){
				intent=new Intent(HomeActivity.this, NearHospitalActivity.class);
				intent.putExtra("searchCondition", "医院");
				startActivity(intent);
			}
			else{
				Toast.makeText(getApplicationContext(),
						"没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.home_zhensuo_bt://查找附近诊所
			if(HttpUtil.isNetworkAvailable(HomeActivity.this)){
				intent=new Intent(HomeActivity.this, NearHospitalActivity.class);
				intent.putExtra("searchCondition", "诊所");
				startActivity(intent);
			}
			else{
				Toast.makeText(getApplicationContext(),
						"没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Like the add-number case, this starts its screen without checking the network.
		case R.id.home_location_bt://启动定位
			intent=new Intent(HomeActivity.this,LocationActivity.class);
			startActivity(intent);
			break;
		case R.id.home_other_bt://更多
			if(HttpUtil.isNetworkAvailable(HomeActivity.this)){
				intent=new Intent(HomeActivity.this,PoiSearchDemo.class);
				startActivity(intent);
			}
			else{
				Toast.makeText(getApplicationContext(),
						"没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.home_tijian_bt://查找附近体检中心
			if(HttpUtil.isNetworkAvailable(HomeActivity.this)){
				intent=new Intent(HomeActivity.this, NearHospitalActivity.class);
				intent.putExtra("searchCondition", "体检中心");
				startActivity(intent);
			}
			else{
				Toast.makeText(getApplicationContext(),
						"没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT)
						.show();
			}
			break;		
		case R.id.home_yaodian_bt://查找附近药店
			if(HttpUtil.isNetworkAvailable(HomeActivity.this)){
				intent=new Intent(HomeActivity.this, NearHospitalActivity.class);
				intent.putExtra("searchCondition", "药店");
				startActivity(intent);
			}
			else{
				Toast.makeText(getApplicationContext(),
						"没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT)
						.show();
			}
			break;		
		default:
			break;
		}
	}

    
	//监听被点击
		class MyListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.dialog_prompt_btn_ok){//点击确定，退出程序
					finish();//退出程序
				}
			}
		}   
	 /* 重写返回键事件 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) { 
			// Back opens the exit prompt with MyListener attached, whose OK button finishes the
			// activity.
			if(keyCode==KeyEvent.KEYCODE_BACK){//判断键值是否点击了返回键
			//显示提示的Dialog
				DialogUtil.showDialog(HomeActivity.this, "温馨提示","确定要退出程序吗？", "确定", "取消", myListener);
			}
			return false;
		}
		/**
		 * 创建menu菜单项
		 */
		public boolean onCreateOptionsMenu(Menu menu) {
			Log.e(TAG, "menu");
			// Adds one item with id 2 and the logo as its icon; onOptionsItemSelected matches that
			// id.
			menu.add(0,2,0,"关于").setIcon(R.drawable.location_logo);
			return true;
		}
      /**
         * menu点击响应事件 
         */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 2 opens the about screen; every item, matched or not, is then passed to the
		// superclass.
		switch(item.getItemId()){
		case 2:
			Intent intent = new Intent(getApplicationContext(),AboutActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
