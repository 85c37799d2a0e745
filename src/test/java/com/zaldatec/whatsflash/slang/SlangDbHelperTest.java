/*
 * Robolectric test of SlangDbHelper: prepareDatabase copies the bundled slang database into the
 * app's database folder as db_slangs, openDatabase opens it and searchSlangs returns each row as a
 * list of id, slang and meaning. The test calls them in that order and closes the helper at the
 * end.
 */
package com.zaldatec.whatsflash.slang;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlangDbHelperTest {

    /** The asset is copied into the context's database folder; an empty key gives all rows, a key its matches. */
    @Test
    public void searchWithAndWithoutKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SlangDbHelper helper = new SlangDbHelper(context);
        helper.prepareDatabase();
        helper.openDatabase();
        assertTrue(context.getDatabasePath("db_slangs").length() > 0);

        // An empty key returns all 61 rows, the first being id 1 as a Long, "2MORO" and
        // "Tomorrow".
        ArrayList<ArrayList<Object>> all = helper.searchSlangs("");
        assertEquals(61, all.size());
        assertEquals(Arrays.<Object>asList(1L, "2MORO", "Tomorrow"), all.get(0));
        // The lower-case key "lo" matches "LOL" and "YOLO" anywhere in the slang, so the test
        // expects a case-insensitive substring search.
        ArrayList<ArrayList<Object>> found = helper.searchSlangs("lo");
        assertEquals(2, found.size());
        assertEquals("LOL", found.get(0).get(1));
        assertEquals("YOLO", found.get(1).get(1));
        helper.close();
    }
}
