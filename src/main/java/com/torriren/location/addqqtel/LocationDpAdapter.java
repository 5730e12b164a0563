/*
 * Wraps a SQLite database whose qqtel table stores names and phone numbers, with reads, inserts, a
 * presence check and deletes keyed by phone. openDataBase must run before any other call, because
 * every query goes through the db field it fills; closeDataBase releases that database again. The
 * private helper creates the table on the first open and does nothing on upgrade.
 */
package com.torriren.location.addqqtel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号码数据库：表 qqtel 存放每个亲情号码的姓名和手机号
 */
public class LocationDpAdapter {
	private static final String DB_NAME = "location.db";
	private static final String TABLE = "qqtel";
	private Context context;
	private SQLiteDatabase db;

	public LocationDpAdapter(Context context) {
		this.context = context;
	}

	public void openDataBase() {
		db = new DbHelper(context).getWritableDatabase();
	}

	public void closeDataBase() {
		db.close();
	}

	public List<QqtelBean> getAllPhone() {
		List<QqtelBean> lis = new ArrayList<QqtelBean>();
		// Rows come back in _id order, which with AUTOINCREMENT is the order of insertion; column
		// 0 is name and column 1 is phone, as listed here.
		Cursor c = db.query(TABLE, new String[] { "name", "phone" }, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				QqtelBean q = new QqtelBean();
				q.setName(c.getString(0));
				q.setPhone(c.getString(1));
				lis.add(q);
			}
		} finally {
			c.close();
		}
		return lis;
	}

	/**
	 * Adds a row without any duplicate check, so the same phone is stored twice unless
	 * CheckNameByPhone is asked first.
	 */
	public void InsertPhone(String phone, String name) {
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("name", name);
		db.insert(TABLE, null, values);
	}

	/**
	 * True when the number is already stored.
	 */
	public boolean CheckNameByPhone(String phone) {
		Cursor c = db.query(TABLE, new String[] { "_id" }, "phone = ?", new String[] { phone }, null, null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Removes every row whose phone matches exactly, so all duplicates of one number go at once.
	 */
	public void deletedata(String phone) {
		db.delete(TABLE, "phone = ?", new String[] { phone });
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
