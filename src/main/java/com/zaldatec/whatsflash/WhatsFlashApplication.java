package com.zaldatec.whatsflash;

import android.app.Application;

import com.zaldatec.whatsflash.utils.AppSettings;

/** Application class: holds the one AppSettings that the screens and tasks share. */

public class WhatsFlashApplication extends Application {

    private static AppSettings appSettings;

    @Override
    public void onCreate() {
        super.onCreate();
        appSettings = new AppSettings(this);
    }

    public static AppSettings getAppSettings() {
        return appSettings;
    }

    /**
     * The navigation drawer lists its items only while this is on.
     */
    public static boolean isDrawerEnabled() {
        return true;
    }
}
