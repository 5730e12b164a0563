/*
 * Builds the portrait main menu as a grid of eight icon-and-label cells and opens a screen for
 * each one. onCreate pairs moreTitles1 and moreImages1 by index into maps, and a SimpleAdapter
 * binds these to the item layout's image and text views, so a click position equals the array
 * index. The nearby-search and other-region entries first check the network through HttpUtil and
 * show a toast when none is available. Back asks for confirmation through DialogUtil, and
 * MyListener finishes the activity only when the dialog's OK button is clicked.
 */
package com.example.bsk_location;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.torriren.location.addqqtel.AddQqtelActivity;
import com.torriren.location.addqqtel.HttpUtil;
import com.torriren.location.location.OverlayDemo;
import com.torriren.location.location.PoiSearchDemo;
import com.torriren.location.near.NearHospitalActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * 定位主界面
 * */
public class MainActivity extends Activity{
	
    private GridView gv;//菜单项
    private String moreTitles1[];//存放菜单项字符串				
	private DialogUtil myDialog;//定义DialogUtil类对象
	private MyListener myListener;
	
	//定义菜单项图片的id数组
	private int[] moreImages1;
	
	/**
	 * Reused for every navigation; each click replaces it before calling startActivity.
	 */
	private Intent intent;//定义Intent对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //选项界面的标题去掉
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置显示方式为纵向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //定位界面布局
        setContentView(R.layout.dingwei_main); 
        myDialog = new DialogUtil();
        myListener = new MyListener();  
        moreTitles1 = new String[]{"设亲情号","精准定位","附近医院","附近诊所","附近体检","附近药店", "其他区域","关于帮助"};
        // Must keep the same length and order as moreTitles1, because the loop below indexes both
        // with the same i and the click switch relies on that order.
        moreImages1 = new int[]{R.drawable.home_addqqtel, R.drawable.home_location, R.drawable.home_hospital, R.drawable.home_zhensuo, R.drawable.home_tijian, R.drawable.home_yaodian, R.drawable.home_other, R.drawable.location_logo};
     // 初始化
	  	gv = (GridView) findViewById(R.id.dingwei_gv);
	  	// 在ImageView上显示图片
	    // 导航菜单的图标数组和文字数组
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();						
		int len = moreTitles1.length;
		// Builds one map per menu item, keyed by the names later passed to SimpleAdapter.
		for (int i = 0; i < len; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			//获得id数组的id
			map.put("itemImage", moreImages1[i]);
			//获得文本数组的文本
			map.put("itemText", moreTitles1[i]);
			lstImageItem.add(map);
		}
		
		// 生成适配器的ImageItem 和动态数组对应的元素 
		SimpleAdapter saImageItems = new SimpleAdapter(
				this, 
				lstImageItem,// 数据源
				R.layout.dingwei_gv_item,// ImageItem的xml实现
				// 动态数组ImageItem对应的下标
				new String[] { "itemImage", "itemText" },
				// ImageItem的ImageView和TextView两个ID
				new int[] { R.id.dingwei_itemImage, R.id.dingwei_itemText });
		// 添加并且显示
		gv.setAdapter(saImageItems);
		// 添加消息处理			
		gv.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {											
				// position is the grid index, matching moreTitles1: 0 opens AddQqtelActivity, 1
				// OverlayDemo, 2 to 5 NearHospitalActivity, 6 PoiSearchDemo and 7
				// LocationHelpActivity.
				switch(position){	
				    case 0:
				    	//设亲情号
				    	intent  = new Intent(MainActivity.this, AddQqtelActivity.class);
				    	startActivity(intent);
				    	break;									   
					case 1:
						//精准定位 
						intent  = new Intent(MainActivity.this, OverlayDemo.class);
						startActivity(intent);
						break;								
					case 2:
						//搜索"医院"  ,首先检查网络连接
						if(HttpUtil.isNetworkAvailable( MainActivity.this)) {
							intent  = new Intent(MainActivity.this, NearHospitalActivity.class);									
							// Cases 2 to 5 launch the same activity and differ only in the
							// searchCondition extra; position 2, the hospital item, passes "医院".
							intent.putExtra("searchCondition", "医院");
							startActivity(intent);
						}else{
							// When the network check fails, no activity is started and only the
							// toast is shown.
							Toast.makeText(getApplicationContext(), "没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT).show();
						}
						break;
				    case 3:
				    	//搜索"诊所"  ,首先检查网络连接
						if(HttpUtil.isNetworkAvailable( MainActivity.this)) {
							intent  = new Intent(MainActivity.this, NearHospitalActivity.class);									
							intent.putExtra("searchCondition", "诊所");
							startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), "没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT).show();
					}						
					break;
				    case 4:
				    	//搜索"体检中心"  ,首先检查网络连接
						if(HttpUtil.isNetworkAvailable( MainActivity.this)) {
							intent  = new Intent(MainActivity.this, NearHospitalActivity.class);									
							intent.putExtra("searchCondition", "体检中心");
							startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), "没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT).show();
					    }						
						break;
					case 5:				    	
				    	//搜索"药店"  ,首先检查网络连接
						if(HttpUtil.isNetworkAvailable( MainActivity.this)) {
							intent  = new Intent(MainActivity.this, NearHospitalActivity.class);									
							intent.putExtra("searchCondition", "药店");
							startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), "没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT).show();
					    }						
						break;
					case 6:
						//首先检查网络连接
						if(HttpUtil.isNetworkAvailable( MainActivity.this)) {
						//其他城市
						intent = new Intent(MainActivity.this,PoiSearchDemo.class);
						startActivity(intent);
						break;
						}else{
							Toast.makeText(getApplicationContext(), "没有可用的网络连接,请打开网络连接！", Toast.LENGTH_SHORT).show();
					    }
						break;
					case 7:
						//关于帮助
						intent = new Intent(MainActivity.this,LocationHelpActivity.class);
						startActivity(intent);
						break;
				}
			}
		});	
    }

	 //设置返回键功能
	 //需要提示对话框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back shows the exit dialog; the app closes only after that dialog's OK button is
		// clicked.
		if (keyCode == KeyEvent.KEYCODE_BACK) {							
			DialogUtil.showDialog(MainActivity.this, "温馨提示", "确定要退出程序吗？","确定","取消",myListener);
		}
		// Returns true for every key, so all key-down events are reported as handled here, not
		// only Back.
		return true;
	}
	
	/**
	 * Click handler given to the exit dialog; it acts only on the view whose id is
	 * dialog_prompt_btn_ok and ignores other buttons.
	 */
	class MyListener implements OnClickListener{
		 
	      
        @Override
        public void onClick(View v) {
                if(v.getId()==R.id.dialog_prompt_btn_ok){//点击了确定按钮
                        finish();
                }
        }
	}		
}
