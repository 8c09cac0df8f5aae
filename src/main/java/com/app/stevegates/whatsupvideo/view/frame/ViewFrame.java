/*
 * Lists the device's videos whose file path contains a folder name passed in the "fdName" extra,
 * and opens the chosen one in Video_View for frame capture. onCreate starts LoadVideosTask, which
 * shows a loading dialog, queries MediaStore off the main thread, and then builds the adapter over
 * the result on the main thread. The search box and the sort dialog both work through the shared
 * videos list and adapter, which exist only after that task has finished. The activity also loads
 * the FFmpeg binary, finishing itself through a dialog if the device is not supported, and
 * requests a banner ad.
 */
package com.app.stevegates.whatsupvideo.view.frame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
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

import com.app.stevegates.whatsupvideo.adapter.MergeVideoAdapter;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.util.DescendingComparator;
import com.app.stevegates.whatsupvideo.util.LongestFirstComparator;
import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.vbshvs.whatsupvideos.R;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class ViewFrame extends AppCompatActivity {

    /**
     * Set in showVideos to the loaded list; the sort dialog sorts it in place and then notifies
     * the adapter.
     */
    ArrayList<VideoItem> videos;
    MergeVideoAdapter adapter;

    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    private ProgressMessageDialog loadingDialog;

    /**
     * Positions 0 to 2 in this array become sortOrder "0" to "2" when tapped.
     */
    CharSequence[] sortOptions = new CharSequence[]{"Title", "Duration", "Size"};
    /**
     * Stays empty until an option is tapped, and with it empty, OK closes the dialog without
     * sorting. The value is never reset, so a later dialog reuses the last choice if OK is pressed
     * without tapping.
     */
    private String sortOrder = "";
    private AlertDialog sortDialog;
    private ProgressDialog progressDialog;
    private FFmpeg ffmpeg;
    private String tag = "VGTrim";
    private int sortIndex = 0;

    /**
     * Dismisses only a dialog that exists and is showing, so calling it before showLoading or
     * twice does nothing.
     */
    private void dismissLoading(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The listener only logs ad events; nothing else on the screen depends on whether the ad
     * loads.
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
            public void onAdFailedToLoad(int errorCode) {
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
     * Creates the FFmpeg instance once and loads its binary asynchronously. Both an unsupported
     * device reported through the handler and FFmpegNotSupportedException lead to the dialog that
     * finishes the activity; any other exception is only logged and the screen stays open.
     */
    private void loadFfmpeg() {
        try {
            if (ffmpeg == null) {
                Log.d(tag, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }

            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(tag, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedDialog();
        } catch (Exception e) {
            Log.d(tag, "EXception no controlada : " + e);
        }
    }

    private void showUnsupportedDialog() {

        // Not cancelable, so back or tapping outside cannot dismiss it; OK is the only way out and
        // it finishes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewFrame.this.finish();
                    }
                })
                .create().show();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each taken modulo the next larger unit.
     * For example 3,725,000 ms gives "01:02:05", while 90,000,000 ms is 25 hours and gives
     * "01:00:00" because hours wrap at 24.
     */
    public String formatDuration(long mills) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(mills) % TimeUnit.DAYS.toHours(1),
                TimeUnit.MILLISECONDS.toMinutes(mills) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(mills) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Does nothing if the activity is finishing; otherwise reuses one lazily created dialog and
     * shows it only if it is not already visible.
     */
    public void showLoading(Activity activity) {
        if (activity.isFinishing()) return;
        if (loadingDialog == null)
            loadingDialog = new ProgressMessageDialog(activity, "", false);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }


    public void showSortDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ViewFrame.this, R.style.MyDialogTheme);

        builder.setTitle("Sorting");
        // -1 preselects nothing; tapping an item only records its index as a string, and the sort
        // waits for OK.
        builder.setSingleChoiceItems(sortOptions, -1,
                new DialogInterface.OnClickListener() {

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
                        }
                    }
                });

        // Placeholder listeners; the positive button's behavior is replaced after show() below.
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            }
        });

        sortDialog = builder.create();
        sortDialog.show();

        // getButton only returns the button after show(), hence this order. Replacing its click
        // listener bypasses the dialog's automatic dismissal, which is why dismiss() is called by
        // hand first.
        sortDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                sortDialog.dismiss();

                // Choice "0" sorts by title ignoring case, while "1" and "2" use the two imported
                // comparators; after any of them the adapter redraws the reordered list.
                if (sortOrder.equals("0")) {
                    Collections.sort(videos, new Comparator<VideoItem>() {
                        public int compare(VideoItem o1,
                                           VideoItem o2) {
                            return o1.getTitle()
                                    .compareToIgnoreCase(o2.getTitle());
                        }
                    });

                } else if (sortOrder.equals("1")) {
                    Collections.sort(videos, new LongestFirstComparator());
                } else if (sortOrder.equals("2")) {
                    Collections.sort(videos, new DescendingComparator());
                    // Prints each item to standard output after the sort.
                    for (VideoItem p : videos) {
                        System.out.println(p);
                    }


                } else {
                    // No choice was made, so the list and the adapter are left untouched.
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_frame);

        // Sets the toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle("Choose Album");
        // Subtitle comes from the caller's intent; if the extra is missing, getStringExtra gives
        // null.
        myToolbar.setSubtitle(getIntent().getStringExtra("subtitle"));
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String folderName = getIntent().getStringExtra("fdName");
        // The load runs in the background; videos and adapter stay null until it finishes.
        new LoadVideosTask().execute(folderName);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);

        // FFmpeg and the ad load while the video query is still running.
        loadFfmpeg();
        setupAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView actionView = null;
        // Both checks guard against a menu without the search item or an item without a
        // SearchView.
        if (menuItem != null) {
            actionView = (SearchView) menuItem.getActionView();
        }
        if (actionView != null) {
            // Ties the SearchView to this activity's searchable configuration.
            actionView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
            queryListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    // Each keystroke re-filters the adapter, so the results follow the text as it
                    // is typed.
                    adapter.getFilter().filter(newText);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);
                    // Submitting is consumed with no further action because filtering already
                    // happened on each change.
                    return true;
                }
            };
            actionView.setOnQueryTextListener(queryListener);
        }
        return (true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menuSort:
                showSortDialog();
                return true;
            // Consumed without any action.
            case R.id.menuVideo:

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads matching videos in the background and hands them to the UI on the main thread.
     */
    private class LoadVideosTask extends AsyncTask<String, Void, ArrayList<VideoItem>> {
        @Override
        protected void onPreExecute() {
            showLoading(ViewFrame.this);
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(String... path) {

            // Starts empty and is returned even if the query throws or yields no cursor, so the
            // screen then shows an empty list.
            ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
            try {

                // The column order fixes the indexes read below: 0 id, 1 path, 2 display name, 3
                // size, 4 duration.
                String[] proj = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATE_ADDED
                };
                // Matches the folder name anywhere in the stored path, e.g. "Camera" becomes
                // "%Camera%". It is bound as a selection argument, and any % or _ in the name also
                // act as LIKE wildcards.
                String search ="%"+ path[0]+"%";
                String selection = MediaStore.Video.Media.DATA + " like?";
                String[] selectionArgs = { search };
                // Newest first by the date-taken column.
                String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, sortOrder);
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        VideoItem video = new VideoItem();

                        String id = String.valueOf(cursor.getInt(0));
                        String path1 = cursor.getString(1);
                        String name = cursor.getString(2);
                        // Size in bytes, stored as a string in the item's date field below.
                        String size = String.valueOf(cursor.getLong(3));

                        // Duration in milliseconds, kept raw as the item's length and formatted as
                        // hh:mm:ss into its name.
                        long duration = cursor.getLong(4);

                        video.setTitle(name);
                        video.setDate(size);
                        video.setPath(path1);
                        video.setLength(duration);
                        video.setName(formatDuration(duration));

                        videoList.add(video);

                    }
                    // Closed once all rows are read.
                    cursor.close();
                }
                Log.i("TAG", "getAllVideoPath: " + videoList);
            } catch (Exception e) {

            }

            return videoList;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> videoList) {
            // Runs on the main thread, where views may be touched.
            showVideos(videoList);
        }

        protected void showVideos(ArrayList<VideoItem> videoList) {

            // Hides the loading dialog, then stores the list and builds the adapter and
            // RecyclerView around it; search and sort depend on these fields being set here.
            dismissLoading(ViewFrame.this);
            videos = videoList;

            adapter = new MergeVideoAdapter(ViewFrame.this, videos);
            RecyclerView recyclerView = (RecyclerView) ViewFrame.this.findViewById(R.id.recycleview);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ViewFrame.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // A tapped item opens Video_View with its path under "EXTRA_VIDEO_PATH", the key
            // Video_View reads for both playback and frame capture.
            adapter.setListener(new VideoClickListener() {
                @Override
                public void onVideoClick(String videoPath, String subTitle) {
                    Intent editVideoIntent = new Intent(ViewFrame.this, Video_View.class);
                    editVideoIntent.putExtra("EXTRA_VIDEO_PATH", videoPath);
                    editVideoIntent.putExtra("subtitle", subTitle);
                    startActivity(editVideoIntent);
                }
            });
        }
    }
}
