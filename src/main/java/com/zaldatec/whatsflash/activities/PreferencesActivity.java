/*
 * Settings screen for a battery threshold and an on/off time window. onCreate sets up the toolbar,
 * loads an interstitial, binds the views with setupViews and then restores their state with
 * loadPreferences; the activity itself listens to the clicks and the seek bar. A seek bar change
 * writes AppUtils.batteryThreshold and Prefs at once, the toggle button flips
 * PREF_IS_TIME_SELECTED, and tapping a time opens a TimePickerFragment given that text view.
 * Leaving through back shows the interstitial, and both back and the up item play the return slide
 * animation.
 */
package com.zaldatec.whatsflash.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.AppUtils;
import com.zaldatec.whatsflash.utils.Prefs;

public class PreferencesActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    SeekBar batterySeekBar;
    TextView turnOnText;
    TextView batteryLevelText;
    TextView batteryLabel;
    Button turnOnButton;
    TextView startTimeText;
    TextView endTimeText;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.preferences);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesActivity.this.onBackPressed();
            }
        });
        // Loaded here so onBackPressed has an ad to show.
        loadInterstitial("ca-app-pub-0000000000000000/0000000000");
        setupViews();
        // Must follow setupViews, which fills the view fields used here.
        loadPreferences();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
    }

    private void loadPreferences() {
        // The value is kept in AppUtils.batteryThreshold. A stored value wins, and the current field is
        // the fallback.
        AppUtils.batteryThreshold = Prefs.getInt(PreferencesActivity.this, "PREF_BATTERY_PERCENTAGE", AppUtils.batteryThreshold);
        batteryLabel.setText("" + AppUtils.batteryThreshold);
        batteryLevelText.setText("" + AppUtils.batteryThreshold);
        // setProgress can fire onProgressChanged, which stores the same value in Prefs again.
        batterySeekBar.setProgress(AppUtils.batteryThreshold);
        // Only the on state is applied. When it is off, the views keep their layout state.
        if (Prefs.getBoolean(PreferencesActivity.this, "PREF_IS_TIME_SELECTED", false)) {
            turnOnText.setText("TURN OFF");
            turnOnButton.setBackgroundResource(R.drawable.btn_toggle_on);
            // The defaults are 11 PM to 5 AM when no time was stored.
            startTimeText.setText(Prefs.getString(PreferencesActivity.this, "PREF_START_TIME", "11 : 00 PM"));
            endTimeText.setText(Prefs.getString(PreferencesActivity.this, "PREF_END_TIME", "05 : 00 AM"));
            startTimeText.setEnabled(true);
            endTimeText.setEnabled(true);
        }
    }



    private void setupViews() {
        try {
            batterySeekBar = findViewById(R.id.seekbar_battery_level);
            batterySeekBar.setOnSeekBarChangeListener(this);
            batteryLabel = findViewById(R.id.tv_battery);
            batteryLevelText = findViewById(R.id.tv_battery_level);
            turnOnButton = findViewById(R.id.btn_turn_on);
            turnOnButton.setOnClickListener(this);
            turnOnText = findViewById(R.id.tv_turn_on);
            startTimeText = findViewById(R.id.tv_start_time);
            startTimeText.setOnClickListener(this);
            endTimeText = findViewById(R.id.tv_end_time);
            endTimeText.setOnClickListener(this);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the screen.
        showInterstitial();

        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up item finishes without the interstitial that onBackPressed shows. True is
                // returned for every item, so none reaches the superclass.
                finish();
                overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
                break;

            default:
                break;
        }
        return true;
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the battery bar is handled, and other ids are ignored.
        switch (seekBar.getId()) {
            case R.id.seekbar_battery_level:
                AppUtils.batteryThreshold = progress;
                batteryLabel.setText("" + AppUtils.batteryThreshold);
                batteryLevelText.setText("" + AppUtils.batteryThreshold);
                batterySeekBar.setProgress(AppUtils.batteryThreshold);
                // Saved on each change, so every step while dragging is written.
                Prefs.putInt(PreferencesActivity.this, "PREF_BATTERY_PERCENTAGE", AppUtils.batteryThreshold);
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_turn_on:
                CharSequence text = turnOnText.getText();
                // The toggle's state is read from the label text, so the labels set here and in
                // loadPreferences must stay exactly these strings.
                if (text.equals("TURN ON")) {
                    turnOnText.setText("TURN OFF");
                    turnOnButton.setBackgroundResource(R.drawable.btn_toggle_on);
                    startTimeText.setEnabled(true);
                    startTimeText.setText(Prefs.getString(PreferencesActivity.this, "PREF_START_TIME", "11 : 00 PM"));
                    endTimeText.setEnabled(true);
                    endTimeText.setText(Prefs.getString(PreferencesActivity.this, "PREF_END_TIME", "05 : 00 AM"));
                    Prefs.putBoolean(PreferencesActivity.this, "PREF_IS_TIME_SELECTED", true);
                } else {
                    turnOnText.setText("TURN ON");
                    turnOnButton.setBackgroundResource(R.drawable.btn_toggle_off);
                    startTimeText.setEnabled(false);
                    // Turning off clears only the displayed times. The stored times are kept
                    // and shown again when it is turned back on.
                    startTimeText.setText("");
                    endTimeText.setEnabled(false);
                    endTimeText.setText("");
                    Prefs.putBoolean(PreferencesActivity.this, "PREF_IS_TIME_SELECTED", false);
                }
                break;
            case R.id.tv_start_time:
                // The picker gets the text view it fills, and setCancelable(false) keeps back and
                // outside touches from closing it. Start and end pickers share one fragment tag.
                DialogFragment start_time_picker = new TimePickerFragment(startTimeText, this);
                start_time_picker.setCancelable(false);
                start_time_picker.show(getSupportFragmentManager(), "timePicker");
                break;
            case R.id.tv_end_time:
                DialogFragment end_time_picker = new TimePickerFragment(endTimeText, this);
                end_time_picker.setCancelable(false);
                end_time_picker.show(getSupportFragmentManager(), "timePicker");
                break;
        }
    }


}
