/*
 * Tests WallpapersActivity's top and background pagers and its set-wallpaper and download buttons.
 * HTTPS goes through a proxy port that nothing listens on, so remote pages fail. The first three
 * pages use bundled drawables and succeed, while page 3 loads remotely and fails, so each action
 * is checked on both kinds. closedProxy and noProxy also serve TutorialActivityTest, and the other
 * static helpers are package-visible for reuse.
 */
package com.zaldatec.whatsflash.activities;

import android.Manifest;
import android.app.WallpaperManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.zaldatec.whatsflash.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import static com.zaldatec.whatsflash.activities.JokesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpapersActivityTest {

    /** The remote pages' fixed host is reached through a proxy on a closed local port, so they fail here. */
    @BeforeClass
    public static void closedProxy() throws Exception {
        // Binding port 0 gets a free port, and closing it at once leaves a port with no listener,
        // so proxied connections are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // Only the https properties are set; plain HTTP traffic is left as it was.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    @AfterClass
    public static void noProxy() {
        // These are JVM-wide, so clearing them keeps later test classes from inheriting the dead
        // proxy.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    static WallpapersActivity start() {
        // Besides the usual lifecycle, the built activity also receives window focus before it is
        // returned.
        return Robolectric.buildActivity(WallpapersActivity.class).setup().windowFocusChanged(true).get();
    }

    static String pressAndWaitForToast(WallpapersActivity activity, int button) throws Exception {
        // Resetting first means the wait below is satisfied only by the toast from this press.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Set wallpaper and download on a bundled page; a remote page that can't be fetched shows the error. */
    @Test
    public void setAndDownloadBundledPageThenRemotePageFails() throws Exception {
        WallpapersActivity activity = start();
        ViewPager top = (ViewPager) activity.findViewById(R.id.viewpagerTop);
        // Granted up front, so download proceeds without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Index 1 is the second bundled page, hence the saved name image_img2.jpg; false jumps
        // there without animation.
        top.setCurrentItem(1, false);

        assertEquals(activity.getString(R.string.wallpaper_success), pressAndWaitForToast(activity, R.id.fab_wallpaper));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Compared after trim, so surrounding whitespace in the toast text does not matter.
        assertEquals("Image saved.", pressAndWaitForToast(activity, R.id.fab_download).trim());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FlashApp/Images/image_img2.jpg").length() > 0);

        // Page 3 is the remote page whose load failed, so both actions must report their error
        // strings.
        top.setCurrentItem(3, false);
        assertEquals(activity.getString(R.string.wallpaper_error), pressAndWaitForToast(activity, R.id.fab_wallpaper));
        assertEquals(activity.getString(R.string.image_save_error), pressAndWaitForToast(activity, R.id.fab_download));
    }

    /**
     * ResourcePagerAdapter: the first three pages show the bundled drawables, later ones load the
     * remote id; the background pager follows the top one.
     */
    @Test
    public void bundledThenRemotePagesAndBackgroundFollows() throws Exception {
        WallpapersActivity activity = start();
        final ViewPager top = (ViewPager) activity.findViewById(R.id.viewpagerTop);
        ViewPager background = (ViewPager) activity.findViewById(R.id.viewPagerbackground);
        // Each page's Request sits in its image's tag. The wait ends once the three bundled loads
        // complete and the remote one fails.
        waitFor(() -> ((Request) page(top, 3).getTag()).isFailed() && ((Request) page(top, 2).getTag()).isComplete()
                && ((Request) page(top, 1).getTag()).isComplete() && ((Request) page(top, 0).getTag()).isComplete());

        assertEquals(4, top.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(page(top, i).getDrawable() instanceof BitmapDrawable);
        }
        // The failed remote load leaves the image with no drawable at all.
        assertNull(page(top, 3).getDrawable());
        List<ShadowLog.LogItem> remote = ShadowLog.getLogsForTag("MyPagerAdapter");
        // Exactly one entry under this tag: only the remote page logs its URL.
        assertEquals(1, remote.size());
        assertEquals("Image URL is https://drive.google.com/uc?export=download&id=flashapp_wallpaper_4", remote.get(0).msg);

        top.setCurrentItem(2, false);
        // The background follows by scrolling one width per page. At position 2 with width W,
        // scrollX must equal 2W.
        assertEquals(2 * background.getWidth(), background.getScrollX());
    }

    static ImageView page(ViewPager pager, int position) {
        // Finds a page's view by a tag equal to its position, then its imageCover child; this
        // relies on the adapter tagging pages that way.
        return (ImageView) pager.findViewWithTag(position).findViewById(R.id.imageCover);
    }
}
