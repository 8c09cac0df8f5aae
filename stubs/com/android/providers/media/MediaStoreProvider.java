// Stand-in for the device's media store (authority "media"): answers queries on the external video,
// audio and images tables from the files on external storage, scanned at each query.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg");
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    @Override
    public boolean onCreate() {
        return true;
    }

    // uri: content://media/external/{video,audio,images}/media, or one item: .../media/<id>
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().get(1);
        if (uri.getPathSegments().size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        List<String> extensions = kind.equals("video") ? VIDEO : kind.equals("audio") ? AUDIO : IMAGES;
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " duration INTEGER, date_added INTEGER, datetaken INTEGER)");
        // ffprobe runs only when the query reads the duration (ViewCommon asks for _data alone).
        boolean timed = extensions != IMAGES && (projection == null || Arrays.asList(projection).contains("duration"));
        // Each query scans external storage into a fresh in-memory table, so a file shows up
        // without any media scan. The device's media store lists only files it has already
        // indexed.
        scan(db, Environment.getExternalStorageDirectory(), extensions, timed);
        // The table lives as long as the cursor: closing the cursor closes it.
        return new CursorWrapper(db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    private static void scan(SQLiteDatabase db, File folder, List<String> extensions, boolean timed) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(db, file, extensions, timed);
                continue;
            }
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (!extensions.contains(extension)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("_size", file.length());
            // Without the duration column in the projection, every row stores 0 here, whatever the
            // file's real length.
            values.put("duration", timed ? duration(file) : 0);
            values.put("date_added", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            db.insert("files", null, values);
        }
    }

    // Milliseconds, as ffprobe reads them from the file; 0 when it gives nothing.
    private static long duration(File file) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", file.getAbsolutePath()).redirectErrorStream(true).start();
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                line = reader.readLine();
            }
            process.waitFor();
            return Math.round(Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        // getType gives null for every Uri, where the device's media store returns a directory or
        // item MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts add nothing and return null, and delete and update below report 0 rows with no
        // change. The device's media store applies these writes.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
