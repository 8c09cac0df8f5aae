package com.app.stevegates.whatsupvideo.view.speed;

import android.view.View;

import com.app.stevegates.whatsupvideo.view.VideoToolList;
import com.app.vbshvs.whatsupvideos.R;

/**
 * Speed: plays picture and sound faster (factor above 1) or slower (below 1).
 */
public class ViewSpeed extends VideoToolList {

    @Override
    protected int dialogLayout() {
        return R.layout.dialogspeed;
    }

    @Override
    protected String outputName() {
        return "speed_video";
    }

    @Override
    protected String[] command(View dialogView, String src, String dest) {
        // A video without sound is fine too: ffmpeg then has no audio for the audio filter.
        String factor = textOf(dialogView, R.id.factor);
        return new String[]{"-y", "-i", src, "-filter:v", "setpts=PTS/" + factor,
                "-filter:a", "atempo=" + factor, dest};
    }
}
