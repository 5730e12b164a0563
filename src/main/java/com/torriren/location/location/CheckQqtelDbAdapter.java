/*
 * Adds nothing to LocationDpAdapter, so it reads and writes the same qqtel table in location.db.
 */
package com.torriren.location.location;

import android.content.Context;

import com.torriren.location.addqqtel.LocationDpAdapter;

/**
 * 定位时查询的亲情号码，就是 LocationDpAdapter 存放的那些
 */
public class CheckQqtelDbAdapter extends LocationDpAdapter {

	public CheckQqtelDbAdapter(Context context) {
		super(context);
	}
}
