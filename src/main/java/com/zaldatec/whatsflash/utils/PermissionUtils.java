package com.zaldatec.whatsflash.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * This class is a helper class to request Android permissions.
 */
public class PermissionUtils {

    /**
     * Request the necessary permission to write to external storage.
     * @param activity Current activity object.
     * @return boolean status of the request permissions.
     */
    public static Boolean requestStoragePermission(Activity activity) {
        // Returns true only when the permission is already held; when a dialog is shown, false
        // comes back at once and the answer arrives later in the activity's
        // onRequestPermissionsResult with request code 1.
        Boolean permissionGranted = false;
        // Below Android 6.0 permissions are granted at install time, so true is returned without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Only write access is checked, but the dialog asks for read access as well.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }

        return permissionGranted;
    }

    /**
     * Request the necessary permission to use camera.
     * @param activity Current activity object.
     * @return boolean status of the request permissions.
     */
    public static Boolean requestCameraPermission(Activity activity) {
        Boolean permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 3 separates the camera result from storage (1) and contacts (2).
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }

        return permissionGranted;
    }

    /**
     * Request the necessary permission to read user contacts.
     * @param activity Current activity object.
     * @return boolean status of the request permissions.
     */
    public static Boolean requestContactsPermission(Activity activity) {
        Boolean permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Uses request code 2, the same code as requestCameraAndContactsPermission.
                activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }

        return permissionGranted;
    }

    /**
     * Request the necessary permissions to use camera and read contacts.
     * @param activity Current activity object.
     * @return boolean status of the request permissions.
     */
    public static Boolean requestCameraAndContactsPermission(Activity activity) {
        Boolean permissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog is shown if either permission is missing, and then both are requested
            // together; true means both are already held.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_CONTACTS}, 2);
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }

        return permissionGranted;
    }
}
