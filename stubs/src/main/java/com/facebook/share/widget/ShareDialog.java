// Stands in for com.facebook.share.widget.ShareDialog: opens the share screen for a result; RESULT_OK posts as
// FacebookSdk's account with a post id made from the content, any other result cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public static final int REQUEST_CODE = 0xface + 1;
    public static final String ACTION_SHARE = "com.facebook.SHARE";

    private final Activity activity;
    private ShareContent shown;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Link and photo content can always be shown here, whether or not the Facebook app is
     * installed.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String userId = FacebookSdk.getUserId();
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (userId == null) {
                    callback.onError(new FacebookException("no Facebook account to post with"));
                } else {
                    // For user "42" and a description hashing to -2, the post id is
                    // "42_4294967294". The same content always gives the same id.
                    callback.onSuccess(new Sharer.Result(userId + "_" + (describe(shown).hashCode() & 0xffffffffL)));
                }
            }
        });
    }

    public void show(ShareContent content) {
        shown = content;
        activity.startActivityForResult(new Intent(ACTION_SHARE), REQUEST_CODE);
    }

    private static String describe(ShareContent content) {
        if (content instanceof ShareLinkContent) {
            return "link:" + ((ShareLinkContent) content).getContentUrl();
        }
        StringBuilder photos = new StringBuilder("photos:");
        for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
            // Photos are described only by size, so two photos of the same size give the same post
            // id.
            photos.append(photo.getBitmap() == null ? "none" : photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight()).append(';');
        }
        return photos.toString();
    }
}
