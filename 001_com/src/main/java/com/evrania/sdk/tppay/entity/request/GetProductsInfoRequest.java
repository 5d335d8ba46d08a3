/*
 * Describes a POST that looks up local product info for a list of product ids and a payment
 * country, adding those two keys to the base parameters.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.utils.RequestParamsMap;

import java.util.List;

public class GetProductsInfoRequest extends BaseRequest {
	private static final String _PRODUCT_IDS = "productIds";
	private static final String _PAYMENT_COUNTRY = "payment_country";
	
	private List<String> productIds;
	private String paymentCountry;
	
	public GetProductsInfoRequest(Context context, List<String> productIds, String paymentCountry) {
		super(context);
		this.productIds = productIds;
		this.paymentCountry = paymentCountry;
	}

	@Override
	public String getRequestUrl() {
		return "https://www.gamestudio.example/mstore/?ct=product&ac=localInfo";
	}
	
	@Override
	public String getRequestMethod() {
		return "POST";
	}
	
	@Override
	protected RequestParamsMap buildRequestParams() {
		RequestParamsMap requestParams = super.buildRequestParams();
		requestParams.put(_PAYMENT_COUNTRY, paymentCountry);
		requestParams.put(_PRODUCT_IDS, buildProductIds());
		
		return requestParams;
	}
	
	// 以逗号连接商品ID
	private String buildProductIds() {
		StringBuilder sb = new StringBuilder();
		for (String productId : productIds) {
			sb.append(productId + ",");
		}
		if (sb.length() > 0) {
			sb = sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
}
