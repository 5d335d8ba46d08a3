/*
 * Closes a stream quietly: null is ignored and an IOException is only printed, which suits finally
 * blocks.
 */
package com.evrania.sdk.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
