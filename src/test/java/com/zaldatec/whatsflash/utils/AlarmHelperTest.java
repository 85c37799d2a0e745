/*
 * Robolectric test of AlarmHelper through the shadow AlarmManager: scheduleNotification(context,
 * enabled, hours) sets or cancels one repeating alarm, and isNotificationScheduled tells whether
 * it is pending. The test checks the empty start, replacement by a second schedule, the alarm's
 * type, start and interval, and cancelling.
 */
package com.zaldatec.whatsflash.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {

    /** Scheduling repeats from now every given hours, waking; a new schedule replaces the old; disabling cancels. */
    @Test
    public void scheduleReplacesAndCancelClears() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertFalse(AlarmHelper.isNotificationScheduled(app));

        AlarmHelper.scheduleNotification(app, true, 12);
        // The second call must replace the 12-hour alarm, not add one, so a single alarm with the
        // 72-hour interval remains.
        AlarmHelper.scheduleNotification(app, true, 72);
        assertTrue(AlarmHelper.isNotificationScheduled(app));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The first trigger is the current elapsed time, so it fires at once; the test clock does
        // not move between the call and this read, so they are equal.
        assertEquals(SystemClock.elapsedRealtime(), alarm.getTriggerAtMs());
        // 72 hours is 72 × 3,600 × 1,000 = 259,200,000 ms.
        assertEquals(72 * 3600 * 1000L, alarm.getIntervalMs());

        // With enabled false the hours are ignored and the alarm is cancelled.
        AlarmHelper.scheduleNotification(app, false, 72);
        assertFalse(AlarmHelper.isNotificationScheduled(app));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
