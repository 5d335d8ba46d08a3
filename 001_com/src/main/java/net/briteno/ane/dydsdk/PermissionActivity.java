/*
 * Makes sure the write-external-storage permission is held, then tells the AIR side to continue by
 * dispatching the "ObbUnzip" status event on the shared FREContext. onCreate takes that context
 * from the DydSdkContext singleton and calls requestPermission. requestPermission either
 * dispatches and finishes at once or asks the system. A denial shows a dialog whose button either
 * asks again or opens this app's settings page. Coming back from settings goes through
 * onActivityResult, which checks again. Each path that finds the permission granted dispatches the
 * same event and finishes.
 */
package net.briteno.ane.dydsdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.adobe.fre.FREContext;

public class PermissionActivity extends AppCompatActivity {
    private static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private final String TAG = "MPermissions";
    /**
     * Matched in onRequestPermissionsResult; results carrying any other code are ignored.
     */
    private int REQUEST_CODE_PERMISSION = 153;
    /**
     * Used when opening the settings page; onActivityResult does not compare it, so any activity
     * that returns here triggers a recheck.
     */
    private int REQUEST_PERMISSION_SETTING = 90;
    public FREContext context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before requestPermission, which may dispatch on this context right away.
        this.context = DydSdkContext.getInstance();
        requestPermission();
    }

    public void requestPermission() {
        if (checkPermissions(STORAGE_PERMISSIONS)) {
            Log.i("MPermissions", "obbZi4");
            this.context.dispatchStatusEventAsync("ObbUnzip", DydSdkEvent.RECEIVE_MESSAGE);
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, this.REQUEST_CODE_PERMISSION);
    }

    public boolean checkPermissions(String[] permissions) {
        // Before API 23 permissions are granted at install, so there is nothing to ask at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            // One missing permission fails the whole set.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes by the live permission state, not by resultCode.
        if (checkPermissions(STORAGE_PERMISSIONS)) {
            Log.i("MPermissions", "obbZi5");
            this.context.dispatchStatusEventAsync("ObbUnzip", DydSdkEvent.RECEIVE_MESSAGE);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.REQUEST_CODE_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as a denial; only
            // the first entry is checked, matching the one-permission request.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                final PermissionActivity activity = this;
                new AlertDialog.Builder(this).setTitle("알림").setMessage("정상적인 게임 실행과 플레이 데이터 보존을 위해 WRITE/READ_EXTERNAL_STORAGE 권한이 필요합니다. 허용하시겠습니까?").setNegativeButton("계속", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Permanently denied: send the user to the app settings page
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, PermissionActivity.STORAGE_PERMISSIONS[0])) {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // The package URI makes the settings screen open on this app's own
                            // details page.
                            intent.setData(Uri.fromParts("package", PermissionActivity.this.getPackageName(), null));
                            PermissionActivity.this.startActivityForResult(intent, PermissionActivity.this.REQUEST_PERMISSION_SETTING);
                            return;
                        }
                        // The rationale may still be shown, so ask again; the answer returns to
                        // this method, so each new denial shows the dialog again.
                        PermissionActivity.this.requestPermission();
                    }
                }).show();
                return;
            }
            this.context.dispatchStatusEventAsync("ObbUnzip", DydSdkEvent.RECEIVE_MESSAGE);
            finish();
        }
    }
}
