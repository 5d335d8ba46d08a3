/*
 * Validates input: an email needs a local part, an @, a domain and a letters-only suffix of two or
 * more characters; a password only needs 6 to 20 characters.
 */
package com.evrania.sdk.common.utils;

import java.util.regex.Pattern;

public class RegexUtil {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final int PASSWORD_MIN_LENGTH = 6;
	private static final int PASSWORD_MAX_LENGTH = 20;

	public static boolean validEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean validPassword(String password) {
		return password != null && password.length() >= PASSWORD_MIN_LENGTH
				&& password.length() <= PASSWORD_MAX_LENGTH;
	}
}
