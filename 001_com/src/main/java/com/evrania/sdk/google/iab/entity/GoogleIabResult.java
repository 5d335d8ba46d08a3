/*
 * Plain holder for one billing purchase result, with public fields set by the caller and read
 * through getters or logged by toString.
 */
package com.evrania.sdk.google.iab.entity;

public class GoogleIabResult {

	/**
	 * Integer.MIN_VALUE marks the response as not set. mPurchaseTime and mPurchaseState use
	 * MIN_VALUE the same way, while every string field starts empty.
	 */
	public int mResponse = Integer.MIN_VALUE;

    public String mMessage = "";

    public String mItemType = "";

    public String mOrderId = "";

    public String mPackageName = "";

    public String mSku = "";

    public long mPurchaseTime = Long.MIN_VALUE;

    public int mPurchaseState = Integer.MIN_VALUE;

    public String mDeveloperPayload = "";

    public String mToken = "";

    public String mOriginalJson = "";

    public String mSignature = "";

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        // Prints every field, with mToken moved to the end, and includes mOriginalJson and
        // mSignature in full.
        StringBuffer sb = new StringBuffer();
        sb.append("GoogleIabResult = [mResponse=" + mResponse + ",");
        sb.append("mMessage=" + mMessage + ",");
        sb.append("mItemType=" + mItemType + ",");
        sb.append("mOrderId=" + mOrderId + ",");
        sb.append("mPackageName=" + mPackageName + ",");
        sb.append("mSku=" + mSku + ",");
        sb.append("mPurchaseTime=" + mPurchaseTime + ",");
        sb.append("mPurchaseState=" + mPurchaseState + ",");
        sb.append("mDeveloperPayload=" + mDeveloperPayload + ",");
        sb.append("mOriginalJson=" + mOriginalJson + ",");
        sb.append("mSignature=" + mSignature + ",");
        sb.append("mToken=" + mToken + "]");
        return sb.toString();
    }
}
