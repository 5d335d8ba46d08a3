/*
 * Holds one payment result as nine string fields and converts it to and from a database row.
 * toContentValues() writes the fields under the column names of OneStorePayResultDbHelper.
 * buildFromCursor() reads them back from the cursor's current row. cno is the field the helper
 * uses to find and delete rows.
 */
package com.evrania.sdk.onestore;

import android.content.ContentValues;
import android.database.Cursor;

public class OneStoreIabResult {

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getCno() {
		return cno;
	}

	public void setCno(String cno) {
		this.cno = cno;
	}

	public String getIabOrderId() {
		return iabOrderId;
	}

	public void setIabOrderId(String iabOrderId) {
		this.iabOrderId = iabOrderId;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public void setOriginalJson(String originalJson) {
		this.originalJson = originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAdref() {
		return adref;
	}

	public void setAdref(String adref) {
		this.adref = adref;
	}

	public String getMissed() {
		return missed;
	}

	public void setMissed(String missed) {
		this.missed = missed;
	}

	/**
	 * All fields stay null, so getCno() returns null and the helper refuses to insert or delete
	 * this object until cno is set.
	 */
	public OneStoreIabResult() {
		super();
	}

	/**
	 * Values are stored exactly as given, with no null or empty checks. The helper only validates
	 * cno later, when it inserts or deletes.
	 */
	public OneStoreIabResult(String productId, String userId, String gameId,
			String cno, String iabOrderId, String originalJson,
			String signature, String adref, String missed) {
		super();
		this.productId = productId;
		this.userId = userId;
		this.gameId = gameId;
		this.cno = cno;
		this.iabOrderId = iabOrderId;
		this.originalJson = originalJson;
		this.signature = signature;
		this.adref = adref;
		this.missed = missed;
	}

	/**
	 * Each key is the helper's column constant, so a row inserted from these values reads back
	 * through buildFromCursor field for field. A null field is put as a null value.
	 */
	public ContentValues toContentValues() {
		ContentValues value = new ContentValues();
		value.put(OneStorePayResultDbHelper.IAB_PRODUCT_ID, productId);
		value.put(OneStorePayResultDbHelper.IAB_USER_ID, userId);
		value.put(OneStorePayResultDbHelper.IAB_GAME_ID, gameId);
		value.put(OneStorePayResultDbHelper.IAB_CNO, cno);
		value.put(OneStorePayResultDbHelper.IAB_ORDER_ID, iabOrderId);
		value.put(OneStorePayResultDbHelper.IAB_ORIGINAL_JSON, originalJson);
		value.put(OneStorePayResultDbHelper.IAB_SIGNATURE, signature);
		value.put(OneStorePayResultDbHelper.IAB_ADREF, adref);
		value.put(OneStorePayResultDbHelper.IAB_MISSED, missed);
		return value;
	}

	/**
	 * Reads only the row the cursor is on and never moves the cursor, so the caller does the
	 * iteration. It returns null when the cursor is null or past the last row, or when any read
	 * throws.
	 */
	public static OneStoreIabResult buildFromCursor(Cursor cursor) {
		// isAfterLast() guards against a cursor that was already advanced past the final row. In
		// that case no object is built and null is returned.
		if (cursor != null && !cursor.isAfterLast()) {
			try {
				String _productId = "";
				String _userId = "";
				String _gameId = "";
				String _cno = "";
				String _iabOrderId = "";
				String _originalJson = "";
				String _signature = "";
				String _adref = "";
				String _missed = "";

				// getColumnIndex() returns -1 for a name the cursor lacks, so a query that omits a
				// column leaves that field as "" instead of failing. For example, a cursor with
				// only cno_id yields "" for the other eight fields.
				int tProductIdIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_PRODUCT_ID);
				if (tProductIdIndex >= 0)
					_productId = cursor.getString(tProductIdIndex);
				int tUserIdIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_USER_ID);
				if (tUserIdIndex >= 0)
					_userId = cursor.getString(tUserIdIndex);
				int tGameIdIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_GAME_ID);
				if (tGameIdIndex >= 0)
					_gameId = cursor.getString(tGameIdIndex);
				int tCnoIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_CNO);
				if (tCnoIndex >= 0)
					_cno = cursor.getString(tCnoIndex);
				int tOrderIdIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_ORDER_ID);
				if (tOrderIdIndex >= 0)
					_iabOrderId = cursor.getString(tOrderIdIndex);
				int tOriginalJsonIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_ORIGINAL_JSON);
				if (tOriginalJsonIndex >= 0)
					_originalJson = cursor.getString(tOriginalJsonIndex);
				int tSignatureIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_SIGNATURE);
				if (tSignatureIndex >= 0)
					_signature = cursor.getString(tSignatureIndex);
				int tAdrefIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_ADREF);
				if (tAdrefIndex >= 0)
					_adref = cursor.getString(tAdrefIndex);
				int tMissedIndex = cursor
						.getColumnIndex(OneStorePayResultDbHelper.IAB_MISSED);
				if (tMissedIndex >= 0)
					_missed = cursor.getString(tMissedIndex);

				return new OneStoreIabResult(_productId, _userId, _gameId,
						_cno, _iabOrderId, _originalJson, _signature, _adref,
						_missed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The output includes originalJson and signature in full, so a logged result carries the whole
	 * purchase payload.
	 */
	@Override
	public String toString() {
		return "OneStoreIabResult [ productId = " + productId + ", userId = "
				+ userId + ", gameId = " + gameId + ", cno = " + cno
				+ ", iabOrderId = " + iabOrderId + ", originalJson = "
				+ originalJson + ", signature = " + signature + ", adref = "
				+ adref + ", missed = " + missed + " ]";
	}

	/**
	 * The fields are public, and insertPayResult in the helper reads them directly rather than
	 * through the getters.
	 */
	public String productId;
	public String userId;
	public String gameId;
	public String cno;
	public String iabOrderId;
	public String originalJson;
	public String signature;
	public String adref;
	public String missed;

}
