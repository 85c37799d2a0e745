/*
 * Shows a fullscreen splash screen, then loads stored settings and opens MainActivity. onCreate
 * shows the layout and waits 500 ms before revealing ll_dummy. It then starts LoadSettingsTask.
 * The task copies three flash settings from Prefs into static AppUtils fields, handles first-run
 * flags, and pauses. On the UI thread, its onPostExecute passes control to onSettingsLoaded, which
 * starts MainActivity and closes the splash.
 */
package com.zaldatec.whatsflash.activities;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.AppUtils;
import com.zaldatec.whatsflash.utils.Prefs;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    public static ArrayList<String> itemNames = new ArrayList<>();
    public static ArrayList<Boolean> itemSelected = new ArrayList<>();

    private LinearLayout mainLayout;

    /**
     * A 500 ms LayoutTransition on llMain animates child views as they appear. This is how
     * ll_dummy fades in when it becomes visible.
     */
    private void setupLayoutTransition() {

        mainLayout = findViewById(R.id.llMain);

        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(500);
        mainLayout.setLayoutTransition(transition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, because the window features
        // are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_splash);
        setupLayoutTransition();

        // The Handler is created on the main thread, so run executes there after 500 ms and may
        // touch views directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                findViewById(R.id.ll_dummy).setVisibility(View.VISIBLE);

                new LoadSettingsTask().execute();
            }
        }, 500);
    }

    class LoadSettingsTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            return loadSettings(params);
        }

        protected Void loadSettings(Integer... params) {
            try {

                // Each read uses the current static value as its default, so a key that was never
                // stored keeps the value AppUtils already holds.
                AppUtils.flashCount = Prefs.getInt(SplashActivity.this, "flash_count", AppUtils.flashCount);
                AppUtils.flashIntensity = Prefs.getInt(SplashActivity.this, "flash_intensity", AppUtils.flashIntensity);
                AppUtils.flashDelay = Prefs.getInt(SplashActivity.this, "flash_delay", AppUtils.flashDelay);

                // The flag defaults to true, so a missing key counts as a first run. Once it is
                // stored as false, later launches skip this block.
                boolean firstTimeRun = Prefs.getBoolean(SplashActivity.this, "PREF_KEY_FIRST_TIME_RUN", true);
                if (firstTimeRun) {
                    Prefs.putBoolean(SplashActivity.this, "PREF_KEY_ALL_CONTACTS_SELECTED", true);

                    // Mark the first run as done
                    Prefs.putBoolean(SplashActivity.this, "PREF_KEY_FIRST_TIME_RUN", false);
                }

                // This keeps the splash visible for another 500 ms, about one second in total with
                // the initial delay.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onSettingsLoaded(Void aVoid) {
            super.onPostExecute(aVoid);


            // finish removes the splash from the back stack, so Back from MainActivity does not
            // return here. overridePendingTransition must come after startActivity and finish to
            // apply the slide animation.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.anim_left_to_right, R.anim.anim_right_to_left);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onSettingsLoaded(aVoid);
        }
    }
}
