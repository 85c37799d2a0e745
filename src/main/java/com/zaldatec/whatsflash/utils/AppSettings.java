package com.zaldatec.whatsflash.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.zaldatec.whatsflash.R;

/**
 * Reads the values that the settings screen (res/xml/settings.xml) stores in the default shared
 * preferences. The defaults here must match the defaults in settings.xml.
 */
public class AppSettings {

    private static final String KEY_ENABLE_NOTIFICATIONS = "prefEnableNotifications";
    private static final String KEY_HOURS_NOTIFICATION = "prefHoursNotification";
    private static final String KEY_SOUND_NOTIFICATION = "prefSoundNotification";
    private static final String KEY_BETA_ENABLED = "prefBetaEnabled";

    private final Context context;
    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Boolean isNotificationEnabled() {
        return preferences.getBoolean(KEY_ENABLE_NOTIFICATIONS, true);
    }

    /**
     * The list preference stores one of notification_hours_values, whole hours as a string.
     */
    public Integer getNotificationHours() {
        return Integer.valueOf(preferences.getString(KEY_HOURS_NOTIFICATION, "24"));
    }

    /**
     * The Uri "null" stands for no sound (see SettingsActivity.onActivityResult).
     */
    public Uri getNotificationSound() {
        String sound = preferences.getString(KEY_SOUND_NOTIFICATION, null);
        return sound == null ? Settings.System.DEFAULT_NOTIFICATION_URI : Uri.parse(sound);
    }

    public void setNotificationSound(Uri sound) {
        preferences.edit().putString(KEY_SOUND_NOTIFICATION, sound.toString()).apply();
    }

    public int getThemeColor() {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public boolean isBetaEnabled() {
        return preferences.getBoolean(KEY_BETA_ENABLED, false);
    }
}
