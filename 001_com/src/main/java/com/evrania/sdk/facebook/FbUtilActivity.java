package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.constants.R2FbConstants;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.operation.FbLogin;
import com.evrania.sdk.facebook.operation.FbSendGameRequest;
import com.evrania.sdk.facebook.operation.FbShareLinkContent;
import com.evrania.sdk.facebook.operation.FbSharePhoto;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;

/**
 * This activity is used to handle some operations which need to be done within an activity.
 */
public class FbUtilActivity extends Activity {

    /**
     * Keys and operation codes must match between buildIntent and parseIntent. A launch whose code
     * parseIntent does not handle runs no operation.
     */
    private static final String OPERATION_KEY = "op";

    private static final String DATA_KEY = "data";

    /* FB Login */

    private static final String LOGIN_PERMISSIONS_KEY = "login_permissions";

    private static final String LOGIN_WITH_PUBLISH_KEY = "with_publish";

    /* FB Share Link Content */

    private static final String SHARE_LINK_CONTENT_URL_KEY = "link_content_url";

    /* FB Game Request */

    private static final String GAME_REQUEST_CONTENT_KEY = "game_request_content";

    /**
     * The photo reaches the activity through this static field, not the intent extras. It is never
     * cleared, so it keeps the last shared bitmap. A second launchForSharePhoto before the
     * activity reads it replaces the first photo.
     */
    private static Bitmap SHARE_PHOTO = null; // Sharing Photo

    /**
     * A general entry point of login behavior.
     */
    private static void launchForLogin(Context context, ArrayList<String> permissions, boolean withPublishPermissions, FbICallback<FbUserInfo> callback) {
        // The activity gets no reference to the callback, so it is put in the registry before the
        // activity starts, and the operation finds it there.
        FbCallbackRegister.getInstance().registerLoginCallback(callback); // keep the login callback here

        // extra parameter
        Bundle parameters = new Bundle();
        parameters.putStringArrayList(LOGIN_PERMISSIONS_KEY, permissions);
        parameters.putBoolean(LOGIN_WITH_PUBLISH_KEY, withPublishPermissions);

        // 0 must match the login case in parseIntent.
        context.startActivity(buildIntent(context, R2FbConstants.Operation.LOGIN, parameters)); // 0 : login
    }

    /**
     * A public read permission login entry point of login behavior.
     */
    public static void launchForLoginWithReadPermissions(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> callback) {
        launchForLogin(context, permissions, false, callback);
    }

    /**
     * A publish permission login entry point of login behavior.
     */
    public static void launchForLoginWithPublishPermissions(Context context, ArrayList<String> permissions, FbICallback<FbUserInfo> callback) {
        launchForLogin(context, permissions, true, callback);
    }

    /**
     * A general entry point of share link content behavior.
     */
    public static void launchForShareLinkContentUrl(Context context, String linkContentUrl, FbICallback<String> callback) {
        FbCallbackRegister.getInstance().registerShareCallback(callback); // keep the share callback here

        // extra parameter
        Bundle parameters = new Bundle();
        parameters.putString(SHARE_LINK_CONTENT_URL_KEY, linkContentUrl);

        context.startActivity(buildIntent(context, R2FbConstants.Operation.SHARE_LINK_CONTENT, parameters)); // 1 : share link content
    }

    /**
     * A general entry point of share photo behavior.
     */
    public static void launchForSharePhoto(Context context, Bitmap sharedPhoto, FbICallback<String> callback) {
        FbCallbackRegister.getInstance().registerShareCallback(callback); // keep the share callback here

        SHARE_PHOTO = sharedPhoto;

        // The data extra is still put with a null bundle, so validIntent accepts the intent.
        // doFbSharePhoto never reads data.
        context.startActivity(buildIntent(context, R2FbConstants.Operation.SHARE_PHOTO, null)); // 2 : share photo
    }

    /**
     * A general entry point of send game request.
     */
    public static void launchForSendGameRequest(Context context, FbGameRequestContent fbGameRequestContent, FbICallback<FbGameRequestResult> callback) {
        FbCallbackRegister.getInstance().registerSendGameRequestCallback(callback); // keep the send game request callback here

        // extra parameter
        Bundle parameters = new Bundle();
        parameters.putParcelable(GAME_REQUEST_CONTENT_KEY, fbGameRequestContent);

        context.startActivity(buildIntent(context, R2FbConstants.Operation.SEND_GAME_REQUEST, parameters)); // 3 : send game request
    }

