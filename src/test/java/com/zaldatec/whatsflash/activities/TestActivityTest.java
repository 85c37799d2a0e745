/*
 * Checks that TestActivity's inflated layout shows the app_name string in its first child view.
 */
package com.zaldatec.whatsflash.activities;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** TestActivity shows activity_test (the app's name in the middle of the screen). */
    @Test
    public void showsItsLayout() {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The content frame holds the inflated layout as its first child, and that layout's own
        // first child is expected to be the TextView.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), ((TextView) root.getChildAt(0)).getText().toString());
    }
}
