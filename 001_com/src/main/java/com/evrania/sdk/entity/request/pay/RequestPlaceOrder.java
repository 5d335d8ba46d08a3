/*
 * Places a payment order. The user, product, server, role and mobile_transid fields are added to
 * the base parameters when the base class signs the request. getUrl picks the OneStore order
 * endpoint when paymentType equals "onestore" ignoring case, and any other type yields an empty
 * URL.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;

public class RequestPlaceOrder extends PayBaseRequest {

	/**
	 * Used only by getUrl to choose the endpoint and never put into requestParamsMap.
	 */
	public String paymentType = "";
	public String productId =  "";
    public String userId =  "";
    public String serverId = "";
	public String mobile_transid = "";
	public String roleId =  "";
	
	private static final String _PRODUCTID 		=   "productId";		
	private static final String _USERID   		=   "userid";
	private static final String _SERVERID       =   "server";
	private static final String _MOBILE_TRANSID =	"mobile_transid";
	private static final String _ROLEID         =   "role";
	
	/**
	 * Arguments arrive as userId then productId, which differs from the field declaration order;
	 * since both are strings, swapping them at a call site would send the wrong ids without any
	 * error.
	 */
	public RequestPlaceOrder(final Context context,
			final String paymentType,
			final String userId,
			final String productId,
			final String serverId,
			final String roleId,
			final String mobile_transid){
		super(context);
		this.paymentType = paymentType;
		this.userId = userId;
		this.productId = productId;
		this.serverId = serverId;
		this.roleId = roleId;
		this.mobile_transid = mobile_transid;
	}
	
	@Override
	protected void buildRequestParams(){
		// Runs inside sign before the timestamp and digest, so all five values are hashed; the
		// "server" and "role" keys carry serverId and roleId.
		requestParamsMap.put(_USERID, this.userId);
		requestParamsMap.put(_PRODUCTID, this.productId);
		requestParamsMap.put(_SERVERID, this.serverId);
		requestParamsMap.put(_ROLEID, this.roleId);
		requestParamsMap.put(_MOBILE_TRANSID, this.mobile_transid);
	}
	
	@Override
	public String getUrl() {
		// Same rule as the pay-result request: only "onestore" in any letter case returns a real
		// URL.
		if("onestore".equalsIgnoreCase(paymentType)){
			return R2PayRequestURL.getOneStorePlaceOrderUrl(mContext);
		}else{
			return "";
		}
	}

}
