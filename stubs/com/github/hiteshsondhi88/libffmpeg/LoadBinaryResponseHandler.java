// Stand-in for FFmpeg for Android's LoadBinaryResponseHandler: whether an ffmpeg program runs.
package com.github.hiteshsondhi88.libffmpeg;

public abstract class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
