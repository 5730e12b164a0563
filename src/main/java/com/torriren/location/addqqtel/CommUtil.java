/*
 * Fetches a URL by HTTP GET with 20-second connect and read timeouts and returns the body as one
 * string. It also turns on StrictMode thread and VM policies. The fields keep the client, request,
 * response and entity of the latest call, so one instance shared between threads would mix
 * requests.
 */
package com.torriren.location.addqqtel;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

@SuppressLint("NewApi")
public class CommUtil {
	/**
	 * Both values are in milliseconds, so 20*1000 means 20 seconds.
	 */
	private static final int REQUEST_TIMEOUT = 20*1000; //设置请求超时20秒钟
    private static final int SO_TIMEOUT = 20*1000; 
	HttpClient httpClient;
	HttpGet httpGet;
	HttpResponse response;
	HttpEntity responseEntity;
	/**
	 * On HTTP 200 this returns the whole body. It returns "time_out" on a connect or read timeout,
	 * and null on any other status and on other protocol or IO errors.
	 */
	public  String GetUrlResult(String url){
		// Only the timeout catch returns this value; every other failure path returns null.
		String result="time_out";
		try {
			httpGet = new HttpGet(url);
			BasicHttpParams httpParameters = new BasicHttpParams();
		     // 设置连接超时和 Socket 超时  
	        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);  
	        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT); 
			httpClient = new DefaultHttpClient(httpParameters);
			// Blocks the calling thread until a response arrives or a timeout expires.
			response = httpClient.execute(httpGet);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				responseEntity = response.getEntity();
			} else {
				return null;
			}
			// readLine drops line endings, so a body of "a\nb" is returned as "ab".
			StringBuilder builder = new StringBuilder();
			String line;
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseEntity.getContent()));
			line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			reader.close();
			
			return builder.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException|SocketTimeoutException e) {
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	public void networkOnMainThreadException(){
		 String strVer = Build.VERSION.RELEASE;//系统版本
		 System.out.println(strVer);
		 // Parses up to the first three characters of the release string: "4.4.2" gives 4.4, which
		 // is above 2.3, and "10" gives 10.0.
		 float fv = (Float.valueOf(strVer.substring(0, Math.min(3, strVer.length())).trim()));
		 if(fv>2.3){//如果系统版本大于2.3 
		        // 启动严格模式，在网络操作或者耗时操作的地方直接提示错误
		        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		                .detectDiskReads()
		                .detectDiskWrites()
		                .detectNetwork()
		                .penaltyLog()
		                .build());
		        // The thread policy only logs, but this VM policy kills the process when a leaked
		        // SQLite object is detected.
		        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		                .detectLeakedSqlLiteObjects()
		                .penaltyLog()
		                .penaltyDeath()
		                .build());
		    }
	}

}
