package com.zaldatec.whatsflash.utils.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Content Uris for files handed to other apps. */

public class FileUriProvider {

    /**
     * The authority is the package name plus ".provider", as declared in the manifest. The
     * receiving app may read the file through the intent.
     */
    public static Uri getFileUri(Context context, File file, Intent intent) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }
}
