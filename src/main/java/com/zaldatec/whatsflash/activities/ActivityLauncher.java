/*
 * Starts SplashActivity and finishes at once, so this activity never stays on the back stack and
 * Back from the splash screen does not return here.
 */
package com.zaldatec.whatsflash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Launcher Activity : The first activity, opens the Splash screen */

public class ActivityLauncher extends AppCompatActivity {
    boolean firstRun = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
