/*
 * Reads and writes single int, string and boolean values in one private preferences file; the
 * getters return the caller's default when the key is missing.
 */
package com.zaldatec.whatsflash.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static void putInt(Context context, String key, int value){
        // commit writes synchronously on the calling thread and its success result is ignored;
        // each put uses its own new editor, so separate puts are separate writes.
        editor(context).putInt(key, value).commit();
    }

    /**
     * A key stored under another type makes the SharedPreferences getter throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue){
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putString(Context context, String key, String value){
        editor(context).putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue){
        return preferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value){
        editor(context).putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue){
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static SharedPreferences.Editor editor(Context context){
        return preferences(context).edit();
    }

    public static SharedPreferences preferences(Context context){
        // All helpers share one private preferences file, looked up again on each call.
        return context.getSharedPreferences("WHATSFLASH_PREFERENCES", Context.MODE_PRIVATE);
    }
}
