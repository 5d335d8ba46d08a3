/*
 * Keeps pay results in a single SQLite table so they survive until the server has received them.
 * Rows are added through either insert method, read in bulk by getAllPayResults(), and removed by
 * cno. Each public method opens the database and closes it again before returning, so no
 * connection stays open between calls. Columns mirror the fields of OneStoreIabResult, and the
 * table has no key, so nothing stops two rows from sharing a cno.
 */
package com.evrania.sdk.onestore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.ArrayList;

public class OneStorePayResultDbHelper extends SQLiteOpenHelper {

	private static final String R2_OS_IAB_RESULT_DB = "r2os_db";
	/**
	 * onUpgrade does nothing, so raising this version number leaves an existing table's columns
	 * unchanged.
	 */
	private static final int R2_IAB_RESULT_DB_VERSION = 1;
	private static final String R2_IAB_RESULT_TABLE_NAME = "payresults_tb";

	/**
	 * These names are also the keys used by OneStoreIabResult. onCreate runs only when the
	 * database file is first created, so renaming a column here does not change a table that
	 * already exists.
	 */
	public static final String IAB_PRODUCT_ID = "product_id";
	public static final String IAB_USER_ID = "user_id";
	public static final String IAB_GAME_ID = "game_id";
	public static final String IAB_CNO = "cno_id";
	public static final String IAB_ORDER_ID = "order_id";
	public static final String IAB_ORIGINAL_JSON = "original_json";
	public static final String IAB_SIGNATURE = "pruchase_signature";
	public static final String IAB_ADREF = "adref";
	public static final String IAB_MISSED = "missed";

	private Context ctx;

	public OneStorePayResultDbHelper(Context context) {
		super(context, R2_OS_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);
		this.ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		R2Logger.i("OneStorePayResultDbHelper onCreate() called");
		// The table has no primary key or unique constraint. Inserting the same result twice
		// stores two rows, and deletePayResult later removes both because it matches on cno.
		String sql_create_db = "create table if not exists "
				+ R2_IAB_RESULT_TABLE_NAME + "(" + IAB_PRODUCT_ID
				+ " varchar(512)," + IAB_USER_ID + " varchar(512),"
				+ IAB_GAME_ID + " varchar(512)," + IAB_CNO + " varchar(512),"
				+ IAB_ORDER_ID + " varchar(512)," + IAB_ORIGINAL_JSON
				+ " varchar(2048)," + IAB_SIGNATURE + " varchar(1024),"
				+ IAB_ADREF + " varchar(512)," + IAB_MISSED + " varchar(512)"
				+ ");";
		db.execSQL(sql_create_db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns true when at least one row has this cno, and false when it does not or the database
	 * can't be opened.
	 */
	public boolean exists(String cno) {
		SQLiteDatabase db = getReadableDatabase();
		if (db == null)
			return false;

		boolean isExist = false;
		String sql = "SELECT * FROM " + R2_IAB_RESULT_TABLE_NAME + " WHERE "
				+ IAB_CNO + "=?;";
		Cursor cursor = db.rawQuery(sql, new String[] { cno });
		if (cursor != null && cursor.moveToNext()) {
			R2Logger.i("cno = " + cno + ", the pay is already in the db");
			isExist = true;
		}

		try {
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (db != null)
				db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExist;
	}

	public ArrayList<OneStoreIabResult> getAllPayResults() {
		ArrayList<OneStoreIabResult> payResults = new ArrayList<OneStoreIabResult>();
		// The writable database is opened even though this method only reads. The list is empty,
		// never null, when there are no rows.
		SQLiteDatabase db = getWritableDatabase();
		if (db == null)
			return payResults;

		Cursor cs = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null,
				null, null);
		if (cs != null && cs.moveToFirst()) {
			// A row that buildFromCursor returns null for is skipped but stays in the table, so it
			// is read again on every later call.
			while (!cs.isAfterLast()) {
				OneStoreIabResult temp = OneStoreIabResult.buildFromCursor(cs);
				if (temp != null)
					payResults.add(temp);
				cs.moveToNext();
			}
		}

		try {
			if (cs != null)
				cs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (db != null)
				db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return payResults;
	}

	/**
	 * Returns the new row id, or -1 when the result is null, cno is null or empty, or
	 * SQLiteDatabase.insert fails.
	 */
	public long insertNewPayResult(OneStoreIabResult payResult) {
		if (payResult == null)
			return -1;

		String cno = payResult.getCno();
		if (cno == null || "".equals(cno)) {
			R2Logger.e("failed to insert the pay result, err (cno is null)");
			return -1;
		} else {
			SQLiteDatabase db = getWritableDatabase();
			if (db == null)
				return -1;

			long id = db.insert(R2_IAB_RESULT_TABLE_NAME, null,
					payResult.toContentValues());
			if (id > 0)
				R2Logger.i("a new pay result is inserted to the db successfully");
			else
				R2Logger.e("failed to insert the pay result");

			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return id;
		}
	}

	/**
	 * This applies the same cno check as insertNewPayResult but inserts through bound SQL. It
	 * returns 1 once execSQL returns, because execSQL reports a failure by throwing rather than by
	 * a return value.
	 */
	public int insertPayResult(OneStoreIabResult payResult) {
		if (payResult == null)
			return -1;

		String cno = payResult.getCno();
		if (cno == null || "".equals(cno)) {
			R2Logger.e("failed to insert the pay result, err (cno is null)");
			return -1;
		} else {
			SQLiteDatabase db = getWritableDatabase();
			if (db == null)
				return -1;

			String insertSql = "insert into "
					+ R2_IAB_RESULT_TABLE_NAME
					+ "("
					+ IAB_PRODUCT_ID
					+ ","
					+ IAB_USER_ID
					+ ","
					+ IAB_GAME_ID
					+ ","
					+ IAB_CNO
					+ ","
					+ IAB_ORDER_ID
					+ ","
					+ IAB_ORIGINAL_JSON
					+ ","
					+ IAB_SIGNATURE
					+ ","
					+ IAB_ADREF + "," + IAB_MISSED
					+ ") values(?,?,?,?,?,?,?,?,?);";
			String[] args = new String[] { payResult.productId,
					payResult.userId, payResult.gameId, payResult.cno,
					payResult.iabOrderId, payResult.originalJson,
					payResult.signature, payResult.adref, payResult.missed };
			db.execSQL(insertSql, args);

			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}
	}

	/**
	 * Returns the number of rows removed, which is 0 when the result or its cno is null or empty.
	 * All rows with a matching cno are removed, including duplicates.
	 */
	public long deletePayResult(OneStoreIabResult payResult) {
		if (payResult == null)
			return 0;

		String cno = payResult.getCno();
		if (cno == null || "".equals(cno)) {
			return 0;
		} else {
			SQLiteDatabase db = getWritableDatabase();
			if (db == null)
				return 0;
			long num = db.delete(R2_IAB_RESULT_TABLE_NAME, IAB_CNO + "=?",
					new String[] { cno });
			if (num > 0)
				R2Logger.i("a pay result is deleted from the db successfully");
			else
				R2Logger.e("failed to delete the pay result with " + "cno = "
						+ cno);

			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return num;
		}
	}

	/**
	 * Returns true only if at least one row was removed, so clearing an already empty table
	 * returns false.
	 */
	public boolean deleteAllPayResults() {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null)
			return false;

		int i = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);

		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (i > 0)
			return true;
		else
			return false;

	}

	/**
	 * getWritableDatabase opens the database if needed before closing it, so this call can open a
	 * connection just to close it.
	 */
	public void closeDB() {
		getWritableDatabase().close();
	}

}
