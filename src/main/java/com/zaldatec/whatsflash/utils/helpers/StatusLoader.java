package com.zaldatec.whatsflash.utils.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.zaldatec.whatsflash.model.MediaItem;
import com.zaldatec.whatsflash.utils.Logger;
import com.zaldatec.whatsflash.utils.status.StatusPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Starts loading as soon as it is created: reads the WhatsApp status folder (recent) and the
 * FlashApp folder that saved statuses are copied into (saved) off the UI thread, then fills both
 * lists and calls the listener on the UI thread. A saved folder that does not exist yet gives an
 * empty list; a status folder that can't be read gives showError instead.
 */
public class StatusLoader {

    private static final String logTag = StatusLoader.class.getSimpleName();
    private static final String savedDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "FlashApp";
    /**
     * Images are halved in size while both sides stay at least this many pixels.
     */
    private static final int thumbnailSize = 256;

    private final List<MediaItem> recentStatuses = new ArrayList<>();
    private final List<MediaItem> savedStatuses = new ArrayList<>();
    private final StatusLoadListener listener;

    public StatusLoader(Context context, StatusLoadListener listener) {
        this.listener = listener;
        new LoadTask().execute();
    }

    public List<MediaItem> getRecentStatuses() {
        return recentStatuses;
    }

    public List<MediaItem> getSavedStatuses() {
        return savedStatuses;
    }

    /**
     * Newest first; hidden files such as .nomedia are skipped. Returns null when the folder is
     * missing or can't be listed.
     */
    private static List<MediaItem> readFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return null;

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = b.lastModified() - a.lastModified();
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            }
        });

        List<MediaItem> items = new ArrayList<>();
        for (File file : files) {
            if (!file.isFile() || file.getName().startsWith("."))
                continue;
            MediaItem item = new MediaItem(file, file.getName(), file.getPath());
            try {
                item.setThumbnail(createThumbnail(item));
            } catch (Exception e) {
                // The item stays in the list without a thumbnail.
                Logger.debug(logTag, "No thumbnail for " + file.getPath() + ": " + e.getMessage());
            }
            items.add(item);
        }
        return items;
    }

    private static Bitmap createThumbnail(MediaItem item) {
        String path = item.getFile().getPath();
        if (item.isVideo())
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= thumbnailSize
                && options.outHeight / (options.inSampleSize * 2) >= thumbnailSize)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the error message, or null when the statuses were read.
     */
    private class LoadTask extends AsyncTask<Void, Void, String> {
        private List<MediaItem> recent;
        private List<MediaItem> saved;

        @Override
        protected String doInBackground(Void... voids) {
            recent = readFolder(new File(StatusPaths.statusDir));
            if (recent == null)
                return "Cannot read the WhatsApp status folder " + StatusPaths.statusDir
                        + ". Open some statuses in WhatsApp first.";

            saved = readFolder(new File(savedDir));
            if (saved == null)
                saved = new ArrayList<>();
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            if (error != null) {
                listener.showError(error);
                return;
            }
            // The lists are filled in place, so callers keep the same objects.
            recentStatuses.clear();
            recentStatuses.addAll(recent);
            savedStatuses.clear();
            savedStatuses.addAll(saved);
            listener.loadStatuses();
        }
    }

    public interface StatusLoadListener {
        void loadStatuses();

        void showError(String message);
    }
}
