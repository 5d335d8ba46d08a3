/*
 * Opens the Facebook share dialog for a link built from a URL string and reports the post id, an
 * error or a cancel to the share callback held by FbCallbackRegister. work() attaches the result
 * listener to the activity's callback manager, then checks that the dialog can show link content
 * before building and showing it. Every outcome calls finish(), which clears the registered share
 * callback and closes the host activity.
 */
package com.evrania.sdk.facebook.operation;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

/**
 * Open the Facebook Share Dialog to share LinkContent
 */
public class FbShareLinkContent {

	// Core element
	private FbUtilActivity mAct;
	// ShareDialog
	private ShareDialog mShareDialog;
	// Url for Facebook to preview
	private String linkContentUrl;
	// Facebook callback
	private FbICallback<String> shareCallback;

	/**
	 * The share callback is captured at construction; it may be null, in which case outcomes are
	 * only logged before the activity closes.
	 */
	public FbShareLinkContent(FbUtilActivity act, String linkContentUrl) {
		this.mAct = act;
		this.linkContentUrl = linkContentUrl;
		mShareDialog = new ShareDialog(mAct);
		shareCallback = FbCallbackRegister.getInstance().getShareCallback();
	}

	/**
	 * Main work function
	 */
	public void work() {
		registerFbCallback();
		shareLinkContentUrl();
	}

	/**
	 * Share LinkContent
	 */
	private void shareLinkContentUrl() {
		FbLogger.d("FbShareLinkContent shareLinkContentUrl() called");

		// Checking support before building means no content is created when the dialog cannot show
		// links; that case reports SHARE_LINK_CONTENT_ERR and stops.
		if (!ShareDialog.canShow(ShareLinkContent.class)) {
			FbLogger.e("ShareDialog can not show the ShareLinkContent");
			finishOnError(new FbError(R2FbConstants.ErrorCode.SHARE_LINK_CONTENT_ERR,
					"ShareDialog can not show the ShareLinkContent"));
			return;
		}

		FbLogger.d("ShareDialog can show the ShareLinkContent");

		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(linkContentUrl)).build();
		mShareDialog.show(linkContent);
	}

	/**
	 * Register callback
	 */
	private void registerFbCallback() {
		mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
			public void onSuccess(Sharer.Result result) {
				FbLogger.d("FacebookCallback onSuccess() called");
				// The post id from the SDK result is passed on as is, as the String the share
				// callback expects.
				finishOnSuccess(result.getPostId());
			}

			public void onError(FacebookException error) {
				FbLogger.e("FacebookCallback onError() called, error : "
						+ error.getLocalizedMessage());
				finishOnError(new FbError(R2FbConstants.ErrorCode.SHARE_LINK_CONTENT_ERR, error
						.getLocalizedMessage()));
			}

			public void onCancel() {
				FbLogger.e("FacebookCallback onCancel() called");
				finishOnCancel();
			}
		});
	}

	/**
	 * Finish on success
	 * 
	 * @param postId
	 */
	private void finishOnSuccess(String postId) {
		FbLogger.d("FbShareLinkContent finishOnSuccess() called");

		if (shareCallback != null) {
			shareCallback.onSuccess(postId);
		}

		finish();
	}

	/**
	 * Finish on error
	 * 
	 * @param error
	 */
	private void finishOnError(FbError error) {
		FbLogger.e("FbShareLinkContent finishOnError() called, error : "
				+ error);

		if (shareCallback != null) {
			shareCallback.onError(error);
		}

		finish();
	}

	/**
	 * Finish on cancel
	 */
	private void finishOnCancel() {
		FbLogger.e("FbShareLinkContent finishOnCancel() called");

		if (shareCallback != null) {
			shareCallback.onCancel();
		}

		// Done
		finish();
	}

	/**
	 * Dispose
	 */
	private void finish() {
		// The same share slot is also read and cleared by FbSharePhoto, so only one share should
		// be in progress at a time.
		FbCallbackRegister.getInstance().unregisterShareCallback();

		mAct.finish();
	}
}
