/*
 * Result hook for account dialogs: a status code plus a message string.
 */
package com.evrania.sdk.acct;

public interface AcctCallback {
	public void onCompleted(int status, String message);
}
