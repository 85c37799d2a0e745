/*
 * Tests the settings screen in Robolectric through its preference objects. The notification switch
 * and hours list must schedule, reschedule or cancel a repeating alarm and update the summary. The
 * sound preference goes through the ringtone picker, and its answer is fed back with
 * receiveResult. The share and market preferences are triggered by calling their click listeners
 * directly, and the test checks the dialog or intent that results.
 */
package com.zaldatec.whatsflash.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.widget.EditText;

import com.lb.material_preferences_library.custom_preferences.CheckBoxPreference;
import com.lb.material_preferences_library.custom_preferences.ListPreference;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.WhatsFlashApplication;
import com.zaldatec.whatsflash.utils.AlarmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The notifications switch and the interval reschedule or cancel the reminder and set the summary. */
    @Test
    public void switchAndIntervalRescheduleReminder() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBoxPreference enable = (CheckBoxPreference) activity.findPreference("prefEnableNotifications");
        ListPreference hours = (ListPreference) activity.findPreference("prefHoursNotification");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The summary shows 24 hours before any value is chosen.
        assertEquals("Check for updates every 24 hours", hours.getSummary().toString());

        hours.setValue("48");
        assertEquals("Check for updates every 48 hours", hours.getSummary().toString());
        // 48 hours is 48 × 3600 × 1000 = 172,800,000 ms, the repeat interval the new alarm must
        // have.
        assertEquals(48 * 3600 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());

        // Unchecking must cancel the alarm, leave nothing scheduled and disable the hours list.
        enable.setChecked(false);
        assertFalse(AlarmHelper.isNotificationScheduled(app));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(hours.isEnabled());

        enable.setChecked(true);
        // Checking again reschedules with the stored 48 hours, not the 24-hour default.
        assertEquals(48 * 3600 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    /** The sound picker's answer is stored (silent as "null"); share dialog; rate and more-apps links. */
    @Test
    public void soundPickerShareAndMarketLinks() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference sound = activity.findPreference("prefSoundNotification");
        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        pickSound(activity, sound, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        assertEquals(chosen, WhatsFlashApplication.getAppSettings().getNotificationSound());
        // A result with no picked URI is stored as a Uri whose text is "null", and the summary
        // shows the none label.
        pickSound(activity, sound, new Intent());
        assertEquals("null", WhatsFlashApplication.getAppSettings().getNotificationSound().toString());
        assertEquals(app.getString(R.string.settings_notifications_none), sound.getSummary().toString());

        click(activity.findPreference("share"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The share dialog's prefilled text must include the package name.
        assertTrue(((EditText) dialog.findViewById(R.id.share_dialog_et_content)).getText().toString()
                .contains(app.getPackageName()));

        click(activity.findPreference("prefVersion"));
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        click(activity.findPreference("prefLicense"));
        // Only the start of the more-apps link is checked.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
    }

    private static void pickSound(SettingsActivity activity, Preference sound, Intent answer) {
        click(sound);
        // The click must have started the ringtone picker for a result, which is read from the
        // activity shadow.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // receiveResult matches the intent to its request code and delivers RESULT_OK with the
        // answer to the screen's result handler.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer);
    }

    private static void click(Preference preference) {
        // Calls the listener directly rather than clicking the preference screen, so a preference
        // without a listener throws a NullPointerException here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }
}
