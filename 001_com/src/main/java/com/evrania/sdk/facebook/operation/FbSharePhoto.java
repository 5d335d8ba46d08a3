/*
 * Shares one bitmap through the Facebook share dialog and reports the post id, an error or a
 * cancel to the share callback in FbCallbackRegister. work() attaches the result listener to the
 * activity's callback manager, then builds single-photo content and shows it if the dialog
 * supports photo content. Each outcome notifies the callback when present and calls finish(),
 * which clears the share callback and closes the host activity.
 */
package com.evrania.sdk.facebook.operation;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

/**
 * Open the Facebook Share Dialog to share Photo
 */
public class FbSharePhoto {

	// Core element
	private FbUtilActivity mAct;
	// ShareDialog
	private ShareDialog mShareDialog;
	// Share photo
	private Bitmap mSharedPhoto;
	// Facebook callback
	private FbICallback<String> shareCallback;

	/**
	 * The bitmap is held until sharePhoto() wraps it, and the callback is read from the same share
	 * slot that link sharing uses.
	 */
	public FbSharePhoto(FbUtilActivity act, Bitmap sharedPhoto) {
		this.mAct = act;
		this.mSharedPhoto = sharedPhoto;
		mShareDialog = new ShareDialog(mAct);
		shareCallback = FbCallbackRegister.getInstance().getShareCallback();
	}

	/**
	 * Main work function
	 */
	public void work() {
		registerFbCallback();
		sharePhoto();
	}

	/**
	 * Register callback
	 */
	private void registerFbCallback() {
		mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
			public void onSuccess(Sharer.Result result) {
				FbLogger.d("FacebookCallback onSuccess() called");
				finishOnSuccess(result.getPostId());
			}

			public void onError(FacebookException error) {
				FbLogger.e("FacebookCallback onError() called, error : "
						+ error.getLocalizedMessage());
				finishOnError(new FbError(R2FbConstants.ErrorCode.SHARE_PHOTO_ERR, error
						.getLocalizedMessage()));
			}

			public void onCancel() {
				FbLogger.e("FacebookCallback onCancel() called");
				finishOnCancel();
			}
		});
	}

	private void sharePhoto() {
		FbLogger.d("FbSharePhoto sharePhoto() called");

		SharePhoto photo = new SharePhoto.Builder().setBitmap(mSharedPhoto).build();
		// The content holds exactly one photo; it is built before the support check and dropped
		// when the dialog cannot show photos.
		SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();

		if (!ShareDialog.canShow(SharePhotoContent.class)) {
			FbLogger.e("ShareDialog can not show the SharePhotoContent");
			// An unsupported dialog is reported with SHARE_PHOTO_ERR, the same code used for SDK
			// errors, so only the message tells the two cases apart.
			finishOnError(new FbError(R2FbConstants.ErrorCode.SHARE_PHOTO_ERR,
					"ShareDialog can not show the SharePhotoContent"));
			return;
		}

		FbLogger.d("ShareDialog can show the SharePhotoContent");

		mShareDialog.show(photoContent);
	}
	
	/**
	 * Finish work on success
	 * 
	 * @param postId
	 */
	private void finishOnSuccess(String postId) {
		FbLogger.d("FbSharePhoto finishOnSuccess() called");

		if (shareCallback != null) {
			shareCallback.onSuccess(postId);
		}

		// Done
		finish();
	}

	/**
	 * Finish work on error
	 * 
	 * @param error
	 */
	private void finishOnError(FbError error) {
		FbLogger.e("FbSharePhoto finishOnError() called, error : "
				+ error);

		if (shareCallback != null) {
			shareCallback.onError(error);
		}

		// Done
		finish();
	}

	/**
	 * Finish work on cancel
	 */
	private void finishOnCancel() {
		FbLogger.e("FbSharePhoto finishOnCancel() called");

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
		// This runs after every callback, so the share slot is free for the next share and the
		// activity does not stay open.
		FbCallbackRegister.getInstance().unregisterShareCallback();

		mAct.finish();
	}

}
