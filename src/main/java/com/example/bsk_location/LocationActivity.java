/*
 * Lets the user pick a stored family number and start locating it. onCreate opens the number
 * database through CheckQqtelDbAdapter, copies every stored record into check_lis and its phone
 * strings into phones, then builds the list of stored entries and an autocomplete field fed by
 * phones. A tap on a list row (after a network check and a confirm dialog) or the start button
 * (after format and membership checks) sends the number to OverlayDemo as the receive_phone extra.
 * The database stays open until onDestroy closes it.
 */
package com.example.bsk_location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.location.addqqtel.HttpUtil;
import com.torriren.location.addqqtel.QqtelBean;
import com.torriren.location.location.CheckQqtelDbAdapter;
import com.torriren.location.location.OverlayDemo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 
 *                定位模块
 */
public class LocationActivity extends Activity implements View.OnClickListener {
	
	private AutoCompleteTextView input_et;//手动输入号码
	
	private TextView input_tv, query_tv;//手动输入、查询
	
	private ListView lv;
	
	/**
	 * Phone strings of stored records, used both as the autocomplete source and for the membership
	 * test in onClick.
	 */
	private List<String> phones=null;//存储所有已输入的号码
	
	private String addPhone;//存储输入输入的号码
	
	/**
	 * Records read from the database; MyAdapter draws its rows from this list, and row clicks
	 * index into it by position.
	 */
	private List<QqtelBean> check_lis=null;//查询数据库集合
	
	private CheckQqtelDbAdapter cAdapter;//查询的数据库操作实例
	
	private MyAdapter adapter;//查询的listview适配器
	
	private Button startLocation;//开始定位
	
	/**
	 * Scratch objects reused by setParams, each replaced with a new instance before it is applied
	 * to a view.
	 */
	private ViewGroup.MarginLayoutParams mp;
	private LinearLayout.LayoutParams lp;
	//设置屏幕宽高
	private static int width;
    private static int height;
	private ImageView title_img;//title
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置屏幕显示竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置界面布局
		setContentView(R.layout.new_location);
		//获取屏幕宽和高
		getWindowHW();
		//初始化数据库
		cAdapter=new CheckQqtelDbAdapter(getApplicationContext());
		// Opened here and closed in onDestroy; getAllPhone, both below and in onClick, relies on
		// it being open.
		cAdapter.openDataBase();
		//获取所有存储的账号
		phones=new ArrayList<String>();
		check_lis=cAdapter.getAllPhone();//查询数据，获取所有数据对象u存入到集合
		
