// Stand-in for FFmpeg for Android's FFmpeg: runs Debian's ffmpeg program with the app's arguments.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    /**
     * This stub ignores the context, so null is accepted; the library keeps it to locate the
     * binary it copies into the app's files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    // Checks that an ffmpeg program runs, and posts the answer to the main thread.
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        boolean works;
        try {
            // This stub runs the system's ffmpeg and waits on the calling thread, and it never
            // throws FFmpegNotSupportedException. The library copies its bundled binary off the
            // main thread and throws that exception on an unsupported CPU.
            Process process = start(new String[]{"-version"});
            while (process.getInputStream().read() != -1) {
            }
            works = process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            works = false;
        }
        final boolean supported = works;
        mainHandler.post(new Runnable() {
            public void run() {
                if (supported) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
            }
        });
    }

    // Runs one command on a worker thread; the handler hears of it on the main thread.
    public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
            }
            running = true;
        }
        post(handler, 0, null);
        Thread worker = new Thread(new Runnable() {
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success;
                try {
                    Process process = start(cmd);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        post(handler, 1, line);
                    }
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e).append('\n');
                    success = false;
                }
                synchronized (FFmpeg.this) {
                    running = false;
                }
                post(handler, success ? 2 : 3, output.toString());
                post(handler, 4, null);
            }
        }, "ffmpeg");
        worker.setDaemon(true);
        worker.start();
    }

    private Process start(String[] args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command)
                .redirectErrorStream(true)
                .redirectInput(new File("/dev/null"))
                .start();
    }

    // what: 0 start, 1 output line, 2 success, 3 failure, 4 finish.
    private void post(final ExecuteBinaryResponseHandler handler, final int what, final String text) {
        mainHandler.post(new Runnable() {
            public void run() {
                switch (what) {
                    case 0: handler.onStart(); break;
                    case 1: handler.onProgress(text); break;
                    case 2: handler.onSuccess(text); break;
                    case 3: handler.onFailure(text); break;
                    default: handler.onFinish(); break;
                }
            }
        });
    }
}
