// Stand-in for the GPU video composer's FillMode: how the picture fits the output.
package com.daasuu.mp4compose;

public enum FillMode {
    PRESERVE_ASPECT_FIT
}
