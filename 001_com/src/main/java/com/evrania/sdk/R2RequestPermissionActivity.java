/*
 * Asks the user for one runtime permission and reports the outcome to a static callback.
 * launchActivity stores the callback and starts the activity with the permission name, and
 * onCreate requests it, choosing a flag from the rationale state and a per-permission preference.
 * On a denial, onRequestPermissionsResult uses that flag to explain and ask again, send the user
 * once to the app's settings screen, or give up; onActivityResult checks the permission again
 * after settings. The result is kept in mCallbackType and delivered only from onDestroy.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import java.util.Arrays;

/**
 * this activity aims to request permission after API 23
 */
public class R2RequestPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Static, so a second launch before the first activity is destroyed replaces the callback the
     * first one would report to.
     */
    private static R2RequestPermissionCallback mCallback;
    private static final int REQUEST_PERMISSION = 5555;
    private static final int REQUEST_APP_SETTINGS = 7001;
    private String[] mPermissions;
    /**
     * 1 means granted, -1 means denied; the default 0 means onDestroy calls nothing.
     */
    private int mCallbackType;
    private static String PERMISSION = "permission";
    /**
     * Static so the dialog's retry button and onActivityResult can read the permission after
     * onCreate.
     */
    private static String mPermission;
    /**
     * One of the three REQUEST_ constants below, describing the state the last request was made
     * in.
     */
    private int flag;

    /**
     * One key for all permissions, so once the settings dialog has been shown it is not offered
     * again for any permission.
     */
    private static final String IS_SHOWING_SETTING = "is_showing_setting";

    private static final int REQUEST_FIRST_TIME = 1;
    private static final int REQUEST_AFTER_CHOOSE_ALWAYS_DENIED = 2;
    private static final int REQUEST_AFTER_DENIED_NOT_ALWAYS = 3;

    public static void launchActivity(Context context, String permission, R2RequestPermissionCallback callback) {
        mCallback = callback;
        Intent intent = new Intent(context, R2RequestPermissionActivity.class);
        // Needed when the given context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("r2_sdk", "R2RequestPermissionActivity onCreate() called");
        Intent intent = getIntent();
        mPermission = intent.getStringExtra(PERMISSION);
        requestPermission(mPermission);
    }

    private void requestPermission(String permission) {
        // A true rationale means the user denied earlier without choosing never to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Log.i("r2_sdk", "denied not always");
            flag = REQUEST_AFTER_DENIED_NOT_ALWAYS;
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    REQUEST_PERMISSION);
        } else {
            Log.i("r2_sdk", "shouldShowRequestPermissionRationale is false, request the permission");
            // This key is set on the first request of each permission, so later a false rationale
            // is read as a permanent denial, where the system returns denied without showing its dialog.
            boolean isChooseAlwaysDenied = SharedPreferenceUtil.getBoolean(getApplicationContext(), ALWAYS_DENIED_CHOOSED + permission);
            // The key is still unset, so this is the first request; it is set now so that a later
            // false rationale is read as a permanent denial.
            if (!isChooseAlwaysDenied) {
                flag = REQUEST_FIRST_TIME;
                SharedPreferenceUtil.putBoolean(getApplicationContext(), ALWAYS_DENIED_CHOOSED + permission, true);
            } else {
                flag = REQUEST_AFTER_CHOOSE_ALWAYS_DENIED;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.e("r2_sdk", "onRequestPermissionsResult() called");
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // An interrupted request gives empty arrays, and that counts as a denial here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("r2_sdk", "permissions = " + Arrays.toString(permissions) + ", granted");
                    mCallbackType = 1;
                    mPermissions = permissions;
                    finish();
                } else {
                    // On the first denial an explanation is shown; confirming asks again with the
                    // flag set so that a second denial ends with -1.
                    if (REQUEST_FIRST_TIME == flag) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getStringId(getApplicationContext(), "r2_request_permission_explanation"));
                        builder.setPositiveButton(getStringId(getApplicationContext(), "r2_as_dialog_confirm"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("r2_sdk", "after first explanation, users choose to show the second google permission dialog");
                                flag = REQUEST_AFTER_DENIED_NOT_ALWAYS;
                                ActivityCompat.requestPermissions(R2RequestPermissionActivity.this,
                                        new String[]{mPermission},
                                        REQUEST_PERMISSION);
                            }
                        });
                        builder.setNegativeButton(getStringId(getApplicationContext(), "r2_as_dialog_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("r2_sdk", "at first explanation, user denied to show the second google permission dialog");
                                mCallbackType = -1;
                                finish();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        // Not cancelable, so Back cannot close the dialog and leave the activity
                        // open without a result.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else if (REQUEST_AFTER_CHOOSE_ALWAYS_DENIED == flag) {
                        // The settings dialog appears only once; after that a permanent denial
                        // ends straight away with -1.
                        boolean isShowedSetting = SharedPreferenceUtil.getBoolean(getApplicationContext(), IS_SHOWING_SETTING);
                        if (!isShowedSetting) {
                            SharedPreferenceUtil.putBoolean(getApplicationContext(), IS_SHOWING_SETTING, true);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getStringId(getApplicationContext(), "r2_request_permission_explanation"));
                            builder.setPositiveButton(getStringId(getApplicationContext(), "r2_as_dialog_confirm"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("r2_sdk", "after always denied, show the user the app setting");
                                    Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                            .parse("package:" + getPackageName()));
                                    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The user's choice comes back through onActivityResult with
                                    // REQUEST_APP_SETTINGS.
                                    startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            mCallbackType = -1;
                            finish();
                        }
                    } else if (REQUEST_AFTER_DENIED_NOT_ALWAYS == flag) {
                        // A denial after the rationale or after the second prompt ends the flow.
                        mCallbackType = -1;
                        finish();
                    }
                }
            }
            break;
        }
    }

    /**
     * Combined with the permission name, so each permission has its own first-request marker.
     */
    private static final String ALWAYS_DENIED_CHOOSED = "always_denied_choosed";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_APP_SETTINGS == requestCode) {
            // The settings screen returns no grant result, so the permission is checked again
            // here.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getApplicationContext(), mPermission)) {
                Log.i("r2_sdk", "onActivityResult is called, permission granted, permission = " + mPermission);
                mPermissions = new String[]{mPermission};
                mCallbackType = 1;
            } else {
                Log.i("r2_sdk", "onActivityResult is called, permission denied");
                mCallbackType = -1;
            }
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("r2_sdk", "R2RequestPermissionActivity onDestory() called");
        // The result is delivered only when the activity is destroyed; if mCallbackType is still
        // 0, no callback is made.
        if (mCallbackType == -1 && mCallback != null) {
            mCallback.onDenied();
        } else if (mCallbackType == 1 && mCallback != null) {
            mCallback.onGranted(mPermissions);
        }
    }

    private int getStringId(Context context, String name) {
        // Finds the string resource by name at runtime instead of through a compiled R field; a
        // missing name gives 0.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
