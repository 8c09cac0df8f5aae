/*
 * Lists the device's videos whose stored file path contains a folder name passed in the launching
 * intent, and opens a trimming screen for the one tapped. onCreate starts LoadVideosTask, which
 * shows a progress dialog, queries MediaStore off the main thread, and then builds the adapter and
 * RecyclerView back on the main thread. The videoList and adapter fields are assigned only at that
 * point, and the search box and the sort dialog both work on them afterwards. A banner ad is
 * requested alongside, and its callbacks only log.
 */
package com.app.stevegates.whatsupvideo.view.gif;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.Button;

import com.app.stevegates.whatsupvideo.adapter.VideoAdapter;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.util.AppActions;
import com.app.stevegates.whatsupvideo.util.DescendingComparator;
import com.app.stevegates.whatsupvideo.util.LongestFirstComparator;
import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.vbshvs.whatsupvideos.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class VGList extends AppCompatActivity {
    /**
     * Built in onVideosLoaded over videoList and stays null until the first load finishes, so the
     * search filter and the sort dialog depend on that load having completed.
     */
    VideoAdapter adapter;
    ArrayList<VideoItem> videoList;
    private SearchView.OnQueryTextListener queryListener;
    private SearchView searchView = null;
    private ProgressMessageDialog loadingDialog;
    private AlertDialog sortDialog;
    /**
     * The position of each label becomes the sortMode text, so "Title" gives "0", "Duration" gives
     * "1" and "Size" gives "2"; reordering the labels changes which sort runs.
     */
    CharSequence[] sortOptions = new CharSequence[]{"Title", "Duration", "Size"};
    // Index of the chosen sort option, as text; empty until one is picked
    private String sortMode = "";

    /**
     * Dismisses only a dialog that exists and is showing, so calling it before showLoading or
     * twice in a row does nothing.
     */
    private void hideLoading(Activity activity) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Requests a banner for the adView in the current layout, so it must run after setContentView;
     * each callback only writes a log line, so a failed ad leaves the screen unchanged.
     */
    private void loadAd() {

        final AdView mAdView = (AdView) findViewById(R.id.adView);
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
     * Each unit is taken modulo its range, so 3,725,000 ms gives 1 h, 62 % 60 = 2 min and 3725 %
     * 60 = 5 s, which formats as "01:02:05". Durations of a day or more wrap: 90,000,000 ms is 25
     * h and shows as "01:00:00".
     */
    public String formatDuration(long millis) {
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis) % 24, TimeUnit.MILLISECONDS.toMinutes(millis) % 60, TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
        return hms;
    }

    /**
     * The dialog is created once and reused on later calls, and nothing is shown while the
     * activity is finishing.
     */
    public void showLoading(Activity activity) {
        if (!activity.isFinishing()) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new ProgressMessageDialog(activity, "", false);
            }
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        }
    }

    /**
     * A new dialog is built on each call, but sortMode is a field that is not reset here. Pressing
     * OK without tapping an option therefore repeats the previous choice, or does nothing on the
     * first opening because "" matches no branch.
     */
    public void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Sorting");
        // Passing -1 leaves no option preselected, so the radio list never shows the mode
        // currently in effect.
        builder.setSingleChoiceItems(this.sortOptions, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        VGList.this.sortMode = "0";
                        return;
                    case 1:
                        VGList.this.sortMode = "1";
                        return;
                    case 2:
                        VGList.this.sortMode = "2";
                        return;
                    case 3:
                        VGList.this.sortMode = "3";
                        return;
                    case 4:
                        VGList.this.sortMode = "4";
                        return;
                    default:
                        return;
                }
            }
        });
        // Registering a positive button makes getButton return it once the dialog is shown, where
        // its click handling is replaced.
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Cancel closes the dialog without sorting, but a mode tapped before cancelling stays
        // stored for the next OK.
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        this.sortDialog = builder.create();
        this.sortDialog.show();
        // The positive button's listener is replaced after showing so the sort runs here
        Button positiveButton = this.sortDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The dialog is dismissed before sorting. Modes other than "0", "1" and "2" return early,
        // leaving the list order and the adapter untouched.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VGList.this.sortDialog.dismiss();
                // Orders titles alphabetically, ignoring case.
                if (VGList.this.sortMode.equals("0")) {
                    Collections.sort(VGList.this.videoList, new Comparator<VideoItem>() {
                        public int compare(VideoItem o1, VideoItem o2) {
                            return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                        }
                    });
                } else if (VGList.this.sortMode.equals("1")) {
                    Collections.sort(VGList.this.videoList, new LongestFirstComparator());
                } else if (VGList.this.sortMode.equals("2")) {
                    Collections.sort(VGList.this.videoList, new DescendingComparator());
                    Iterator it = VGList.this.videoList.iterator();
                    while (it.hasNext()) {
                        VideoItem item = (VideoItem) it.next();
                        System.out.println(item);
                    }
                } else {
                    return;
                }
                // The list is sorted in place, so the adapter is only told to rebind its rows
                // rather than being rebuilt.
                VGList.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The "subtitle" extra is shown under the toolbar title, and the "fdName" extra becomes the
     * folder filter for the query. The ad request does not wait for the videos to load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_view_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Choose Album");
        toolbar.setSubtitle(getIntent().getStringExtra("subtitle"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon((int) R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VGList.this.finish();
            }
        });
        new LoadVideosTask().execute(new String[]{getIntent().getStringExtra("fdName")});
        loadAd();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // "search" is the value of Context.SEARCH_SERVICE.
        SearchManager searchManager = (SearchManager) getSystemService("search");
        SearchView actionView = null;
        if (searchItem != null) {
            actionView = (SearchView) searchItem.getActionView();
        }
        if (actionView != null) {
            actionView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            this.queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    Log.i("onQueryTextSubmit", newText);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    // Filters on every keystroke rather than on submit, through the adapter set by
                    // onVideosLoaded.
                    VGList.this.adapter.getFilter().filter(newText);
                    return true;
                }
            };
            actionView.setOnQueryTextListener(this.queryListener);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuSort:
                showSortDialog();
                return true;
            // The item is reported as handled, but no action is taken.
            case R.id.menuVideo:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The activity's fields are touched only in onPreExecute and onPostExecute, which run on the
     * main thread, while the query runs on a background thread.
     */
    private class LoadVideosTask extends AsyncTask<String, Void, ArrayList<VideoItem>> {
        private LoadVideosTask() {
        }

        protected void onPreExecute() {
            VGList.this.showLoading(VGList.this);
        }

        /**
         * path[0] is the folder name passed in from onCreate.
         */
        protected ArrayList<VideoItem> doInBackground(String... path) {
            return queryVideos(path);
        }

        protected void onPostExecute(ArrayList<VideoItem> videoList) {
            onVideosLoaded(videoList);
        }

        // Loads the videos whose file path contains the given folder name, newest first
        protected ArrayList<VideoItem> queryVideos(String... path) {
            ArrayList<VideoItem> videoList = new ArrayList();
            try {
                // Wrapping the name in % lets LIKE match it anywhere in the path, so "Camera"
                // matches "/storage/emulated/0/DCIM/Camera/a.mp4". Any % or _ inside the name also
                // acts as a wildcard, and a null name becomes "%null%".
                String[] selectionArgs = new String[]{"%" + path[0] + "%"};
                // The folder text is bound to the ? placeholder rather than spliced into the
                // selection, and the results are ordered by datetaken, descending.
                Cursor cursor = VGList.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added"}, "_data like?", selectionArgs, "datetaken DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        VideoItem video = new VideoItem();
                        // The column indexes follow the projection order: 0 is _id, 1 is _data, 2
                        // is _display_name, 3 is _size and 4 is duration.
                        String id = String.valueOf(cursor.getInt(0));
                        String data = cursor.getString(1);
                        String title = cursor.getString(2);
                        String size = String.valueOf(cursor.getLong(3));
                        // Column 4 is the duration in milliseconds. It goes into length and,
                        // formatted as hh:mm:ss, into name, while the size in bytes is stored as
                        // decimal text through setDate.
                        long date = cursor.getLong(4);
                        video.setTitle(title);
                        video.setDate(size);
                        video.setPath(data);
                        video.setLength(date);
                        video.setName(VGList.this.formatDuration(date));
                        videoList.add(video);
                    }
                    // The cursor is closed only after every row has been read.
                    cursor.close();
                }
                // If any exception is thrown, the items read so far are returned, with no error
                // shown, and an empty list leaves an empty RecyclerView.
                Log.i("TAG", "getAllVideoPath: " + videoList);
            } catch (Exception e) {
            }
            return videoList;
        }

        /**
         * Runs on the main thread. It replaces both fields with a new adapter on each load, and
         * only after that can sorting and searching act on the list.
         */
        protected void onVideosLoaded(ArrayList<VideoItem> videoList) {
            VGList.this.hideLoading(VGList.this);
            VGList.this.videoList = videoList;
            VGList.this.adapter = new VideoAdapter(VGList.this, VGList.this.videoList);
            RecyclerView recyclerView = (RecyclerView) VGList.this.findViewById(R.id.recycleview);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(VGList.this));
            recyclerView.setAdapter(VGList.this.adapter);
            // A tap stores the path under the "path" key through AppActions, then opens VCGTrim
            // with the path and the value given by the adapter as the subtitle.
            VGList.this.adapter.setListener(new VideoClickListener() {
                public void onVideoClick(String path, String value) {
                    AppActions.saveString(VGList.this, "path", path);
                    Intent trimVideo = new Intent(VGList.this, VCGTrim.class);
                    trimVideo.putExtra("EXTRA_VIDEO_PATH", path);
                    trimVideo.putExtra("subtitle", value);
                    VGList.this.startActivity(trimVideo);
                }
            });
        }
    }
}
