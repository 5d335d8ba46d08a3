/*
 * Keeps a list of cno strings in a one-column SQLite table and supports read-all, insert,
 * delete-by-value and delete-all. Each method opens a database handle, runs one statement and
 * closes the handle before returning. The column has no unique constraint. Inserting the same cno
 * twice stores two rows, getAllCnos returns both, and a single deleteCno call removes both.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class CnoDbHelper extends SQLiteOpenHelper {

    private static final String R2_CNO_DB_NAME = "pay_cno_db";

    private static final int CNO_DB_VERSION = 1;

    private static final String R2_CNO_TABLE_NAME = "pay_cno_table";

    private static final String CNO_COLUMN_NAME = "cno";

    public CnoDbHelper(Context context){
        super(context, R2_CNO_DB_NAME, null, CNO_DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        GoogleIabLogger.d("cno db onCreate() called");
        String sql_create_db = "create table if not exists " + R2_CNO_TABLE_NAME +
                "(" +
                CNO_COLUMN_NAME + " varchar(512)" +
                ");";
        db.execSQL(sql_create_db);
    }

    /**
     * The version stays 1 and this does nothing, so raising the version would leave the existing
     * table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<String> getAllCnos(){
        ArrayList<String> cnos = new ArrayList<String>();
        SQLiteDatabase db = getWritableDatabase();
        if(db == null){
            return cnos;
        }

        Cursor cs = db.query(R2_CNO_TABLE_NAME, null, null, null, null, null, null);
        if(cs != null && cs.moveToFirst()){
            while (!cs.isAfterLast()){
                // The column index is looked up for each row, and a row is skipped only if the
                // column is absent; a stored null value would be added to the list as null.
                int cnoIndex = cs.getColumnIndex(CNO_COLUMN_NAME);
                if(cnoIndex >= 0){
                    String cno = cs.getString(cnoIndex);
                    cnos.add(cno);
                }
                cs.moveToNext();
            }
        }

        try {
            if(cs != null){
                cs.close();
            }
        }catch (Exception e){}

        try {
            if(db != null){
                db.close();
            }
        }catch (Exception e){}

        return  cnos;
    }

    /**
     * Null or empty input returns -1 without touching the database; otherwise the result is the
     * SQLite row id, or -1 if the insert fails.
     */
    public long insertCno(String cno){
        if(TextUtils.isEmpty(cno)){
            return -1;
        }

        SQLiteDatabase db = getWritableDatabase();
        if(db == null){
            return -1;
        }

        ContentValues value = new ContentValues();
        value.put(CNO_COLUMN_NAME, cno);

        long id = db.insert(R2_CNO_TABLE_NAME,null, value);
        if(id > 0){
            GoogleIabLogger.i("a new cno is inserted to db successfully");
        }

        try {
            if(db != null){
                db.close();
            }
        }catch (Exception e){}
        return id;
    }

    /**
     * Returns the number of rows removed: 0 for empty input, no database or no match, and 2 for a
     * cno that was stored twice.
     */
    public long deleteCno(String cno){
        if(TextUtils.isEmpty(cno)){
            return 0;
        }

        SQLiteDatabase db = getWritableDatabase();
        if(db == null){
            return 0;
        }

        long num = db.delete(R2_CNO_TABLE_NAME, CNO_COLUMN_NAME + "=?", new String[]{cno});
        if(num > 0){
            GoogleIabLogger.i("cno is deleted from db successfully");
        }

        try {
            if(db != null){
                db.close();
            }
        }catch (Exception e){}
        return  num;
    }

    /**
     * Returns the number of rows removed, which is 0 when the table was already empty.
     */
    public long deleteAllCnos(){
        SQLiteDatabase db = getWritableDatabase();
        if(db == null){
            return 0;
        }

        long num = db.delete(R2_CNO_TABLE_NAME, null,null);
        if(num > 0){
            GoogleIabLogger.i("all cnos are deleted from db successfully");
        }

        try {
            if(db != null){
                db.close();
            }
        }catch (Exception e){}
        return num;
    }

    /**
     * Opens the writable database, or reuses the helper's handle, only to close it; each other
     * method already closes its own handle.
     */
    public void closeDB(){
        getWritableDatabase().close();
    }

}
