package com.app.stevegates.whatsupvideo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Small actions shared by the screens: keeping a value in the app's preferences and telling the
 * media store about a new file.
 */
public class AppActions {

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Sends the same scan broadcast the delete actions send, so the media store lists the file.
     */
    public static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
