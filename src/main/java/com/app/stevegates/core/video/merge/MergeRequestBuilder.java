/*
 * Merges the chosen videos on a background thread and reports back through a main-thread Handler.
 * The setters only store values, so the callback, output folder and output name must all be set
 * before merge() is called. merge() posts a start message, then one warning, success or failure,
 * and finally onFinish(). writeMerged() reads every input with MovieCreator, groups the video and
 * sound tracks, joins each group with AppendTrack and writes the movie with DefaultMp4Builder.
 */
package com.app.stevegates.core.video.merge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.stevegates.core.callback.ResultCallback;
import com.app.stevegates.core.constants.MediaTypes;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins videos, in list order, into one MP4 file. The work runs on its own thread and every
 * report reaches the callback on the main thread, ending with onFinish().
 */
public class MergeRequestBuilder {

    /**
     * Posts run in the order they are posted. Because of this, onFinish() always arrives after the
     * warning, success or failure report.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * setVideos stores the caller's list itself, not a copy, and the worker thread reads that same
     * list.
     */
    private ArrayList<File> videos = new ArrayList<>();
    private String outputPath;
    private String outputName;
    private ResultCallback callback;

    /**
     * The merge reads and writes plain files, so the context is not kept.
     */
    public static MergeRequestBuilder with(Context context) {
        return new MergeRequestBuilder();
    }

    public MergeRequestBuilder setVideos(ArrayList<File> videos) {
        this.videos = videos;
        return this;
    }

    /**
     * The folder the merged file goes into; it is created when the merge runs.
     */
    public MergeRequestBuilder setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public MergeRequestBuilder setOutputName(String outputName) {
        this.outputName = outputName;
        return this;
    }

    public MergeRequestBuilder setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Returns at once, and each call starts its own thread.
     */
    public void merge() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(new Runnable() {
                    public void run() {
                        callback.onMessage("Merging " + videos.size() + " videos");
                    }
                });
                try {
                    // With zero or one video, nothing is read or written, but onFinish() still
                    // follows the warning.
                    if (videos.size() < 2) {
                        final Exception warning = new IllegalArgumentException("At least two videos are needed to merge");
                        report(new Runnable() {
                            public void run() {
                                callback.onWarning(warning);
                            }
                        });
                    } else {
                        final File output = writeMerged();
                        report(new Runnable() {
                            public void run() {
                                callback.onSuccess(output, MediaTypes.companion.getVideoType());
                            }
                        });
                    }
                } catch (final Exception e) {
                    report(new Runnable() {
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
                // This runs after the try block on every path, so it is always the last report.
                report(new Runnable() {
                    public void run() {
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Puts the tracks of all inputs together by kind ("vide", "soun"), appends each kind into one
     * track, and writes the movie to outputPath/outputName.
     */
    private File writeMerged() throws Exception {
        // The LinkedHashMap keeps handlers in first-seen order. If the first input has a video
        // track and then a sound track, the merged movie gets the video track first, then the
        // sound track.
        Map<String, List<Track>> tracksByHandler = new LinkedHashMap<>();
        for (File video : videos) {
            for (Track track : MovieCreator.build(video.getPath()).getTracks()) {
                String handler = track.getHandler();
                // Tracks with any other handler are dropped from the output.
                if (!handler.equals("vide") && !handler.equals("soun")) {
                    continue;
                }
                if (!tracksByHandler.containsKey(handler)) {
                    tracksByHandler.put(handler, new ArrayList<Track>());
                }
                // Each list grows in input order. An input without a sound track adds nothing to
                // the "soun" list, so that list can be shorter than the "vide" list.
                tracksByHandler.get(handler).add(track);
            }
        }

        Movie merged = new Movie();
        for (List<Track> tracks : tracksByHandler.values()) {
            // AppendTrack plays the tracks of one kind back to back, in array order.
            merged.addTrack(new AppendTrack(tracks.toArray(new Track[0])));
        }

        File folder = new File(outputPath);
        // mkdirs() does nothing when the folder already exists.
        folder.mkdirs();
        File output = new File(folder, outputName);
        Container container = new DefaultMp4Builder().build(merged);
        // The stream is closed even when writing throws, and the exception then reaches the catch
        // in merge().
        try (FileOutputStream out = new FileOutputStream(output)) {
            container.writeContainer(out.getChannel());
        }
        return output;
    }

    private void report(Runnable report) {
        // Posting instead of calling directly means the callback never runs on the worker thread.
        mainHandler.post(report);
    }
}
