package com.zaldatec.whatsflash.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static void putInt2(Context context, String result, int user_id){
        // commit() writes synchronously and blocks the calling thread until the value is saved.
        editor(context).putInt(result, user_id).commit();
    }

    public static int getInt2(Context context, String result, int val){
        // The third argument is returned when the key is absent.
        return preferences(context).getInt(result, val);
    }

    public static void putString2(Context context, String result, String user_id){
        editor(context).putString(result, user_id).commit();
    }

    public static String getString2(Context context, String result, String val){
        return preferences(context).getString(result, val);
    }

    public static void putBoolean2(Context context, String result, boolean val){
        editor(context).putBoolean(result,val).commit();
    }

    public static boolean getBoolean2(Context context, String result,boolean val){
        return preferences(context).getBoolean(result, val);
    }

    public static SharedPreferences.Editor editor(Context context){
        return preferences(context).edit();
    }

    public static SharedPreferences preferences(Context context){
        // All helpers share one private (mode 0) preferences file, looked up again on each call.
        return context.getSharedPreferences("WHATSFLASH_PREFERENCES", 0);
    }
}
