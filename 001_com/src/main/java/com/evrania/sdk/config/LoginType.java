/*
 * Login kinds, each carrying the lowercase string that val() returns.
 */
package com.evrania.sdk.config;

public enum LoginType {

	TOKEN("token"),
	THIRD_PARTY("thirdparty"),
	FIRST_TEMP("firsttemp"),
	R2("r2");

	private final String value;

	LoginType(String value) {
		this.value = value;
	}

	public String val() {
		return value;
	}
}
