/*
 * Describes a POST that places an order by adding each PayData field, under its own key, to the
 * base device parameters. The PayData is kept by reference and read only when the parameters are
 * built, so changes made to it after construction still appear in the request.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.tppay.utils.RequestParamsMap;

public class PlaceOrderRequest extends BaseRequest {
	private static final String _USER_ID = "userid";
	private static final String _ROLE = "role";
	private static final String _SERVER = "server";
	private static final String _PAYMENT_TYPE = "payment_type";
	private static final String _PRODUCT_ID = "productId";
	private static final String _MOBILE_TRANSID = "mobile_transid";
	private static final String _PAYMENT_COUNTRY = "payment_country";
	
	private PayData paydata;

	public PlaceOrderRequest(Context context, PayData paydata) {
		super(context);
		this.paydata = paydata;
	}

	@Override
	public String getRequestUrl() {
		return "https://pay.gamestudio.example/payment/sdkcheck/";
	}
	
	@Override
	public String getRequestMethod() {
		return "POST";
	}

	@Override
	protected RequestParamsMap buildRequestParams() {
		// paydata must be non-null here; any field that is null is passed to put unchanged.
		RequestParamsMap requestParamsMap = super.buildRequestParams();
		requestParamsMap.put(_USER_ID, paydata.userid);
		requestParamsMap.put(_ROLE, paydata.role);
		requestParamsMap.put(_SERVER, paydata.server);
		requestParamsMap.put(_PAYMENT_TYPE, paydata.payment_type);
		requestParamsMap.put(_PRODUCT_ID, paydata.productId);
		requestParamsMap.put(_MOBILE_TRANSID, paydata.mobile_transid);
		requestParamsMap.put(_PAYMENT_COUNTRY, paydata.payment_country);
		
		return requestParamsMap;
	}
}
