/*
 * Runs the app's start chain from the launcher through AppStart.launch and checks where it ends
 * and what it stores on the way.
 */
package com.zaldatec.whatsflash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldatec.whatsflash.AppStart;
import com.zaldatec.whatsflash.utils.AppUtils;
import com.zaldatec.whatsflash.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    /** Launcher, splash with the saved flash settings and first-run defaults, then home. */
    @Test
    public void startLoadsSettingsAndOpensHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stored before launch so the start chain has values to copy into AppUtils; 4 and 2 let
        // the asserts tell them apart from any defaults.
        Prefs.putInt(context, "flash_count", 4);
        Prefs.putInt(context, "flash_intensity", 2);

        Activity home = AppStart.launch(ActivityLauncher.class, new Intent(Intent.ACTION_MAIN));

        assertTrue(home instanceof MainActivity);
        assertEquals(4, AppUtils.flashCount);
        assertEquals(2, AppUtils.flashIntensity);
        // Each getter's default is the opposite of the expected value, so each assert passes only
        // if the start actually wrote that key.
        assertFalse(Prefs.getBoolean(context, "PREF_KEY_FIRST_TIME_RUN", true));
        assertTrue(Prefs.getBoolean(context, "PREF_KEY_ALL_CONTACTS_SELECTED", false));
    }
}
