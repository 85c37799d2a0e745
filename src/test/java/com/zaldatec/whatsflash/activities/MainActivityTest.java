/*
 * Robolectric tests for the main screen, the splash, the flash toggle screen and the navigation
 * drawer. TorchCamera replaces the camera so the tests can count torch switch-ons and hold open()
 * on a latch to imitate a slow camera. waitFor advances the main looper while background flash
 * tasks run and fails if its condition is still false at the end. The shadow's static fields
 * outlive a single test, so the tests that assert on torchOn reset it first. Drawer rows are
 * reached by searching the view tree for the first RecyclerView.
 */
package com.zaldatec.whatsflash.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldatec.whatsflash.AppStart;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.AppUtils;
import com.zaldatec.whatsflash.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.TorchCamera.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host camera, counting the times the torch is switched on. */
    @Implements(Camera.class)
    public static class TorchCamera extends ShadowCamera {
        /**
         * Incremented once for each setParameters call whose flash mode is torch; only the tests
         * reset it.
         */
        static int torchOn;
        /** When set, open waits for it, as a camera slow to open does. */
        static CountDownLatch opening;
        /**
         * volatile because the test thread polls it while open() runs on the background task's
         * thread.
         */
        static volatile boolean waiting;

        @Implementation
        protected static Camera open() {
            // True from the moment open() finds a latch pending, which tells the test the
            // background task is blocked inside open.
            waiting = opening != null;
            // After an interrupt the latch is still set, so the loop waits on it again and open
            // returns only after countDown. Clearing the field afterwards means each latch holds
            // back a single open.
            while (opening != null) {
                try {
                    opening.await();
                    opening = null;
                } catch (InterruptedException cancelled) {
                    // the camera opens all the same
                }
            }
            return ShadowCamera.open();
        }

        @Implementation
        protected void setParameters(Camera.Parameters params) {
            // Only the torch mode adds 1; calls that switch the flash off or change other
            // parameters add 0.
            torchOn += Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode()) ? 1 : 0;
            super.setParameters(params);
        }
    }

    /** Runs the main looper beside the app's background tasks until done (at most 5 s). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 100 rounds of 50 ms give the 5 s limit, and the final assertTrue turns a timeout into a
        // failure.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** Intensity-to-delay mapping: bars set the values, pause saves, the splash restores. */
    @Test
    public void barsSetFlashValuesSavedOnPauseRestoredBySplash() throws Exception {
        AppUtils.flashIntensity = 3;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ((SeekBar) home.findViewById(R.id.rsv_flash_count)).setProgress(5);
        // Intensity bar progress p gives intensity p+1 and delay 100 + 50p; for example, progress
        // 2 gives intensity 3 and delay 200. The loop runs down to 0, so intensity 1 and delay 100
        // are the values left to be saved.
        int[] delays = {100, 150, 200, 250, 300};
        for (int progress = 4; progress >= 0; progress--) {
            ((SeekBar) home.findViewById(R.id.rsv_flash_inten)).setProgress(progress);
            assertEquals(progress + 1, AppUtils.flashIntensity);
            assertEquals(delays[progress], AppUtils.flashDelay);
        }
        // Pausing saves the values. They are then overwritten with 9 so that only a restore from
        // storage can bring back the expected numbers.
        controller.pause();
        AppUtils.flashCount = AppUtils.flashIntensity = AppUtils.flashDelay = 9;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), AppStart.nextStartedActivity(3000).getComponent().getClassName());
        // Count bar progress 5 was saved as flashCount 6, so the count is also progress + 1.
        assertEquals(6, AppUtils.flashCount);
        assertEquals(1, AppUtils.flashIntensity);
        assertEquals(100, AppUtils.flashDelay);
    }

    /** Preview asks for the camera; granted, it blinks the torch flashCount times; leaving releases it. */
    @Test
    public void previewAsksCameraPermissionThenBlinksTorch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity home = controller.get();
        ((SeekBar) home.findViewById(R.id.rsv_flash_count)).setProgress(2);
        ((SeekBar) home.findViewById(R.id.rsv_flash_inten)).setProgress(0);
        TorchCamera.torchOn = 0;
        // Without camera permission the first click only requests it, with request code 3.
        home.findViewById(R.id.lin_flash_preview).performClick();
        assertEquals(3, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.lin_flash_preview).performClick();
        waitFor(() -> home.flashTask.getStatus() == AsyncTask.Status.FINISHED);
        // Count bar progress 2 gives 3 blinks, so torch mode is set 3 times. The camera field is
        // then null because the task released it.
        assertEquals(3, TorchCamera.torchOn);
        assertNull(home.camera);

        // The latch blocks open(). Once waiting is seen, the task is inside open and the screen is
        // paused and stopped before the camera exists. After the release the task must still end
        // without holding the camera.
        TorchCamera.opening = new CountDownLatch(1);
        home.findViewById(R.id.lin_flash_preview).performClick();
        waitFor(() -> TorchCamera.waiting);
        controller.pause().stop(); // before the camera has opened
        TorchCamera.opening.countDown();
        waitFor(() -> home.flashTask.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(home.camera);
    }

    /** Message "true" blinks with the saved count and delay and closes; others do nothing. */
    @Test
    public void flashToggleBlinksSavedCountAndFinishes() throws Exception {
        Prefs.putInt(app, "flash_count", 3);
        Prefs.putInt(app, "flash_delay", 100);
        // The static count differs from the stored 3, so 3 torch switch-ons prove the saved count
        // was used.
        AppUtils.flashCount = 2;
        TorchCamera.torchOn = 0;
        final FlashToggleActivity flash = Robolectric.buildActivity(FlashToggleActivity.class,
                new Intent().putExtra("message", "true")).setup().get();
        waitFor(flash::isFinishing);
        assertEquals(3, TorchCamera.torchOn);
        assertEquals(100, AppUtils.flashDelay);
        // Any message other than "true" must leave the torch count unchanged.
        Robolectric.buildActivity(FlashToggleActivity.class, new Intent().putExtra("message", "false")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, TorchCamera.torchOn);
    }

    /** The button opens the listener settings; its text and background follow the setting. */
    @Test
    public void notificationAccessButtonShowsStateAndOpensSettings() {
        // The listener setting names this app's service, so the button must show the enabled text
        // and the preview selector background.
        Settings.Secure.putString(app.getContentResolver(),
                "enabled_notification_listeners", "com.zaldatec.whatsflash/.service.NotificationService");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        TextView label = (TextView) home.findViewById(R.id.textView1);
        View button = home.findViewById(R.id.lin_accessibility);
        assertEquals(home.getString(R.string.accessibility_enabled), label.getText().toString());
        // getCreatedFromResId reports the drawable resource the background was inflated from.
        assertEquals(R.drawable.btn_preview_selector, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // After the setting changes to another app's listener, pause and resume make the screen
        // read it again and switch to the disabled text and background.
        Settings.Secure.putString(home.getContentResolver(), "enabled_notification_listeners", "other.app/.Listener");
        controller.pause().resume();
        assertEquals(home.getString(R.string.accessibility), label.getText().toString());
        assertEquals(R.drawable.btn_access_disabled, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    /** The first view of the type under view: the drawer's layout or list. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself before its children and stops at the
        // first match. It returns null when no view of the type exists.
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }

    /** Clicks the drawer row; returns the screen started, not counting permission requests. */
    private static Intent clickRow(MainActivity home, String name) {
        // The drawer's list must be the first RecyclerView in this search order.
        RecyclerView rows = find(home.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppStart.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
                // Idling runs any work the click posted before the started intents are read.
                shadowOf(Looper.getMainLooper()).idle();
                Intent started;
                // Permission request intents are skipped. The result is null when the click only
                // asked for a permission or started nothing.
                do {
                    started = shadowOf(home).getNextStartedActivity();
                } while (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction()));
                return started;
            }
        }
        // Only rows laid out as children can match, so a row scrolled off screen ends up here.
        throw new AssertionError("no drawer row " + name);
    }

    /** Drawer rows open screens (contacts if permitted), market pages, the share dialog; the menu jokes. */
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void drawerRowsAndMenuOpenTheirScreens() {
        // The tall screen qualifier lets every drawer row be laid out at once, so clickRow can
        // find each name.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without contacts permission the row only requests it and opens no screen.
        assertNull(clickRow(home, "Contacts"));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        for (String row : new String[]{"Contacts", "Status", "Quotes", "Update WhatsApp", "Chat Slangs",
                "Preferences", "Wallpapers", "Tutorial", "Settings", "Help"}) {
            // The class name comes from the row text with spaces removed. For example, "Chat
            // Slangs" gives ChatSlangsActivity, and "Status" is the exception that maps to
            // WhatsAppStatusActivity.
            String screen = row.equals("Status") ? "WhatsAppStatus" : row.replace(" ", "");
            assertEquals(getClass().getPackage().getName() + "." + screen + "Activity",
                    clickRow(home, row).getComponent().getClassName());
        }
        assertEquals("market://details?id=com.zaldatec.whatsflash", clickRow(home, "Rate Us").getDataString());
        assertEquals("market://search?q=pub:Sample Studio", clickRow(home, "More Free Apps").getDataString());

        // Share opens a dialog rather than a screen.
        assertNull(clickRow(home, "Share"));
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.share_dialog_et_content)).setText("Try WhatsFlash");
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button starts a chooser that wraps a text intent carrying the
        // edited message.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Try WhatsFlash", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        shadowOf(home).clickMenuItem(R.id.action_quotes);
        assertEquals(JokesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back closes an open drawer, else it takes two presses to leave. */
    @Test
    public void backClosesDrawerElseNeedsTwoPresses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawerLayout = find(home.getWindow().getDecorView(), DrawerLayout.class);
        // The drawer is opened without animation so it is fully open before back is pressed.
        drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // With the drawer open, back must only close it and raise no toast.
        home.onBackPressed();
        for (int frame = 0; frame < 5; frame++) { // the closing slide, frame by frame: the host draws none
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawerLayout.computeScroll();
        }
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getLatestToast());

        // With the drawer closed, the first back press only shows the exit toast and the second
        // one finishes the screen.
        home.onBackPressed();
        assertEquals(home.getString(R.string.tap_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
