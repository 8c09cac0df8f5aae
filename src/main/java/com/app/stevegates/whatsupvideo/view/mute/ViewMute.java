/*
 * Only the name and command are filled in. -c:v copy keeps the picture without re-encoding, and
 * -an leaves out every audio stream.
 */
package com.app.stevegates.whatsupvideo.view.mute;

import android.view.View;

import com.app.stevegates.whatsupvideo.view.VideoToolList;

/**
 * Mute: copies the picture and leaves the sound out.
 */
public class ViewMute extends VideoToolList {

    @Override
    protected String outputName() {
        return "mute_video";
    }

    @Override
    protected String[] command(View dialogView, String src, String dest) {
        return new String[]{"-y", "-i", src, "-c:v", "copy", "-an", dest};
    }
}
