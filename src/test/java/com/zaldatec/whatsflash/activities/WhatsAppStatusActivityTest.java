/*
 * Exercises WhatsAppStatusActivity, its StatusListFragment tabs and FullScreenStatusActivity
 * against files written into StatusPaths.statusDir. setUp points Robolectric's external storage at
 * that folder's root, empties FileProvider's cached roots and deletes everything, so each test
 * starts from an empty tree with storage permission granted. Files get explicit modification times
 * because the lists come out newest first, as the b.jpg-before-a.jpg check shows. Loaders work on
 * background threads, so the tests repeatedly idle the main looper with short real sleeps instead
 * of a single idle.
 */
package com.zaldatec.whatsflash.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaldatec.whatsflash.adapters.MediaPagerAdapter;
import com.zaldatec.whatsflash.fragments.StatusListFragment;
import com.zaldatec.whatsflash.utils.status.StatusPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WhatsApp status screen over status files on Robolectric's external storage. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppStatusActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File statusDir;

    @Before
    public void setUp() throws Exception {
        // statusDir sits three levels below the storage root (WhatsApp/Media/.Statuses in the
        // provider URIs), hence the three getParentFile calls.
        statusDir = new File(StatusPaths.statusDir);
        // Robolectric gives each test a new external storage folder, while the app keeps the one
        // it saw first (static paths, FileProvider's roots): point this test at that one.
        ShadowEnvironment.setExternalStorageDirectory(statusDir.getParentFile().getParentFile().getParentFile().toPath());
        // Clearing FileProvider's private static cache makes it rebuild its roots, so content URIs
        // resolve under the directory just set.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The directory is now shared across tests, so the previous test's files are removed here,
        // including the status folder itself.
        deleteTree(Environment.getExternalStorageDirectory());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listsPhotosAndVideosAndOpensThem() throws Exception {
        // Times of 10000 < 20000 < 30000 fix the order. The .nomedia file, although newest, must
        // appear in neither tab: the counts are 2 photos and 1 video.
        photo("a.jpg", 10000);
        photo("b.jpg", 20000);
        write(new File(statusDir, "c.mp4"), "video", 30000);
        write(new File(statusDir, ".nomedia"), "", 40000);
        WhatsAppStatusActivity activity = start();

        ViewPager pager = (ViewPager) activity.findViewById(com.zaldatec.whatsflash.R.id.vpStatuses);
        assertEquals("PHOTO", pager.getAdapter().getPageTitle(0));
        assertEquals("VIDEO", pager.getAdapter().getPageTitle(1));
        RecyclerView photos = grid(pager, 0);
        RecyclerView videos = grid(pager, 1);
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(1, videos.getAdapter().getItemCount());
        // photo() wrote a real JPEG, so the first thumbnail must decode into a bitmap.
        assertNotNull(bitmap(photos.getChildAt(0), com.zaldatec.whatsflash.R.id.ivThumbnail));

        // Position 1 is a.jpg, the older photo. The intent carries the whole list newest first,
        // and the full-screen pager opens at index 1.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenStatusActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), open.getStringArrayListExtra("STATUS_LIST"));
        FullScreenStatusActivity full = Robolectric.buildActivity(FullScreenStatusActivity.class, open).setup().get();
        ViewPager fullPager = (ViewPager) full.findViewById(com.zaldatec.whatsflash.R.id.pager);
        assertEquals(2, fullPager.getAdapter().getCount());
        assertEquals(1, fullPager.getCurrentItem());
        fullPager.setCurrentItem(0);
        // Ten rounds give the page change time to settle before its position and bitmaps are
        // checked.
        idle(10);
        assertEquals(0, fullPager.getCurrentItem());
        for (int i = 0; i < 2; i++)
            assertNotNull(bitmap(fullPager.getChildAt(i), com.zaldatec.whatsflash.R.id.imgDisplay));

        // Videos are not opened in-app. Tapping one sends ACTION_VIEW with a FileProvider URI and
        // a read grant, so another app can read the file.
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals(Uri.parse("content://com.zaldatec.whatsflash.provider/external_files/WhatsApp/Media/.Statuses/c.mp4"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void longPressSharesAndSaveReplacesTheCopy() throws Exception {
        // The status holds 9 bytes ("new video") and the older copy holds 24. Equal contents
        // afterwards prove the save replaced the copy and cut it short, rather than only
        // overwriting its first bytes.
        File status = write(new File(statusDir, "c.mp4"), "new video", 10000);
        File copy = write(new File(Environment.getExternalStorageDirectory(), "FlashApp/c.mp4"), "an older and longer copy", 0);
        // Tab 1 is the video grid.
        RecyclerView videos = grid((ViewPager) start().findViewById(com.zaldatec.whatsflash.R.id.vpStatuses), 1);

        videos.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.parse("content://com.zaldatec.whatsflash.provider/external_files/WhatsApp/Media/.Statuses/c.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(com.zaldatec.whatsflash.R.id.ibSaveToGallery).performClick();
        assertArrayEquals(Files.readAllBytes(status.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast());
        // The last broadcast must be the media scan for the saved copy, addressed by its content
        // URI.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("content://com.zaldatec.whatsflash.provider/external_files/FlashApp/c.mp4"), scan.getData());

        status.delete(); // the status expired after the grid was shown
        // The grid still shows the item, but the save now finds no source file and reports the
        // failure toast.
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(com.zaldatec.whatsflash.R.id.ibSaveToGallery).performClick();
        assertEquals("Could not save to gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFolderShowsErrorAndDeniedPermissionCloses() throws Exception {
        // No status files or folder were created, so the screen is expected to open an error
        // dialog whose positive button finishes the activity.
        WhatsAppStatusActivity activity = start();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One round lets the click's posted work run before finishing is checked.
        idle(1);
        assertTrue(activity.isFinishing());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(WhatsAppStatusActivity.class).setup().get();
        // The same permissions the activity asked for are echoed back, each denied, under request
        // code 1.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is needed to show statuses", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private WhatsAppStatusActivity start() throws InterruptedException {
        WhatsAppStatusActivity activity = Robolectric.buildActivity(WhatsAppStatusActivity.class).setup().get();
        // 40 rounds advance the looper 2 s of simulated time and give background loaders 0.8 s of
        // real time.
        idle(40);
        return activity;
    }

    /** The status grid of the tab at this position, once its loader has filled it. */
    private static RecyclerView grid(ViewPager pager, int position) {
        StatusListFragment fragment = (StatusListFragment) ((MediaPagerAdapter) pager.getAdapter()).getItem(position);
        RecyclerView grid = (RecyclerView) fragment.getView().findViewById(com.zaldatec.whatsflash.R.id.rvStatuses);
        // Every lookup also checks that the grid lays items out in three columns.
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        return grid;
    }

    private static Bitmap bitmap(View parent, int imageViewId) {
        // Throws if the view has no drawable or one not backed by a bitmap, which fails the test
        // just as a null would.
        return ((BitmapDrawable) ((ImageView) parent.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    /** Runs the main looper while the loaders work in the background. */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Each round advances the paused looper's clock by 50 ms and runs the tasks that are
            // due; the real sleep lets loader threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private void photo(String name, long modified) throws Exception {
        // write() creates the parent folders. The stream then replaces the empty file with a 40×30
        // JPEG, and the timestamp is set last because writing changes it.
        File file = write(new File(statusDir, name), "", 0);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        file.setLastModified(modified);
    }

    /**
     * Writes the text as UTF-8, creating parent folders, then sets the modification time last so
     * the write does not overwrite it; 0 means the epoch.
     */
    private static File write(File file, String text, long modified) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        file.setLastModified(modified);
        return file;
    }

    /**
     * Deletes depth first: listFiles is null for plain files and missing paths, so those are just
     * deleted, and each directory is removed after its children.
     */
    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }
}
