package com.app.stevegates.whatsupvideo.view.cut;

import android.view.View;

import com.app.stevegates.whatsupvideo.view.VideoToolList;
import com.app.vbshvs.whatsupvideos.R;

/**
 * Cut: keeps the stretch of a video between the start and end seconds typed in the dialog.
 */
public class VCList extends VideoToolList {

    @Override
    protected int dialogLayout() {
        return R.layout.dialogcut;
    }

    @Override
    protected String outputName() {
        return "cut_video";
    }

    @Override
    protected String[] command(View dialogView, String src, String dest) {
        // -ss and -to after the input re-encode, so exactly that stretch is kept.
        return new String[]{"-y", "-i", src, "-ss", textOf(dialogView, R.id.start),
                "-to", textOf(dialogView, R.id.end), dest};
    }
}
