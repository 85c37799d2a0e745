/*
 * Builds each listed screen in turn with one shared intent and checks, per screen, that every log
 * tag named for it received at least one entry and that the screen is still open. For screens
 * listing InterstitialAd, it also checks that the field is set and that Back finishes the
 * activity.
 */
package com.zaldatec.whatsflash.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zaldatec.whatsflash.model.ImagesPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Every screen's ad and tracking calls reach the stand-ins, the screen stays up, its interstitial is kept. */
    @Test
    public void adsAndTrackingReachStandInsOnEveryScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted once, before any screen is built, so screens that check for
        // contacts or storage access find it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null active network means every screen starts with no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Object[][] screens = {
                {MainActivity.class, "AdView Answers FirebaseAnalytics"},
                {PreferencesActivity.class, "InterstitialAd AdView"},
                {TutorialActivity.class, "InterstitialAd AdView RewardedVideoAd Answers FirebaseAnalytics"},
                {UpdateWhatsAppActivity.class, "InterstitialAd AdView Answers FirebaseAnalytics"},
                {ContactsActivity.class, "InterstitialAd Answers FirebaseAnalytics"},
                {QuotesActivity.class, "AdView Answers FirebaseAnalytics"},
                {QuotesDetailActivity.class, "AdView Answers FirebaseAnalytics"},
                {JokesActivity.class, "AdView"},
                {ChatSlangsActivity.class, "AdView Answers FirebaseAnalytics"},
                {WallpapersActivity.class, "RewardedVideoAd Answers FirebaseAnalytics"},
                {WhatsAppStatusActivity.class, "RewardedVideoAd AdView Answers FirebaseAnalytics"},
                {PrivacyPolicyActivity.class, "Answers FirebaseAnalytics"},
                {SingleImageActivity.class, "AdView"}};
        // SingleImageActivity is opened from the jokes grid with the grid's images; the others ignore them.
        Intent intent = new Intent().putExtra("KEY_IMAGES_LIST", new ArrayList<>(Collections.singletonList(new ImagesPojo())));
        for (Object[] screen : screens) {
            // Logs are cleared per screen so that a tag logged by an earlier screen can't satisfy
            // a later screen's check.
            ShadowLog.clear();
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], intent).setup().get();
            // Runs the work each screen posted during setup, so calls made after onResume are
            // logged before the tags are checked.
            shadowOf(Looper.getMainLooper()).idle();
            String name = ((Class<?>) screen[0]).getSimpleName();
            for (String tag : ((String) screen[1]).split(" ")) {
                // The message names the screen and the tag, e.g. "JokesActivity AdView", so a
                // failure shows which pair had no log entry.
                assertFalse(name + " " + tag, ShadowLog.getLogsForTag(tag).isEmpty());
            }
            assertFalse(name, activity.isFinishing());
            if (((String) screen[1]).contains("InterstitialAd")) {
                assertNotNull(name, ((BaseActivity) activity).interstitialAd);
                // Only checked on screens with an interstitial; Back must still finish the
                // activity.
                activity.onBackPressed();
                assertTrue(name, activity.isFinishing());
            }
        }
    }
}
