/*
 * Shows the Facebook game request dialog for content the caller supplies and reports the outcome
 * to a callback taken from the shared FbCallbackRegister. The constructor captures that callback
 * and creates the dialog. work() then registers a listener with the activity's callback manager
 * before showing the dialog, so any result comes back here. Success, error, cancel and the case
 * where the dialog cannot be shown each go through a finishOn method, which notifies the callback
 * if one is present and then calls finish() to unregister it and close the host activity.
 */
package com.evrania.sdk.facebook.operation;

import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

/**
 * Open the Facebook Game Request Dialog
 */
public class FbSendGameRequest {

	// Core element
	private FbUtilActivity mAct;
	// GameRequestDialog
	private GameRequestDialog mGameRequestDialog;
	// FbGameRequestContent
	private FbGameRequestContent mFbGameRequestContent;
	// FacebookGameRequest callback
	private FbICallback<FbGameRequestResult> sendGameRequestCallback;

	/**
	 * The callback is read once here, so one registered after construction is not seen; a null
	 * callback is tolerated by every finishOn method, and the outcome is then only logged.
	 */
	public FbSendGameRequest(FbUtilActivity act, FbGameRequestContent gameRequestContent) {
		this.mAct = act;
		this.mGameRequestDialog = new GameRequestDialog(mAct);
		this.mFbGameRequestContent = gameRequestContent;
		this.sendGameRequestCallback = FbCallbackRegister.getInstance().getSendGameRequestCallback();
	}

	/**
	 * Main work function
	 */
	public void work() {
		// Registration comes first so that the dialog's result reaches the handlers below once it
		// is shown.
		registerGameRequestCallback();
		sendGameRequest();
	}

	/**
	 * Register Facebook Game Request callback
	 */
	private void registerGameRequestCallback() {
		mGameRequestDialog.registerCallback(mAct.getCallbackManager(),
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						FbLogger.d("FacebookCallback onSuccess() called");
						// The request id and recipient list from the SDK result are wrapped
						// unchanged into the SDK's own result type before being handed on.
						finishOnSuccess(new FbGameRequestResult(result.getRequestId(),
								result.getRequestRecipients()));
					}

					@Override
					public void onError(FacebookException error) {
						FbLogger.e("FacebookCallback onError() called, error : "
								+ error.getLocalizedMessage());
						finishOnError(new FbError(R2FbConstants.ErrorCode.SEND_GAME_REQUEST_ERR, error
								.getLocalizedMessage()));
					}

					public void onCancel() {
						FbLogger.e("FacebookCallback onCancel() called");
						finishOnCancel();
					}
				});
	}

	/**
	 * Send Game Request through Facebook GameRequestDialog
	 */
	private void sendGameRequest() {
		FbLogger.d("FbSendGameRequest sendGameRequest() called");
		// Ensure the GameRequestContent can be sent out
		if (!GameRequestDialog.canShow()) {
			FbLogger.e("GameRequestDialog can not show the GameRequestContent");
			finishOnError(new FbError(R2FbConstants.ErrorCode.SEND_GAME_REQUEST_ERR,
					"GameRequestDialog can not show the GameRequestContent"));
			// Returning here keeps the dialog from being shown after finish() has already closed
			// the activity.
			return;
		}
		FbLogger.d("GameRequestDialog can show the GameRequestContent");
		// Build the GameRequestContent
		GameRequestContent gameRequestContent = buildGameRequestContent();
		// Show GameRequestDialog
		mGameRequestDialog.show(gameRequestContent);
	}

	/**
	 * Build GameRequestContent; filter 1 = app users, 2 = app non-users
	 * 
	 * @return
	 */
	private GameRequestContent buildGameRequestContent() {
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		builder.setMessage(mFbGameRequestContent.getMessage());

		// TextUtils.isEmpty treats null and empty alike, so an absent or empty title or data
		// string is left unset rather than passed to the builder, while the message is set even
		// when empty.
		if (!TextUtils.isEmpty(mFbGameRequestContent.getTitle())) {
			builder.setTitle(mFbGameRequestContent.getTitle());
		}
		if (!TextUtils.isEmpty(mFbGameRequestContent.getData())) {
			builder.setData(mFbGameRequestContent.getData());
		}
		// Example: filter 1 limits recipients to app users and 2 to non-users; any other value,
		// such as 0, leaves the filter unset.
		switch (mFbGameRequestContent.getFilter()) {
		case 1:
			builder.setFilters(GameRequestContent.Filters.APP_USERS);
			break;
		case 2:
			builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
			break;
		default:
			break;
		}
		return builder.build();
	}

	/**
	 * Finish sendGameRequest on success
	 * 
	 * @param fbGameRequestResult
	 */
	private void finishOnSuccess(FbGameRequestResult fbGameRequestResult) {
		FbLogger.d("FbSendGameRequest finishOnSuccess() called, fbGameRequestResult : "
				+ fbGameRequestResult);
		// Callback on success
		if (sendGameRequestCallback != null) {
			sendGameRequestCallback.onSuccess(fbGameRequestResult);
		}
		// Done
		finish();
	}

	/**
	 * Finish sendGameRequest on error
	 * 
	 * @param error
	 */
	private void finishOnError(FbError error) {
		FbLogger.e("FbSendGameRequest finishOnError() called, error : " + error);
		// Callback on error
		if (sendGameRequestCallback != null) {
			sendGameRequestCallback.onError(error);
		}
		// Done
		finish();
	}

	/**
	 * Finish sendGameRequest on cancel
	 */
	private void finishOnCancel() {
		FbLogger.e("FbSendGameRequest finishOnCancel() called");
		if (sendGameRequestCallback != null) {
			sendGameRequestCallback.onCancel();
		}
		finish();
	}

	/**
	 * Dispose everything and complete
	 */
	private void finish() {
		// Clearing the registered callback means the next operation must register its own; each
		// outcome path ends here, so the host activity is closed once a result is handled.
		FbCallbackRegister.getInstance().unregisterSendGameRequestCallback();
		mAct.finish();
	}
}
