/*
 * Receives an operation's outcome: a typed result on success, a cancellation, or a
 * GoogleGamesError.
 */
package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.google.games.entity.GoogleGamesError;

public interface GoogleGamesCallback<T> {

    void onSuccess(T entity);

    void onCancel();

    void onError(GoogleGamesError error);

}
