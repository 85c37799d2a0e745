/*
 * Tests the jokes screen in Robolectric. The screen loads image records from a database into a
 * grid with coloured placeholders, and a tap passes the whole list to the image pager, where a
 * download that can't get its image must report an error and write no file. Other tests point the
 * database at a missing file, destroy the screen before results arrive, and check that row heights
 * follow each item's ratio. waitFor lets background loading progress by alternating main-looper
 * time with real sleeps.
 */
package com.zaldatec.whatsflash.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.model.ImagesPojo;
import com.zaldatec.whatsflash.views.PlaceholderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JokesActivityTest {

    /**
     * Runs up to 200 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s in all. If the
     * condition never holds it returns without failing, and the assertions that follow report the
     * problem.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * The position must already be laid out, otherwise findViewHolderForAdapterPosition returns
     * null and this throws a NullPointerException.
     */
    static ImageView cell(RecyclerView grid, int position) {
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.avatar);
    }

    /** Grid of the database's images with placeholders; a tap opens the pager; an image that can't be had. */
    @Test
    public void gridFromDatabaseOpensImagePager() throws Exception {
        JokesActivity jokes = Robolectric.buildActivity(JokesActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) jokes.findViewById(R.id.recyclerview);
        // Waits until the grid has children and the Glide request kept as the fourth cell's tag
        // has failed, so every load attempt for the visible cells has settled.
        waitFor(() -> grid.getChildCount() > 0 && ((Request) cell(grid, 3).getTag()).isFailed());

        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, jokes.findViewById(R.id.progress_bar).getVisibility());
        // Each of the first four cells must still show the placeholder for its position. The
        // colours are compared because the drawables are separate instances.
        for (int i = 0; i < 4; i++) {
            assertEquals(((ColorDrawable) PlaceholderHelper.forPosition(i)).getColor(),
                    ((ColorDrawable) cell(grid, i).getDrawable()).getColor());
        }

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleImageActivity.class.getName(), intent.getComponent().getClassName());
        // The pager receives all six records as a serializable extra, and index 2 is the tapped
        // item.
        ArrayList<ImagesPojo> list = (ArrayList<ImagesPojo>) intent.getSerializableExtra("KEY_IMAGES_LIST");
        assertEquals(6, list.size());
        assertEquals("http://images.publisher.example/view?id=joke3", list.get(2).getThumb());

        // Granting storage access lets the download go on to its save attempt instead of asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingleImageActivity single = Robolectric.buildActivity(SingleImageActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) single.findViewById(R.id.viewpagerTop)).getCurrentItem());
        // Clearing earlier toasts makes the wait below react only to the toast the download
        // raises.
        ShadowToast.reset();
        single.findViewById(R.id.fab_download).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(single.getString(R.string.image_save_error), ShadowToast.getTextOfLatestToast());
        // A failed download must leave no partial file under the Jokes/Images folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Jokes/Images/image_joke3.jpg").exists());
    }

    /** A database that can't be read: the warning is logged and the progress bar stays. */
    @Test
    public void unreadableDatabaseLeavesWarningAndProgressBar() throws Exception {
        // Points the database at a file that does not exist. The property is cleared in finally so
        // later tests read the usual database.
        System.setProperty("firebase.database.tree", "/nonexistent/firebase-database.json");
        try {
            JokesActivity jokes = Robolectric.buildActivity(JokesActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The first entry logged under the fragment's tag must be a warning that carries the
            // FileNotFoundException.
            ShadowLog.LogItem warning = ShadowLog.getLogsForTag("ImagesFragment").get(0);
            assertEquals(Log.WARN, warning.type);
            assertTrue(warning.throwable instanceof java.io.FileNotFoundException);
            assertEquals(View.VISIBLE, jokes.findViewById(R.id.progress_bar).getVisibility());
            assertEquals(View.GONE, jokes.findViewById(R.id.recyclerview).getVisibility());
        } finally {
            System.clearProperty("firebase.database.tree");
        }
    }

    /** A screen closed before the images arrive is no longer updated. */
    @Test
    public void closedScreenIsNotUpdated() {
        // The screen is destroyed before the main looper runs, so any result posted by the load
        // arrives after destroy and must leave the images list empty.
        ActivityController<JokesActivity> controller = Robolectric.buildActivity(JokesActivity.class).create().start().resume();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().images.isEmpty());
    }

    /** addItem's scale/level ratio sizes the rows: the first row is taller (300/150), the others 200/150. */
    @Test
    public void rowHeightFollowsScaleOverLevel() throws Exception {
        JokesActivity jokes = Robolectric.buildActivity(JokesActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) jokes.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView first = cell(grid, 0);
        ImageView second = cell(grid, 1);
        // With a 300/150 ratio the height is twice the width; for example, a 150 px wide cell is
        // 300 px tall.
        assertEquals(first.getWidth() * 2, first.getHeight());
        // The 200/150 ratio is truncated to int, so a 100 px wide cell gets (int) 133.33 = 133 px.
        assertEquals((int) (second.getWidth() * (200f / 150)), second.getHeight());
    }
}
