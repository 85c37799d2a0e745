/*
 * Reports the write-storage permission state to a callback, or asks the user for it. Before
 * Android M the permission is granted at install, so onGranted runs at once.
 */
package com.zaldatec.whatsflash.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class StoragePermissionHelper {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    private final Context context;
    private final PermissionCallback callback;
    private final Activity activity;

    public StoragePermissionHelper(Context context, PermissionCallback callback, Activity activity) {
        this.context = context;
        this.callback = callback;
        this.activity = activity;
    }

    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allGranted = true;
            for (String permission : STORAGE_PERMISSIONS) {
                // The loop stops at the first missing permission.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                if (activity != null) {
                    // Uses request code 1. In this path neither callback method runs, because the
                    // user's answer arrives through the activity's onRequestPermissionsResult.
                    activity.requestPermissions(STORAGE_PERMISSIONS, 1);
                } else {
                    // Without an activity the request dialog cannot be shown, so the result is
                    // reported as denied.
                    callback.onDenied();
                }
            } else {
                callback.onGranted();
            }
        } else {
            callback.onGranted();
        }
    }
}
