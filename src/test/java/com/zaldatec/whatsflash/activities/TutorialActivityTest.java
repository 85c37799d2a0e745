/*
 * Starts TutorialActivity with HTTPS routed to a closed local port, so every Glide load of the
 * seven step images fails. It then checks that each ImageView keeps the loading drawable and that
 * the activity logged one line per tutorial id, in array order. The proxy helpers come from
 * WallpapersActivityTest, and the finally block always clears them.
 */
package com.zaldatec.whatsflash.activities;

import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.zaldatec.whatsflash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.zaldatec.whatsflash.activities.JokesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /** Glide is asked for each step image of R.array.tutorial; the loading placeholder stays when it can't be fetched. */
    @Test
    public void sevenStepImagesWithLoadingPlaceholder() throws Exception {
        // Sets JVM-wide https proxy properties; they would leak into later tests if noProxy were
        // skipped.
        WallpapersActivityTest.closedProxy();
        try {
            TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
            String[] ids = activity.getResources().getStringArray(R.array.tutorial);
            int[] views = {R.id.iv_step_1, R.id.iv_step_2, R.id.iv_step_3, R.id.iv_step_4, R.id.iv_step_5,
                    R.id.iv_step_6, R.id.iv_step_7};
            // Glide keeps its Request as the view's tag. The wait ends only once all seven
            // requests report failure, before any drawable is read.
            waitFor(() -> {
                for (int view : views) {
                    if (!((Request) activity.findViewById(view).getTag()).isFailed()) return false;
                }
                return true;
            });

            assertEquals(7, ids.length);
            for (int i = 0; i < 7; i++) {
                ImageView step = (ImageView) activity.findViewById(views[i]);
                assertTrue(((Request) step.getTag()).isFailed());
                assertEquals(R.drawable.loading, shadowOf(step.getDrawable()).getCreatedFromResId());
                // Log entries are matched by index, so the activity must log its links in the same
                // order as R.array.tutorial.
                assertEquals("Image link is https://drive.google.com/uc?export=download&id=" + ids[i],
                        ShadowLog.getLogsForTag("TutorialActivity").get(i).msg);
            }
        } finally {
            WallpapersActivityTest.noProxy();
        }
    }
}
