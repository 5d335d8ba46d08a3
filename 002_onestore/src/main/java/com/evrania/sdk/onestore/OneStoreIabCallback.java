/*
 * Receives the outcome of a OneStoreAct purchase as success, cancel or error.
 */
package com.evrania.sdk.onestore;

public interface OneStoreIabCallback {

	void onSuccess(OneStoreIabResult rst);
	
	void onCancel();

	void onError(OneStoreIabError error);

}
