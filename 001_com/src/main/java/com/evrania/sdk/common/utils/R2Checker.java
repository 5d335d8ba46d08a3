/*
 * String emptiness checks; isStringNotNullAndEmpty is true only for a string with at least one
 * character.
 */
package com.evrania.sdk.common.utils;

public class R2Checker {

	public static boolean isStringNullOrEmpty(String str) {

		return str == null || str.length() == 0;
	}

	public static boolean isStringNotNullAndEmpty(String str) {

		return !isStringNullOrEmpty(str);
	}
}
