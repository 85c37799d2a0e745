/*
 * Logs a Firebase Analytics event whose bundle holds the event name as both key and value; any
 * exception, such as a null analytics instance, is printed and swallowed.
 */
package com.zaldatec.whatsflash.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    public static void logAnalyticsEvent(FirebaseAnalytics mFirebaseAnalytics, String event) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(event, event);
            mFirebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
