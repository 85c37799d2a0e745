/*
 * Describes one media file by its File, display name and path, plus a thumbnail that can be
 * attached after construction.
 */
package com.zaldatec.whatsflash.model;

import android.graphics.Bitmap;

import java.io.File;

public class MediaItem {

    private final File file;
    private final String name;
    private final String path;
    private final boolean video;
    /**
     * The only mutable field; it is null until setThumbnail is called.
     */
    private Bitmap thumbnail;

    public MediaItem(File file, String name, String path) {
        this.file = file;
        this.name = name;
        this.path = path;
        // Decided once from the case-sensitive file-name suffix, so "clip.mp4" counts as a video
        // but "clip.MP4" does not; file must be non-null.
        this.video = file.getName().endsWith(".mp4");
    }

    public File getFile() {
        return file;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public boolean isVideo() {
        return video;
    }
}