		 for(QqtelBean q:check_lis){//根据获取的数据对象，封装成list集合
		    	phones.add(q.getPhone());
		   }
		//初始化控件
		findViewByID();
		//设置自动下拉列表
		initAutoTextView();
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
    	title_img=(ImageView) findViewById(R.id.location_first_title_img);//title
    	input_et=(AutoCompleteTextView)findViewById(R.id.location_input_phone_et);
    	input_tv=(TextView) findViewById(R.id.location_input_title);
    	query_tv=(TextView) findViewById(R.id.location_query_title);
    	startLocation=(Button) findViewById(R.id.location_start_bt);
    	startLocation.setOnClickListener(this);
    	lv=(ListView) findViewById(R.id.location_query_lv);
    	lv.setCacheColorHint(0);
    	adapter=new MyAdapter();
    	lv.setAdapter(adapter);
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//为listview设置点击侦听
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("", check_lis.get(position).getPhone()+"");
				// position is copied to a final local so the dialog's listener, an inner class,
				// can read it later.
				final int pos=position;
				// With no network the tap does nothing: no dialog and no message. Only the
				// positive button starts OverlayDemo, with the phone of the tapped row.
				if (HttpUtil.isNetworkAvailable(LocationActivity.this)) {
					//为对话框设置监听    
			        DialogInterface.OnClickListener ocListener=new DialogInterface.OnClickListener(){   
					    @Override   
					    public void onClick(DialogInterface dialog, int which) {   
					        //定位
					    	Intent intent=new Intent(getApplicationContext(), OverlayDemo.class);
							intent.putExtra("receive_phone", check_lis.get(pos).getPhone());
							startActivity(intent);    
					     }   
					 };
					Dialog builders=new AlertDialog.Builder(LocationActivity.this)
						.setTitle("提示")
						.setMessage("确认要定位该亲人吗？")
						.setPositiveButton("定位", ocListener)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						builders.show();		
				}
			}
		});
    	// The two titles act as tabs: tapping one makes it black and the other the
    	// location_change_tv color; choosing query also clears the typed number.
    	input_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				query_tv.setTextColor(getResources().getColor(R.color.location_change_tv));
				input_tv.setTextColor(Color.BLACK);
			}
		});
    	query_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				query_tv.setTextColor(getResources().getColor(R.color.black));
				input_tv.setTextColor(getResources().getColor(R.color.location_change_tv));
				input_et.setText("");
			}
		});
    	
    	//对输入框进行监听，输入内容后，查询一栏变化，输入变黑
    	input_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing any non-blank text switches the highlight to the input tab; clearing the
				// text leaves the colors as they are.
				String locationphone=input_et.getText().toString().trim();			
				if(!("".equals(locationphone))&&locationphone!=null){	
					query_tv.setTextColor(getResources().getColor(R.color.location_change_tv));
					input_tv.setTextColor(Color.BLACK);
				}	
				
			}
		});
    	setParams();
    }
    //根据屏幕分辨率，设置布局大小
    public void setParams(){
    	//设置大小
       	title_img.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(0.1*height)));	
    	//设置margin
    	mp=new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// Margins scale with the screen; on 720x1280, 0.0417 of the width is 30 px on each side
    	// and 3/80 of the height is 48 px on top.
    	mp.setMargins((int)(width*0.0417), (int)(3.0/80.0*height), (int)(width*0.0417), 0);
    	lp=new LinearLayout.LayoutParams(mp);
    	input_tv.setLayoutParams(lp);
    	mp=new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	mp.setMargins((int)(width*0.0417), (int)(0.0125*height), (int)(width*0.0417), 0);
    	lp=new LinearLayout.LayoutParams(mp);
    	input_et.setLayoutParams(lp);   	
    	mp=new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	mp.setMargins((int)(width*0.0417), (int)(0.05625*height), (int)(width*0.0417), 0);
    	lp=new LinearLayout.LayoutParams(mp);
    	query_tv.setLayoutParams(lp);
    	// The start button is 0.4167 of the width by 0.075 of the height, 300x96 on 720x1280, with
    	// 8 px above and below, centered horizontally.
    	mp=new ViewGroup.MarginLayoutParams((int)(0.4167*width), (int)(0.075*height));
    	mp.setMargins(0,(int)(height*0.00625), 0, (int)(height*0.00625));
    	lp=new LinearLayout.LayoutParams(mp);
    	lp.gravity=Gravity.CENTER_HORIZONTAL;
    	startLocation.setLayoutParams(lp);
       	
    }
    
    //设置下拉列表
    public void initAutoTextView(){
        ArrayAdapter<String> adapters=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,phones);  
        // One typed character is enough to open suggestions from the stored numbers.
        input_et.setThreshold(1);//设置输入一个字符提示，默认为2
        //设置下拉列表
        input_et.setCompletionHint("选择号码");
        //设置适配器
        input_et.setAdapter(adapters);        
        //自动获取焦点
        input_et.requestFocus();
        //根据id，设置下拉列表点击事件
        input_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // Picking a suggestion only fills the field; nothing else happens here.
        public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
        }
    }); 
    }
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.location_start_bt){//点击开始定位按钮，将进行定位
			//关闭键盘	
			CloseKeyboard();
			// Trimmed so surrounding spaces do not break the length check or the match against
			// stored numbers.
			final String location_number= input_et.getText().toString().trim();
			//更新手动输入的数据
			check_lis=cAdapter.getAllPhone();//查询数据，获取所有数据对象
			 for(QqtelBean q:check_lis){
			    	phones.add(q.getPhone());
			   }
			if(!("".equals(location_number))&&location_number!=null){//如果输入的号码不为null，并且长度不为0
				// CheckPhone shows its own toast on failure, so a rejected format ends here with
				// no further message.
				if(CheckPhone(location_number)){//进行输入手机号码位数的验证
					// Only numbers already stored in the database can be located; with no network
					// this branch does nothing.
					if(phones.contains(location_number)&&phones.size()!=0){//判断输入的号码是否已经存存在list集合中
						if (HttpUtil.isNetworkAvailable(LocationActivity.this)) {
							//intent传递输入的号码传递给定位模块
							Intent intent=new Intent(getApplicationContext(), OverlayDemo.class);
							intent.putExtra("receive_phone", location_number);//发送输入的号码
							startActivity(intent);
						}
					}
					else{//输入的号码不在已存的号码中，不进行定位提示
						Toast.makeText(getApplicationContext(),
								"对方未添加您为亲情号码，无法定位!", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}		
			else{//长度为0或者字符为null，提示请输入要定位的号码
				Toast.makeText(getApplicationContext(),
						"请输入要定位的手机号！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	//检查手机是否为11位
	public boolean CheckPhone(String phone){
		// Accepts exactly 11 characters starting with 1: such a string passes, while a
		// 10-character string or one starting with 2 fails with the same toast.
		boolean result=false;
		// Checking the length first means substring(0, 1) always has a character to take.
		if(phone.length()!=11){
			Toast.makeText(getApplicationContext(),"您好，亲情号码只能添加手机号！", Toast.LENGTH_SHORT).show();
		}
		//判断是否为1开头
		else if(!phone.substring(0, 1).equals("1")){
			Toast.makeText(getApplicationContext(),"您好，亲情号码只能添加手机号！", Toast.LENGTH_SHORT).show();
		}
		else{
			result=true;
		}
		return result;		
	}
	
	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate before the superclass finishes teardown.
		cAdapter.closeDataBase();
		super.onDestroy();
	}

	//关闭键盘
	public void CloseKeyboard(){
		 // peekDecorView returns null if the window's decor view has not been created yet, and
		 // then there is no keyboard to hide.
		 View view = getWindow().peekDecorView();//拔出键盘
        if (view != null) {
             InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
              inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
	}
	//适配器
class MyAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		Log.e("", check_lis.size()+"");
		return check_lis.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {				
		// A new row is inflated on each call; it shows the record's name, or its phone when the
		// name is empty.
		View v=View.inflate(getApplicationContext(), R.layout.location_query_item, null);
		TextView tv=(TextView) v.findViewById(R.id.location_query_item_tv);
		//如果该号码没有备注，在listview显示号码，否则显示备注
		if(TextUtils.isEmpty(check_lis.get(position).getName())){
			tv.setText(check_lis.get(position).getPhone());
		}
		else{
			tv.setText(check_lis.get(position).getName());
		}
		return v;
	}
	
}
}
