/*
 * Builds a list of name-and-number beans from the device contacts and finds the entry that matches
 * a given phone. readAllContacts walks each contact row and queries that contact's phone rows. It
 * adds one bean per phone row, taking the number directly or, when that column is empty, from a
 * re-query by phone type through getPhoneByType. CheckPhone reduces each stored number to a bare
 * form and returns a new bean carrying the name of the first match. Both methods use the
 * ContentResolver of the Context given to the constructor.
 */
package com.example.bsk_location;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Log;

import com.torriren.location.addqqtel.QqtelBean;

import java.util.ArrayList;
import java.util.List;

public class ReadAllContacts {
	
	private Context context;
	private static String TAG="ReadAllContacts";
	public ReadAllContacts(Context c)
	{
		this.context=c;
	}
	 /**
	  * Returns one bean per phone row, so a contact with two numbers gives two beans with the same
	  * name, and a contact with no phone rows gives none. The outer contact cursor and each
	  * per-contact phone cursor are closed before returning.
	  */
	 public List<QqtelBean> readAllContacts() { 
		  List<QqtelBean> lis=new ArrayList<QqtelBean>();
		  
		  //得到ContentResolver对象  
		  ContentResolver cr = context.getContentResolver(); 
		  //取得电话本中开始一项的光标  
		  Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null, null);
		  int contactIdIndex = 0;
		  int nameIndex = 0;
		  // Column indexes are read only when the contact cursor has rows; with zero rows the loop
		  // below never runs, so the default 0 is never used.
		  if(cursor.getCount() > 0)
		  {		   
			  contactIdIndex = cursor.getColumnIndex(Contacts._ID);
			  //取得联系人名字
			  nameIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
		  }
		  //循环获取联系人个人信息
		  while (cursor.moveToNext()) 
		  {
		  	 Log.e(TAG, "-----------------------------------");
		     //取得联系人ID
		     String contactId = cursor.getString(contactIdIndex);
		     //取得联系人名字
		     String name = cursor.getString(nameIndex);
		     Log.i(TAG, contactId+"");
		     Log.i(TAG, name+"");
		     //取得电话号码(可能存在多个号码)
		     Cursor phones = cr.query(Phone.CONTENT_URI, null,Phone.CONTACT_ID + "=" + contactId, null, null);              
		     if(phones != null)
		     {
		    	 while(phones.moveToNext())
				   {	
		    		 QqtelBean qqtel=new QqtelBean();
		    		 // The name comes from the phone row, not the contact row, so each bean
		    		 // carries the display name joined into that phone data.
		    		 int name_int=phones.getColumnIndex(PhoneLookup.DISPLAY_NAME);
					 String phoneName=phones.getString(name_int);
					 Log.e(TAG, phoneName);
					 qqtel.setName(phoneName);
					 
					 Log.i("phone", phones.getString(phones.getColumnIndex(Phone.NUMBER)));

					 
					 // A non-empty number is stored and the bean added at once; the type switch
					 // below only runs when this column is empty.
					 String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
					 if (!TextUtils.isEmpty(number)) {
						 qqtel.setPhone(number);
						 lis.add(qqtel);
						continue;
					}
					 String type = phones.getString(phones.getColumnIndex(Phone.TYPE));
					 Log.i("type", type);
					 String phoneNumber = "";
					 // Each case re-queries by type and keeps the number from the last matching
					 // row; the type query is then closed and the walk goes on over the contact's
					 // rows. A type not listed leaves the phone unset, but the bean is still added.
					 Cursor rows = phones;
					 switch(Integer.parseInt(type))
					 {							 
					 case Phone.TYPE_MOBILE:
						  phones = getPhoneByType(contactId,Phone.TYPE_MOBILE);
						  while(phones.moveToNext()){ 
							  phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						  }
						  Log.e("phoneNumber", phoneNumber+"");
						  qqtel.setPhone(phoneNumber);
					      break;
					 case Phone.TYPE_FAX_WORK:
						  phones = getPhoneByType(contactId,Phone.TYPE_FAX_WORK);
						  while(phones.moveToNext()){ 
							  phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						  }
						  Log.e("phoneNumber", phoneNumber+"");
						  qqtel.setPhone(phoneNumber);
					      break;
					 case Phone.TYPE_HOME:
						  phones = getPhoneByType(contactId,Phone.TYPE_HOME);
						  while(phones.moveToNext()){ 
							  phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						  }
						  Log.e("phoneNumber", phoneNumber+"");
						  qqtel.setPhone(phoneNumber);
					      break;
					 case Phone.TYPE_WORK:
						  phones = getPhoneByType(contactId,Phone.TYPE_WORK);
						  while(phones.moveToNext()){ 
							  phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						  }
						  Log.e("phoneNumber", phoneNumber+"");
						  qqtel.setPhone(phoneNumber);
					      break;
					 case Phone.TYPE_CALLBACK:
						  phones = getPhoneByType(contactId,Phone.TYPE_CALLBACK);
						  while(phones.moveToNext()){ 
							  phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						  }
						  Log.e("phoneNumber", phoneNumber+"");
						  qqtel.setPhone(phoneNumber);
					      break;
					 case Phone.TYPE_CAR:
						  phones = getPhoneByType(contactId,Phone.TYPE_CAR);
						  while(phones.moveToNext()){ 
							  phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						  }
						  Log.e("phoneNumber", phoneNumber+"");
						  qqtel.setPhone(phoneNumber);
					      break;
					 case Phone.TYPE_OTHER:
						  phones = getPhoneByType(contactId,Phone.TYPE_OTHER);
						  while(phones.moveToNext()){ 
							  phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						  }
						  Log.e("phoneNumber", phoneNumber+"");
						  qqtel.setPhone(phoneNumber);
					      break;
					 case Phone.TYPE_CUSTOM:
						  phones = getPhoneByType(contactId,Phone.TYPE_CUSTOM);
						  while(phones.moveToNext()){ 
							  phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						  }
						  Log.e("phoneNumber", phoneNumber+"");
						  qqtel.setPhone(phoneNumber);
					      break;
					  }
					 // Puts the contact's phone cursor back after a type re-query, so the outer
					 // while and the close below act on it; when no case matched, phones was never
					 // replaced and nothing is closed here.
					 if (phones != rows) {
						 phones.close();
						 phones = rows;
					 }
					 lis.add(qqtel);
				   } 		    	
				 phones.close();
		     }   
		} 
		cursor.close();
		return lis;
	 } 
	 /**
	  * Builds the selection CONTACT_ID = id AND TYPE = type; the caller moves through and closes
	  * the returned cursor.
	  */
	 private Cursor getPhoneByType(String contactId, int type){
		  //得到ContentResolver对象  
		  ContentResolver cr = context.getContentResolver(); 

		  Cursor phone = cr.query(
		                   Phone.CONTENT_URI,
		                   null,
		                    Phone.CONTACT_ID  + " = " + contactId + " AND " +
		                    Phone.TYPE + "=" + type, null, null);

		  return phone;
	 }
	 /**
	  * Returns a new bean set from the first list entry whose reduced number equals check_phone;
	  * with no match or an empty list the returned bean has neither name nor phone set.
	  * check_phone must be non-null, since equals is called on it.
	  */
	 public QqtelBean CheckPhone(List<QqtelBean> lis,String check_phone)
	 {
		 QqtelBean qqtel=new QqtelBean();
		 String phone="";
		for(QqtelBean q:lis)
		{
			String phoneNum=q.getPhone();
			// A bean whose type was not looked up has no phone and cannot match.
			if(phoneNum == null)
			{
				continue;
			}
			// Numbers of 11 or 13 characters starting with 1 are kept as they are, unless the
			// fourth character is a space or dash; then the separators at indexes 3 and 8 are
			// dropped, so "138 1234 5678" becomes "13812345678".
			if(phoneNum.length() == 11 || phoneNum.length() == 13)
			{
				if(phoneNum.substring(0, 1).equals("1"))
				{
					Log.e("", phoneNum.substring(3, 4));

					if(phoneNum.substring(3, 4).equals(" ") || phoneNum.substring(3, 4).equals("-"))
					{
						Log.e("", phoneNum.substring(3, 4).equals("-")+"");

						Log.e("", phoneNum.substring(0, 3) +
								phoneNum.substring(4, 8) +
								phoneNum.substring(9, 13));
						phone=phoneNum.substring(0, 3) +
								phoneNum.substring(4, 8) +
								phoneNum.substring(9, 13);
					}
					else
					{
						phone=phoneNum;
					}
				}
				else
				{
					phone=null;
				}
			}
			else if(phoneNum.length() == 14)
			{
				// A 14-character number starting with + loses its first three characters, so
				// "+8613812345678" becomes "13812345678".
				if(phoneNum.substring(0, 1).equals("+"))
				{
					phone=phoneNum.substring(3, 14);
				}
			}
			else
			{
				// Any other length sets phone to null, which never equals check_phone.
				phone=null;
			}
			
			if(check_phone.equals(phone))
			{
				qqtel.setName(q.getName());
				qqtel.setPhone(check_phone);
				break;
			}
		}
		return qqtel;
	 }
	
}
