/*
 * Keeps the own phone number and the location-sharing switch in a private preferences file. Reads
 * fall back to null and false when nothing was saved. Each save commits synchronously, so a read
 * right afterwards sees the new value.
 */
package com.torriren.location.addqqtel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本机设置：自己的号码和位置共享开关
 */
public class SharedData {
	private static final String NAME = "location_data";
	private static final String MY_PHONE = "my_phone";
	private static final String LOCATION_FLAG = "location_flag";
	private SharedPreferences sp;

	public SharedData(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The own number, or null when none has been saved.
	 */
	public String GetMyPhone() {
		return sp.getString(MY_PHONE, null);
	}

	/**
	 * Saving null removes the own number.
	 */
	public void SaveMyPhone(String phone) {
		sp.edit().putString(MY_PHONE, phone).commit();
	}

	/**
	 * Stays false until SaveLocationFlag(true) has run.
	 */
	public boolean GetLocationFlag() {
		return sp.getBoolean(LOCATION_FLAG, false);
	}

	public void SaveLocationFlag(boolean flag) {
		sp.edit().putBoolean(LOCATION_FLAG, flag).commit();
	}
}
