package com.evrania.sdk.onestore;

/**
 * Error of a OneStore purchase. The code tells the step that failed (see OneStoreAct.quitOnError).
 */
public class OneStoreIabError {

	private int code;
	private String msg;

	private OneStoreIabError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public static OneStoreIabError create(int code, String msg) {
		return new OneStoreIabError(code, msg);
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "OneStoreIabError [code=" + code + ", msg=" + msg + "]";
	}
}
