/*
 * Drives UpdateWhatsAppActivity against a local VersionPageServer used as the HTTP proxy. The
 * installed version is faked through Robolectric's package manager. Each scenario sets the
 * installed and served versions, starts the screen, then idles the main looper so the posted
 * results reach the views. Refresh calls the SwipeRefreshLayout listener directly, and alarms are
 * fired by hand. tearDown stops the server and clears the proxy properties, so no test sees
 * another's page.
 */
package com.zaldatec.whatsflash.activities;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.WhatsFlashApplication;
import com.zaldatec.whatsflash.receiver.NotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import versionpage.VersionPageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateWhatsAppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each start() replaces this, and text() and refresh() always act on the latest instance.
     */
    private UpdateWhatsAppActivity activity;

    @Before
    public void setUp() {
        // Version checks fetch at once; their results show on the next idle of the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Runs after every test, so the next servePage begins from fresh JVM proxy settings.
        VersionPageServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Installed and latest versions, update status and button; pull to refresh; settings menu (Robolectric's default network is connected). */
    @Test
    public void showsVersionsRefreshesAndOpensSettings() throws Exception {
        // An installed 2.17.10 is older than the served 2.18.1, so the subtitle announces the
        // update and the fab shows.
        installWhatsApp("2.17.10");
        servePage("2.18.1");
        start();
        assertEquals("2.17.10", text(R.id.whatsapp_installed_version));
        assertEquals("2.18.1", text(R.id.whatsapp_latest_version));
        assertEquals("A new WhatsApp version 2.18.1 is available", text(R.id.toolbar_subtitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());

        // Serving the installed version makes the latest equal to the installed one, which leads
        // to the "not available" subtitle and a hidden fab.
        servePage("2.17.10");
        refresh();
        assertEquals("2.17.10", text(R.id.whatsapp_latest_version));
        assertEquals(app.getString(R.string.update_not_available), text(R.id.toolbar_subtitle));
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Read from the application's record of started activities, where the menu's start of
        // SettingsActivity is expected.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** WhatsApp not installed; a failed fetch shows "not available"; offline, the toast. */
    @Test
    public void notInstalledFailedFetchAndOffline() throws Exception {
        // No installWhatsApp call here, so the package manager has no com.whatsapp entry.
        servePage("2.18.1");
        start();
        assertEquals(app.getString(R.string.whatsapp_not_installed), text(R.id.whatsapp_installed_version));
        assertEquals("WhatsApp is not installed. Latest version: 2.18.1", text(R.id.toolbar_subtitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());

        // With the server gone, the fetch fails while the network still counts as connected, which
        // gives update_not_connection rather than the toast.
        VersionPageServer.stop();
        refresh();
        assertEquals(app.getString(R.string.whatsapp_not_available), text(R.id.whatsapp_latest_version));
        assertEquals(app.getString(R.string.update_not_connection), text(R.id.toolbar_subtitle));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat itself as offline, so refresh reports
        // through the no_internet toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        refresh();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    /** The screen's start schedules the reminder only when none is; the alarm posts the notification. */
    @Test
    public void reminderAlarmPostsNotificationWhenOlder() throws Exception {
        installWhatsApp("2.17.10");
        servePage("2.18.1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        start();
        // The first start scheduled the reminder before this 12-hour preference existed. The
        // second start finds that alarm and keeps it, so a single alarm with a 24 h interval (24 ×
        // 3600 × 1000 = 86,400,000 ms) remains.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefHoursNotification", "12").commit();
        start();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(24 * 3600 * 1000L, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        fire(alarms);
        assertEquals("WhatsApp 2.18.1 is available", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, shadowOf(manager).getNotification(0).sound);
        // Clearing between fires makes getNotification(0) refer to the next posted notification.
        manager.cancelAll();
        // A sound URI whose text is "null" leads to a notification posted with no sound.
        WhatsFlashApplication.getAppSettings().setNotificationSound(Uri.parse("null"));
        fire(alarms);
        assertNull(shadowOf(manager).getNotification(0).sound);
        manager.cancelAll();
        // With equal versions, firing the alarm must post nothing.
        servePage("2.17.10");
        fire(alarms);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    /**
     * The executor from setUp runs the fetch inline; idling then delivers its posted result to the
     * views.
     */
    private void start() {
        activity = Robolectric.buildActivity(UpdateWhatsAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * SwipeRefreshLayout offers no public way to fire its listener, so the private mListener is
     * read by reflection and called as a pull gesture would.
     */
    private void refresh() {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fire(ShadowAlarmManager alarms) {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen is expected to read versionName from the com.whatsapp package entry.
     */
    private void installWhatsApp(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * VersionPageServer.start returns the port it bound. As the HTTP proxy, it receives the
     * activity's plain-HTTP requests whatever host they name.
     */
    private static void servePage(String version) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(VersionPageServer.start(0, version)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
