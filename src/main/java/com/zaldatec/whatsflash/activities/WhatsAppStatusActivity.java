/*
 * Shows a tabbed pager of media pages, but only once storage permission is granted. onCreate asks
 * StoragePermissionHelper for the permission with this activity as its callback, and the result
 * for request code 1 reaches onRequestPermissionsResult, which calls onGranted or onDenied.
 * onGranted builds the pager and tabs, while onDenied shows a message and closes the screen. Each
 * resume loads a banner ad and logs the screen view.
 */
package com.zaldatec.whatsflash.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.adapters.MediaPagerAdapter;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;
import com.zaldatec.whatsflash.utils.StoragePermissionHelper;

public class WhatsAppStatusActivity extends BaseActivity implements StoragePermissionHelper.PermissionCallback {

    private Toolbar toolbar;
    private FirebaseAnalytics mFirebaseAnalytics;


    public void initLayoutHook() {

    }

    /**
     * The toolbar's navigation icon calls onBackPressed, so it plays the same return animation as
     * the back key.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.status);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the return animation pair as the activity finishes.
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_status);
        setupToolbar();
        initLayoutHook();
        initRewardedVideo();

        // The pager stays empty until onGranted runs.
        StoragePermissionHelper storagePermissionHelper = new StoragePermissionHelper(this, this,
                this);
        storagePermissionHelper.requestStoragePermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Granted only when every requested permission was granted. An empty
                // grantResults array means the request was cancelled, so it is handled as denied.
                boolean permissionGranted = grantResults.length > 0;
                // One denied entry is enough, so results of {GRANTED, DENIED} count as a denied
                // request.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }

                }

                if (permissionGranted)
                    onGranted();
                else
                    onDenied();

            }
            break;

            default: // all other request ids
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
        trackScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void trackScreen() {
        try {
            String logTag = "WhatsAppStatusActivity";
            // Logs the screen to Answers and Firebase; any failure is printed and ignored, so
            // resuming still completes.
            com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent().putContentName("WhatsAppStatus Screen").putContentType(logTag).putContentId("app page-3"));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this); AnalyticsHelper.logAnalyticsEvent(mFirebaseAnalytics, logTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGranted() {
        // The views are wired here rather than in onCreate, and setupWithViewPager builds one tab
        // per adapter page.
        ViewPager vpStatuses = findViewById(R.id.vpStatuses);
        TabLayout tabLayout = findViewById(R.id.tabs);

        MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        vpStatuses.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(vpStatuses);
    }

    @Override
    public void onDenied() {
        // Without the permission the screen has nothing to show, so the activity finishes after
        // the toast.
        Toast.makeText(this, R.string.Insufficient_app_permission, Toast.LENGTH_SHORT).show();
        finish();
    }
}
