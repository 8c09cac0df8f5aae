package com.app.stevegates.whatsupvideo.view.compress;

import android.view.View;

import com.app.stevegates.whatsupvideo.view.VideoToolList;

/**
 * Compress: half the width and height, H.264 at a low quality and AAC sound at 64 kbit/s.
 */
public class ViewCompress extends VideoToolList {

    @Override
    protected String outputName() {
        return "compress_video";
    }

    @Override
    protected String[] command(View dialogView, String src, String dest) {
        return new String[]{"-y", "-i", src, "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2",
                "-c:v", "libx264", "-crf", "30", "-preset", "veryfast",
                "-c:a", "aac", "-b:a", "64k", dest};
    }
}
