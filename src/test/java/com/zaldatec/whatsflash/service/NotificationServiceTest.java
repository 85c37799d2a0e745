/*
 * Robolectric tests that call NotificationService and MyAccessibilityService directly with posted
 * notifications, accessibility events, battery readings and time strings, then read the started
 * activities and sent broadcasts from the application's shadow. Settings reach the services
 * through Prefs and the static SplashActivity.itemNames list, which each test sets before it
 * builds its service. A sticky ACTION_BATTERY_CHANGED broadcast at 80 of 100 is sent first, so a
 * battery reading is in place. The helper post() posts one notification, runs the main looper,
 * takes the next started activity and then moves the looper clock past the cool-down, so each call
 * starts fresh.
 */
package com.zaldatec.whatsflash.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

import com.zaldatec.whatsflash.activities.FlashToggleActivity;
import com.zaldatec.whatsflash.activities.SplashActivity;
import com.zaldatec.whatsflash.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * The one application object, whose shadow records every started activity and broadcast that
     * the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The package is the sender app that the service filters on, and the content title is the name
     * it matches against the chosen contacts; id 1, no tag, this process's user.
     */
    private StatusBarNotification notification(String pkg, String title) {
        Notification notification = new Notification.Builder(app).setContentTitle(title).setContentText("Hi").build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0);
    }

    /** Posts as the system does, lets the cool-down pass; returns the screen started. */
    private Intent post(NotificationService service, String pkg, String title) {
        service.onNotificationPosted(notification(pkg, title));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // 2.1 s of looper time lets the cool-down run out, so the next post() may flash again; the
        // test expects the cool-down to be shorter than this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return started;
    }

    /** WhatsApp not in front, outside quiet time, chosen contact (title) or all; once per cool-down. */
    @Test
    public void whatsAppNotificationFromChosenContactFlashes() {
        // The chosen contacts come from this static list; with all-contacts off, only a title
        // equal to "Alice" may flash.
        SplashActivity.itemNames = new ArrayList<>(Collections.singletonList("Alice"));
        Prefs.putBoolean(app, "PREF_KEY_ALL_CONTACTS_SELECTED", false);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();

        // Two posts in a row: if the second also flashed, its leftover started activity would be
        // returned by the next post() and the null check for "Bob" would fail.
        service.onNotificationPosted(notification("com.whatsapp", "Alice")); // the next one comes inside the cool-down
        Intent flash = post(service, "com.whatsapp", "Alice");
        assertEquals(FlashToggleActivity.class.getName(), flash.getComponent().getClassName());
        assertEquals("true", flash.getStringExtra("message"));
        assertNull(post(service, "com.whatsapp", "Bob"));
        // A chosen contact in another app's package, here Gmail, must not flash.
        assertNull(post(service, "com.google.android.gm", "Alice"));
        // A process named like the WhatsApp package at foreground importance makes the service see
        // WhatsApp in front, so no flash; pid 2 is arbitrary.
        ActivityManager.RunningAppProcessInfo whatsApp = new ActivityManager.RunningAppProcessInfo("com.whatsapp", 2, null);
        whatsApp.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ShadowActivityManager processes = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        processes.setProcesses(Arrays.asList(whatsApp));
        assertNull(post(service, "com.whatsapp", "Alice"));
        // An empty process list puts WhatsApp back in the background for the remaining cases.
        processes.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());

        // Quiet window from one hour before to two hours after now: at 13 h it is 12 to 15, so now
        // is inside and nothing flashes; at 0 h it is 23 to 2, which crosses midnight.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Prefs.putBoolean(app, "PREF_IS_TIME_SELECTED", true);
        Prefs.putInt(app, "PREF_HOUR_START", (hour + 23) % 24);
        Prefs.putInt(app, "PREF_HOUR_END", (hour + 2) % 24);
        assertNull(post(service, "com.whatsapp", "Alice"));
        // The window now starts two hours ahead (13 h gives 15 to 17), so now is outside, and with
        // all contacts on even "Bob" flashes.
        Prefs.putInt(app, "PREF_HOUR_START", (hour + 2) % 24);
        Prefs.putInt(app, "PREF_HOUR_END", (hour + 4) % 24);
        Prefs.putBoolean(app, "PREF_KEY_ALL_CONTACTS_SELECTED", true);
        assertEquals(FlashToggleActivity.class.getName(), post(service, "com.whatsapp", "Bob").getComponent().getClassName());
    }

    /** WhatsApp event from a chosen contact -> CATCH_NOTIFICATION -> NotifyBroadcastReceiver -> one flash. */
    @Test
    public void accessibilityEventBroadcastsAndReceiverStartsFlash() {
        SplashActivity.itemNames = new ArrayList<>(Collections.singletonList("Alice"));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        // A notification-state event from the WhatsApp package with a Notification attached; the
        // sender name is found inside the event text "Message from Alice".
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.whatsapp");
        event.setParcelableData(new Notification());
        event.getText().add("Message from Alice");
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        for (int message = 0; message < 2; message++) { // one flash screen per message
            service.onAccessibilityEvent(event);
            shadowOf(Looper.getMainLooper()).idle();
            // Index 0 of the broadcast list is the sticky battery broadcast sent above, so the
            // first message's CATCH_NOTIFICATION is at 1 and the second's at 2.
            assertEquals("com.mytest.accessibility.CATCH_NOTIFICATION", shadowOf(app).getBroadcastIntents().get(1 + message).getAction());
            Intent flash = shadowOf(app).getNextStartedActivity();
            assertEquals(FlashToggleActivity.class.getName(), flash.getComponent().getClassName());
            assertEquals("true", flash.getStringExtra("message"));
            // Exactly one flash screen per event; a second started activity would fail here.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** Battery percentage of both services: level * 100 / scale at least the threshold; no reading fails. */
    @Test
    public void batteryPercentageOfBothServices() {
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        MyAccessibilityService accessibility = Robolectric.buildService(MyAccessibilityService.class).create().get();
        // Each case is {level, scale, threshold, expected}: 45 of 50 is 90 %, at the threshold of
        // 90, so it flashes; 44 of 50 is 88 %, below it; -1 means no extras at all, which must not
        // flash even with threshold 0.
        int[][] cases = {{45, 50, 90, 1}, {44, 50, 90, 0}, {-1, -1, 0, 0}};
        for (int[] c : cases) {
            Prefs.putInt(app, "PREF_BATTERY_PERCENTAGE", c[2]);
            Intent reading = new Intent(Intent.ACTION_BATTERY_CHANGED);
            if (c[0] >= 0) {
                reading.putExtra("level", c[0]).putExtra("scale", c[1]);
            }
            // Cleared per case so the broadcast count below covers only this reading.
            shadowOf(app).clearBroadcastIntents();
            listener.new BatteryLevelReceiver().onReceive(app, reading);
            accessibility.new BatteryLevelReceiver().onReceive(app, reading);
            assertEquals(Arrays.toString(c), c[3] == 1, shadowOf(app).getNextStartedActivity() != null);
            // The two receivers together must send exactly c[3] broadcasts, so one flashing
            // reading gives one broadcast, not two.
            assertEquals(Arrays.toString(c), c[3], shadowOf(app).getBroadcastIntents().size());
        }
    }

    /** Quiet window of both services: true (may flash) outside [start, end), over midnight or not; bad input false. */
    @Test
    public void quietWindowOfBothServices() {
        // Built without create(), as the time check needs no service lifecycle.
        NotificationService listener = Robolectric.buildService(NotificationService.class).get();
        MyAccessibilityService accessibility = Robolectric.buildService(MyAccessibilityService.class).get();
        String[] cases = {"23:00 05:00 12:00 true", "23:00 05:00 02:00 false", "23:00 05:00 23:00 false",
                "23:00 05:00 05:00 true", "09:00 17:00 12:00 false", "09:00 17:00 08:59 true", "09:00 17:00 17:00 true",
                "09:00 17:00 09:00 false", "24:00 05:00 12:00 false", "23:00 5:00 12:00 false"};
        for (String c : cases) {
            // Each space becomes ":00 ", so "23:00 05:00 12:00 true" splits into "23:00:00",
            // "05:00:00", "12:00:00" and "true"; the start of the window counts as quiet, the end
            // does not, and "24:00" or the one-digit "5:00" give false.
            String[] t = (c.replace(" ", ":00 ")).split(" ");
            assertEquals(c, Boolean.parseBoolean(t[3]), listener.isOutsideTimeRange(t[0], t[1], t[2]));
            assertEquals(c, Boolean.parseBoolean(t[3]), accessibility.isOutsideTimeRange(t[0], t[1], t[2]));
        }
    }
}
