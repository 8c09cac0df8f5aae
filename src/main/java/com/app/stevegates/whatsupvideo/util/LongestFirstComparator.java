package com.app.stevegates.whatsupvideo.util;

import com.app.stevegates.whatsupvideo.model.VideoItem;

import java.util.Comparator;

/**
 * The "Duration" sort: the longest video comes first.
 */
public class LongestFirstComparator implements Comparator<VideoItem> {

    @Override
    public int compare(VideoItem first, VideoItem second) {
        return Long.compare(second.getLength(), first.getLength());
    }
}
