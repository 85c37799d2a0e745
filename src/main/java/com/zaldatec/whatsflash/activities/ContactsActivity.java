/*
 * Shows WhatsAppContactsFragment once the contacts permission is granted, and keeps the static
 * SplashActivity.itemNames list saved between visits. onStart deserializes the list from the
 * WHATSFLASH_PREFERENCES preferences under WHATSAPP_CONTACTS, and onStop writes it back with
 * Prefs.putString under the same key through saveContacts. The fragment is added in onCreate when
 * the permission is already held, or in onRequestPermissionsResult when request code 2 returns a
 * grant. Leaving through Back shows the interstitial that onCreate loaded.
 */
package com.zaldatec.whatsflash.activities;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.fragments.WhatsAppContactsFragment;
import com.zaldatec.whatsflash.utils.AnalyticsHelper;
import com.zaldatec.whatsflash.utils.PermissionUtils;
import com.zaldatec.whatsflash.utils.Prefs;
import com.zaldatec.whatsflash.utils.Serializer;

import java.util.ArrayList;

/** Activity containing contacts in a Fragment View displaying the user's WhatsApp Contacts. */

public class ContactsActivity extends BaseActivity {

    private Toolbar toolbar;
    int savedCount = 0;
    ArrayList<String> contacts = new ArrayList<>();
    String tag = "ContactsActivity";
    static int contactCount = 0;
    View placeholderView = null;
    private FirebaseAnalytics analytics;

    /**
     * Serializes the whole static list into one string; if serialize throws, the error is logged
     * and nothing is written. itemNames must be non-null here, since the logging loop runs outside
     * the try.
     */
    private void saveContacts() {
        for (String s : SplashActivity.itemNames) {
            Log.d(tag, "Saving Contact no.   is " + s);
        }
        try {
            Prefs.putString(this, "WHATSAPP_CONTACTS", Serializer.serialize(SplashActivity.itemNames));
        } catch (Exception e) {
            Log.d(tag, "Error saving list " + e.toString());
            e.printStackTrace();
        }

    }

    public void initToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.contacts);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackScreen() {
        try {
            com.crashlytics.android.answers.Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Contacts Screen")
                    .putContentType(tag)
                    .putContentId("app page-4"));

            analytics = FirebaseAnalytics.getInstance(this);
            AnalyticsHelper.logAnalyticsEvent(analytics, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shows the interstitial loaded in onCreate as the activity closes; the transition
        // override follows so it applies to this finish.
        showInterstitial();
        overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        try {
            initToolbar();
            // Loaded at creation so the ad can be ready by the time onBackPressed shows it.
            loadInterstitial("YOUR_INTERSTITIAL_AD_UNIT_ID");
            // Only on first creation: after a re-creation the fragment manager restores the
            // fragment added earlier, and adding it again would stack a second copy.
            if (savedInstanceState == null) {
                // When this returns false, no fragment is added here; onRequestPermissionsResult
                // adds it once a grant arrives for request code 2.
                boolean permissionGranted = PermissionUtils.requestContactsPermission(this);
                if (permissionGranted) {
                    getSupportFragmentManager().beginTransaction().add(
                            R.id.container,
                            new WhatsAppContactsFragment()
                    )
                            .commit();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        trackScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button finishes directly instead of going through onBackPressed, so this
                // path shows no interstitial.
                finish();
                overridePendingTransition(R.anim.anim_right_to_left_return, R.anim.anim_left_to_right_return);
        }
        // Returns true for every item, so every menu item counts as handled here.
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 2 is handled; results for any other code do nothing.
        switch (requestCode) {
            case 2: {
                // For ActivityCompat#requestPermissions, if request is cancelled, result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, show the contacts
                    try {
                        getSupportFragmentManager().beginTransaction().add(R.id.container,
                                new WhatsAppContactsFragment()).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // permission denied
                    Toast.makeText(this, "Please consider granting it Contacts permission to display your WhatsApp Contacts.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen();

    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            SharedPreferences settings =
                    getSharedPreferences("WHATSFLASH_PREFERENCES", MODE_PRIVATE);

            try {
                // A missing key falls back to a serialized empty list, so a successful read never
                // leaves itemNames null; if deserializing fails, the exception is printed and
                // itemNames keeps its earlier value.
                SplashActivity.itemNames = (ArrayList<String>) Serializer.deserialize(settings.getString("WHATSAPP_CONTACTS", Serializer.serialize(new ArrayList<String>())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If itemNames is still null at this point, size() throws and the outer catch prints
            // it.
            int size = SplashActivity.itemNames.size();
            Log.d(tag, "Inside onStart  Size of list is " + size);
            for (String s : SplashActivity.itemNames) {
                Log.d(tag, "Contact no.   is " + s);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No catch surrounds this code, so it expects itemNames to be non-null, as onStart leaves
        // it after a successful read.
        int size = SplashActivity.itemNames.size();
        Log.d(tag, "Inside onStop  Size of list is " + size);
        for (String s : SplashActivity.itemNames) {
            Log.d(tag, "Contact no.   is " + s);
        }
        // Writes the list back every time the activity stops, pairing with the read in onStart.
        saveContacts();
    }
}
