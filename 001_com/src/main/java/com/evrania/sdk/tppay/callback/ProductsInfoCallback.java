/*
 * Receives product lookup results as a map of ProductInfo values, or a PayError on failure.
 */
package com.evrania.sdk.tppay.callback;

import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;

import java.util.Map;

public interface ProductsInfoCallback {
	public void onError(PayError error);

	public void onSuccess(Map<String, ProductInfo> productMap);
}
