/*
 * Persists pay results in a single SQLite table through SQLiteOpenHelper, one row per R2PayResult,
 * with every column declared as varchar. Rows are found and deleted by the cno column, and
 * getAllPayResults rebuilds entities from each row through R2PayResult.buildPayResultFromCursor.
 * Except for exists, each query method closes the database when it is done, so the next call
 * reopens it through the helper.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class PayResultDbHelper extends SQLiteOpenHelper {
	private Context ctx;
	
	public static final String R2_IAB_RESULT_DB = "r2_iabs_result_db";
	/**
	 * Version 2 is the schema with adref and missed; opening a database created at an older
	 * version runs onUpgrade.
	 */
	public static final int R2_IAB_RESULT_DB_VERSION = 2;
	public static final String R2_IAB_RESULT_TABLE_NAME = "r2_iabs_results";
	
	public static final String IAB_PRODUCT_ID = "product_id";
	public static final String IAB_USER_ID = "user_id";
	public static final String IAB_ORDER_ID = "order_id";
	public static final String IAB_CNO = "cno_id";
	public static final String IAB_GAME_ID = "game_id";
	public static final String IAB_ORIGINAL_JSON = "original_json";
	public static final String IAB_SIGNATURE = "pruchase_signature";
	public static final String IAB_ADREF = "adref";
	public static final String IAB_MISSED = "missed";
	
	public PayResultDbHelper(Context ctx) {
		super(ctx, R2_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);
		this.ctx = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		GoogleIabLogger.d("db onCreate() called");
		// New databases get all nine columns here, so onUpgrade runs only for databases created at
		// a lower version.
		String sql_create_db = "create table if not exists " 
				+ R2_IAB_RESULT_TABLE_NAME + "("
				+ IAB_ORDER_ID + " varchar(512)," 
				+ IAB_PRODUCT_ID + " varchar(512)," 
				+ IAB_USER_ID + " varchar(512)," 
				+ IAB_ORIGINAL_JSON + " varchar(1024)," 
				+ IAB_SIGNATURE + " varchar(1024)," 
				+ IAB_GAME_ID + " varchar(512)," 
				+ IAB_CNO + " varchar(512),"
				+ IAB_ADREF + " varchar(512),"
				+ IAB_MISSED +" varchar(512)" 
				+ ");";
		db.execSQL(sql_create_db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		GoogleIabLogger.d("db onUpgrade() called");
		// Both ALTER statements run whatever oldVersion is, adding the two columns that onCreate
		// already includes.
		db.execSQL("alter table " + R2_IAB_RESULT_TABLE_NAME +
				" add column " + IAB_ADREF + " varchar(512)");
		db.execSQL("alter table " + R2_IAB_RESULT_TABLE_NAME +
				" add column " + IAB_MISSED + " varchar(512)");	
	}
	
	public boolean exists(String cno) {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db == null) {
			return false;
		}
		
		String selection = IAB_CNO + "=?";
		String[] selectionArgs = new String[] {cno};
		// Null columns selects every column; only whether any row matches is used.
		Cursor cursor = db.query(R2_IAB_RESULT_TABLE_NAME, null, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				GoogleIabLogger.i("cno = " + cno + ", the pay is already in the db");
				cursor.close();
				return true;
			}
			cursor.close();
		}
		
		GoogleIabLogger.i("cno = " + cno + ", the pay is not in the db");
		
		return false;
	}
	
	public ArrayList<R2PayResult> getAllPayResults() {
		ArrayList<R2PayResult> payResults = new ArrayList<R2PayResult>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return payResults;
		}
		
		Cursor cs = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null, null, null);
		if (cs != null) {
			if (cs.moveToFirst()) {
				while (cs.isAfterLast() == false) {
					R2PayResult payResult = R2PayResult.buildPayResultFromCursor(ctx, cs);
					// Rows the builder returns null for are skipped here but remain in the table.
					if (payResult != null) {
						payResults.add(payResult);
					}
					cs.moveToNext();
				}
			}
		}
		try {
			if (cs != null) {
				cs.close();
			}
		} catch (Exception e) {
		}
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
		}
		
		return payResults;
	}
	
	public long insertNewPayResult(R2PayResult payResult) {
		long id = -1;
		if (payResult == null) {
			return id;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return id;
		}

		// SQLiteDatabase.insert returns the new row ID, or -1 on error, which is passed through to
		// the caller.
		id = db.insert(R2_IAB_RESULT_TABLE_NAME, null, payResult.toContentValues());
		if (id > 0) {
			GoogleIabLogger.i("a new pay result is inserted to db successfully");
		}
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
		}
		
		return id;
	}
	
	public long deletePayResult(R2PayResult payResult) {
		if (payResult == null) {
			return 0;
		}
		String cno = payResult.getCno();
		// A null or empty cno returns 0 without opening the database, so such rows can never be
		// deleted by this method.
		if (cno == null || "".equals(cno)) {
			return 0;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return 0;
		}
		
		// Every row with this cno is removed, so duplicate inserts of the same order are deleted
		// together and all are counted in num.
		long num = db.delete(R2_IAB_RESULT_TABLE_NAME, IAB_CNO + "=?", new String[]{cno});
		if (num > 0) {
			GoogleIabLogger.i("a pay result is deleted from db successfully");
		}
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
		}
		
		return num;
	}
	
	public boolean deleteAllPayResults() {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return false;
		}
		
		// A null where clause deletes all rows and returns how many were removed.
		int count = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
		}
		
		// An already empty table gives count 0 and so false, the same result as a missing
		// database.
		if (count > 0) {
			return true;
		}
		
		return false;
	}

	public void closeDB() {
		this.getWritableDatabase().close();
	}
}
