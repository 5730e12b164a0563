/*
 * Runs a splash screen that checks for a newer build and can download and install it. When the
 * network is up, onCreate starts CheckVersionTask on a worker thread, and it schedules a jump to
 * HomeActivity after 2000 ms either way. The task fetches a server string, splits it into version
 * and URL in the shared info field, and posts UPDATA_CLIENT to handler when the version differs,
 * which shows the update dialog. Accepting runs DownLoad, whose thread saves updata.apk to
 * external storage while progress_handler updates a notification through the static view,
 * notification, manager, total and max fields. installApk then opens the installer only for an
 * archive signed like this app.
 */
package com.example.bsk_location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.torriren.location.addqqtel.CommUtil;
import com.torriren.location.addqqtel.HttpUtil;
import com.torriren.location.addqqtel.MyDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class UpgradeActivity extends Activity {
	
	
	private static String TAG="Upgrade";
	protected ProgressDialog progressDialog;
	private static final int UPDATA_CLIENT=1;
	private final int GET_UPDATAINFO_ERROR=2;
	private static final int DOWN_ERROR=3;
	private Context context;
	private String versionname;
	private HttpUtil httpUtil;
	
	/**
	 * Shared between the Stop button and the MyThread download: getFileFromServer writes a chunk
	 * only while this is true.
	 */
	private static boolean download_flag=false;
	MyThread thread=null;
	
	private UpdataInfo info;

	private static RemoteViews view=null; 
	private static Notification notification;
	public static NotificationManager manager=null;

	/**
	 * Bytes written so far and the expected content length, set by getFileFromServerNew on its
	 * worker thread and read by progress_handler.
	 */
	private static int total=0;
	private static int max=0;
	
	
	/**
	 * Redraws the download notification from total and max. The percentage uses a long product so
	 * that, say, 30,000,000 bytes times 100 does not overflow int before dividing. It needs view,
	 * notification and manager set by DownLoad first.
	 */
	public static Handler progress_handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(total == max)
				manager.cancel(0);
			view.setProgressBar(R.id.notif_pb, max, total,false);  
			view.setTextViewText(R.id.notif_tv, "下载"+total*100L/max +"%");     
			notification.contentView=view; 
			manager.notify(0, notification);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Worker threads show dialogs and toasts through this handler.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread that created the activity, so the dialog and the toasts appear
			// there rather than on the worker threads.
			switch (msg.what) {
			case UPDATA_CLIENT:
				//有更新
				closeProgressDialog();
				showUpdataDialog();
				break;
			case GET_UPDATAINFO_ERROR:
				Toast.makeText(context, "获取服务器更新信息失败",Toast.LENGTH_SHORT).show();
				break;
			case DOWN_ERROR:
				Toast.makeText(context, "下载新版本失败",Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	 
	private NotificationManager mNM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, which it follows here, since requesting a window
		// feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.upgrade);
		
		httpUtil=new HttpUtil();
		
		// 获取状态栏图标
		notification = new Notification();

		// 获取状态通知栏管理
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		Log.e(TAG, getStatusBarHeight(getApplicationContext())+"");
		
		
		// context and versionname are set only on this path, so the update check and its toasts
		// happen only when a network is present.
		if(HttpUtil.isNetworkAvailable(this))
		{
			context=getApplicationContext();
			versionname=getVersionName();
			CheckVersionTask task=new CheckVersionTask();
			Thread thread=new Thread(task);
			thread.start();
		}
		/**
		 * 2秒后跳转到主界面。
		 */
		Timer timer = new Timer();
		// Fires once after 2000 ms on the timer's own thread, whether or not the update check has
		// finished, and cancels the timer so its thread ends.
		final TimerTask task = new TimerTask() {
			public void run() {
				LoginMain();
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);
	}
	
    /**
     * Reads the status bar height by reflection on the platform's internal dimen class: the field
     * holds a resource id, which is converted to pixels. Any failure, such as the class or field
     * being absent, gives 0.
     */
    public static  int getStatusBarHeight(Context context) {  

        int statusBarHeight = 0;  

        try {  
            Class<?> c = Class.forName("com.android.internal.R$dimen");  

            Object o = c.newInstance();  

            Field field = c.getField("status_bar_height");  

            int x = Integer.parseInt(field.get(o).toString());  

            statusBarHeight = context.getResources().getDimensionPixelSize(x);  

            } catch (Exception e1) {  

            e1.printStackTrace();  
        }  
        return statusBarHeight;  
    }  
	//获取服务器更新信息
	public static UpdataInfo getUpdataInfo(String result) 
	{
		UpdataInfo info=new UpdataInfo();
		
		// The version is the first three characters and the URL runs from index 4 on, so "2.1 X"
		// gives version "2.1" and URL "X". A result shorter than four characters throws, and
		// CheckVersionTask reports that as GET_UPDATAINFO_ERROR.
		String version=result.substring(0,3);
		String url=result.substring(4,result.length());
		info.setVersion(version);
		info.setUrl(url);
		
		return info;
	}
	
	
	/**
	 * Downloads path into updata.apk on external storage in 1024-byte chunks, with pd's maximum
	 * set to the content length and its progress to the bytes written. Returns null when external
	 * storage is not mounted.
	 */
	public static File getFileFromServer(String path,ProgressDialog pd) throws Exception
	{
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			//如果相等的话，表示sd卡存在。
			URL url=new URL(path);
			HttpURLConnection conn= (HttpURLConnection) url.openConnection();
			// A failed read or write still closes the streams and the connection on the way out.
			try
			{
				conn.setConnectTimeout(5000);
				//获取到文件的大小
				int len=conn.getContentLength();
				pd.setMax(conn.getContentLength());
				InputStream is=conn.getInputStream();
				File file=new File(Environment.getExternalStorageDirectory(),"updata.apk");
				FileOutputStream fos=new FileOutputStream(file);
				BufferedInputStream bis=new BufferedInputStream(is);
				try
				{
					byte[] buffer=new byte[1024];
					int len_all=0;
					while(true)
					{
						len=bis.read(buffer);
						if(len==-1)
						{
							if(fos!=null)
							{
								fos.close();
							}
							if(bis!=null)
							{
								bis.close();
							}
							if(is!=null)
							{
								is.close();
							}
							return file;
						}
						// Once download_flag is false the chunk is dropped and the streams are
						// closed; the next read on the closed buffered stream throws, so the
						// method leaves by exception through the finally blocks.
						if(download_flag)
						{
							fos.write(buffer, 0, len);
							len_all+=len;
							Log.e(TAG, len_all+"  ");
							pd.setProgress(len_all);
							continue;
						}
						fos.close();
						bis.close();
						is.close();
					}
				}
				finally
				{
					fos.close();
					bis.close();
					is.close();
				}
			}
			finally
			{
				conn.disconnect();
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Same download as getFileFromServer but with no dialog or stop flag; progress goes to the
	 * static total and max and is reported through progress_handler.
	 */
	public static File getFileFromServerNew(String path) throws Exception
	{
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			//如果相等的话，表示sd卡存在。
			URL url=new URL(path);
			HttpURLConnection conn= (HttpURLConnection) url.openConnection();
			// A failed read or write still closes the streams and the connection on the way out.
			try
			{
				conn.setConnectTimeout(5000);
				//获取到文件的大小
				max=conn.getContentLength();
				InputStream is=conn.getInputStream();
				File file=new File(Environment.getExternalStorageDirectory(),"updata.apk");
				FileOutputStream fos=new FileOutputStream(file);
				BufferedInputStream bis=new BufferedInputStream(is);
				try
				{
					byte[] buffer=new byte[1024];
					int len=0;
					int e=0;
					int once=max/100;
					Log.e(TAG, once+"  ");
					// A message is sent every times reads, about every 1% of the file: for max
					// 10,240,000, once is 102,400 and times is 100. When max is under 102,400,
					// times is 0, and since e is at least 1 when compared, no message is sent.
					int times=once/(1024);
					Log.e(TAG, "times:"+times);
					total=0;
					while(true)
					{
						len=bis.read(buffer);
						if(len==-1)
						{
							break;
						}
						fos.write(buffer, 0, len);
						e++;
						total+=len;
						Log.e(TAG, "获取当前下载量:"+total);
						if(e==times)
						{
							e=0;
							Message msg=new Message();
							progress_handler.sendMessage(msg);
						}
					}
				}
				finally
				{
					fos.close();
					bis.close();
					is.close();
				}
				return file;
			}
			finally
			{
				conn.disconnect();
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Shows a horizontal ProgressDialog and downloads on a MyThread. download_flag is set before
	 * start so the first chunk is written; Stop clears it and interrupts the thread, while backing
	 * out of the dialog goes to the main screen.
	 */
	protected void downLoadApk()
	{
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setButton("停止", new Dialog.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(thread!=null)
				{
					download_flag=false;
					thread.interrupt();
					thread=null;
				}
				pd.dismiss();
			}
		});
		pd.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				LoginMain();
			}
			
		});
		pd.show();
		thread=new MyThread(pd);
		download_flag=true;
		thread.start();
		
	}
	
	/**
	 * Sets up the RemoteViews and icon that progress_handler needs before starting the thread,
	 * which downloads with getFileFromServerNew, waits 2000 ms and installs. Any failure,
	 * including a null file when storage is not mounted, posts DOWN_ERROR.
	 */
	public void DownLoad()
	{
		manager=(NotificationManager)this.getSystemService(  
                Context.NOTIFICATION_SERVICE);  
		//加载你自定义布局文件  
        View v = View.inflate(getApplicationContext(), R.layout.custom_dialog, null);  
        ImageView img=(ImageView)v.findViewById(R.id.notif_image);
        LayoutParams rl = (LinearLayout.LayoutParams)img.getLayoutParams();  
        rl.height=200; 
        rl.width=LayoutParams.WRAP_CONTENT;
        img.setLayoutParams(rl);
        view = new RemoteViews(getPackageName(),  
                R.layout.custom_dialog);  
          
        //设置状态栏里的图标  
        notification.icon = R.drawable.location_logo;
        //如果需要同时改变图片就用这个  
        view.setImageViewResource(R.id.notif_image,  
                            R.drawable.new_logo);  
        //用户定义布局初始化结束  
        //后台下载并安装新版本  
        new Thread(){
        	public void run()
        	{
        		try{
        			File file=getFileFromServerNew(info.getUrl());
        			sleep(2000);
        			installApk(file);
        			manager.cancel(0);
        		}catch(Exception e)
        		{
        			Message msg=new Message();
        			msg.what=DOWN_ERROR;
        			handler.sendMessage(msg);
        			e.printStackTrace();
        		}
        	}
        }.start();
		
	}
	
	protected void showUpdataDialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("版本升级");
		builder.setMessage("检测到最新版本，请即使更新！");
		//确定，下载更新
		builder.setPositiveButton("确定", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Log.i(TAG, "下载apk,更新");
				downLoadApk();
			}
		});
		//取消
		builder.setNegativeButton("取消",new Dialog.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		builder.create();
		
		// This custom dialog, given the window type TYPE_SYSTEM_ALERT, is what the user sees; the
		// update button runs DownLoad and the later button only closes it.
		final Dialog new_dialog=new MyDialog(context,R.style.MyDialog);
		new_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		new_dialog.show();
		((TextView)new_dialog.findViewById(R.id.qqtel_dialog_title)).setText("升级提示");
		((TextView)new_dialog.findViewById(R.id.qqtel_dialog_content)).setText("检测到最新版本，请即使更新！");
		Button agree=(Button)new_dialog.findViewById(R.id.dialog_button_ok);
		Button cancel=(Button)new_dialog.findViewById(R.id.dialog_button_cancel);
		agree.setText("立即更新");
		cancel.setText("稍后再说");
		agree.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				DownLoad();
				new_dialog.cancel();
			}
		});
		cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				new_dialog.cancel();
			}
		});
	}
	
	/**
	 * An archive that fails the check is deleted and a SecurityException is thrown; both download
	 * threads catch it and post DOWN_ERROR, so no installer opens.
	 */
	protected void installApk(File file)
	{
		if(!isSignedLikeThisApp(file))
		{
			file.delete();
			throw new SecurityException("更新包签名与当前应用不一致");
		}
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * True only when the archive parses, has at least one signature, carries this app's package
	 * name, and its signature array equals this app's element by element in order.
	 */
	private boolean isSignedLikeThisApp(File file)
	{
		PackageManager pm=getPackageManager();
		PackageInfo archive=pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName))
		{
			return false;
		}
		try {
			PackageInfo own=pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}
	
	
	
	/**
	 * 进入主界面
	 */
	private void LoginMain(){
		// Dismisses any check dialog before leaving, then finishes this activity so back does not
		// return to the splash.
		closeProgressDialog();
		Intent intent = new Intent(this,HomeActivity.class);
		startActivity(intent);  
		finish();
	}
	
	/**
	 * 获取当前客户端版本信息
	 */
	private String getVersionName()
	{
		// Returns null when the package lookup fails; CheckVersionTask then finds the server
		// version unequal and asks to update.
		String versionName=null;
		PackageManager packageManager=getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName=packInfo.versionName;
			//get the Version Name
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
		
	}
	
	/**
	 * Stores the parsed server result in info for the download threads to read, and posts
	 * UPDATA_CLIENT when the server version differs from the installed versionName.
	 */
	public class CheckVersionTask implements Runnable
	{
		public void run()
		{
			try
			{
				String path=context.getResources().getString(R.string.serverurl);
				CommUtil commUtil=new CommUtil();
				// 请求服务器版本号。
				String result=commUtil.GetUrlResult(path);
				info=getUpdataInfo(result);
				
				if(TextUtils.isEmpty(result) || TextUtils.isEmpty(info.getVersion()))
				{
					Message msg=new Message();
					msg.what=UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
				
				Log.e(TAG,info.getVersion().equals("2.0")+"");
				//版本判断
				if(!info.getVersion().equals(getVersionName())){
					//版本不同 提示升级
					Log.i(TAG, "版本号不同 ,提示用户升级 ");
					Message msg=new Message();
					msg.what=UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
				else
				{
					Log.i(TAG, "版本号相同无需升级");
				}
			}catch(Exception e)
			{
				Message msg=new Message();
				msg.what=GET_UPDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void showProgressDialog() {
		// Reuses an existing dialog and creates one only while the activity is not finishing.
		if (!isFinishing() && progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle("正在检测");
		progressDialog.setMessage("获取更新信息...      ");

		progressDialog.show();
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Download worker for downLoadApk: fetches with its dialog, waits 3000 ms, installs, then
	 * dismisses the dialog; failures post DOWN_ERROR.
	 */
	class MyThread extends Thread{
		ProgressDialog pd;
		public MyThread(ProgressDialog pd)
		{
			this.pd=pd;
		}
		public void run()
		{
			try{
				File file=getFileFromServer(info.getUrl(),pd);
				sleep(3000);
				installApk(file);
				pd.dismiss();//结束掉进度条对话框
			}catch(Exception e)
			{
				Message msg=new Message();
				msg.what=DOWN_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
}
