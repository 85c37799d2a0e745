/*
 * Provides the preference screen, built from R.xml.settings, for notifications, the notification
 * sound, the notification interval, sharing, rating and the developer store link. The app-wide
 * AppSettings object holds the stored values and feeds the summaries and alarm scheduling. The
 * sound is picked through the system ringtone picker and saved in onActivityResult. Changes to the
 * checkbox or the interval come back through the SharedPreferences listener, which updates the
 * dependent widgets and reschedules the notification alarm through AlarmHelper. The listener is
 * registered only between onResume and onPause.
 */
package com.zaldatec.whatsflash.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lb.material_preferences_library.PreferenceActivity;
import com.lb.material_preferences_library.custom_preferences.CheckBoxPreference;
import com.lb.material_preferences_library.custom_preferences.ListPreference;
import com.lb.material_preferences_library.custom_preferences.Preference;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.WhatsFlashApplication;
import com.zaldatec.whatsflash.utils.AlarmHelper;
import com.zaldatec.whatsflash.utils.AppSettings;
import com.zaldatec.whatsflash.utils.AppUtils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private CheckBoxPreference enableNotifications;
    private Preference soundPreference;
    private ListPreference hoursPreference;

    private Integer defaultInterval = 0;

    /**
     * These are the default SharedPreferences, used only to register and unregister the change
     * listener.
     */
    private SharedPreferences preferences;
    /**
     * This comes from WhatsFlashApplication in onCreate and supplies the enabled flag, the
     * interval in hours and the sound Uri read throughout the screen.
     */
    private AppSettings notificationPrefs;

    /**
     * The entry and value arrays come from paired resources, so both arrays must have the same
     * length and order. The summary fills the interval description's format argument with the
     * stored hour count.
     */
    private void setupHoursPreference(ListPreference preference)
    {
        preference.setEntries(getResources().getStringArray(R.array.notification_hours));
        preference.setEntryValues(getResources().getStringArray(R.array.notification_hours_values));
        preference.setSummary(String.format(getResources().getString(R.string.settings_interval_description),
                            notificationPrefs.getNotificationHours()));
    }

    private void setupSoundPreference(Preference soundPreference)
    {
        soundPreference.setSummary(getSoundTitle());

        soundPreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // The picker is set to notification sounds. It offers a "default" entry and
                // preselects the stored sound so the user sees the current choice.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, notificationPrefs.getNotificationSound())
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                                getResources().getString(R.string.settings_notifications_sound));
                // Request code 5 is the value that onActivityResult switches on to recognise this
                // picker's result.
                startActivityForResult(intent, 5);
                return true;
            }
        });
    }

    /**
     * The parameter is a Boolean, so it is unboxed at the comparison. Only the sound and interval
     * rows follow the flag; the checkbox itself stays enabled.
     */
    private void setNotificationsEnabled(Boolean enabled)
    {
        if(enabled == true)
        {
            soundPreference.setEnabled(true);
            hoursPreference.setEnabled(true);
        }
        else
        {
            soundPreference.setEnabled(false);
            hoursPreference.setEnabled(false);
        }
    }

    private void setupPreferences()
    {
        // These keys must match the ones declared in R.xml.settings, which getPreferencesXmlId
        // supplies.
        Preference licensePref = (Preference) findPreference("prefLicense");
        Preference sharePref = (Preference) findPreference("share");
        Preference versionPref = (Preference) findPreference("prefVersion");
        enableNotifications = (CheckBoxPreference) findPreference("prefEnableNotifications");
        soundPreference = (Preference) findPreference("prefSoundNotification");
        hoursPreference = (ListPreference) findPreference("prefHoursNotification");

        // This sets the starting enabled state of the dependent rows from the stored flag. Later
        // toggles arrive through onSharedPreferenceChanged.
        setNotificationsEnabled(notificationPrefs.isNotificationEnabled());
        setupSoundPreference(soundPreference);
        setupHoursPreference(hoursPreference);

        licensePref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                openDeveloperStore();
                // Returning false reports the click as not handled. The sound row returns true
                // instead.
                return false;
            }
        });

        versionPref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                rateApp();
                return false;
            }
        });

        sharePref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                showShareDialog();
                return false;
            }
        });
    }

    private void showShareDialog()
    {
        buildShareDialog(this).show();
    }

    private void openDeveloperStore()
    {
        // The market: scheme is opened by whichever installed app registers it.
        Uri uri = Uri.parse("market://search?q=pub:Sample Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // If no app can handle the market link, the exception is swallowed and the screen stays
        // put, but the transition override below still runs.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
        overridePendingTransition(R.anim.anim_left_to_right,R.anim.anim_right_to_left);
    }

    private void rateApp()
    {
        // This opens the store's details page for this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(intent);
        } catch (Exception e) {
        }
        overridePendingTransition(R.anim.anim_left_to_right,R.anim.anim_right_to_left);
    }

    /**
     * Returns the display title of the stored sound. The string "null" is the value saved in
     * onActivityResult when the user picks silence, so it maps to the "none" label. Any exception,
     * such as a null Uri or a ringtone that cannot be loaded, also falls back to that label.
     */
    private String getSoundTitle()
    {
        String title;

        try {
            Uri alert = notificationPrefs.getNotificationSound();
            if(!alert.toString().equals("null")) {
                Ringtone ringtone = RingtoneManager.getRingtone(this, alert);
                title = ringtone.getTitle(this);
            } else {
                title = getResources().getString(R.string.settings_notifications_none);
            }
        } catch (Exception e) {
            e.printStackTrace();
            title = getResources().getString(R.string.settings_notifications_none);
        }
        return title;
    }

    @Override
    protected int getPreferencesXmlId() {
        return R.xml.settings;
    }

    public AlertDialog buildShareDialog(Context ctx)
    {
        // The share text is the first promo string, then the package name, a space and the second
        // promo string.
        final String shareMessage = ctx.getString(R.string.share_promo_text_1) + getPackageName() + " " + ctx.getString(R.string.share_promo_text_2);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        LayoutInflater inflater = (LayoutInflater)ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.share_dialog, null);
        builder.setView(contentView);

        final EditText contentField = contentView.findViewById(R.id.share_dialog_et_content);
        // The text is put in an EditText so the user can edit it before sharing.
        contentField.setText(shareMessage);

        // With cancelable false, the back key and outside taps do not close the dialog; only the
        // two buttons do.
        builder.setCancelable(false);
        builder.setTitle(R.string.lib_share_dlg_tit);
        builder.setMessage(R.string.lib_share_dlg_msg);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The field is read when OK is clicked, so any edits the user made are what gets
                // shared.
                final String message = contentField.getText().toString();
                AppUtils.shareText(SettingsActivity.this, message);
            }
        });
        // A null listener makes the button simply dismiss the dialog.
        builder.setNegativeButton(R.string.share_dlg_later, null);

        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker returns a result other than RESULT_OK, so the stored sound stays as
        // it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (uri != null) {
                        notificationPrefs.setNotificationSound(uri);
                    } else {
                        // Picking "silent" gives a null Uri, which is stored as the "null"
                        // sentinel that getSoundTitle checks for.
                        notificationPrefs.setNotificationSound(Uri.parse("null"));
                    }

                    // The summary is recomputed from the stored value, not from the picker result,
                    // so it shows what was actually saved.
                    soundPreference.setSummary(getSoundTitle());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_right_to_left_return,R.anim.anim_left_to_right_return);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // notificationPrefs must be set before setupPreferences, which reads it for the enabled
        // state, the sound summary and the interval summary.
        notificationPrefs = WhatsFlashApplication.getAppSettings();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setupPreferences();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here, paired with registering in onResume, means preference changes are
        // handled only while the screen is in the foreground.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns the same objects that are cached in the fields, so identity
        // comparison works. Keys for any other preference fall through and are ignored.
        Preference connectionPref = (Preference) findPreference(key);

        if(connectionPref == enableNotifications)
        {
            setNotificationsEnabled(enableNotifications.isChecked());
            // The alarm is rescheduled with the checkbox's new state and the stored interval, so
            // switching notifications off also goes through scheduleNotification.
            AlarmHelper.scheduleNotification(this, enableNotifications.isChecked(), notificationPrefs.getNotificationHours());
        }
        else if(connectionPref == hoursPreference)
        {
            // The summary is refreshed from notificationPrefs, which assumes AppSettings reads the
            // same stored value the ListPreference just wrote.
            connectionPref.setSummary(String.format(getResources().getString(R.string.settings_interval_description),
                    notificationPrefs.getNotificationHours()));

            AlarmHelper.scheduleNotification(this, enableNotifications.isChecked(), notificationPrefs.getNotificationHours());
        }
    }
}
