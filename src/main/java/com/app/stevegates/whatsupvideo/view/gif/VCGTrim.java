/*
 * Reuses the cut tool's layout and its start and end fields, but opens the options dialog at once
 * for a single video instead of listing a folder. The result is written as a .gif in
 * VideoEditor/VC_gif.
 */
package com.app.stevegates.whatsupvideo.view.gif;

import android.content.Intent;
import android.view.View;

import com.app.stevegates.whatsupvideo.view.cut.VCList;
import com.app.stevegates.whatsupvideo.view.home.GIFView;
import com.app.vbshvs.whatsupvideos.R;

import java.io.File;

/**
 * GIF: makes a GIF of a stretch of the video in the EXTRA_VIDEO_PATH extra, with the cut dialog.
 */
public class VCGTrim extends VCList {

    @Override
    protected void begin() {
        // The VideoLoader list is never built for this screen.
        showOptions(getIntent().getStringExtra("EXTRA_VIDEO_PATH"));
    }

    @Override
    protected String outputFolder() {
        return "VC_gif";
    }

    @Override
    protected String extension() {
        return ".gif";
    }

    @Override
    protected String outputName() {
        return "video_gif";
    }

    @Override
    protected String[] command(View dialogView, String src, String dest) {
        // fps=10 lowers the frame rate, and scale=320:-1 sets the width to 320 with the height
        // keeping the aspect ratio.
        return new String[]{"-y", "-i", src, "-ss", textOf(dialogView, R.id.start),
                "-to", textOf(dialogView, R.id.end), "-vf", "fps=10,scale=320:-1", dest};
    }

    @Override
    protected void onDone(File out) {
        Intent intent = new Intent(this, GIFView.class);
        // GIFView, through ViewImage, reads the path from the "key" extra.
        intent.putExtra("key", out.getPath());
        startActivity(intent);
        finish();
    }
}
