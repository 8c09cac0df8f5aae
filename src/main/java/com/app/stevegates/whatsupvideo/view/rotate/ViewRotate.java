/*
 * Lists the media-store videos whose path contains a folder name passed in the launching intent,
 * shows them in a sortable, filterable list, and writes a rotated or flipped MP4 copy of a tapped
 * video. onCreate starts a background loader that fills the shared videos list and builds the
 * adapter; the sort dialog and the search box then reorder or filter that same list. A tap on an
 * existing file sets videoUri, and the rotate dialog resolves it to a filesystem path, builds an
 * output name and hands both paths to Mp4Composer. The composer callbacks drive the shared loading
 * dialog and, on success, open Video_Output with the new file. FFmpeg is loaded at startup here,
 * and a load failure shows a blocking dialog.
 */
package com.app.stevegates.whatsupvideo.view.rotate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.stevegates.whatsupvideo.adapter.MergeVideoAdapter;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.util.AppActions;
import com.app.stevegates.whatsupvideo.util.DescendingComparator;
import com.app.stevegates.whatsupvideo.util.LongestFirstComparator;
import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.stevegates.whatsupvideo.view.home.Video_Output;
import com.app.vbshvs.whatsupvideos.R;
import com.daasuu.mp4compose.FillMode;
import com.daasuu.mp4compose.Rotation;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class ViewRotate extends AppCompatActivity {



    /**
     * Set by a list tap to a file: URI built from the item's path, then turned back into a path by
     * getRealPathFromUri when OK is pressed.
     */
    private Uri videoUri;
    /**
     * Written on OK and read later by the completion callback, so it always names the most
     * recently started output.
     */
    private String outputPath;
    private FFmpeg ffmpeg;
    private ProgressDialog progressDialog;
    private String logTag = "VGTrim";
    /**
     * Created lazily by showLoading and reused by both the list loader and the composer progress
     * callbacks.
     */
    private ProgressMessageDialog loadingDialog;
    private int currentIndex = 0;

    /**
     * Null until onVideosLoaded runs; sorting reorders this list in place, and the adapter was
     * built from it.
     */
    ArrayList<VideoItem> videos;
    MergeVideoAdapter adapter;

    /**
     * Turns a URI into a filesystem path. On KitKat and later, document URIs are resolved by
     * authority: the primary external volume maps "primary:DCIM/a.mp4" to the external storage
     * root plus "/DCIM/a.mp4", downloads are queried through the public downloads URI, and media
     * documents through an _id selection. Other content URIs are queried directly, file URIs
     * return their path, and everything else returns null.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, contentUri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];

                // Only the primary volume is mapped; a document on any other volume falls through
                // to the final null.
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(contentUri)) {

                final String id = DocumentsContract.getDocumentId(contentUri);
                // The document id must parse as a long, since Long.valueOf throws
                // NumberFormatException otherwise.
                final Uri contentUris = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                return getDataColumn(context, contentUris, null, null);
            } else if (isMediaDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];

                // For a media document type other than image, video or audio, uri stays null when
                // passed on to getDataColumn.
                Uri uri = null;
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};

                return getDataColumn(context, uri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            return getDataColumn(context, contentUri, null, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }

        return null;
    }

    /**
     * Queries only the _data column and returns the first row's value, or null when the cursor is
     * null or empty. The finally block closes the cursor even if getColumnIndexOrThrow throws
     * because the column is missing.
     */
    private String getDataColumn(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {

        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * The three authority checks pick the branch in getRealPathFromUri by exact string match on
     * the URI authority.
     */
    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    /**
     * Requests a banner for the adView in the layout; the listener only logs each ad event and
     * changes nothing on screen.
     */
    private void initAds() {
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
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
     * The FFmpeg instance is created only when still null, then the binary is loaded. An
     * unsupported device, reported by exception or through the handler's onFailure(), gets the blocking
     * dialog. Any other exception is only logged.
     */
    private void initFfmpeg() {
        try {
            if (ffmpeg == null) {
                Log.d(logTag, "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }


            // The load result arrives later through the handler; onSuccess only logs, so the
            // screen stays usable while loading.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showNotSupportedDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(logTag, "ffmpeg : correct Loaded");
                }
            });


        } catch (FFmpegNotSupportedException e) {
            showNotSupportedDialog();
        } catch (Exception e) {
            Log.d(logTag, "EXception no controlada : " + e);
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button is the only way out, and that finishes the
     * activity.
     */
    private void showNotSupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewRotate.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ViewRotate.this.finish();
                    }
                });
        builder.create().show();
    }


    /**
     * Splits milliseconds into HH:MM:SS, with hours taken modulo 24. For example 3725000 ms gives
     * 01:02:05, while 90000000 ms (25 hours) gives 01:00:00.
     */
    public String formatDuration(long l) {
        long hours = TimeUnit.MILLISECONDS.toHours(l) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(l) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(l) % 60;


        return String.format("%02d:%02d:%02d",
                hours,
                minutes,
                seconds);
    }

    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;

    /**
     * Sets up the toolbar, whose back arrow finishes the activity, then starts the video query and
     * loads FFmpeg and the ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_rotate);

        //action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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

        String dirName = getIntent().getStringExtra("fdName");
        // execute runs onPreExecute on this thread at once, so the loading dialog shows before
        // onCreate returns. The "fdName" extra becomes the LIKE filter in loadVideos; a missing
        // extra concatenates as "%null%".
        new VideoLoader().execute(dirName);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);


        initFfmpeg();
        initAds();
    }

    /**
     * Wires the search action view to this activity's searchable info. Each text change filters
     * the adapter that onVideosLoaded assigns, while a submit is only logged.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView actionView = null;
        if (null != item) {
            actionView = (SearchView) item.getActionView();
        }
        if (null != actionView) {
            actionView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            queryListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {

                    Log.i("onQueryTextSubmit", query);

                    // Returning true marks the submit as handled, so SearchView does not launch
                    // its default search intent.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    Log.i("onQueryTextChange", newText);
                    adapter.getFilter().filter(newText);

                    return true;
                }

            };
            actionView.setOnQueryTextListener(queryListener);
        }

        return true;
    }


    /**
     * The sort item opens the sort dialog, menuVideo is consumed with no action, and any other
     * item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.menuSort:
                showSortDialog();
                return true;
            case R.id.menuVideo:

                break;
            default:
                return super.onOptionsItemSelected(item);

        }


        return true;
    }

    /**
     * Indices 0, 1 and 2 of these labels are the values that showSortDialog stores in sortMode.
     */
    CharSequence[] sortOptions = {"Title", "Duration", "Size"};


    /**
     * Kept as a field so the positive-button listener attached after show() can dismiss it.
     */
    private AlertDialog dialog;
    CharSequence[] rotateOptions = {"90%", "180", "270*", "Horizontal", "Vertical"};

    /**
     * sortMode holds the chosen index as a string. "0" (title), "1" (duration) and "2" (size) lead
     * to a sort. Any other choice, or no choice, just closes the dialog.
     */
    public void showSortDialog() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ViewRotate.this, R.style.MyDialogTheme);
        mBuilder.setTitle("Sorting");

        // Passing -1 preselects nothing, so sortMode keeps whatever the previous dialog left.
        // Pressing OK again without choosing repeats the last sort.
        mBuilder.setSingleChoiceItems(sortOptions, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        sortMode = "0";
                        break;
                    case 1:
                        sortMode = "1";
                        break;
                    case 2:
                        sortMode = "2";
                        break;
                    case 3:
                        sortMode = "3";
                        break;
                    case 4:
                        sortMode = "4";
                        break;
                }
            }
        });

        // These empty listeners only create the buttons. The real OK handling is attached below,
        // after show(), because getButton returns null before the dialog is shown.
        mBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        mBuilder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });


        dialog = mBuilder.create();

        dialog.show();

        // Replacing the button's own click listener stops the automatic dismissal, which is why
        // dismiss() is called first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Each branch sorts the shared list in place and then calls notifyDataSetChanged
                // so the RecyclerView rebinds its rows in the new order.
                if (sortMode.equals("0")){
                    sortByTitle();
                }else if (sortMode.equals("1")){
                    Collections.sort(videos, new LongestFirstComparator());
                    adapter.notifyDataSetChanged();
                }else if (sortMode.equals("2")){
                    sortBySize();
                }
            }

            // Sorts with DescendingComparator, prints each item to standard output and then
            // refreshes the adapter.
            private void sortBySize() {
                Collections.sort(videos, new DescendingComparator());
                for (VideoItem s : videos) {
                    System.out.println(s);

                }
                    adapter.notifyDataSetChanged();


            }

            private void sortByTitle() {
                // The comparison ignores case, so "apple" sorts before "Banana". A null title
                // throws NullPointerException inside Collections.sort.
                Collections.sort(videos, new Comparator() {
                    @Override
                    public int compare(Object w1, Object w2) {
                        VideoItem s1 = (VideoItem) w1;
                        VideoItem s2 = (VideoItem) w2;
                        //ascending order
                        return s1.getTitle().compareToIgnoreCase(s2.getTitle());

                    }
                });
                adapter.notifyDataSetChanged();
            }


        });

    }


    /**
     * Inflates the rotate layout with a default name of "rotate_video". On OK it builds the output
     * path, reads the checked radio button and starts one Mp4Composer job on the resolved source
     * path.
     */
    public void showRotateDialog(String title, String message) {


        LayoutInflater layoutInflater = getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.dialogrotate, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(ViewRotate.this).create();

        alertDialog.setTitle(title);
        alertDialog.setIcon(R.drawable.web_hi_res_512);
        // Not cancellable, so only OK or Cancel closes it.
        alertDialog.setCancelable(false);


        final EditText et = (EditText) dialogView.findViewById(R.id.etComments);
        et.setText("rotate_video");
        TextView tv = (TextView) dialogView.findViewById(R.id.type);

        tv.setText(".mp4");

        final RadioGroup grp = (RadioGroup) dialogView.findViewById(R.id.radioGrop);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                File folder = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "VideoEditor" + File.separator + "Videos");
                // Creates the output folder and any missing parents on first use.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String oriPath =getRealPathFromUri(ViewRotate.this,videoUri);
                new File(folder, "rotate_video.mp4");
                // The typed name gets the current time in milliseconds, as
                // rotate_video_<millis>.mp4, so repeated runs in the same folder don't overwrite
                // each other.
                File outFile = new File(folder, et.getText().toString().trim() + "_" + System.currentTimeMillis() + ".mp4");
                Log.d(logTag, "startTrim: src: " + oriPath);
                Log.d(logTag, "startTrim: dest: " + outFile.getAbsolutePath());


                outputPath = outFile.getAbsolutePath();

                int selectedId = grp.getCheckedRadioButtonId();
                final RadioButton rb = (RadioButton) dialogView.findViewById(selectedId);

                Toast.makeText(ViewRotate.this,rb.getText(),Toast.LENGTH_SHORT).show();


                boolean xTag = false;
                boolean yTag = false;

                Rotation rotation = null;

                // The radio label must match one of these strings exactly. A rotation label sets
                // rotation, and a flip label sets one of the two flags. A label matching none
                // leaves rotation null and both flags false, which reaches the last branch with a
                // null rotation.
                if(rb.getText().equals("90 degrees")){

                    rotation = Rotation.ROTATION_90;

                }else if(rb.getText().equals("180 degrees")){

                    rotation = Rotation.ROTATION_180;

                }else if(rb.getText().equals("270 degrees")){

                    rotation = Rotation.ROTATION_270;

                }else if(rb.getText().equals("Horizontal Flip")){

                    xTag =true;

                }else if(rb.getText().equals("Vertical Flip")){

                    yTag = true;
                }


                // The three branches share the same listener and differ only in the transform they
                // apply. In the first two branches rotation stays null, so no rotation call is
                // made.
                if(xTag){
                    new Mp4Composer(oriPath, outputPath).fillMode(FillMode.PRESERVE_ASPECT_FIT).listener(new Mp4Composer.Listener() {
                        @Override
                        public void onCompleted() {
                            Log.d(logTag, "onCompleted()");

                            // On completion the file is registered, and its path goes to
                            // Video_Output as EXTRA_VIDEO_PATH. Then finish() drops this screen,
                            // so Back from the result skips the list.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissLoading(ViewRotate.this);
                                    File file = new File(outputPath);
                                    AppActions.scanFile(ViewRotate.this, file);
                                    Toast.makeText(ViewRotate.this, "VIDEO SAVE PATH:-" + outputPath, Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(ViewRotate.this, Video_Output.class);
                                    intent.putExtra("EXTRA_VIDEO_PATH", file.getPath());
                                    startActivity(intent);
                                    finish();

                                }
                            });

                        }

                        @Override
                        public void onProgress(double progress) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showLoading(ViewRotate.this);
                                }
                            });
                            Log.d(logTag, "onProgress = " + progress);
                        }
                        @Override
                        public void onFailed(Exception exception) {

                            // A failure only closes the loading dialog. No message is shown and
                            // the activity stays open, so another video can be picked.
                            Log.e(logTag, "onFailed()", exception);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissLoading(ViewRotate.this);
                                }
                            });
                        }
                    }).flipHorizontal(true).start();
                }else if(yTag){
                    // Same completion, progress and failure handling as the horizontal branch,
                    // applied with flipVertical instead.
                    new Mp4Composer(oriPath, outputPath).fillMode(FillMode.PRESERVE_ASPECT_FIT).listener(new Mp4Composer.Listener() {
                        @Override
                        public void onCompleted() {
                            Log.d(logTag, "onCompleted()");

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissLoading(ViewRotate.this);
                                    File file = new File(outputPath);
                                    AppActions.scanFile(ViewRotate.this, file);
                                    Toast.makeText(ViewRotate.this, "VIDEO SAVE PATH:-" + outputPath, Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(ViewRotate.this, Video_Output.class);
                                    intent.putExtra("EXTRA_VIDEO_PATH", file.getPath());
                                    startActivity(intent);
                                    finish();

                                }
                            });

                        }

                        @Override
                        public void onProgress(double progress) {
                            Log.d(logTag, "onProgress = " + progress);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showLoading(ViewRotate.this);
                                }
                            });
                        }
                        @Override
                        public void onFailed(Exception exception) {

                            Log.e(logTag, "onFailed()", exception);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissLoading(ViewRotate.this);
                                }
                            });
                        }
                    }).flipVertical(true).start();
                }else {

                    // Reached for the three rotation labels, where rotation is ROTATION_90,
                    // ROTATION_180 or ROTATION_270.
                    new Mp4Composer(oriPath, outputPath).rotation(rotation).fillMode(FillMode.PRESERVE_ASPECT_FIT).listener(new Mp4Composer.Listener() {
                        @Override
                        public void onCompleted() {
                            Log.d(logTag, "onCompleted()");

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissLoading(ViewRotate.this);
                                    File file = new File(outputPath);
                                    AppActions.scanFile(ViewRotate.this, file);
                                    Toast.makeText(ViewRotate.this, "VIDEO SAVE PATH:-" + outputPath, Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(ViewRotate.this, Video_Output.class);
                                    intent.putExtra("EXTRA_VIDEO_PATH", file.getPath());
                                    startActivity(intent);
                                    finish();

                                }
                            });

                        }

                        @Override
                        public void onProgress(double progress) {
                            Log.d(logTag, "onProgress = " + progress);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showLoading(ViewRotate.this);
                                }
                            });
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            Log.e(logTag, "onFailed()", exception);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    dismissLoading(ViewRotate.this);
                                }
                            });
                        }
                    }).start();
                }




            }
        });
        // Cancel closes the dialog without starting a job; videoUri keeps the last tapped file.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // The inflated view must be set before show() for its name field and radio group to
        // appear.
        alertDialog.setView(dialogView);

        alertDialog.show();
    }


    /**
     * The null and isShowing checks make this safe to call when no dialog was ever created, for
     * example on a failure before any progress call.
     */
    private void dismissLoading(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns early while the activity is finishing, so no window is shown for a screen that is
     * closing. A single ProgressMessageDialog is created with the first activity passed, then
     * reused.
     */
    public void showLoading(Activity activity) {
        if (activity.isFinishing())
            return;
        if (loadingDialog == null)
            loadingDialog = new ProgressMessageDialog(activity, "", false);

        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Stays empty until a sort choice is made; an empty value matches no branch, so OK then only
     * closes the dialog.
     */
    String sortMode = "";
    /**
     * onPreExecute shows the loading dialog, doInBackground runs the media query on a worker
     * thread, and onPostExecute builds the list on the main thread.
     */
    private class VideoLoader extends AsyncTask<String, Void, ArrayList<VideoItem>> {


        @Override
        protected void onPreExecute() {
            showLoading(ViewRotate.this);
        }

        protected ArrayList<VideoItem> loadVideos(String... params) {
            ArrayList<VideoItem> tmpList = new ArrayList<VideoItem>();
            try {

                String d = params[0];
                // LIKE with the folder name wrapped in % matches it anywhere in the path. For
                // example "Camera" matches both /DCIM/Camera/a.mp4 and /Other/CameraBackup/b.mp4.
                String where = MediaStore.Video.Media.DATA + " like?";
                String[] whereVal = {"%" + d + "%"};
                String[] coloumn = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATE_ADDED};
                // Newest videos come first, and the list keeps this order until a sort is chosen.
                final String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";

                Cursor cursor = getContentResolver().query
                        (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, coloumn, where, whereVal, orderBy);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        VideoItem item = new VideoItem();
                        // Indices follow the projection order: 0 _ID, 1 DATA, 2 DISPLAY_NAME, 3
                        // SIZE, 4 DURATION. So setDate receives the SIZE value as a string.
                        String id = String.valueOf(cursor.getInt(0));
                        String data = cursor.getString(1);
                        String date = String.valueOf(cursor.getLong(3)) + "";
                        String name = cursor.getString(2);


                        // The duration in milliseconds is stored raw as the length and, after
                        // formatDuration, as the HH:MM:SS name.
                        long songDuration = cursor.getLong(4);

                        item.setTitle(name);
                        item.setDate(date);
                        item.setPath(data);

                        item.setLength(songDuration);

                        item.setName(formatDuration(songDuration));


                        tmpList.add(item);
                    }
                    cursor.close();
                }


                Log.i("TAG", "getAllVideoPath: " + tmpList);

            } catch (Exception e) {

            }
            return tmpList;
        }

        /**
         * Runs on the main thread from onPostExecute. It closes the loading dialog, replaces the
         * shared list and builds a new adapter, layout manager and click listener for the
         * RecyclerView.
         */
        protected void onVideosLoaded(ArrayList<VideoItem> videos) {

            dismissLoading(ViewRotate.this);
            ViewRotate.this.videos = videos;

            adapter = new MergeVideoAdapter(ViewRotate.this, videos);
            RecyclerView rvVideoList = (RecyclerView) findViewById(R.id.recycleview);
            // Fixed size tells the RecyclerView that adapter changes do not alter its own
            // dimensions, so it skips a full relayout on each change.
            rvVideoList.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ViewRotate.this);
            rvVideoList.setLayoutManager(mLayoutManager);
            rvVideoList.setAdapter(adapter);

            adapter.setListener(new VideoClickListener() {
                @Override
                public void onVideoClick(String path, String thumb) {

                    File file = new File(path);

                    // A file that no longer exists opens no dialog, so no earlier pick is
                    // rotated in its place.
                    if (file.exists()) {
                        videoUri = Uri.fromFile(file);
                        showRotateDialog("Choose Options", "Enter Name");
                    }

                }
            });


        }

        /**
         * Runs on a worker thread and touches no views, leaving all UI work to onPostExecute.
         */
        @Override
        protected ArrayList<VideoItem> doInBackground(String... str) {
            return loadVideos(str);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> imageItems) {
            onVideosLoaded(imageItems);
        }
    }

}
