/*
 * The sorted order depends on the current sizes of the files on disk.
 */
package com.app.stevegates.whatsupvideo.util;

import com.app.stevegates.whatsupvideo.model.VideoItem;

import java.io.File;
import java.util.Comparator;

/**
 * The "Size" sort: the largest file comes first.
 */
public class DescendingComparator implements Comparator<VideoItem> {

    @Override
    public int compare(VideoItem first, VideoItem second) {
        // The arguments are swapped, so larger files sort first. File.length() returns 0 for a
        // missing file, so missing files sort last.
        return Long.compare(new File(second.getPath()).length(), new File(first.getPath()).length());
    }
}
