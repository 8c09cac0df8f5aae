package com.app.stevegates.whatsupvideo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtil {

    /**
     * A new file name in VideoEditor/Videos on external storage; the folder is created if needed.
     */
    public static String getOutputPath(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory()
                + File.separator + "VideoEditor" + File.separator + "Videos");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, "merge_video_" + System.currentTimeMillis() + ".mp4").getPath();
    }
}