    /**
     * Construct the intent for activity launching
     */
    private static Intent buildIntent(Context context, int operation, Bundle params) {
        Intent intent = new Intent(context, FbUtilActivity.class);
        intent.putExtra(OPERATION_KEY, operation);
        // Put even when params is null, because validIntent requires the key to be present.
        intent.putExtra(DATA_KEY, params);

        /**
         * The context may not be an Activity.<br />
         * Hence, the flag Intent.FLAG_ACTIVITY_NEW_TASK needs to add.
         */
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /*** Life Cycle Method of Activity ***/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FbLogger.d("FbUtilActivity onCreate() called");

        Intent intent = getIntent();
        // An intent missing either key closes the activity before a callback manager is created,
        // so no operation runs.
        if (!validIntent(intent)) {
            finish();
            return;
        }

        // Operations receive this activity and can reach getCallbackManager(), so it is created
        // before parseIntent starts one.
        initCallbackManager();

        parseIntent(intent);
    }

    /**
     * Simple validation of the Intent
     */
    private boolean validIntent(Intent intent) {
        return intent != null && intent.hasExtra(OPERATION_KEY) && intent.hasExtra(DATA_KEY);
    }

    /*** CallbackManager ***/

    private CallbackManager mCallbackManager; // CallbackManager

    /**
     * Initialize the callback manager. <br />
     * Note : {@link FbUtilActivity#onActivityResult(int, int, Intent)} need to invoke {@link CallbackManager#onActivityResult(int, int, Intent)} for getting the correct result.
     */
    private void initCallbackManager() {
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Get the callback manager.
     */
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    /**
     * Parse the intent to do the corresponding behavior
     */
    private void parseIntent(Intent intent) {
        // A missing code reads as -1, which falls to the default branch and does nothing.
        int operation = intent.getIntExtra(OPERATION_KEY, -1);
        // Null for share photo. The other cases dereference it directly.
        Bundle data = intent.getBundleExtra(DATA_KEY);
        switch (operation) {
            case R2FbConstants.Operation.LOGIN: // login
                doFbLogin(data);
                break;
            case R2FbConstants.Operation.SHARE_LINK_CONTENT: // share link content
                doFbShareLinkContent(data);
                break;
            case R2FbConstants.Operation.SHARE_PHOTO: // share photo
                doFbSharePhoto();
                break;
            case R2FbConstants.Operation.SEND_GAME_REQUEST: // send game request
                doFbSendGameRequest(data);
                break;
            default:
                break;
        }
    }

    /**
     * FB login behavior.
     */
    private void doFbLogin(Bundle data) {
        FbLogger.d("FbUtilActivity doFbLogin() called");

        // The publish flag defaults to false if absent. launchForLogin always puts both keys.
        new FbLogin(this,
                data.getStringArrayList(LOGIN_PERMISSIONS_KEY),
                data.getBoolean(LOGIN_WITH_PUBLISH_KEY)
        ).work();
    }

    /**
     * FB Share Link Content behavior.
     */
    private void doFbShareLinkContent(Bundle data) {
        FbLogger.d("FbUtilActivity doFbShareLinkContent() called");

        new FbShareLinkContent(this, data.getString(SHARE_LINK_CONTENT_URL_KEY)).work();
    }

    /**
     * FB Share Photo Behavior
     */
    private void doFbSharePhoto() {
        FbLogger.d("FbUtilActivity doFbSharePhoto() called");

        new FbSharePhoto(this, SHARE_PHOTO).work();
    }

    /**
     * FB Send Game Request behavior
     */
    private void doFbSendGameRequest(Bundle data) {
        FbLogger.d("FbUtilActivity doFbSendGameRequest() called");

        new FbSendGameRequest(this, (FbGameRequestContent) data.getParcelable(GAME_REQUEST_CONTENT_KEY)).work();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FbLogger.d("FbUtilActivity onStop() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FbLogger.d("FbUtilActivity onDestroy() called");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FbLogger.d("FbUtilActivity onActivityResult() called, resultCode : " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // Null only when onCreate returned early on an invalid intent. Every other result is
        // forwarded so the operation's callbacks fire.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
