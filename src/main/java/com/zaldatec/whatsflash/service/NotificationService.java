package com.zaldatec.whatsflash.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.zaldatec.whatsflash.activities.FlashToggleActivity;
import com.zaldatec.whatsflash.activities.SplashActivity;
import com.zaldatec.whatsflash.receiver.NotifyBroadcastReceiver;
import com.zaldatec.whatsflash.utils.Prefs;
import com.zaldatec.whatsflash.utils.Serializer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationService extends NotificationListenerService {

    private Context appContext;
    private String logTag = "NotificationService";

    private NotifyBroadcastReceiver notifyReceiver;
    private BatteryLevelReceiver batteryReceiver;
    private boolean readyToNotify = true;
    private boolean batteryOk;

    private boolean timeOk;
    private String lastPackage = "", pendingContact = "", lastTicker = "";

    /*
     * Method :  Loads the saved contacts if needed and, unless WhatsApp is in the foreground,
     * registers the battery receiver that decides whether to flash.
     */
    private void processNotification() {

        android.util.Log.d(logTag,"Size of saved contact list is " + SplashActivity.itemNames.size());

        // An empty list is reloaded from preferences. A missing key falls back to a serialized
        // empty list. A failed read leaves the list unchanged.
        if(SplashActivity.itemNames.size() == 0){
            final String SAVED_CONTACTS_KEY = "WHATSAPP_CONTACTS";
            final String WHATSFLASH_PREFS = "WHATSFLASH_PREFERENCES";
            SharedPreferences preferences = getSharedPreferences(WHATSFLASH_PREFS, Context.MODE_PRIVATE);
            try {
                SplashActivity.itemNames = (ArrayList<String>) Serializer.deserialize(preferences.getString(SAVED_CONTACTS_KEY,
                        Serializer.serialize(new ArrayList<String>())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // get() blocks this thread until the background check finishes, so the decision below
            // uses a finished result. Any failure skips the flash.
            if(new ForegroundAppCheckTask().execute(this).get()) // if app is open donot flash
            {
                //don't flash if whatapp is open ...
            }
            //otherwise register a battery receiver to check flashing is possible based on battery level or time
            else {
                registerBatteryReceiver(pendingContact,lastTicker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is registered only when all contacts are selected or the contact is in the
     * saved list. ACTION_BATTERY_CHANGED is sticky, so onReceive runs at once with the current
     * battery state.
     */
    private void registerBatteryReceiver(String contactName, String msg)
    {

        boolean allContactSelected =
                Prefs.getBoolean(appContext, "PREF_KEY_ALL_CONTACTS_SELECTED", false);

        if (allContactSelected) {
            batteryReceiver = new BatteryLevelReceiver();
            IntentFilter batteryLevelFilter = new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryLevelFilter);
        }else{
            if (SplashActivity.itemNames.contains(contactName)) {
                batteryReceiver = new BatteryLevelReceiver();
                IntentFilter batteryLevelFilter = new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED);
                registerReceiver(batteryReceiver, batteryLevelFilter);
            }
        }

    }

    /*
    * Checks whether WhatsApp is running in the foreground.
    */
    private class ForegroundAppCheckTask extends  AsyncTask<Context, Void, Boolean> {
        private boolean isWhatsAppForeground(Context appContext){

            boolean isForeground = false;

            try{
                ActivityManager mActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();

                // getRunningAppProcesses can return null. That case counts as not in the
                // foreground.
                if (procList == null) {
                    return isForeground;
                }

                for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        String foregroundApp = appProcess.processName;
                        // Only an exact process name match counts. Other processes of the same app
                        // are not matched.
                        if(foregroundApp.equals("com.whatsapp")) {
                            isForeground = true;
                            break;
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return isForeground;
        }

        protected Boolean checkWhatsAppForeground(Context... params) {
            Context ctx = params[0].getApplicationContext();

            return isWhatsAppForeground(ctx);
        }

        @Override
        protected Boolean doInBackground(Context... contextList) {
            {
                return checkWhatsAppForeground(contextList);
            }
        }



    }

    /*
    * Method :  launch flash activity when all conditions are satisfied.
    */
    private void launchFlashActivity() {
        try {
            Intent intent = new Intent();
            intent.setClass(appContext, FlashToggleActivity.class);
            // NEW_TASK is required to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("message", "true");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
    * Method :  If user presses YES for  daily condition then below conditions are checked.
    */
    private boolean isWithinFlashTime() {

        boolean isFlash = false;
        try {
            int sh = Prefs.getInt(NotificationService.this, "PREF_HOUR_START", 23);
            int sm = Prefs.getInt(NotificationService.this, "PREF_MINUTE_START", 0);

            int eh = Prefs.getInt(NotificationService.this, "PREF_HOUR_END", 5);
            int em = Prefs.getInt(NotificationService.this, "PREF_MINUTE_END", 0);

            int ch = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int cm = Calendar.getInstance().get(Calendar.MINUTE);
            String tFrom = "";
            String tTill = "";
            String tNow = "";
            // Each part is zero-padded to two digits to fit the HH:mm:ss pattern. For example,
            // hour 5 and minute 0 give "05:00:00". Saved values out of range, such as hour 24,
            // fail the pattern and give false.
            if (ch < 10) {
                tNow = tNow + "0";
            }
            tNow = tNow + ch + ":";
            if (cm < 10) {
                tNow = tNow + "0";
            }
            tNow = tNow + cm + ":" + "00";

            if (sh < 10) {
                tFrom = tFrom + "0";
            }
            tFrom = tFrom + sh + ":";
            if (sm < 10) {
                tFrom = tFrom + "0";
            }
            tFrom = tFrom + sm + ":" + "00";

            if (eh < 10) {
                tTill = tTill + "0";
            }
            tTill = tTill + eh + ":";
            if (em < 10) {
                tTill = tTill + "0";
            }
            tTill = tTill + em + ":" + "00";

            isFlash = isOutsideTimeRange(tFrom, tTill, tNow);

        } catch (Exception ex) {
            android.util.Log.e(logTag, "Error comparing time " + ex.getMessage());
        }
        return isFlash;

    }

    /*
    * Method :  Cool down period so that notifications arriving together are handled only once.
    */
    public void startCooldown() {
        try {

            readyToNotify = true;

            // not ready again until the cool down period is over,
            // since there is a huge chance we might catch two notifications at same time
            readyToNotify = false;

            // decide what is the fixed cool down period interval
            long interval = 2000;

            // setup the time and interval value
            new CountDownTimer(interval, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                // fired once the time is completed
                public void onFinish() {
                    // Clearing lastPackage and restoring readyToNotify lets the next WhatsApp
                    // notification through.
                    readyToNotify = true;
                    lastPackage = "";
                }

            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One-shot check. Each delivery decides once whether to flash, then unregisters the receiver.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = -1;
            int level = -1;
            int currentBatteryLevel = -1;

            // Missing extras leave the level at -1, which fails any threshold of 0 or more. For
            // example, level 45 and scale 50 give 90 percent.
            level = intent.getIntExtra("level", -1);
            scale = intent.getIntExtra("scale", -1);
            if (level >= 0 && scale > 0) {
                currentBatteryLevel = (level * 100) / scale;
            }
            // With the default threshold of 0, any valid level passes.
            int thresholdBatteryLevel = Prefs.getInt(context, "PREF_BATTERY_PERCENTAGE", 0);
            if (currentBatteryLevel >= thresholdBatteryLevel) {
                batteryOk = true;
            } else {
                batteryOk = false;
            }
            if (Prefs.getBoolean(context, "PREF_IS_TIME_SELECTED", false)) {

                Log.e(logTag , " Inside compare time ");
                //flash only if the current time lies within the range we want to flash
                timeOk = isWithinFlashTime();

            } else {
                // dont care about time if checkbox not selected
                timeOk = true;
                Log.e(logTag , " Inside not compare time ");

            }

            try {
                //check for time and battery level
                if (batteryOk && timeOk) {
                    try {
                        Log.e(logTag , " Inside sending flash ");
                        launchFlashActivity();
                    } catch (Exception e) {
                        Log.e(logTag , " Inside sending flash exception " + e.toString());
                    }
                } else {
                    Log.e(logTag , " Inside not sending flash else mIsBatteryLevelOk=" + batteryOk + " mIsTimeOk" + timeOk);

                }
            } catch (Exception ex) {
                android.util.Log.d(logTag, "Exception is " + ex.toString());
            }

            /*
            * Finally unregister battery receiver. Just to avoid receiver leaks.
            */
            try {
                // Unregistering here keeps later battery broadcasts from flashing again for the
                // same notification.
                unregisterReceiver(this);
            } catch (Exception ex) {
                android.util.Log.e(logTag, "Exception is " + ex.toString());
            }

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext must be set before any callback, since Prefs reads and launchFlashActivity
        // use it.
        appContext = getApplicationContext();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        try {
            // lastPackage is set even for ignored packages. The cool-down is checked before any
            // extras are read, so duplicates are dropped even if later steps throw.
            lastPackage = sbn.getPackageName();
            // if not our whatsapp notification then do not respond

            if (lastPackage.equalsIgnoreCase("com.whatsapp") && (readyToNotify)) {
                //wait for two seconds so that multiple notification are not processed at same time
                startCooldown();
            } else {
                return;
            }

            // When tickerText is null, lastTicker keeps the previous notification's value.
            if (sbn.getNotification().tickerText != null) {
                lastTicker = sbn.getNotification().tickerText.toString();
            }
            Bundle extras = sbn.getNotification().extras;
            // The title names the contact that the flash decision checks through
            // pendingContact; the text is only logged.
            String title = extras.getString("android.title");
            pendingContact = title;
            String text="";
            if(null != extras.getCharSequence("android.text"))
            {
                text = extras.getCharSequence("android.text").toString();
            }

            android.util.Log.d(logTag,"Package " + lastPackage);
            android.util.Log.d(logTag,"Ticker " + lastTicker);
            android.util.Log.d(logTag,"Title " + title);
            android.util.Log.d(logTag,"Text " + text);

            processNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        android.util.Log.i("Msg", "Notification Removed");

        try {
            // Set to null after unregistering, so a later removal does not unregister it twice.
            if (notifyReceiver != null) {
                unregisterReceiver(notifyReceiver);
                notifyReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Returns true only when currentTime lies outside the window from startTime to endTime,
     * which may cross midnight. All three strings must match HH:mm:ss, or the result is false.
     * With the defaults 23:00:00 to 05:00:00: 02:00 gives false, 23:30 gives false, 12:00 gives
     * true.
     */
    public boolean isOutsideTimeRange(String startTime, String endTime, String currentTime){
        boolean isTimeSatisfied = false; //initially set to false
        try{
            //Checking if startTime is valid
            String regex = "^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$";
            boolean validStartTime= startTime.matches(regex);
            if(!validStartTime){
                return isTimeSatisfied;
            }

            //Checking if endTime is valid
            boolean validEndTime= endTime.matches(regex);
            if(!validEndTime){
                return isTimeSatisfied;
            }

            boolean valid= currentTime.matches(regex);
            if(!valid){
                return isTimeSatisfied;
            }
            // Only hours and minutes are parsed. The trailing seconds are ignored, and every time
            // lands on the same epoch day before the shifts below.
            SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
            Date startDate = sdf.parse(startTime);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);

            Date currentDate = sdf.parse(currentTime);
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(currentDate);

            Date endDate = sdf.parse(endTime);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            // if the current time is before the end time, move the current time to the next day
            if (currentDate.compareTo(endDate) < 0) {
                currentCalendar.add(Calendar.DATE, 1);
                currentDate = currentCalendar.getTime();
            }

            // if the start time is before the end time, move the start time to the next day
            if (startDate.compareTo(endDate) < 0) {
                startCalendar.add(Calendar.DATE, 1);
                startDate = startCalendar.getTime();
            }


            // if the current time is before the start time, flashing is allowed
            if (currentDate.before(startDate)) {
                android.util.Log.d(logTag," Flash time current is before start time in b/w FLASH");
                android.util.Log.d(logTag," CurrentTime " + currentDate + " StartTime " + startDate);
                isTimeSatisfied = true;

            } else {
                // if the current time is after the end time, move the end time to the next day
                if (currentDate.after(endDate)) {
                    endCalendar.add(Calendar.DATE, 1);
                    endDate = endCalendar.getTime();
                }

                // if the current time is before the end time, it lies in the range and no flash is done
                if (currentDate.before(endDate)) {
                    android.util.Log.d(logTag," Flash time lies in b/w DON'T FLASH");
                } else {

                    android.util.Log.d(logTag," Flash time does not lies in b/w FLASH");
                    isTimeSatisfied = true;

                }
            }

        }
        catch (Exception ex)
        {
        }
        return isTimeSatisfied;

    }
}
