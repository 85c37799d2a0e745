/*
 * Drives a camera-torch flash preview and the app's home screen. Two seek bars store the flash
 * count and intensity in AppUtils, and the intensity also chooses AppUtils.flashDelay. Once
 * PermissionUtils reports camera permission, the preview button runs a FlashTask that opens the
 * camera off the UI thread and alternates toggleTorch with sleeps. The UI thread and that task
 * share camera, cameraParams, torchOn and flashRepeats: startFlashing sets flashRepeats before
 * executing, onStop zeroes it, cancels a running task and releases the camera, and onPostExecute
 * or onCancelled release the camera when a sequence ends. onPause saves the settings to Prefs, and
 * onResume reloads the banner, logs analytics and refreshes the notification-access button.
 */
package com.zaldatec.whatsflash.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.materialdrawer.Drawer;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;
import com.zaldatec.whatsflash.utils.AppUtils;
import com.zaldatec.whatsflash.utils.PermissionUtils;
import com.zaldatec.whatsflash.utils.Prefs;
import com.zaldatec.whatsflash.utils.UiHelper;

public class MainActivity extends BaseActivity {

    Camera camera;
    Camera.Parameters cameraParams;

    /**
     * Each execution opens the camera, runs flashRepeats steps and leaves cleanup to onPostExecute
     * or onCancelled. A new instance is needed per run because an AsyncTask executes only once.
     */
    public class FlashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // If a camera is already held, the sequence is skipped, and onPostExecute then
            // releases that camera.
            if (camera == null) {
                try {
                    camera = Camera.open();
                    camera.setPreviewDisplay(null);
                    camera.startPreview();
                    try {
                        int i = 0;
                        // Even steps toggle the torch, odd steps wait for the flash delay.
                        for (i = 0; i < flashRepeats; i++) {
                            if (i % 2 == 0) {
                                Log.e("MainActivity", "Flashing for i = " + i);
                                toggleTorch();
                            } else {
                                try {
                                    // AppUtils.flashDelay is read at each wait, so moving the
                                    // intensity bar mid-sequence changes the remaining waits. An
                                    // interrupt from cancel(true) lands here and is only printed.
                                    Thread.sleep(AppUtils.flashDelay);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Runs on the UI thread. Nulling camera lets the next task open it again.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
                // With camera already null, this only resets torchOn to false, so the next
                // sequence starts with an on step.
                turnOffTorch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A task cancelled by onStop gets this instead of onPostExecute. The camera may have been
         * opened after onStop looked for it, so it is released here the same way.
         */
        @Override
        protected void onCancelled() {
            onPostExecute(null);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);



        }
    }

    SeekBar countSeekBar;
    SeekBar intensitySeekBar;
    TextView intensityText;
    TextView countText;
    private Toolbar toolbar;
    boolean isFlashing ;
    private Drawer drawer;
    private Context context;
    boolean isTaskStarted;

    /**
     * Number of loop steps for FlashTask. startFlashing replaces this initial value before any
     * execute, and onStop sets it to 0 to stop a running loop.
     */
    long flashRepeats = 1000000000;

    private FirebaseAnalytics analytics;
    private Boolean backPressedOnce = false;
    private final String placementId = "YOUR_PLACEMENT_ID";

    private void initFlashHelper(Activity ac) {

        // Asks for camera and contacts access at start. The answers arrive in
        // onRequestPermissionsResult.
        PermissionUtils.requestCameraAndContactsPermission(ac);

    }

    private void updateAccessibilityUi(boolean isEnabled) {
        if (isEnabled) {
            TextView updateAccessibility = findViewById(R.id.textView1);
            updateAccessibility.setText(getResources().getString(R.string.accessibility_enabled));
            findViewById(R.id.lin_accessibility).setBackgroundResource(R.drawable.btn_preview_selector);
        } else {
            TextView updateAccessibility = findViewById(R.id.textView1);
            updateAccessibility.setText(getResources().getString(R.string.accessibility));
            findViewById(R.id.lin_accessibility).setBackgroundResource(R.drawable.btn_access_disabled);
        }
    }


    private void startFlashing() {
        isFlashing = true;
        // There are four steps per flash (toggle on, wait, toggle off, wait), so a count of 5
        // gives 20 steps. This is set before the status check, so a tap during a running sequence
        // still changes that sequence's limit.
        flashRepeats = AppUtils.flashCount * 4;
        try {
            // A running task is never restarted, so a tap while flashing starts nothing new.
            // Otherwise a fresh FlashTask replaces the previous one, whether it is PENDING or
            // FINISHED.
            if (flashTask.getStatus() != AsyncTask.Status.RUNNING) {
                Log.e("MainActivity", "inside btn_flash Async task is started");
                flashTask = new FlashTask();
                flashTask.execute();
            }
        } catch (Exception e) {
            Log.e("MainActivity", "inside btn_flash Inside exception " + e.toString());
            e.printStackTrace();
        }
        isTaskStarted = true;
    }
    /**
     * Initial task that is never executed. It keeps the getStatus calls in startFlashing and
     * onStop from hitting null before the first tap.
     */
    FlashTask flashTask = new FlashTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initFlashHelper(this);
        setupControls();
        setupToolbar();
        context = this;
        // Built last because it needs the toolbar set by setupToolbar.
        drawer = UiHelper.createNavigationDrawer((Activity) context, context, toolbar);
    }

    public void setupControls() {
        intensitySeekBar = findViewById(R.id.rsv_flash_inten);
        countSeekBar = findViewById(R.id.rsv_flash_count);

        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 4 maps to intensity 1 to 5 and to a delay of 100 to 300 ms in
                // steps of 50. For example, progress 2 gives intensity 3 and 200 ms. Other
                // progress values keep the previous delay.
                AppUtils.flashIntensity = progress + 1;
                intensityText.setText("" + (progress + 1));
                switch (progress) {
                    case 0:
                        setFlashDelay(100);
                        break;
                    case 1:
                        setFlashDelay(150);
                        break;
                    case 2:
                        setFlashDelay(200);
                        break;
                    case 3:
                        setFlashDelay(250);
                        break;
                    case 4:
                        setFlashDelay(300);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        countSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                countText.setText("" + (progress + 1));
                // Stored 1-based, so progress 0 means one flash.
                AppUtils.flashCount = progress + 1;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The text views are found before the setProgress calls below, because setProgress can
        // fire the listeners that write to them.
        intensityText = findViewById(R.id.tv_flash_intensity);
        countText = findViewById(R.id.tv_flash_count);
        countText.setText("" + AppUtils.flashCount);
        intensityText.setText("" + AppUtils.flashIntensity);

        // Restores the bars from the AppUtils values, minus one to match the 0-based progress.
        countSeekBar.setProgress(AppUtils.flashCount - 1);
        intensitySeekBar.setProgress(AppUtils.flashIntensity - 1);


        findViewById(R.id.lin_flash_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPreview();
                // Flashing starts only when requestCameraPermission returns true.
                if (PermissionUtils.requestCameraPermission(MainActivity.this)) {
                    startFlashing();
                }
            }
        });

        findViewById(R.id.lin_accessibility).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Opens the system notification-access settings. onResume refreshes the
                        // button when the user comes back.
                        Intent myAccessibilityIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(myAccessibilityIntent);
                    } else {
                        Intent myAccessibilityIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(myAccessibilityIntent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });





    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the first press sets backPressedOnce and shows
        // a toast, and a second press within 2000 ms exits. The delayed Runnable clears the flag
        // after that time.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        }else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, R.string.tap_exit, Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_quotes:
                // Only the quotes item is handled here. Other ids go to the superclass.
                startActivity(new Intent(this, JokesActivity.class));
                overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);

                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setFlashDelay(int delay) {
        AppUtils.flashDelay = delay;
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Settings are written on every pause under these keys.
            Prefs.putInt(this, "flash_count", AppUtils.flashCount);
            Prefs.putInt(this, "flash_intensity", AppUtils.flashIntensity);
            Prefs.putInt(this, "flash_delay", AppUtils.flashDelay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each branch checks only the first result entry, and an empty array counts as denied.
        // Code 3 only shows a toast on denial, and unknown codes return without action.
        switch (requestCode) {

            case 1:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
            break;

            case 2:
                break;

            case 3:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Toast.makeText(this, "Please consider granting it Camera permission to display flash.", Toast.LENGTH_LONG).show();
                return;

            default:
                return;
        }

        // Request codes 1 and 2 continue with the contacts screen.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, ContactsActivity.class));
            overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
        } else {
            Toast.makeText(this, "Please consider granting it Contacts permission to display your WhatsApp Contacts.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
        trackHomeScreen();
        // The result is discarded. The call is made for its effect on the notification-access
        // button.
        isNotificationListenerEnabled();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Zeroing flashRepeats ends the task's loop at its next check, and cancel(true) interrupts
        // a sleep in progress. The task's onCancelled then releases any camera it opened after the
        // check below.
        isTaskStarted = false;
        isFlashing = false;
        flashRepeats = 0;
        try {
            if (flashTask.getStatus() == AsyncTask.Status.RUNNING) {
                Log.e("MainActivity", "inside onStop , Stoppin already running Timer Task");
                flashTask.cancel(true);
                Log.e("onStop ", "Async task is cancelled");
            }
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void trackHomeScreen() {
        try {
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Home Screen")
                    .putContentType("Dashboard")
                    .putContentId("app page-1"));
            // analytics is assigned here and trackPreview uses this field, so it depends on
            // onResume having run at least once.
            analytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Home");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "HOME");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ACTIVITY");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    boolean torchOn;

    /**
     * torchOn becomes true even with no camera or a failed setParameters, so the next toggle
     * always goes to turnOffTorch.
     */
    public void turnOnTorch() {
        if (camera != null) {
            try {
                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParams);
                torchOn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        torchOn = true;
    }

    public void turnOffTorch() {

        try {
            if (camera != null) {
                cameraParams = camera.getParameters();
                // The mode is written only when the torch is on. torchOn is cleared either way
                // unless a parameter call throws.
                if (cameraParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                }
            }
            torchOn = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The alternation follows the torchOn flag, not the camera's actual flash mode.
     */
    public void toggleTorch() {
        if (!torchOn) {
            turnOnTorch();
        } else {
            turnOffTorch();
        }
    }

    void trackPreview(){
        AnalyticsHelper.logAnalyticsEvent(analytics, "PREVIEW");
    }


    public boolean isNotificationListenerEnabled() {
        boolean isEnabled = false;
        try {
            String pkgName = getPackageName();
            // The setting lists the enabled listener components, and any substring match on the
            // package name counts as enabled. When the setting is absent, getString returns null
            // and contains throws, so false is returned without updating the button.
            final String flat = Settings.Secure.getString(getContentResolver(),
                    "enabled_notification_listeners");
            if (flat.contains(pkgName)) {
                Log.d("MainActivity", " Notifications Settings Enabled");
                isEnabled = true;
                updateAccessibilityUi(true);
            } else {
                Log.d("MainActivity", " Notifications Settings Disabled");
                isEnabled = false;
                updateAccessibilityUi(false);
            }
        } catch (Exception ex) {
            Log.d("MainActivity", " Notifications Settings Exception");
            ex.printStackTrace();
            isEnabled = false;
        }
        return isEnabled;
    }



}
