/*
 * Sends one fixed-text SMS to the phone given to the constructor, prefixed with T when SharedData
 * returns a stored own number and F when it returns null.
 */
package com.example.bsk_location;

import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;

import com.torriren.location.addqqtel.SharedData;

public class SendMessage {

	private Context context;
	private String phone;
	private SharedData sd;
	public SendMessage(Context c,String phone)
	{
		this.context=c;
		this.phone=phone;
		sd=new SharedData(c);
	}
	
	public void SendMsg()
	{
		String msg="";
		if(sd.GetMyPhone() == null){
			msg+="F";
		}
		else{
			msg+="T";
		}
		msg+="BSK_您好:";
		msg+=phone;
		msg+=",我即将通过示例定位精灵定位您的位置！";
		Log.e("", phone+"   "+msg);
		SendMessages(phone, msg);
	}
	
	public void SendMessages(String address,String content)
	{
		SmsManager sms = SmsManager.getDefault();  
		// No sent or delivery intents are passed, so the caller learns nothing about the result.
		sms.sendTextMessage(address, null, content, null, null);
	}
}
