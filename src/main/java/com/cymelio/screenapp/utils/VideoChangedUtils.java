package com.cymelio.screenapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class VideoChangedUtils {
    /**
     * Asks the media scanner to look at the file at path again, so the media store, and with it
     * the local video list, follows a download or a delete.
     */
    public static void sendBroadcast(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
