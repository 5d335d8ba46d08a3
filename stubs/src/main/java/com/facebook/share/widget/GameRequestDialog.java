// Stands in for com.facebook.share.widget.GameRequestDialog: opens the request screen for a result; RESULT_OK
// sends the request to FacebookSdk's friends (none when APP_NON_USERS), with a request id made from the content.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

    public static final int REQUEST_CODE = 0xface + 2;
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";

    private final Activity activity;
    private GameRequestContent shown;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (FacebookSdk.getUserId() == null) {
                    callback.onError(new FacebookException("no Facebook account to send with"));
                } else {
                    // Every friend gets the request, with no picker to choose them; APP_NON_USERS
                    // reaches nobody, since the friends list holds only players.
                    List<String> recipients = shown.getFilters() == GameRequestContent.Filters.APP_NON_USERS
                            ? new ArrayList<String>() : FacebookSdk.getFriendIds();
                    String key = shown.getMessage() + "|" + shown.getTitle() + "|" + shown.getData() + "|" + recipients;
                    // The id is a masked hash, so the same content and recipients always give the
                    // same id; for example, a key hashing to -1 gives "4294967295".
                    callback.onSuccess(new Result(String.valueOf(key.hashCode() & 0xffffffffL), recipients));
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        shown = content;
        activity.startActivityForResult(new Intent(ACTION_GAME_REQUEST), REQUEST_CODE);
    }

    public static final class Result {

        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
