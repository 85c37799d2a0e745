/*
 * Shows the installed and latest available versions of the messaging app, and offers a link to its
 * testing page for updating. onResume and every swipe-to-refresh start an
 * UpdateChecker.VersionCheckTask when the network is up. The task receives the latest-version and
 * subtitle text views, the download button and the progress wheel. Without a network, the wheel is
 * hidden and a toast is shown instead. Either way, the installed version is refreshed. onStart
 * schedules a reminder notification from the app settings, and the menu opens SettingsActivity.
 */
package com.zaldatec.whatsflash.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.WhatsFlashApplication;
import com.zaldatec.whatsflash.utils.AlarmHelper;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;
import com.zaldatec.whatsflash.utils.AppSettings;
import com.zaldatec.whatsflash.utils.AppUtils;
import com.zaldatec.whatsflash.utils.UpdateChecker;
import com.zaldatec.whatsflash.utils.WhatsAppUtils;

public class UpdateWhatsAppActivity extends BaseActivity {

    private FloatingActionButton fab;
    private TextView latestVersionText, subtitleText, installedVersionText;
    private ProgressWheel progressWheel;

    /**
     * The app-wide settings object, fetched in onCreate and read in onStart for the reminder flag
     * and interval. onCreate always runs before the first onStart, so it is set by then.
     */
    private AppSettings appState;
    private SwipeRefreshLayout swipeRefresh;

    private void showInstalledVersion() {

        // When the app is not installed, the string resource is shown instead of a version.
        if (WhatsAppUtils.isWhatsAppInstalled(UpdateWhatsAppActivity.this)) {
            installedVersionText.setText(WhatsAppUtils.getWhatsAppVersion(UpdateWhatsAppActivity.this));
        } else {
            installedVersionText.setText(getResources().getString(R.string.whatsapp_not_installed));
        }
    }

    private FirebaseAnalytics analytics;

    public void trackScreen() {
        try {

            com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Update WhatsApp Screen")
                    .putContentType(UpdateWhatsAppActivity.class.getSimpleName())
                    .putContentId("app page-10"));

            analytics = FirebaseAnalytics.getInstance(this);
            AnalyticsHelper.logAnalyticsEvent(analytics, UpdateWhatsAppActivity.class.getSimpleName());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // This shows the interstitial prepared in onCreate, then closes the screen with the
        // reverse slide animation.
        showInterstitial();
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_whatsapp);

        loadInterstitial("YOUR_UPDATE_WHATSAPP_AD_UNIT_ID");

        appState = WhatsFlashApplication.getAppSettings();
        fab = findViewById(R.id.fab);
        subtitleText = findViewById(R.id.toolbar_subtitle);
        latestVersionText = findViewById(R.id.whatsapp_latest_version);
        installedVersionText = findViewById(R.id.whatsapp_installed_version);

        swipeRefresh = findViewById(R.id.swipeContainer);
        progressWheel = findViewById(R.id.progress_wheel);

        // The toolbar becomes the action bar, so the menu inflated in onCreateOptionsMenu appears
        // in it.
        setSupportActionBar(findViewById(R.id.toolbar));

        fab.setImageDrawable(new IconicsDrawable(this)
                .icon(MaterialDesignIconic.Icon.gmi_download)
                .color(Color.WHITE).sizeDp(24));

        // A pull to refresh repeats the onResume check and then stops the spinner immediately. It
        // does not wait for the asynchronous task, whose progress is left to the progress wheel it
        // was given.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(UpdateWhatsAppActivity.this)) {
                    UpdateChecker.VersionCheckTask versionCheckTask = new UpdateChecker.VersionCheckTask(UpdateWhatsAppActivity.this, latestVersionText, subtitleText, fab, progressWheel);
                    versionCheckTask.execute();

                } else {
                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(UpdateWhatsAppActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }

                // The installed version is re-read whether or not the network check passed.
                showInstalledVersion();
                swipeRefresh.setRefreshing(false);
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button opens the testing page only with a network connection. A failure such
                // as no app able to handle the URL is caught and printed.
                if (AppUtils.isNetworkAvailable(UpdateWhatsAppActivity.this)) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/apps/testing/com.whatsapp"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The wheel is hidden here even though no check was started, so no stale
                    // spinner remains.
                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(UpdateWhatsAppActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The settings item's icon is replaced with a white icon sized for the action bar.
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setIcon(new IconicsDrawable(this)
                .icon(MaterialDesignIconic.Icon.gmi_settings)
                .color(Color.WHITE)
                .actionBar());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_settings:
                startActivity(new Intent(UpdateWhatsAppActivity.this, SettingsActivity.class));
                break;
        }

        // After starting SettingsActivity, the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first result is checked. If it is granted,
        // the same testing page as the download button opens.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/apps/testing/com.whatsapp")));

                } else {
                    // Permission denied
                    Toast.makeText(UpdateWhatsAppActivity.this, "Please consider granting it storage permission to download latest update of WhatsApp.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The version check runs on every resume, so returning from the store page refreshes the
        // shown versions.
        if (AppUtils.isNetworkAvailable(UpdateWhatsAppActivity.this)) {
            UpdateChecker.VersionCheckTask versionCheckTask = new UpdateChecker.VersionCheckTask(UpdateWhatsAppActivity.this, latestVersionText, subtitleText, fab, progressWheel);
            versionCheckTask.execute();

        } else {
            progressWheel.setVisibility(View.GONE);
            Toast.makeText(UpdateWhatsAppActivity.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }

        showInstalledVersion();
        // The banner is loaded on every resume, after the version and installed-version updates
        // have started.
        loadBannerAd();

        trackScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Schedules the reminder with the stored flag and interval only if none is scheduled yet,
        // so repeated starts do not reschedule it.
        if (!AlarmHelper.isNotificationScheduled(this)) {
            AlarmHelper.scheduleNotification(
                    this,
                    appState.isNotificationEnabled(),
                    appState.getNotificationHours());
        }
    }
}
