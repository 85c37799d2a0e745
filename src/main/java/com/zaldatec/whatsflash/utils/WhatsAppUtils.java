/*
 * Reads the installed version of the com.whatsapp package, reports whether that package is
 * present, and compares two version strings through VersionNumber.
 */
package com.zaldatec.whatsflash.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zaldatec.whatsflash.version.VersionNumber;

public class WhatsAppUtils {
    public static Boolean isOlderVersion(String installedVersion, String minVersion) {
        VersionNumber installedVersionNumber = new VersionNumber(installedVersion);
        VersionNumber minVersionNumber = new VersionNumber(minVersion);
        // True only when the installed version compares below the minimum; equal versions count as
        // not older.
        return installedVersionNumber.compare(minVersionNumber) < 0;
    }

    public static String getWhatsAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.whatsapp", 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays empty when the package lookup throws NameNotFoundException.
        return version;
    }

    public static Boolean isWhatsAppInstalled(Context context) {
        boolean isInstalled = true;
        try {
            context.getPackageManager().getPackageInfo("com.whatsapp", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed lookup marks the package as absent.
            isInstalled = false;
        }
        return isInstalled;
    }
}
