/*
 * Robolectric test of StatusLoader: it writes fake status and FlashApp folders on the shadow
 * external storage, builds a loader whose listener records its calls, then polls until loading
 * reports back. The list from getRecentStatuses is read before loading ends and checked after,
 * with assertSame showing the loader fills that same list in place. file() writes a PNG of a given
 * size, or an empty file when the width is 0.
 */
package com.zaldatec.whatsflash.utils.helpers;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.zaldatec.whatsflash.activities.WhatsAppStatusActivityTest;
import com.zaldatec.whatsflash.model.MediaItem;
import com.zaldatec.whatsflash.utils.status.StatusPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusLoaderTest {

    /** Recent statuses newest first without hidden files or folders, photos apart from videos, photo
     *  thumbnails shrunk; saved statuses from the FlashApp folder. */
    @Test
    public void readsStatusAndSavedFolders() throws Exception {
        File statusDir = new File(StatusPaths.statusDir);
        // The app computed its folders once, under the external storage of the test that came first.
        ShadowEnvironment.setExternalStorageDirectory(statusDir.getParentFile().getParentFile().getParentFile().toPath());
        // Clears whatever earlier tests left under the storage root, so only the files below are
        // found.
        WhatsAppStatusActivityTest.deleteTree(Environment.getExternalStorageDirectory());
        // Modified times of 10,000 ms and 30,000 ms put new.mp4 first when newest comes first;
        // .nomedia is newer still at 40,000 ms, so it would lead the list if hidden files were
        // kept.
        file(new File(statusDir, "old.jpg"), 1000, 1000).setLastModified(10000);
        file(new File(statusDir, "new.mp4"), 0, 0).setLastModified(30000);
        file(new File(statusDir, ".nomedia"), 0, 0).setLastModified(40000);
        new File(statusDir, "sub").mkdirs();
        // The one saved status, in the FlashApp folder at the storage root.
        file(new File(Environment.getExternalStorageDirectory(), "FlashApp/kept.jpg"), 10, 10);
        final List<String> calls = new ArrayList<>();

        StatusLoader loader = new StatusLoader(RuntimeEnvironment.getApplication(), new StatusLoader.StatusLoadListener() {
            @Override
            public void loadStatuses() {
                calls.add("load on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
            }

            @Override
            public void showError(String message) {
                calls.add(message);
            }
        });
        List<MediaItem> recent = loader.getRecentStatuses();
        // At most 40 rounds of 50 ms looper time plus 20 ms real sleep, about 0.8 s of waiting,
        // give the background load time to end and its main-thread callback time to run.
        for (int i = 0; i < 40 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        // Exactly one call, made on the main looper, and no error message.
        assertEquals("[load on main]", calls.toString());
        assertSame(recent, loader.getRecentStatuses());
        assertEquals(2, recent.size());
        assertEquals("new.mp4", recent.get(0).getName());
        assertTrue(recent.get(0).isVideo());
        assertEquals("old.jpg", recent.get(1).getName());
        assertFalse(recent.get(1).isVideo());
        Bitmap thumbnail = recent.get(1).getThumbnail();
        // A 1000-pixel photo must come back smaller, but at least 256 pixels wide.
        assertTrue(thumbnail.getWidth() < 1000 && thumbnail.getWidth() >= 256);
        assertEquals(1, loader.getSavedStatuses().size());
        assertEquals("kept.jpg", loader.getSavedStatuses().get(0).getName());
    }

    /** A photo of this size, or a non-image file when the size is 0. */
    private static File file(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The data is PNG even under .jpg names; a width of 0 leaves the file empty, so it cannot
        // be decoded as an image.
        if (width > 0)
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
