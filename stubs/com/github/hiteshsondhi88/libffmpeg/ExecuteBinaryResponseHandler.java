// Stand-in for FFmpeg for Android's ExecuteBinaryResponseHandler: the command's start, each output
// line, success or failure with the output, and finish. All empty by default.
package com.github.hiteshsondhi88.libffmpeg;

public abstract class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String line) {
    }

    public void onSuccess(String output) {
    }

    public void onFailure(String output) {
    }

    public void onFinish() {
    }
}
