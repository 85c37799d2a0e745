/*
 * Checks the WhatsApp contacts screen against a contacts provider registered in the test.
 * HostContacts keeps data rows in an in-memory SQLite table and notifies observers on insert, so
 * the screen's loader delivers the list again when a contact is added. The first test follows
 * loading, select all, row taps, saving on stop and restoring on restart through the static
 * SplashActivity.itemNames. The second covers the permission request and both answers to it. The
 * helpers idle the main looper so that list rows exist before they are read or tapped.
 */
package com.zaldatec.whatsflash.activities;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.Prefs;
import com.zaldatec.whatsflash.utils.Serializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The host's contacts provider: data rows of WhatsApp profiles and of another MIME type. */
    public static class HostContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lives as long as the provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE data (_id INTEGER, lookup TEXT, display_name TEXT, mimetype TEXT)");
            String wa = "vnd.android.cursor.item/vnd.com.whatsapp.profile";
            // Three rows carry the WhatsApp profile MIME type; Bob's is a phone row, so the screen
            // should list only three.
            db.execSQL("INSERT INTO data VALUES (1, 'k1', 'Zoe', ?), (2, 'k2', 'Adam', ?), (3, 'k3', 'Bob', ?),"
                    + " (4, 'k4', 'Mia', ?)", new Object[]{wa, wa, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, wa});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the Data table is answered; any other Uri gets no cursor.
            if (!ContactsContract.Data.CONTENT_URI.equals(uri)) {
                return null;
            }
            Cursor cursor = db.query("data", projection, selection, args, null, null, sortOrder);
            // Ties the cursor to the Uri so that the notifyChange in insert reaches whoever holds
            // it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("data", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** WhatsApp contacts sorted by name; select all, row taps, saved on leaving and restored. */
    @Test
    public void listsSelectsAndSavesWhatsAppContacts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Prefs.putBoolean(context, "PREF_KEY_CONTACT_FIRST_TIME_RUN", false);
        Prefs.putBoolean(context, "PREF_KEY_ALL_CONTACTS_SELECTED", false);
        // Bob is preselected although he has no WhatsApp row; after loading, the selection is
        // expected to be empty.
        SplashActivity.itemNames = new ArrayList<>(Arrays.asList("Bob"));

        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        // Sorted by display name, not by insert order (Zoe, Adam, Mia).
        assertEquals(Arrays.asList("Adam", "Mia", "Zoe"), Arrays.asList(row(list, 0).getText().toString(),
                row(list, 1).getText().toString(), row(list, 2).getText().toString()));
        assertTrue(SplashActivity.itemNames.isEmpty());
        ContentValues zoey = new ContentValues(); // a new contact: the loader delivers the list again
        zoey.put("display_name", "Zoey");
        zoey.put("mimetype", "vnd.android.cursor.item/vnd.com.whatsapp.profile");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, zoey);
        // Waits for the second delivery; Zoey sorts after Zoe, as the select-all assert shows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 4;
            }
        });

        CheckedTextView selectAll = (CheckedTextView) controller.get().findViewById(R.id.ctv_select_all);
        // Select all fills itemNames with every listed name in list order.
        selectAll.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SplashActivity.itemNames.size() == 4;
            }
        });
        assertEquals(Arrays.asList("Adam", "Mia", "Zoe", "Zoey"), SplashActivity.itemNames);
        assertTrue(selectAll.isChecked() && row(list, 0).isChecked() && row(list, 2).isChecked());

        // A second click on select all unchecks it and empties the selection.
        selectAll.performClick();
        assertTrue(SplashActivity.itemNames.isEmpty());
        assertFalse(row(list, 1).isChecked());
        tap(list, 1);
        assertEquals(Arrays.asList("Mia"), SplashActivity.itemNames);
        assertTrue(row(list, 1).isChecked());
        // Two taps on Adam toggle him on and then off, leaving only Mia.
        tap(list, 0);
        tap(list, 0);
        assertEquals(Arrays.asList("Mia"), SplashActivity.itemNames);

        // Stopping saves the selection, serialized, under WHATSAPP_CONTACTS.
        controller.pause().stop();
        assertEquals(Arrays.asList("Mia"),
                Serializer.deserialize(Prefs.getString(context, "WHATSAPP_CONTACTS", null)));
        // itemNames is emptied so that the restored Mia must come from the saved preference.
        SplashActivity.itemNames = new ArrayList<>();
        controller.restart().resume();
        assertEquals(Arrays.asList("Mia"), SplashActivity.itemNames);
        assertTrue(row(list, 1).isChecked());
        assertFalse(row(list, 0).isChecked());
    }

    /** Without the contacts permission it asks; a refusal shows the toast, a grant the list. */
    @Test
    public void asksForContactsPermission() {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // No permission was granted, so the screen asks with request code 2 and adds no fragment
        // yet.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        String[] permissions = {Manifest.permission.READ_CONTACTS};
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please consider granting it Contacts permission to display your WhatsApp Contacts.",
                ShadowToast.getTextOfLatestToast());

        // A grant adds the list fragment once the main looper has run.
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** The row as the ListView lays it out on screen. */
    private static CheckedTextView row(ListView list, int position) {
        // Lets the ListView lay out its rows. getChildAt counts from the first visible row, so
        // position equals the child index only while row 0 is on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return (CheckedTextView) list.getChildAt(position).findViewById(android.R.id.text1);
    }

    private static void tap(ListView list, int position) {
        row(list, position);
        // Goes through the list's item click path with the laid-out row and its adapter id.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Idles the main looper and sleeps up to 100 times, about two seconds, so background
        // loading can finish. The final assert fails the test if done never becomes true.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
