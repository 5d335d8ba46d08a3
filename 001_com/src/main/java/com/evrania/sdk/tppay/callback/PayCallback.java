package com.evrania.sdk.tppay.callback;

/**
 * Result of the web pay screen: the code and msg its page gives, or -404 "cancelled" when the user
 * leaves.
 */
public interface PayCallback {
	void callback(int code, String msg);
}
