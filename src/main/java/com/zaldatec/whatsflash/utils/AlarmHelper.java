/*
 * Schedules, cancels and detects a repeating wakeup alarm that broadcasts to NotificationReceiver.
 * Both methods build the same Intent with request code 0, so isNotificationScheduled finds exactly
 * the PendingIntent that scheduleNotification creates.
 */
package com.zaldatec.whatsflash.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zaldatec.whatsflash.receiver.NotificationReceiver;

public class AlarmHelper {

    public static Boolean isNotificationScheduled(Context context) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Example: 24 hours gives 24*60*60*1000 = 86,400,000 ms; the result stays within Integer range
     * up to 596 hours.
     */
    private static Integer hoursToMillis(Integer hours) {
        return (hours*60)*60*1000;
    }

    public static void scheduleNotification(Context context, Boolean enabled, Integer hours) {
        // Create an Intent and set the class that will execute when Alarm triggers.
        Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if(enabled) {
            // The first trigger is the current elapsed time, so the alarm fires at once and then
            // every interval, waking the device.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    hoursToMillis(hours),
                    pendingIntent);
        } else {
            manager.cancel(pendingIntent);
            // Cancelling the PendingIntent itself, not only the alarm, is what makes
            // isNotificationScheduled return false afterwards.
            pendingIntent.cancel();
        }
    }
}
