/*
 * Receives the app's internal notification broadcasts and opens FlashToggleActivity when the
 * sender package contains "whatsapp" and the message contains "from".
 */
package com.zaldatec.whatsflash.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.zaldatec.whatsflash.activities.FlashToggleActivity;

public class NotifyBroadcastReceiver extends WakefulBroadcastReceiver {
String tag  = "NotifyBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(tag, "Inside NotifyBroadcastReceiver");
        Log.d(tag, "Received message");
        Log.d(tag, "intent.getAction() :: " + intent.getAction());
        Log.d(tag, "Package Name:: " + intent.getStringExtra("extra_package"));
        Log.d(tag, "Message  " + intent.getStringExtra("extra_message"));
        String packageName = intent.getStringExtra("extra_package");
        String messageData = intent.getStringExtra("extra_message");
        // Both extras must be present, because contains is called on them directly; both checks
        // are case-sensitive.
        if (packageName.contains("whatsapp") && messageData.contains("from")) {
            Intent i = new Intent();
            i.setClass(context, FlashToggleActivity.class);
            // Starting an activity from a receiver's non-activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The flag is passed as the string "true", not as a boolean extra.
            i.putExtra("message", "true");
            context.startActivity(i);
        }
    }
}
