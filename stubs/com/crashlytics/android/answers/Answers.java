/* Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers): writes each event to the log. */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static Answers instance;

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "content view " + event);
    }
}
