/*
 * Reports a finished purchase. It adds cno, order_json, signature and missed to the base
 * parameters, which the base class then signs, and sends them to a URL chosen by payment type.
 * Only "onestore" in any letter case maps to a URL; any other type gives an empty string.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;

public class RequestPayResult extends PayBaseRequest {

	
	/**
	 * Read only by getUrl and never placed into the parameter map.
	 */
	public String paymentType = "";

	private static final String _CNO            =   "cno";		
	private static final String _ORDER_JSON 	=   "order_json";
	private static final String _SIGNATURE   	=   "signature";		
	private static final String _MISSED       	=   "missed";
	
	public String cno;
	public String originalJson;
	public String signature;
	public String missed;
	
	public RequestPayResult(final Context context,
			final String paymentType,
			final String cno,
			final String originalJson,
			final String signature,
			final String missed){
		super(context);
		this.paymentType = paymentType;
		this.cno = cno;
		this.originalJson = originalJson;
		this.signature = signature;
		this.missed = missed; 
	}
	
	@Override
	protected void buildRequestParams(){
		// Called from the base class's sign, so these four values are part of the MD5 input.
		requestParamsMap.put(_CNO, this.cno);
		requestParamsMap.put(_ORDER_JSON, this.originalJson);
		requestParamsMap.put(_SIGNATURE, this.signature);
		requestParamsMap.put(_MISSED, this.missed);
	}
	
	@Override
	public String getUrl() {
		// For example, "OneStore" and "ONESTORE" both match, while any other type returns "".
		if("onestore".equalsIgnoreCase(paymentType)){
			return R2PayRequestURL.getOneStoreSendPayResultUrl(mContext);
		}else{
			return "";
		}
		
	}
}
