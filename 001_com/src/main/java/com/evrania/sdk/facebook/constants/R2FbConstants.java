/*
 * Holds three integer code tables: negative error codes carried in FbError, operation identifiers,
 * and callback registration types, each in its own range that does not overlap the others.
 */
package com.evrania.sdk.facebook.constants;

public class R2FbConstants {

    /**
     * Values run from -7000 down to -7006. FbLogin uses LOGIN_ERR for SDK login failures and the
     * JSON parse code when the profile response has no id.
     */
    public static final class ErrorCode {

        public static final int LOGIN_ERR = -7000;
        public static final int SHARE_LINK_CONTENT_ERR = -7001;
        public static final int SHARE_PHOTO_ERR = -7002;
        public static final int SEND_GAME_REQUEST_ERR = -7003;

        public static final int GRAPH_RESPONSE_ERROR_NULL = -7004;
        public static final int GRAPH_RESPONSE_NULL = -7005;

        public static final int GRAPH_ME_RESPONSE_JSON_PARSE_ERR = -7006;
    }

    public static class Operation {

        public static final int LOGIN = 0;

        public static final int SHARE_LINK_CONTENT = 1;
        public static final int SHARE_PHOTO = 2;
        public static final int SEND_GAME_REQUEST = 3;
    }

    public static class Callback_Reg_Type {

        public static final int LOGIN = 10;
        public static final int SHARE = 11;
        public static final int SEND_GAME_REQUEST = 12;
    }
}
