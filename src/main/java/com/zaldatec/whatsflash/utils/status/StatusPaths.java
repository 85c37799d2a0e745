package com.zaldatec.whatsflash.utils.status;

import android.os.Environment;

import java.io.File;

/** The folder where WhatsApp keeps the statuses it has shown. */

public class StatusPaths {

    /**
     * Computed once, when the class loads.
     */
    public final static String statusDir = Environment.getExternalStorageDirectory()
            + File.separator + "WhatsApp/Media/.Statuses";
}
