// Stand-in for the GPU video composer's Mp4Composer: hands the rotation or flip to the ffmpeg
// program through the FFmpeg stand-in, so its callbacks arrive on the main thread.
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.Rotation;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.util.ArrayList;
import java.util.List;

public class Mp4Composer {
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    // Transpose and flip filters keep the whole picture, so PRESERVE_ASPECT_FIT needs nothing more.
    public Mp4Composer fillMode(FillMode fillMode) {
        return this;
    }

    public Mp4Composer rotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer flipHorizontal(boolean flip) {
        flipHorizontal = flip;
        return this;
    }

    public Mp4Composer flipVertical(boolean flip) {
        flipVertical = flip;
        return this;
    }

    public Mp4Composer start() {
        List<String> filters = new ArrayList<>();
        if (rotation == Rotation.ROTATION_90) {
            filters.add("transpose=1");
        } else if (rotation == Rotation.ROTATION_180) {
            filters.add("transpose=1,transpose=1");
        } else if (rotation == Rotation.ROTATION_270) {
            filters.add("transpose=2");
        }
        if (flipHorizontal) {
            filters.add("hflip");
        }
        if (flipVertical) {
            filters.add("vflip");
        }
        List<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-i");
        args.add(srcPath);
        if (!filters.isEmpty()) {
            args.add("-vf");
            args.add(String.join(",", filters));
        }
        args.add("-c:a");
        args.add("aac");
        args.add(destPath);
        try {
            FFmpeg.getInstance(null).execute(args.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
                public void onStart() {
                    // Progress in this stub is only 0 and then 1, unlike the library, which
                    // reports fractions as it encodes.
                    listener.onProgress(0);
                }

                public void onSuccess(String output) {
                    listener.onProgress(1);
                    listener.onCompleted();
                }

                public void onFailure(String output) {
                    listener.onFailed(new Exception(output));
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // This fails at once whenever another ffmpeg command is running, because the FFmpeg
            // stub runs one command at a time; the library's composer has no such shared limit.
            listener.onFailed(e);
        }
        return this;
    }
}
