/*
 * An immutable payment error: a code and a message, set once and both shown by toString.
 */
package com.evrania.sdk.tppay.entity;

public class PayError {

	private int code;
	private String msg;

	public PayError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "PayError [code=" + code + ", msg=" + msg + "]";
	}
}
