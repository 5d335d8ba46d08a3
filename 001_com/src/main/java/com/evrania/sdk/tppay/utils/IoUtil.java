package com.evrania.sdk.tppay.utils;

import com.evrania.sdk.common.utils.IOUtil;

import java.io.Closeable;

public class IoUtil {

    /**
     * Closes the stream if it is not null; a failure to close is only printed.
     */
    public static void closeStream(Closeable stream) {
        IOUtil.closeStream(stream);
    }
}
