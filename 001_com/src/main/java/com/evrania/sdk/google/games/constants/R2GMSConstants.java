/*
 * Error codes and a prebuilt error object for the Google Games module; the -9000 code is private
 * and reaches callers only inside GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR.
 */
package com.evrania.sdk.google.games.constants;

import com.evrania.sdk.google.games.entity.GoogleGamesError;

public class R2GMSConstants {

    public static final class ErrorCode{

        private static final int GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERR = -9000;

        public static final int TASK_EXCEPTION_PARSE_ERR = -9009;
    }

    public static final GoogleGamesError GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERROR = new GoogleGamesError(ErrorCode.GOOGLE_PLAY_SERVICE_NOT_AVAILABLE_ERR, "Google Play Services Not Available");
}
