/*
 * Lists the device videos whose media store path contains a folder name passed in the intent, lets
 * the user search and sort them, and turns a tapped video into an MP3 with FFmpeg. onCreate starts
 * a background query with VideoLoadTask and loads the FFmpeg binary. A tap sets videoUri, then
 * goes through the audio permission check to the filename dialog, which builds the FFmpeg command;
 * on success the player dialog opens for the new file. The player dialog and progressUpdater share
 * mediaPlayer, seekBar, handler and the playing flag. One progress dialog is reused for both the
 * list load and the conversion.
 */
package com.app.stevegates.whatsupvideo.view.mp3;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.stevegates.whatsupvideo.adapter.MergeVideoAdapter;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.util.AppActions;
import com.app.stevegates.whatsupvideo.util.DescendingComparator;
import com.app.stevegates.whatsupvideo.util.LongestFirstComparator;
import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.vbshvs.whatsupvideos.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ViewMp3 extends AppCompatActivity {

    /**
     * Set by the list click listener and read by the OK button of the extract dialog to find the
     * source file; null when the tapped path no longer exists.
     */
    private Uri videoUri;
    /**
     * Process-wide FFmpeg instance from FFmpeg.getInstance, set in loadFfmpeg before any command
     * can run.
     */
    private FFmpeg ffmpeg;
    private String logTag = "MP3";
    /**
     * Handler on the main thread, since the activity creates it; progressUpdater is posted on it
     * so seek bar updates run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Replaced with a new player each time showAudioPlayer opens; the dialog buttons release it.
     */
    private MediaPlayer mediaPlayer;
    private ProgressMessageDialog progressDialog;
    /**
     * Absolute path of the last MP3 target, written just before the FFmpeg command is built and
     * passed as its last argument.
     */
    private String outputPath;
    /**
     * Filled once by showVideos and sorted in place by the sort dialog.
     */
    ArrayList<VideoItem> videoList;
    MergeVideoAdapter adapter;

    private SearchView searchView = null;
    private SearchView.OnQueryTextListener searchListener;
    SeekBar seekBar;
    ImageButton playButton;
    private AlertDialog sortDialog;


    /**
     * The index of each entry is the code stored in sortOrder: 0 Title, 1 Duration, 2 Size.
     */
    CharSequence[] sortOptions = {"Title", "Duration", "Size"};
    /**
     * Empty until an option is picked, so pressing OK with nothing chosen leaves the list as it
     * is; the value persists between openings of the dialog.
     */
    private String sortOrder = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_mp);

        Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        // The subtitle comes from the starting intent; when the extra is absent getStringExtra
        // gives null and no subtitle text is set.
        String subtitle = getIntent().getStringExtra("subtitle");
        toolbar1.setTitle("Choose Album");
        toolbar1.setSubtitle(subtitle);
        setSupportActionBar(toolbar1);
        toolbar1.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewMp3.this.finish();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        // The fdName extra is the text matched against video paths in loadVideos.
        String name = getIntent().getStringExtra("fdName");
        // The query runs off the main thread; onPreExecute shows the progress dialog first and
        // onPostExecute builds the list.
        new ViewMp3.VideoLoadTask().execute(new String[]{name});

        // Loads the binary asynchronously; a failure shows a dialog that closes the activity.
        loadFfmpeg();
        setupAds();
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds, each reduced by its modulus. For
     * example 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, so
     * "01:02:05". Hours wrap at 24, so 25 h 1 m 1 s shows as "01:01:01".
     */
    public String formatDuration(long millis) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Creates the dialog lazily on first use and reuses it afterwards, so repeated calls never
     * stack dialogs. Nothing is shown once the activity is finishing, which avoids showing a
     * window for an activity that is going away.
     */
    public void showProgress(Activity context) {
        if (context.isFinishing()) {
            return;
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressMessageDialog(context, "", false);
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden; both cases do nothing.
     */
    public void dismissProgress(Activity context) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    // Resolves a document, content or file Uri to a path on the file system.
    private String resolveFilePath(Context context, Uri uri) {
        String filePath;
        Uri contentUri;
        // Document Uris carry their own id format, so each known provider is decoded separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // The document id has the form volume:relative-path. Only the "primary" volume is
                // mapped to the external storage directory; any other volume falls through to
                // return null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // Here the document id is a numeric download id. Long.valueOf throws
                // NumberFormatException if it is not a number, and that exception leaves this
                // method.
                filePath = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                return filePath;
            } else if (isMediaDocument(uri)) {
                // Media document ids have the form type:row-id. The row id becomes the _id
                // selection argument against the matching media table.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                String type2 = split2[0];
                if ("image".equals(type2)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type2)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type2)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                filePath = queryDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
                return filePath;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = queryDataColumn(context, uri, null, null);
            return filePath;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
            return filePath;
        }
        return null;
    }

    /**
     * Returns the _data value of the first matching row, or null when the provider returns no
     * cursor or no rows. The finally block closes the cursor on every path, including when
     * getColumnIndexOrThrow throws because the column is missing.
     */
    private String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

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
     * Requests a banner ad for the adView in the layout. The listener only logs each ad event and
     * changes nothing in the screen.
     */
    private void setupAds() {
        AdView adsView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adsView.loadAd(adRequest);
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Setting", "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                Log.i("Setting", "onAdFailedToLoad: ");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Setting", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                Log.i("Setting", "onAdOpened: ");
            }

            @Override
            public void onAdClosed() {
                Log.i("Setting", "onAdClosed: ");
            }
        });

    }


    /**
     * Called only on API 23 and above, where runtime permissions apply; older devices go straight
     * to the filename dialog.
     */
    private void requestAudioPermissions() {
        int recordAudioPermission = ActivityCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
        int modifyAudioPermission = ActivityCompat.checkSelfPermission(this, "android.permission.MODIFY_AUDIO_SETTINGS");
        List<String> permissionStrings = new ArrayList<>();
        String[] permissions = null;
        // Only permissions not yet granted are requested. When none are left, the filename dialog
        // opens straight away.
        if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add("android.permission.RECORD_AUDIO");
        }
        if (modifyAudioPermission != PackageManager.PERMISSION_GRANTED) {
            permissionStrings.add("android.permission.MODIFY_AUDIO_SETTINGS");
        }
        if (!permissionStrings.isEmpty()) {
            // permissions stays null when the list is empty, which is why the check below tests
            // for null as well as length.
            permissions = permissionStrings.toArray(new String[permissionStrings.size()]);
        }
        if (permissions == null || permissions.length <= 0) {
            showExtractDialog("Enter filename", "Enter Name");
        } else {
            // Request code 200 must match the value checked in onRequestPermissionsResult, or the
            // dialog never opens after the user grants access.
            ActivityCompat.requestPermissions(this, permissions, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the user grants what request 200 asked for, the filename dialog opens.
        if (requestCode != 200) {
            return;
        }
        // A single denied permission ends the flow silently, with no message and no dialog.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        showExtractDialog("Enter filename", "Enter Name");
    }


    /**
     * Runs once from onCreate. loadBinary reports through its handler, so a failed load shows the
     * not-supported dialog. A device FFmpeg does not support triggers the same dialog through the
     * exception. Any other exception is only logged, and the activity stays open.
     */
    private void loadFfmpeg() {
        try {
            if (this.ffmpeg == null) {
                Log.d(this.logTag, "ffmpeg : era nulo");
                this.ffmpeg = FFmpeg.getInstance(this);
            }
            this.ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    ViewMp3.this.showUnsupportedDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(ViewMp3.this.logTag, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException notSupported) {
            showUnsupportedDialog();
        } catch (Exception e2) {
            Log.d(this.logTag, "EXception no controlada : " + e2);
        }
    }

    /**
     * Not cancelable, so the only way out is OK, which finishes the activity; the screen cannot be
     * used without FFmpeg.
     */
    private void showUnsupportedDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Not Supported").setMessage("Device Not Supported").setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ViewMp3.this.finish();
            }
        }).create().show();
    }
    /**
     * Starts FFmpeg asynchronously. The handler callbacks drive the UI: onStart shows progress,
     * onSuccess opens the player on the new file, and onFinish hides progress. UI work is moved to
     * the main thread with runOnUiThread. If a command is already running, the exception is caught
     * and nothing further happens, so the tap has no visible effect.
     */
    private void runFfmpegCommand(final String[] cmd, final File outFile) {
        try {
            this.ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                public void onStart() {
                    Log.d(ViewMp3.this.logTag, "Started command : ffmpeg " + cmd);
                    ViewMp3.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ViewMp3.this.showProgress(ViewMp3.this);
                        }
                    });
                }

                public void onProgress(String message) {
                    Log.d(ViewMp3.this.logTag, "Started command : ffmpeg " + cmd);
                    Log.d(ViewMp3.this.logTag, "progress : " + message);
                }

                public void onSuccess(String message) {
                    Log.d(ViewMp3.this.logTag, "SUCCESS with output : " + message);
                    ViewMp3.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Scanning the output adds the new MP3 to the media store so other
                            // apps can see it.
                            AppActions.scanFile(ViewMp3.this, outFile);
                            // The player opens on the file just written, using the path passed in
                            // rather than the outputPath field.
                            showAudioPlayer(outFile.getAbsolutePath());
                            AppActions.scanFile(ViewMp3.this, outFile);
                            Toast.makeText(ViewMp3.this, "Video to Audio Complete.", Toast.LENGTH_SHORT).show();
                            Toast.makeText(ViewMp3.this, "Audio Save in Output Folder", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                public void onFinish() {
                    Log.d(ViewMp3.this.logTag, "Finished command : ffmpeg " + cmd);
                    ViewMp3.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ViewMp3.this.dismissProgress(ViewMp3.this);
                        }
                    });
                }

                public void onFailure(String message) {
                    Log.d(ViewMp3.this.logTag, "FAILED with output : " + message);
                    // The progress dialog is closed here as well as in onFinish; dismissProgress
                    // does nothing when the dialog is already hidden.
                    ViewMp3.this.dismissProgress(ViewMp3.this);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException alreadyRunning) {
        }
    }

    /**
     * Builds a non-cancelable dialog with a seek bar and play/pause button for the file at path.
     * Playback starts at once, and the seek bar is kept in step by progressUpdater. Each of the
     * three buttons stops the updater and releases the player before doing its own work, so a
     * player is not left running after the dialog closes.
     */
    public void showAudioPlayer(final String path) {
        View playAudio = getLayoutInflater().inflate(R.layout.dialogaudiomp3, null);
        final AlertDialog playDialog = new AlertDialog.Builder(this).create();
        playDialog.setIcon(R.drawable.web_hi_res_512);
        playDialog.setCancelable(false);
        // The seekBar and playButton fields are reassigned for each dialog, so progressUpdater
        // always drives the views of the dialog opened most recently.
        seekBar = (SeekBar) playAudio.findViewById(R.id.seekbar);
        playButton = (ImageButton) playAudio.findViewById(R.id.play);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // playing decides the toggle: pausing removes the updater so the seek bar stops;
                // resuming posts it again with no delay.
                if (playing) {
                    mediaPlayer.pause();

                    playButton.setBackgroundResource(R.mipmap.baseline_play_arrow_black_24);

                    handler.removeCallbacks(progressUpdater);
                    playing = false;
                } else {

                    mediaPlayer.start();

                    playButton.setBackgroundResource(R.mipmap.baseline_pause_black_24);
                    playing = true;
                    handler.postDelayed(progressUpdater, 0);
                }
            }
        });

        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so getDuration below already holds the real length in ms. If
            // setDataSource or prepare throws, the exception is only printed and the dialog still
            // opens.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The seek bar range is the track length in ms, so progress values and seekTo positions
        // use the same units; for a 180,000 ms track, dragging to the middle seeks to 90,000.
        seekBar.setMax(mediaPlayer.getDuration());
        handler.postDelayed(progressUpdater, 0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Only changes made by the user seek. Changes from progressUpdater calling
                // setProgress report fromUser as false, so the player does not seek back onto its
                // own position.
                if (b) {
                    mediaPlayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Cancel keeps the MP3 on disk; it only stops playback and frees the player.
        playDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                playDialog.dismiss();
                mediaPlayer.stop();
                handler.removeCallbacks(progressUpdater);
                mediaPlayer.release();
            }
        });
        playDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                playDialog.dismiss();
                handler.removeCallbacks(progressUpdater);
                mediaPlayer.release();
                final Intent shareVideo = new Intent("android.intent.action.SEND");
                shareVideo.setType("audio/mpeg");
                File file = new File(path);
                // FileProvider turns the file into a content Uri under this authority so the
                // receiving app can read it; the authority must match a provider declared for the
                // app.
                Uri uri = FileProvider.getUriForFile(ViewMp3.this, "com.app.vbshvs.whatsupvideos.provider", file);
                shareVideo.putExtra("android.intent.extra.STREAM", uri);
                startActivity(Intent.createChooser(shareVideo, "Share Video!"));
            }
        });
        playDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                handler.removeCallbacks(progressUpdater);
                mediaPlayer.release();
                File deleteFile = new File(path);
                // After the file is removed, the scan broadcast for its Uri lets the media store
                // drop the entry for the deleted file.
                deleteFile.delete();
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(deleteFile)));
                playDialog.dismiss();
            }
        });
        playDialog.setView(playAudio);
        playDialog.show();
    }


    /**
     * The EditText starts filled with extract_mp3, and the .mp3 suffix is shown beside it.
     * Pressing OK builds the output path and runs the conversion.
     */
    public void showExtractDialog(String title, String message) {
        View extractLayout = getLayoutInflater().inflate(R.layout.dialog, null);
        final AlertDialog extractDialog = new AlertDialog.Builder(this).create();
        extractDialog.setTitle(title);
        extractDialog.setIcon(R.drawable.web_hi_res_512);
        extractDialog.setCancelable(false);
        final EditText edittext = (EditText) extractLayout.findViewById(R.id.etComments);
        edittext.setText("extract_mp3");

        TextView mp3 = (TextView) extractLayout.findViewById(R.id.type);
        mp3.setText(".mp3");
        extractDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // All outputs go to VideoEditor/VC_mp3 under external storage; mkdirs creates any
                // missing parent folders as well.
                File videoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoEditor" + File.separator + "VC_mp3");
                if (!videoFolder.exists()) {
                    videoFolder.mkdirs();
                }
                // videoUri comes from Uri.fromFile, so this returns the plain file path of the
                // tapped video.
                String srcpath = ViewMp3.this.resolveFilePath(ViewMp3.this, ViewMp3.this.videoUri);

                // The typed name with a millisecond timestamp gives each extraction a new name, for
                // example extract_mp3_1700000000000.mp3, so earlier outputs are kept.
                File file1 = new File(videoFolder, edittext.getText().toString().trim() + "_" + System.currentTimeMillis() + ".mp3");

                Log.d(ViewMp3.this.logTag, "startTrim: src: " + srcpath);
                Log.d(ViewMp3.this.logTag, "startTrim: dest: " + file1.getAbsolutePath());
                ViewMp3.this.outputPath = file1.getAbsolutePath();
                // -y overwrites an existing target and -vn drops the video stream. The audio is
                // resampled to 44100 Hz stereo (-ac 2) at 256 kbit/s and written in mp3 format to
                // outputPath.
                String[] cmd = new String[]{"-y", "-i", srcpath, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", ViewMp3.this.outputPath};
                runFfmpegCommand(cmd, file1);
            }
        });
        extractDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                extractDialog.dismiss();
            }
        });
        extractDialog.setView(extractLayout);
        extractDialog.show();
    }

    /**
     * Wires the search action in the toolbar. Each change to the text filters the adapter with the
     * new query, and submitting only logs it, since filtering has already happened while typing.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView actionView = null;
        if (item != null) {
            actionView = (SearchView) item.getActionView();
        }
        if (actionView != null) {
            actionView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchListener = new android.support.v7.widget.SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String query) {
                    Log.i("onQueryTextSubmit", query);
                    return true;
                }

                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    adapter.getFilter().filter(newText);
                    return true;
                }
            };
            actionView.setOnQueryTextListener(searchListener);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuSort:
                showSortDialog();
                return true;
            case R.id.menuVideo:
                // This menu item only builds and logs a fixed path under DCIM; it returns true so
                // the event counts as handled.
                String path1 = Environment.getExternalStorageDirectory() + "/DCIM/ifengUGC_001.mp4";
                Log.v("TAG", "in onclick video1 == " + path1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the sort choices with nothing preselected. Tapping a choice records its code in
     * sortOrder, and the OK handler set below applies the sort.
     */
    public void showSortDialog() {
        AlertDialog.Builder sortDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        sortDialogBuilder.setTitle("Sorting");
        sortDialogBuilder.setSingleChoiceItems(sortOptions, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // which is the index into sortOptions, so only cases 0 to 2 can occur with
                        // its three entries.
                        sortOrder = "0";
                        return;
                    case 1:
                        sortOrder = "1";
                        return;
                    case 2:
                        sortOrder = "2";
                        return;
                    case 3:
                        sortOrder = "3";
                        return;
                    case 4:
                        sortOrder = "4";
                        return;
                    default:
                        return;
                }
            }
        });
        sortDialogBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        sortDialogBuilder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        sortDialog = sortDialogBuilder.create();
        sortDialog.show();
        // The positive button listener is replaced after show(), because getButton returns the
        // button only once the dialog is showing. Because of the replacement, the dialog no longer
        // closes on its own, hence the explicit dismiss.
        sortDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortDialog.dismiss();
                if (sortOrder.equals("0")) {
                    // Choosing an option only records sortOrder; the list is reordered here, when
                    // OK is pressed. "0" (Title), "1" (Duration) and "2" (Size) sort. Any other
                    // value returns before the adapter is refreshed.
                    Collections.sort(videoList, new Comparator<VideoItem>() {
                        @Override
                        public int compare(VideoItem c1, VideoItem c2) {

                            // Title order ignores case, so "apple" and "Apple" compare equal and
                            // sort next to each other.
                            return  c1.getTitle().compareToIgnoreCase(c2.getTitle());
                        }
                    });
                } else if (sortOrder.equals("1")) {
                    // Case "1" (Duration) orders with LongestFirstComparator; the next case uses
                    // DescendingComparator.
                    Collections.sort(videoList, new LongestFirstComparator());
                } else if (sortOrder.equals("2")) {
                    Collections.sort(videoList, new DescendingComparator());
                    for (VideoItem s : videoList) {
                        System.out.println(s);
                    }
                } else {
                    return;
                }
                // The list is sorted in place, and the adapter is then told to redraw all rows.
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * The background query runs in doInBackground; onPreExecute and onPostExecute run on the UI
     * thread, so the progress dialog and the RecyclerView are touched only there.
     */
    private class VideoLoadTask extends AsyncTask<String, Integer, ArrayList<VideoItem>> {


        @Override
        protected ArrayList<VideoItem> doInBackground(String... params) {
            return loadVideos(params);
        }

        @Override
        protected void onPreExecute() {
            showProgress(ViewMp3.this);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> videos) {
            showVideos(videos);
        }


        /**
         * Queries external video files whose path contains the given name, newest datetaken first.
         * For example "Camera" matches any path containing "Camera". Any exception is swallowed
         * and the rows read so far are returned, so on failure the screen shows an empty or
         * partial list rather than an error.
         */
        protected ArrayList<VideoItem> loadVideos(String... uri) {
            ArrayList<VideoItem> videoList1 = new ArrayList<>();
            try {
                String databaseName = uri[0];
                // The % wildcards on both sides make the LIKE match the name anywhere in the path.
                String[] items = new String[]{"%" + databaseName + "%"};
                // Column order matters: the getters below read by index, 0 id, 1 path, 2 display
                // name, 3 size, 4 duration.
                String[] selectionArgs = new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added"};
                Cursor cursor = ViewMp3.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        selectionArgs, "_data like?", items, "datetaken DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        VideoItem videoItem = new VideoItem();
                        String id = String.valueOf(cursor.getInt(0));
                        String path = cursor.getString(1);
                        String name = cursor.getString(2);
                        // The size is read with getLong and stored through setDate. The formatted
                        // duration goes through setName.
                        String size = String.valueOf(cursor.getLong(3));
                        long duration = cursor.getLong(4);
                        videoItem.setTitle(name);
                        videoItem.setDate(size);
                        videoItem.setPath(path);
                        videoItem.setLength(duration);
                        videoItem.setName(ViewMp3.this.formatDuration(duration));
                        videoList1.add(videoItem);
                    }
                    cursor.close();
                }
                Log.i("TAG", "getAllVideoPath: " + videoList1);
            } catch (Exception e) {
            }
            return videoList1;
        }


        /**
         * Runs after the query finishes. It hides the progress dialog, then creates the adapter on
         * the loaded list. The list click listener starts the extraction flow.
         */
        protected void showVideos(ArrayList<VideoItem> videoList1) {
            dismissProgress(ViewMp3.this);
            videoList = videoList1;
            adapter = new MergeVideoAdapter(ViewMp3.this, videoList);
            RecyclerView recyclerView = (RecyclerView) ViewMp3.this.findViewById(R.id.recycleview);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(ViewMp3.this));
            recyclerView.setAdapter(adapter);
            adapter.setListener(new VideoClickListener() {
                public void onVideoClick(String date, String itemPath) {
                    // The tapped path is saved under the key "path" through AppActions before it
                    // is checked on disk.
                    AppActions.saveString(ViewMp3.this, "path", date);
                    // The first callback argument is used as the file path. videoUri is null when
                    // that file no longer exists, so no earlier selection is extracted instead.
                    File file = new File(date);
                    if (file.exists()) {
                        videoUri = Uri.fromFile(file);
                    } else {
                        videoUri = null;
                    }
                    if (videoUri != null) {
                        // API 23 and above must pass the runtime permission check first;
                        // requestAudioPermissions opens the dialog itself when everything is
                        // already granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestAudioPermissions();
                        } else {
                            showExtractDialog("Enter filename", "Enter Name");
                        }
                    }
                }
            });
        }

    }


    /**
     * Started with zero delay when playback begins or resumes. Each run copies the player position
     * to the seek bar.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // Reposts itself every 50 ms indefinitely. Only handler.removeCallbacks stops it,
            // which is why pause, Cancel, Share and Delete all remove it.
            handler.postDelayed(this, 50);
        }
    };
    /**
     * Starts true because showAudioPlayer begins playback right away; the play button flips it on
     * each press.
     */
    boolean playing = true;
}
