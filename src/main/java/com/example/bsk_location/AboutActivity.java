/*
 * Shows a static about screen in portrait with no title bar: onCreate inflates the layout, reads
 * the screen size in pixels into width and height, then sizes the top bar from them and fills the
 * body text from a string resource.
 */
package com.example.bsk_location;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *   类描述 关于
 */
public class AboutActivity extends Activity {
	private LinearLayout ll_top;//上布局
	/**
	 * Static, so the last measured screen size is shared by every instance of this class; only
	 * getWindowHW writes it, and findViewByID reads it afterwards.
	 */
	private static int width;
    private static int height;
	private TextView content;//正文
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置屏幕显示竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置界面布局
		setContentView(R.layout.activity_about_us_layout);
		 //获取屏幕的宽和高
		getWindowHW();
		 //初始化控件
		findViewByID();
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
    	// The top bar takes the full width and a tenth of the height, truncated to int; a 720x1280
    	// screen gives 720x128.
    	ll_top=(LinearLayout) findViewById(R.id.about_top_ll);//上布局
    	//设置大小
    	ll_top.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(0.1*height)));
    	
    	content=(TextView) findViewById(R.id.activity_about_us_tv_content);
    	content.setText(getResources().getString(R.string.about_content));//正文
    }
}
