/*
 * Caches R2AdjustData records, keyed by product id, in a local SQLite table with product id, token
 * and amount columns, and reads, replaces and removes them. Each public method opens its own
 * database handle and closes it before returning. insertNewAdjustData relies on this: it first
 * calls getAdjustDataByProductId and deleteAdjustData, each of which opens and closes the
 * database, and only then reopens it for the insert. Rows are converted to and from records
 * through R2AdjustData's ContentValues and Cursor helpers.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class AdjustDataDbHelper extends SQLiteOpenHelper {

    public static final String R2_ADJUST_DATA_DB = "r2_adjust_track_db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which only re-runs onCreate. Because of
     * "if not exists", an existing table and its rows are kept as they are.
     */
    public static final int R2_ADJUST_DATA_DB_VERSION = 10;

    public static final String R2_ADJUST_DATA_TABLE_NAME = "r2_adjust_table";

    public static final String GOOGLE_IAB_PRODUCT_ID = "google_product_id";

    public static final String ADJUST_TRACK_TOKEN = "token";

    public static final String ADJUST_TRACK_AMOUNT = "amount";


    public AdjustDataDbHelper(Context context) {
        super(context, R2_ADJUST_DATA_DB, null, R2_ADJUST_DATA_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so the table itself allows several rows
        // per product id; the removal of an earlier record happens in insertNewAdjustData.
        String sql_create_db = "create table if not exists "+ R2_ADJUST_DATA_TABLE_NAME +
                "(" +
                GOOGLE_IAB_PRODUCT_ID + " varchar(512)," +
                ADJUST_TRACK_TOKEN + " varchar(512)," +
                ADJUST_TRACK_AMOUNT + " double" +
                ");";
        db.execSQL(sql_create_db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 for null or empty input, a missing database, or a failed
     * insert. The lookup and delete run first and close their own handles, so the writable
     * database is opened afresh afterwards.
     */
    public long insertNewAdjustData(final R2AdjustData adjustData){
        if(adjustData == null){
            return -1;
        }

        if(adjustData.isEmpty()){
            return -1;
        }

        // delete any cached record
        String pid = adjustData.getProductId();
        R2AdjustData storedData = getAdjustDataByProductId(pid);
        // isEqualsTo compares the product id alone, so a stored record for this product id is
        // always removed before the insert.
        if(storedData != null && adjustData.isEqualsTo(storedData)){
            GoogleIabLogger.i(storedData.toString() + " is already in the db,delete it firstly anyway");
            deleteAdjustData(storedData);
        }


        SQLiteDatabase db = getWritableDatabase();
        if(db == null){
            return -1;
        }

        // SQLiteDatabase.insert returns -1 on failure, which the id > 0 check below logs as an
        // error.
        long id = db.insert(R2_ADJUST_DATA_TABLE_NAME,null, adjustData.toContentValues());

        try {
            if(db != null){
                db.close();
            }
        }catch (Exception e){
        }

        if(id > 0){
            GoogleIabLogger.i(adjustData.toString() + " is inserted to db successfully");
        }else{
            GoogleIabLogger.e("failed to insert " + adjustData.toString());
        }

        return id;
    }

    /**
     * Reads every row and skips any that build to null or to an empty record. Returns an empty
     * list, never null, when the database is unavailable or the table is empty.
     */
    public ArrayList<R2AdjustData> getAllAdjustData(){
        ArrayList<R2AdjustData> adjustDataArrayList = new ArrayList<R2AdjustData>();
        SQLiteDatabase db = getWritableDatabase();
        if(db == null){
            return adjustDataArrayList;
        }
        Cursor cs = db.query(R2_ADJUST_DATA_TABLE_NAME, null, null, null, null, null, null);
        if(cs != null && cs.moveToFirst()){
            while (!cs.isAfterLast()){
                R2AdjustData adjustData = R2AdjustData.buildR2AdjustDataFromCursor(cs);
                if(adjustData != null && !adjustData.isEmpty()){
                    adjustDataArrayList.add(adjustData);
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

        return adjustDataArrayList;
    }

    public R2AdjustData getAdjustDataByProductId(final String product_id){
        R2AdjustData adjustData = null;
        if(product_id == null || "".equals(product_id)){
            return null;
        }

        SQLiteDatabase db = getReadableDatabase();
        if(db == null){
            return adjustData;
        }

        // This is a distinct query with limit "1": if several rows share the product id, only the
        // first one returned is built into the result, and no match leaves the result null.
        Cursor cs = db.query(true, R2_ADJUST_DATA_TABLE_NAME, null,
                GOOGLE_IAB_PRODUCT_ID + "=?", new String[]{product_id}, null, null, null, "1");

        if (cs != null && cs.moveToFirst() && !cs.isAfterLast()){
            adjustData = R2AdjustData.buildR2AdjustDataFromCursor(cs);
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
        return adjustData;
    }


    /**
     * Deletes every row with this product id, not just one, and returns how many were removed. A
     * result of 0 means null input, a null or empty product id, no database, or no matching row.
     */
    public long deleteAdjustData(final R2AdjustData adjustData){
        if(adjustData == null){
            return 0;
        }

        String pid = adjustData.getProductId();
        if(pid == null || "".equals(pid)){
            return 0;
        }

        SQLiteDatabase db = getWritableDatabase();
        if(db == null){
            return 0;
        }

        long num = db.delete(R2_ADJUST_DATA_TABLE_NAME,GOOGLE_IAB_PRODUCT_ID + "=?",
                new String[]{pid});

        if(num > 0){
            GoogleIabLogger.i(adjustData.toString() + " is deleted from db successfully");
        }else{
            GoogleIabLogger.e("failed to delete " + adjustData.toString());
        }

        try {
            if(db != null){
                db.close();
            }
        }catch (Exception e){}
        return num;
    }

    /**
     * Returns true only when at least one row was removed, so clearing an already empty table
     * returns false.
     */
    public boolean deleteAllAdjustData(){
        SQLiteDatabase db = getWritableDatabase();
        long num = 0;
        if(db != null){
            num = db.delete(R2_ADJUST_DATA_TABLE_NAME, null, null);
        }
        try {
            if(db != null){
                db.close();
            }
        }catch (Exception e){}

        if(num > 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Opens the writable database, or reuses the handle the helper holds, only to close it; the
     * other methods already close their handles themselves.
     */
    public void closeDB(){
        getWritableDatabase().close();
    }

}
