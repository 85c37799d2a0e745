/*
 * Watches notification-state events and decides, through a chain of broadcasts, whether to open
 * the flash screen for notifications whose package contains "whatsapp". onAccessibilityEvent
 * stores the source package and text in fields, registers a fresh NotifyBroadcastReceiver, reloads
 * the saved contact list if it is empty, and registers a BatteryLevelReceiver when com.whatsapp is
 * not in the foreground. That receiver reads the sticky battery intent and checks the battery
 * threshold and the optional time window from Prefs. If both pass, it broadcasts
 * CATCH_NOTIFICATION with the stored package and text, and NotifyBroadcastReceiver turns that
 * broadcast into a FlashToggleActivity launch.
 */
package com.zaldatec.whatsflash.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.zaldatec.whatsflash.activities.SplashActivity;
import com.zaldatec.whatsflash.receiver.NotifyBroadcastReceiver;
import com.zaldatec.whatsflash.utils.Prefs;
import com.zaldatec.whatsflash.utils.Serializer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyAccessibilityService extends AccessibilityService {
    /**
     * Static, so each event can unregister the receiver that the previous event registered; it is
     * replaced with a new instance on every event.
     */
    public static NotifyBroadcastReceiver notifyReceiver;
    /**
     * Bracketed list form of the latest notification's text; BatteryLevelReceiver reads it only
     * when it broadcasts.
     */
    String lastMessage;
    /**
     * Package of the latest notification event; the non-notification branch reuses it and finds
     * null if no notification has arrived yet.
     */
    String sourcePackage;
    /**
     * Set on each battery delivery: batteryOk means the percentage reached the saved threshold,
     * and timeAllowed means the time check passed or no time window is selected.
     */
    boolean batteryOk, timeAllowed;
    BatteryLevelReceiver batteryReceiver;

    /**
     * Registers only when all contacts are selected or the contact is in SplashActivity.itemNames.
     * ACTION_BATTERY_CHANGED is sticky, so the current battery state arrives at once after
     * registering.
     */
    private void registerBatteryReceiver(String contactName, String notificationText) {

        if (Prefs.
                getBoolean(MyAccessibilityService.this,
                        "PREF_KEY_ALL_CONTACTS_SELECTED",
                        false)) {
            // Each call creates a new receiver and overwrites the field; the receiver unregisters
            // itself after its first delivery.
            batteryReceiver = new BatteryLevelReceiver();
            IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryLevelFilter);
        } else if (SplashActivity.itemNames.contains(contactName)) {
            batteryReceiver = new BatteryLevelReceiver();
            IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryLevelFilter);
        }
    }

    /**
     * Builds zero-padded "HH:mm:00" strings so that they pass the pattern in isOutsideTimeRange. Start
     * defaults to 23:00 and end to 05:00. Any exception gives false.
     */
    private boolean isWithinFlashTime() {
        boolean found = false;
        try {
            int mHourStart = Prefs.getInt(MyAccessibilityService.this,
                    "PREF_HOUR_START", 23);
            int mMinuteStart = Prefs.getInt(MyAccessibilityService.this,
                    "PREF_MINUTE_START", 0);
            int mHourEnd = Prefs.getInt(MyAccessibilityService.this,
                    "PREF_HOUR_END", 5);
            int mMinuteEnd = Prefs.getInt(MyAccessibilityService.this,
                    "PREF_MINUTE_END", 0);
           
            int curr_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int curr_min = Calendar.getInstance().get(Calendar.MINUTE);

            String startHour, endHour, currHour, startMinute, endMinute, currMin;
            // Each prefix is "0" only for values below 10, so 5 becomes "05" and 23 stays "23"; a
            // saved hour above 23 or minute above 59 fails the pattern, and the result is false.
            startHour = mHourStart < 10 ? "0" : "";
            endHour = mHourEnd < 10 ? "0" : "";
            currHour = curr_hour < 10 ? "0" : "";
            startMinute = mMinuteStart < 10 ? "0" : "";
            endMinute = mMinuteEnd < 10 ? "0" : "";
            currMin = curr_min < 10 ? "0" : "";

            String startTime = startHour+ mHourStart
                            + ":" + startMinute+ mMinuteStart
                            + ":00",
                    endTime = endHour+ mHourEnd
                            + ":" + endMinute + mMinuteEnd
                            + ":00",
                    currentTime = currHour + curr_hour
                            + ":" + currMin + curr_min
                            + ":00";

            // True when the current time lies outside the window that runs from start (inclusive)
            // to end (exclusive).
            found = isOutsideTimeRange(startTime, endTime, currentTime);

        } catch (Exception e) {
        }

        return found;
    }

    /**
     * Parses only the HH:mm part of each string onto one base date, then moves times forward a day
     * so that windows which cross midnight compare correctly. Trace with start 23:00 and end
     * 05:00: current 02:00 is earlier than end, so it moves to the next day; it is not before
     * start, it passes end so end also moves a day, and it ends before that, giving false. Current
     * 12:00 is before start, giving true, and current 05:00 also gives true.
     */
    public boolean isOutsideTimeRange(String startTime, String endTime, String currentTime) {

        boolean result = false;

        try {
            // Any string that is not zero-padded 24-hour HH:mm:ss leaves the result false, for
            // example "5:00:00" or "24:00:00".
            if (startTime.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$")
                    && endTime.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$")
                    && currentTime.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$")) {

                // SimpleDateFormat.parse(String) reads from the start and ignores the trailing
                // ":00", so seconds play no part.
                Date inTime = new SimpleDateFormat("HH:mm").parse(startTime);
                Calendar fromDate = Calendar.getInstance();
                fromDate.setTime(inTime);

                Date checkTime = new SimpleDateFormat("HH:mm").parse(currentTime);
                Calendar currTime = Calendar.getInstance();
                currTime.setTime(checkTime);

                Date outTime = new SimpleDateFormat("HH:mm").parse(endTime);
                Calendar toDate = Calendar.getInstance();
                toDate.setTime(outTime);

                // Current moves forward a day when it is earlier than end, and start does the same
                // when it is earlier than end. With 08:00–17:00 and current 12:00 both move, and
                // the result is false; with current 18:00 only start moves, giving true.
                if (checkTime.compareTo(outTime) < 0) {
                    currTime.add(Calendar.DATE, 1);
                    checkTime = currTime.getTime();
                }
                if (inTime.compareTo(outTime) < 0) {
                    fromDate.add(Calendar.DATE, 1);
                    inTime = fromDate.getTime();
                }
                if (checkTime.before(inTime)) {
                    result = true;
                } else {
                    // Current is now at or after start, so the result is true only if current is
                    // at or after end; if start equals end, only that exact minute gives true.
                    if (checkTime.after(outTime)) {
                        toDate.add(Calendar.DATE, 1);
                        outTime = toDate.getTime();
                    }
                    result = !checkTime.before(outTime);
                }
            }

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Runs the foreground check off the calling thread; onAccessibilityEvent waits for the result
     * with get().
     */
    private class IsWhatsAppRunningTask extends AsyncTask<Context, Void, Boolean> {

        protected Boolean checkWhatsAppRunning(Context... params) {
            return isWhatsAppProcessRunning(params[0].getApplicationContext());
        }

        @Override
        protected Boolean doInBackground(Context... params) {
            return checkWhatsAppRunning(params);
        }

        // True when the WhatsApp process is in the foreground.
        private boolean isWhatsAppProcessRunning(Context context) {
            ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A null process list gives false, and only a process named exactly com.whatsapp
            // counts, so names with a suffix do not match.
            List<ActivityManager.RunningAppProcessInfo> apps = mgr.getRunningAppProcesses();

            if (apps != null) {
                for (ActivityManager.RunningAppProcessInfo info : apps) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (info.processName.equals("com.whatsapp")) {
                            return true;

                        }
                    }
                }
            }
            return false;
        }

    }

    /**
     * Registered once per qualifying notification for ACTION_BATTERY_CHANGED; it acts on its first
     * delivery and then unregisters itself.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing extras give -1, which leaves percentage at -1, and that fails any threshold
            // of 0 or more.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int percentage = -1;

            if (level >= 0 && scale > 0) {
                // Integer division, so level 45 with scale 100 gives 45 and level 3 with scale 4
                // gives 75; the scale > 0 check prevents division by zero.
                percentage = (level * 100) / scale;
            }

            // The threshold defaults to 0, so any valid reading passes when none is saved.
            if (percentage >= Prefs.getInt(context, "PREF_BATTERY_PERCENTAGE", 0)) {
                batteryOk = true;

            } else {
                batteryOk = false;
             }

            // The time check runs only when a window is selected, and isWithinFlashTime returns
            // true outside the saved window.
            if (Prefs.getBoolean(context, "PREF_IS_TIME_SELECTED", false)) {
                timeAllowed = isWithinFlashTime();
            } else {
                timeAllowed = true;
            }

            try {
                if (batteryOk && timeAllowed) {
                    try {
                        // sourcePackage and lastMessage are read at delivery time, so they hold
                        // whatever the latest event stored; setPackage limits delivery to this
                        // app, where notifyReceiver listens for this action.
                        Intent i = new Intent("com.mytest.accessibility.CATCH_NOTIFICATION");
                        i.setPackage(getApplicationContext().getPackageName());
                        i.putExtra("extra_package", sourcePackage);
                        i.putExtra("extra_message", lastMessage);
                        getApplicationContext().sendBroadcast(i);
                    } catch (Exception e) {

                        Log.e("MyAccessibilityService", " Inside exception " + e.toString());
                    }
                }
            } catch (Exception e) {

                Log.d("MyAccessibilityService", "Exception is " + e.toString());
            }
            try {
                // Unregisters after every delivery, whether the checks passed or failed, so later
                // battery changes do not reach this instance; errors here are ignored.
                unregisterReceiver(this);
            } catch (Exception e) {

            }
        }
    }

    public MyAccessibilityService() {

    }

    private final AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();

    @Override
    public void onServiceConnected() {

        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        serviceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

        // Set the type of feedback your service will provide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        } else {
            serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        }

        // Events of the same type are delivered at most once per 100 ms.
        serviceInfo.notificationTimeout = 100;

        this.setServiceInfo(serviceInfo);

    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // The previous event's receiver is dropped, so that one broadcast opens one flash screen.
        try {
            // On the first event the field is null, and the instance from an event that did not
            // register it was never registered; either way the call throws and the exception is
            // ignored.
            unregisterReceiver(notifyReceiver);
        } catch (Exception e) {
        }
        notifyReceiver = new NotifyBroadcastReceiver();

        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            try {

                sourcePackage = (String) event.getPackageName();
                if (event.getParcelableData() instanceof Notification) {
                    // getText returns a list, so this is the list's bracketed toString form.
                    lastMessage = event.getText().toString();

                    Log.v("MyAccessibilityService", "Captured notification message [] for source [" + sourcePackage + "]");
                    Log.v("MyAccessibilityService", "Broadcasting for com.mytest.accessibility.CATCH_NOTIFICATION");
                    Log.v("MyAccessibilityService", "getContentDescription is " + event.getContentDescription());
                    String notificationText = event.getText().toString();
                    Log.d("MyAccessibilityService", " message is " + notificationText);

                    // Drops the first 13 characters and the closing bracket, then trims. Text
                    // shorter than 14 characters makes substring throw, and the outer catch logs
                    // it after sourcePackage and lastMessage are already set, so no receiver is
                    // registered.
                    String contactName = event.getText().toString().substring(13, notificationText.length() - 1).trim();
                    Log.d("MyAccessibilityService", "Contact Nameis " + contactName);


                    if (sourcePackage.contains("whatsapp")) {
                        IntentFilter filter = new IntentFilter("com.mytest.accessibility.CATCH_NOTIFICATION");
                        filter.addAction("com.mytest.accessibility.CATCH_TOAST");
                        // Registered before the battery receiver, so it is already listening when
                        // CATCH_NOTIFICATION is sent.
                        registerReceiver(notifyReceiver, filter);
                        Log.v("MyAccessibilityService", "Receiver registered.");
                        Log.d("MyAccessibilityService","Size of saved contact list is "+ SplashActivity.itemNames.size());
                        // When the in-memory contact list is empty, it is reloaded from the saved
                        // serialized string, which defaults to a serialized empty list; on failure
                        // the error is printed and the list stays empty.
                        if(SplashActivity.itemNames.size()== 0){
                            SharedPreferences app_preferences =
                                    this.getSharedPreferences("WHATSFLASH_PREFERENCES", Context.MODE_PRIVATE);
                           try{
                               SplashActivity.itemNames = (ArrayList<String>) Serializer.deserialize(app_preferences.getString("WHATSAPP_CONTACTS", Serializer.serialize(new ArrayList<String>())));

                           }catch (Exception e) {
                               e.printStackTrace();
                           }
                        }

                        // get() blocks this callback until the background check finishes; the
                        // battery path starts only while com.whatsapp is not in the foreground.
                        if (!new IsWhatsAppRunningTask().execute(this).get()) {
                            registerBatteryReceiver(contactName, lastMessage);
                        }
                    }

                } else {
                    Log.e("MyAccessibilityService", "Notification Message is empty. Can not broadcast");
                }
            } catch (Exception e) {
                Log.e("MyAccessibilityService", "AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED Exception" + e.toString());
            }
        } else {
            // Runs for event types other than notification-state changes; sourcePackage still
            // holds the last notification's package, and if it is null, contains throws into the
            // catch below.
            try {
                Log.v("MyAccessibilityService", "Captured message [" + "toast message " + "] for source [" + sourcePackage + "]");
                Log.v("MyAccessibilityService", "Broadcasting for com.mytest.accessibility.CATCH_TOAST");

                if (sourcePackage.contains("whatsapp")) {
                    IntentFilter filter = new IntentFilter("com.mytest.accessibility.CATCH_NOTIFICATION");
                    filter.addAction("com.mytest.accessibility.CATCH_TOAST");
                    registerReceiver(notifyReceiver, filter);
                    Log.v("MyAccessibilityService", "Receiver registered.");
                }

                try {
                    // NotifyBroadcastReceiver needs "from" in the message, and "toast message "
                    // lacks it, so this broadcast opens no flash screen.
                    Intent i = new Intent("com.mytest.accessibility.CATCH_TOAST");
                    i.setPackage(getApplicationContext().getPackageName());
                    i.putExtra("extra_package", sourcePackage);
                    i.putExtra("extra_message", "toast message " );
                    getApplicationContext().sendBroadcast(i);
                } catch (Exception e) {
                    Log.v("MyAccessibilityService", e.toString());
                }
            } catch (Exception e) {
                Log.e("MyAccessibilityService", "Else AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED Exception" + e.toString());
            }

        }
    }

    @Override
    public void onInterrupt() {
        // Do nothing, just needs to be implemented.
    }
}
