/*
 * Checks the slang list screen. The loading task is held back until the test runs it, so a search
 * typed before the data arrives can be tried. The list contents and the search filter are then
 * checked against known counts.
 */
package com.zaldatec.whatsflash.activities;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldatec.whatsflash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatSlangsActivityTest {

    /** Every slang of db_slangs with serial and meaning; the search box filters and clears. */
    @Test
    public void listsAndSearchesSlangs() throws Exception {
        // The adapter is a static field; it is reset so the screen starts without one left over
        // from earlier code.
        ChatSlangsActivity.slangAdapter = null;
        List<Runnable> loading = new ArrayList<>();
        // AsyncTask work is queued in this list instead of being run, so loading.get(0).run()
        // decides when the slangs load.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ChatSlangsActivity activity = Robolectric.buildActivity(ChatSlangsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_topics);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("l", false); // typed before the slangs have loaded
        loading.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.getAdapter());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Even with "l" typed earlier, all 61 slangs show after loading.
        assertEquals(61, list.getAdapter().getCount());
        // Position 34 is the 35th row, hence serial 35.
        View row = list.getAdapter().getView(34, null, list);
        assertEquals("35 LOL Laughing out loud", text(row, R.id.tv_sr_no) + " " + text(row, R.id.tv_title)
                + " " + text(row, R.id.tv_short_desc));

        search.setQuery("lol", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("LOL", text(list.getAdapter().getView(0, null, list), R.id.tv_title));
        // Clearing the query brings back the full 61.
        search.setQuery("", false);
        assertEquals(61, list.getAdapter().getCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
