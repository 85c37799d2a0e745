/*
 * Serves the bundled img1 drawable from a local HTTP server and drives SingleImageActivity's
 * download and share buttons against it. Two ImagesPojo thumbs point at that server, and the
 * activity opens at position 1, so every action targets the second id. Download is checked in
 * order: the permission request comes first, and nothing is written until the grant arrives. Share
 * is pressed after the saved file is deleted, so the last length check shows that share writes the
 * file again by itself.
 */
package com.zaldatec.whatsflash.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.model.ImagesPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import static com.zaldatec.whatsflash.activities.JokesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleImageActivityTest {

    /**
     * Download asks for storage first, then saves the shown image as Jokes/Images/image_ + the id
     * after the last "="; share saves it and offers it through the FileProvider.
     */
    @Test
    public void downloadAfterPermissionAndShare() throws Exception {
        // The raw bytes are copied into memory once, so the handler can send the same body on
        // every request, and png.size() can serve as the exact Content-Length.
        InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.img1);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) png.write(b);
        // Port 0 lets the OS pick a free port; the URLs read it back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so the server ignores the query and its id and
        // returns the same image for both entries.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            png.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        try {
            ArrayList<ImagesPojo> list = new ArrayList<>();
            // Position 1 selects "joke7". The part after the last "=" of "...&id=joke7" is
            // "joke7", which gives image_joke7.jpg.
            for (String id : new String[]{"joke1", "joke7"}) {
                list.add(new ImagesPojo());
                list.get(list.size() - 1).setThumb("http://127.0.0.1:" + server.getAddress().getPort()
                        + "/uc?export=download&id=" + id);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleImageActivity.class)
                    .putExtra("KEY_IMAGES_LIST", list).putExtra("KEY_POSITION", 1);
            SingleImageActivity activity = Robolectric.buildActivity(SingleImageActivity.class, intent).setup().get();
            File saved = new File(Environment.getExternalStorageDirectory(), "Jokes/Images/image_joke7.jpg");

            activity.findViewById(R.id.fab_download).performClick();
            // Request code 1 is expected here and is passed back in the simulated result below.
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertFalse(saved.exists());
            // Drops the activity starts recorded so far, so the later peek finds only what share
            // starts.
            shadowOf(activity).clearNextStartedActivities();
            // The grant is recorded in the shadow application so permission checks after the
            // callback see it; the callback alone only reports the result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // The save finishes off the main thread, so this polls until a toast exists.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            // The success text is followed directly by the absolute path, with no separator.
            assertEquals(activity.getString(R.string.image_saved_success) + saved.getAbsolutePath(),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(saved.length() > 0);

            // The file is deleted so that the final length check can only pass if share saved it
            // again.
            saved.delete();
            activity.findViewById(R.id.fab_share).performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The started activity is a chooser; the real send intent travels inside it as
            // EXTRA_INTENT.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.zaldatec.whatsflash.provider", stream.getAuthority());
            assertTrue(stream.getPath().endsWith("Jokes/Images/image_joke7.jpg"));
            assertTrue(saved.length() > 0);
        } finally {
            // Runs in finally with no delay, so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
