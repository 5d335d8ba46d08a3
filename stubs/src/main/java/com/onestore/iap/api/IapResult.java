// Stand-in for the OneStore IAP v5 error results.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED,
    RESULT_ITEM_NOT_OWNED,
    RESULT_NEED_LOGIN
}
