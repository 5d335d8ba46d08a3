/*
 * Callback contract for one billing call: it reports success with a result, an error, or a
 * cancellation.
 */
package com.evrania.sdk.google.iab.callbacks;

import com.evrania.sdk.google.iab.entity.GoogleIabError;

public interface GoogleIabCallback<T> {

    void onSuccess(T t);

    void onError(GoogleIabError googleIabError);

    void onCancel();
}
