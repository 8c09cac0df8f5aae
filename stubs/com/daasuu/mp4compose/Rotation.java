// Stand-in for the GPU video composer's Rotation: clockwise turns of the picture.
package com.daasuu.mp4compose;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
