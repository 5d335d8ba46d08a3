package com.evrania.sdk.common.utils;

import com.evrania.sdk.sec.NetworkDataProtectionKey;

public class FlagUtil {

	/**
	 * integrity tag of the encrypted request data: MD5 hex of the data and the network key
	 */
	public static String generateFlag(String base64Data) {

		return MessageDigestHelper.MD5_DIGEST_HEX(base64Data + NetworkDataProtectionKey.get());
	}
}
