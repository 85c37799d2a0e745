/*
 * Drives the preferences screen through its battery bar, quiet-window switch and time pickers,
 * checking both the shown text and the values stored through Prefs. pickTime clicks a time view,
 * idles so the TimePickerDialog is shown, then hands over to setTime. setTime sets the latest
 * dialog's time, confirms it and idles so the screen's listeners run. setTime is also used alone
 * after the screen is recreated with a picker still open.
 */
package com.zaldatec.whatsflash.activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    private static String text(PreferencesActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pickTime(PreferencesActivity screen, int id, int hour, int minute) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        setTime(hour, minute);
    }

    private static void setTime(int hour, int minute) {
        // The latest dialog must be a TimePickerDialog; otherwise the cast throws.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Battery bar, quiet-window switch, start and end pickers, and the 12-hour text of TimePickerFragment. */
    @Test
    public void batteryBarSwitchAndTimePickersStoreTheirValues() {
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivity screen = controller.get();
        ((SeekBar) screen.findViewById(R.id.seekbar_battery_level)).setProgress(40);
        assertEquals(40, Prefs.getInt(screen, "PREF_BATTERY_PERCENTAGE", 0));

        screen.findViewById(R.id.btn_turn_on).performClick();
        assertEquals("TURN OFF", text(screen, R.id.tv_turn_on));
        // Turning the window on shows the defaults 11 PM to 5 AM, written with zero-padded hours.
        assertEquals("11 : 00 PM", text(screen, R.id.tv_start_time));
        assertEquals("05 : 00 AM", text(screen, R.id.tv_end_time));
        assertTrue(Prefs.getBoolean(screen, "PREF_IS_TIME_SELECTED", false));

        // Picked times are shown on a 12-hour clock with the minutes padded but not the hour. For
        // example, 13:09 shows as "1 : 09 PM", 0:30 as "12 : 30 AM", 12:00 as PM and 11:59 as AM.
        pickTime(screen, R.id.tv_start_time, 13, 9);
        pickTime(screen, R.id.tv_end_time, 0, 30);
        assertEquals("1 : 09 PM", text(screen, R.id.tv_start_time));
        assertEquals("12 : 30 AM", Prefs.getString(screen, "PREF_END_TIME", ""));
        // The 24-hour hour and minute are stored under their own keys beside the text.
        assertEquals(13, Prefs.getInt(screen, "PREF_HOUR_START", -1));
        assertEquals(9, Prefs.getInt(screen, "PREF_MINUTE_START", -1));
        assertEquals(0, Prefs.getInt(screen, "PREF_HOUR_END", -1));
        assertEquals(30, Prefs.getInt(screen, "PREF_MINUTE_END", -1));
        pickTime(screen, R.id.tv_end_time, 12, 0);
        assertEquals("12 : 00 PM", text(screen, R.id.tv_end_time));
        pickTime(screen, R.id.tv_end_time, 11, 59);
        assertEquals("11 : 59 AM", text(screen, R.id.tv_end_time));

        // Turning off clears the shown start time and the flag but keeps the stored hour and
        // minute, which return on the next turn-on in place of the defaults.
        screen.findViewById(R.id.btn_turn_on).performClick();
        assertEquals("TURN ON", text(screen, R.id.tv_turn_on));
        assertEquals("", text(screen, R.id.tv_start_time));
        assertFalse(Prefs.getBoolean(screen, "PREF_IS_TIME_SELECTED", true));
        screen.findViewById(R.id.btn_turn_on).performClick(); // shown again as used
        assertEquals("1 : 09 PM", text(screen, R.id.tv_start_time));
        assertEquals(13, Prefs.getInt(screen, "PREF_HOUR_START", -1));
        assertEquals(9, Prefs.getInt(screen, "PREF_MINUTE_START", -1));

        screen.findViewById(R.id.tv_end_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is recreated while the end-time dialog is open. The dialog from before is
        // still the latest one, and its answer must reach the new screen.
        screen = controller.recreate().get(); // rotated while the picker is open
        setTime(6, 15);
        assertEquals("6 : 15 AM", text(screen, R.id.tv_end_time));
    }
}
