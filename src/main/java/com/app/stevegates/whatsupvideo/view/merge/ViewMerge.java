/*
 * Lists the device's videos whose file path contains the folder name passed in the launching
 * intent, and lets the user toggle, sort and search them before merging the selected ones. The
 * floating button hands the selected files to MergeRequestBuilder with this activity as the
 * ResultCallback, and the sort menu item opens a dialog that reorders the shared list. A separate
 * menu item instead joins two fixed DCIM files with mp4parser on a worker thread. Both merge paths
 * share one progress dialog and, on success, open Video_Output with the result path and finish
 * this screen. The FFmpeg binary is loaded at startup, and a device that cannot run it gets a
 * dialog that closes the activity.
 */
package com.app.stevegates.whatsupvideo.view.merge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.app.stevegates.core.video.merge.MergeRequestBuilder;
import com.app.stevegates.core.callback.ResultCallback;
import com.app.stevegates.whatsupvideo.adapter.MergeVideoAdapter;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.util.AppActions;
import com.app.stevegates.whatsupvideo.util.DescendingComparator;
import com.app.stevegates.whatsupvideo.util.LongestFirstComparator;
import com.app.stevegates.whatsupvideo.util.PathUtil;
import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.stevegates.whatsupvideo.view.home.Video_Output;
import com.app.vbshvs.whatsupvideos.R;
import com.coremedia.iso.boxes.Container;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ViewMerge extends AppCompatActivity implements ResultCallback {

    private static String TAG = "ViewMerge";
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    /**
     * Created only after the video query finishes; it is built from the videos list, and every
     * in-place change to that list (sorting, selection toggles) is followed by
     * notifyDataSetChanged on it.
     */
    MergeVideoAdapter videoAdapter;
    /**
     * One dialog shared by the video query and both merge paths; showProgress creates it lazily,
     * while showVideos, mergeVideos and the ResultCallback methods dismiss it.
     */
    private ProgressMessageDialog progressHelper;
    /**
     * Null until LoadVideosTask delivers its result; each entry carries the selected flag that the
     * floating button reads to build the merge list.
     */
    ArrayList<VideoItem> videos;
    private FFmpeg ffmpeg;
    private AlertDialog sortDialog;
    private ProgressDialog loadingDialog;
    /**
     * Row index i of this array is stored in sortOrder as the string "i", which the OK handler of
     * the sort dialog matches.
     */
    CharSequence[] sortOptions = {"Title", "Duration", "Size"};
    /**
     * Empty means no row has been picked, in which case pressing OK leaves the list order
     * unchanged.
     */
    private String sortOrder = "";



    /**
     * Acts only when the dialog exists and is showing, so it can be called any number of times,
     * before the dialog was ever created or after it has already closed.
     */
    private void dismissProgress(Activity activity) {
        if (progressHelper != null && progressHelper.isShowing()) {
            progressHelper.dismiss();
        }
    }

    /**
     * Requests a banner for the adView in the layout; the listener only logs ad events and has no
     * effect on listing or merging.
     */
    private void setupAds() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Setting", "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("Setting", "onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                Log.i("Setting", "onAdOpened: ");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Setting", "onAdLeftApplication: ");
            }

            @Override
            public void onAdClosed() {
                Log.i("Setting", "onAdClosed: ");
            }
        });

    }

    /**
     * The FFmpeg instance is fetched once per activity and the binary load runs asynchronously; a
     * failed load and FFmpegNotSupportedException both end in the dialog that closes this screen,
     * while any other exception is only logged.
     */
    private void loadFfmpeg() {
        try {
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }


            });
        } catch (FFmpegNotSupportedException unsupported) {
            showUnsupportedDialog();
        } catch (Exception e) {
            Log.d(TAG, "EXception no controlada : " + e);
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which finishes the activity, is the only
     * way out of it.
     */
    private void showUnsupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewMerge.this.finish();
                    }
                })
                .create()
                .show();

    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each zero-padded to two digits; for
     * example 3,725,000 ms is 3,725 s, which gives 1 h, 2 min and 5 s and the text "01:02:05".
     */
    public String formatDuration(long time) {
        final int hrs = (int) TimeUnit.MILLISECONDS.toHours(time) % 24;
        final int min = (int) TimeUnit.MILLISECONDS.toMinutes(time) % 60;
        final int sec = (int) TimeUnit.MILLISECONDS.toSeconds(time) % 60;
        return String.format("%02d:%02d:%02d", hrs, min, sec);
    }

    /**
     * Nothing is shown once the activity is finishing; the single dialog is reused and only shown
     * when not already visible, so overlapping calls display one dialog.
     */
    public void showProgress(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (progressHelper == null) {
            progressHelper = new ProgressMessageDialog(activity, "", false);
        }
        if (!progressHelper.isShowing()) {
            progressHelper.show();
        }
    }

    /**
     * Reached when the merge started in startMerge completes. If the output exists it is passed to
     * the media scanner and opened in Video_Output, and this screen finishes so Back does not
     * return to the selection list; if it is missing, the user stays here with the progress dialog
     * gone.
     */
    @Override
    public void onSuccess(File file, String type) {
        Log.i(TAG, "onSuccess: " + type);
        dismissProgress(ViewMerge.this);

        if (file.exists()) {
            File finalFile = new File(file.getPath());
            AppActions.scanFile(ViewMerge.this, finalFile);
            Intent intent = new Intent(ViewMerge.this, Video_Output.class);
            intent.putExtra("EXTRA_VIDEO_PATH", finalFile.getPath());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFailure(Exception e) {
        dismissProgress(ViewMerge.this);

    }

    @Override
    public void onMessage(String message) {
        Log.i(TAG, "onMessage: " + message);

    }

    @Override
    public void onFinish() {
        dismissProgress(ViewMerge.this);

    }

    @Override
    public void onWarning(Exception volumeException) {
        Log.i(TAG, "onWarning: " + volumeException.getMessage());
        dismissProgress(ViewMerge.this);

    }

    /**
     * The builder reports back through this activity's ResultCallback methods; the millisecond
     * timestamp in the output name gives each run its own file, such as "merged_" followed by the
     * current time in milliseconds and ".mp4".
     */
    public void startMerge(ArrayList<File> videos, String outputPath) {
        MergeRequestBuilder.with(this)
                .setVideos(videos)
                .setOutputPath(outputPath)
                .setOutputName("merged_" + System.currentTimeMillis() + ".mp4")
                .setCallback(this)
                .merge();
    }

    /**
     * Picking a row only records sortOrder, and the list is sorted when OK is pressed. The
     * builder's OK listener is empty because the button's own listener is replaced after show(),
     * the first point at which getButton can return it; that replacement dismisses the dialog
     * itself before sorting.
     */
    public void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewMerge.this, R.style.MyDialogTheme);
        builder.setTitle("Sorting");
        // An index of -1 means no row starts out checked.
        builder.setSingleChoiceItems(sortOptions, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        sortOrder = "0";
                        break;
                    case 1:
                        sortOrder = "1";
                        break;
                    case 2:
                        sortOrder = "2";
                        break;
                    case 3:
                        sortOrder = "3";
                        break;
                    case 4:
                        sortOrder = "4";
                        break;
                    default:
                        break;
                }
            }
        });
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        sortDialog = builder.create();
        sortDialog.show();
        sortDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortDialog.dismiss();
                if (sortOrder.equals("0")) {
                    // Titles are compared ignoring case, so "beach" and "Beach" count as equal and
                    // keep their previous relative order, because Collections.sort is stable.
                    Collections.sort(videos, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            VideoItem mp1 = (VideoItem) o1;
                            VideoItem mp2 = (VideoItem) o2;
                            return mp1.getTitle().compareToIgnoreCase(mp2.getTitle());
                        }
                    });
                } else if (sortOrder.equals("1")) {
                    Collections.sort(videos, new LongestFirstComparator());
                } else if (sortOrder.equals("2")) {
                    Collections.sort(videos, new DescendingComparator());
                    for (VideoItem str : videos) {
                        System.out.println(str);
                    }
                } else {
                    // Other options leave the list untouched
                    return;
                }

                // The sort rearranges videos in place, so the adapter has to rebind its rows to
                // show the new order.
                videoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The intent supplies the toolbar subtitle and, under "fdName", the path fragment used to
     * filter the video query. The list load, the FFmpeg load and the ad request all start here and
     * run independently of each other.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_merge);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose Album");
        toolbar.setSubtitle(getIntent().getStringExtra("subtitle"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected items are collected in the current list order, so the merge order
                // follows what is on screen after any sort; the file list is the one that gets
                // merged.
                ArrayList<String> stringArrayList = new ArrayList<>();
                ArrayList<File> fileArrayList = new ArrayList<>();
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).isSelected()) {
                        stringArrayList.add(videos.get(i).getPath());
                        fileArrayList.add(new File(videos.get(i).getPath()));

                    }
                }
                // With nothing selected, a toast is shown and no merge starts.
                if (stringArrayList.size() != 0) {
                    Log.i("TAG", "onClick: " + stringArrayList.toArray(new String[stringArrayList.size()]).length);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress dialog stays up until onSuccess, onFailure, onFinish or
                            // onWarning dismisses it.
                            showProgress(ViewMerge.this);
                        }
                    });
                    // The output folder is VideoEditor/Videos under the external storage root.
                    File folder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "VideoEditor" + File.separator + "Videos");
                    startMerge(fileArrayList, folder.getPath());
                } else {
                    Toast.makeText(ViewMerge.this, "Please select video.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String fileName = getIntent().getStringExtra("fdName");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(null);
        loadingDialog.setCancelable(false);
        // The String[] given to execute becomes the varargs params array itself, which lets
        // doInBackground cast it back to String[].
        new LoadVideosTask().execute(new String[]{fileName});

        loadFfmpeg();

        setupAds();

    }

    /**
     * Uses a raw AsyncTask: onPreExecute shows progress, doInBackground runs queryVideos off the
     * UI thread, and onPostExecute passes the list to showVideos on the UI thread.
     */
    private class LoadVideosTask extends AsyncTask {

        protected ArrayList<VideoItem> queryVideos(String... strings) {
            ArrayList<VideoItem> videos = new ArrayList<>();
            try {
                String likeStr = (strings[0]);
                // The fragment is wrapped in wildcards, so for example "Movies" becomes "%Movies%"
                // and matches any file path containing that text.
                String[] whereArgs = new String[]{"%" + likeStr + "%"};
                String where = MediaStore.Video.Media.DATA + " like?";
                String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, where, whereArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        VideoItem videoItem = new VideoItem();
                        // Columns are read by position in the projection, so reordering the
                        // projection would shift every value read below.
                        String videoId = String.valueOf(cursor.getInt(0));
                        String videoPath = cursor.getString(1);
                        String videoName = cursor.getString(2);
                        String videoSize = String.valueOf(cursor.getLong(3));
                        long videoDuration = cursor.getLong(4);
                        videoItem.setTitle(videoName);
                        // The size is stored as text in the date field and the formatted duration
                        // in the name field, while the length field keeps the raw milliseconds.
                        videoItem.setDate(videoSize);
                        videoItem.setPath(videoPath);
                        videoItem.setLength(videoDuration);
                        videoItem.setName(formatDuration(videoDuration));
                        videos.add(videoItem);
                    }
                    cursor.close();
                }
                Log.i("TAG", "getAllVideoPath: " + videos);
            } catch (Exception ignored) {

            }

            // Any exception during the query is swallowed, so the caller receives the items read
            // so far or an empty list.
            return videos;
        }

        /**
         * Runs on the UI thread. It closes the loading progress, stores the result as the
         * activity's list, and attaches a new adapter and layout manager to the RecyclerView.
         */
        protected void showVideos(ArrayList<VideoItem> videos) {
            dismissProgress(ViewMerge.this);
            ViewMerge.this.videos = videos;
            videoAdapter = new MergeVideoAdapter(ViewMerge.this, ViewMerge.this.videos);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleview);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(ViewMerge.this));
            recyclerView.setAdapter(videoAdapter);
            videoAdapter.setListener(new VideoClickListener() {
                @Override
                public void onVideoClick(String path, String position) {
                    // The clicked path is saved under the key "path"; the position string is
                    // parsed as an index into videos, and that item's selected flag is flipped.
                    AppActions.saveString(ViewMerge.this, "path", path);
                    VideoItem videoItem = ViewMerge.this.videos.get(Integer.parseInt(position));
                    videoItem.setSelected(!videoItem.isSelected());
                    videoAdapter.notifyDataSetChanged();
                }
            });
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return queryVideos((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            showProgress(ViewMerge.this);
        }

        @Override
        protected void onPostExecute(Object o) {
            showVideos((ArrayList<VideoItem>) o);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menumerge, menu);
        final MenuItem menuSearch = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (menuSearch != null) {
            searchView = (SearchView) menuSearch.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    Log.i("onQueryTextSubmit", newText);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    Log.i("onQueryTextChange", query);
                    videoAdapter.getFilter().filter(query);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryListener);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Opens the sort dialog; the reordering itself happens in that dialog's OK handler.
            case R.id.menuSort:
                showSortDialog();
                return true;
            case R.id.menuVideo:
                // This path merges two fixed files in DCIM through mergeVideos instead of
                // MergeRequestBuilder.
                String video1 = Environment.getExternalStorageDirectory() + "/DCIM/ifengUGC_001.mp4";
                String video2 = Environment.getExternalStorageDirectory() + "/DCIM/ifengUGC_002.mp4";
                Log.v("TAG", "in onclick video1 == " + video1);
                // Reading and writing whole videos takes long, so it runs off the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        mergeVideos(new String[]{video1, video2});
                    }
                }).start();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Parses each input as an MP4 and concatenates the audio tracks and the video tracks
     * separately, in input order. It writes the result to the path from PathUtil and then, on the
     * main thread, opens it in Video_Output.
     */
    private String mergeVideos(String[] inputVideoList) {

        String videopath = "";
        try {
            Log.v("TAG", "in appendVideo() videos length is " + inputVideoList.length);
            Movie[] videoTrackList = new Movie[inputVideoList.length];
            int count = 0;
            for (String videopath1 : inputVideoList) {
                Log.i("TAG", "    in appendVideo one video path = " + videopath1);
                // MovieCreator reads the whole file; a file that cannot be read or parsed throws
                // IOException, which leads to the catch block below.
                videoTrackList[count] = MovieCreator.build(videopath1);
                count++;
            }

            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();

            // Split the tracks of all inputs by handler type
            for (Movie movie : videoTrackList) {
                for (Track track : movie.getTracks()) {
                    // Only "soun" and "vide" handlers are kept, and other track types are dropped;
                    // two inputs that each have one audio and one video track give two audio
                    // tracks and two video tracks.
                    if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                    if (track.getHandler().equals("vide")) {
                        videoTracks.add(track);
                    }
                }
            }
            Movie outputMovie = new Movie();

            Log.v("TAG", "audioTracks size = " + audioTracks.size() + " videoTracks size = " + videoTracks.size());

            if (audioTracks.size() > 0) {
                // AppendTrack plays its tracks one after another, so the audio of input one comes
                // before that of input two; the audio track is added to the output before the
                // video track.
                outputMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }

            if (videoTracks.size() > 0) {
                outputMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }

            videopath = PathUtil.getOutputPath(this);

            Container mp4file = new DefaultMp4Builder().build(outputMovie);

            // Opening in "rw" mode creates the file if it does not exist.
            FileChannel fc = new RandomAccessFile(videopath, "rw").getChannel();
            try {
                mp4file.writeContainer(fc);
            } finally {
                // The finally block closes the channel even when writing the container throws.
                fc.close();
            }
            Log.v("TAG", "after combine videoCombinepath = " + videopath);


            // A final copy is needed so the anonymous Runnable can capture the path; the Runnable
            // is posted to the main looper and runs 1500 ms later.
            final String outputPath = videopath;
            // This runs on a worker thread, so the result is posted to the UI thread's looper.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    Toast.makeText(ViewMerge.this, "Video Merge Done", Toast.LENGTH_SHORT).show();
                    Toast.makeText(ViewMerge.this, "Video Save in Output Folder", Toast.LENGTH_SHORT).show();
                    dismissProgress(ViewMerge.this);
                    File finalFile = new File(outputPath);
                    AppActions.scanFile(ViewMerge.this, finalFile);
                    Intent intent = new Intent(ViewMerge.this, Video_Output.class);
                    intent.putExtra("EXTRA_VIDEO_PATH", finalFile.getPath());
                    startActivity(intent);
                    finish();
                }
            }, 1500);


        } catch (IOException e) {
            // The trace is printed, and the user is told on the UI thread that this combination of
            // files could not be merged.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    dismissProgress(ViewMerge.this);
                    Toast.makeText(ViewMerge.this, "Please choose other file combination to merege file format not support.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The result is the output path, or an empty string if the failure came before PathUtil
        // supplied a path.
        return videopath;
    }

}
