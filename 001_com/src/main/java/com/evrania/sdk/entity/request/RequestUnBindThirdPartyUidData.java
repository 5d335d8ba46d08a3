/*
 * Builds the body for unbinding a third-party account from an r2Uid and a third-party type,
 * written into the inherited myJson under "muid" and "openType". Both can come from the
 * three-argument constructor, which assigns the fields directly, or from the setters.
 * setMyDataIntoJson adds each value only when R2Checker.isStringNotNullAndEmpty returns true for
 * it.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestUnBindThirdPartyUidData extends RequestData{
	
	private static final String _R2_UID_ = "muid";	
	private String r2Uid = "";
	public String getR2Uid() {
		return r2Uid;
	}

	public void setR2Uid(String r2Uid) {
		this.r2Uid = r2Uid;
	}

	private static final String _THIRD_PARTY_TYPE_ = "openType";	
	private String thirdPartyType = "";	
	public String getThirdPartyType() {
		return thirdPartyType;
	}
	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}
	/**
	 * Direct field assignment has the same effect as the setters, since they only assign.
	 */
	public RequestUnBindThirdPartyUidData(Context context,String r2Uid,
			String thirdPartyType) {
		super(context);
		this.r2Uid = r2Uid;
		this.thirdPartyType = thirdPartyType;
	}
	
	public RequestUnBindThirdPartyUidData(Context context) {
		super(context);
	}

	@Override
	public void setMyDataIntoJson() {
		// Each key is checked and put on its own, so an absent uid still lets the type be sent,
		// and a JSONException on one put does not stop the other.
		if(myJson!=null)
		{
			if(R2Checker.isStringNotNullAndEmpty(r2Uid))
			{
				try {
					myJson.put(_R2_UID_, r2Uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(R2Checker.isStringNotNullAndEmpty(thirdPartyType))
			{
				try {
					myJson.put(_THIRD_PARTY_TYPE_, thirdPartyType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
