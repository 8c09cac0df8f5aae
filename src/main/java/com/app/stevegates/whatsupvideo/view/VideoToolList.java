/*
 * Base screen for single-video ffmpeg tools. onCreate starts loading ffmpeg and then calls
 * begin(), which by default loads the folder's videos in VideoLoader and wires each tap to
 * showOptions(). In the options dialog, OK builds the output file, asks the subclass for the
 * command, and passes both to run(). run() shows the progress dialog, scans the file on success,
 * and hands it to onDone(). Subclasses supply command() and outputName(), and may replace the
 * layout, folder, extension, begin() or onDone(). One ffmpeg instance and one lazily made progress
 * dialog are shared by the loader and the command run.
 */
package com.app.stevegates.whatsupvideo.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.stevegates.whatsupvideo.adapter.MergeVideoAdapter;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.util.AppActions;
import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.stevegates.whatsupvideo.view.home.Video_Output;
import com.app.vbshvs.whatsupvideos.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * What the FFmpeg tool screens (cut, mute, speed, compress, GIF) share: the videos of the folder
 * in the "fdName" extra are listed, and a tap asks for the output name (and the tool's values)
 * and runs the tool's ffmpeg command on that video. The result is made known to the media store
 * and opened.
 */
public abstract class VideoToolList extends AppCompatActivity {

    private static final String TAG = "VideoToolList";
    /**
     * This is the instance from FFmpeg.getInstance; run() executes every command through it.
     */
    private FFmpeg ffmpeg;
    /**
     * Created on first use, then reused for both the video list load and the command run.
     */
    private ProgressMessageDialog progressDialog;

    /**
     * The ffmpeg arguments that make dest from src, with the values typed into dialogView.
     */
    protected abstract String[] command(View dialogView, String src, String dest);

    /**
     * The name the dialog offers for the output file.
     */
    protected abstract String outputName();

    /**
     * Any replacement layout must still contain R.id.etComments and R.id.type, because showOptions
     * looks both up.
     */
    protected int dialogLayout() {
        return R.layout.dialog;
    }

    /**
     * The folder under VideoEditor on external storage that gets the output.
     */
    protected String outputFolder() {
        // Subclasses return another folder name to write elsewhere under VideoEditor.
        return "Videos";
    }

    /**
     * This text is shown in the dialog's type label and is also appended to the output file name.
     */
    protected String extension() {
        return ".mp4";
    }

    /**
     * Runs after ffmpeg was loaded; lists the videos of the chosen folder.
     */
    protected void begin() {
        // The folder name becomes part of a LIKE pattern in VideoLoader.
        new VideoLoader().execute(getIntent().getStringExtra("fdName"));
    }

    /**
     * Opens the finished file, and leaves this screen.
     */
    protected void onDone(File out) {
        Intent intent = new Intent(this, Video_Output.class);
        // Video_Output gets the path under the "EXTRA_VIDEO_PATH" key.
        intent.putExtra("EXTRA_VIDEO_PATH", out.getPath());
        startActivity(intent);
        // Finishing here means Back from the result does not return to this list.
        finish();
    }

    protected String textOf(View dialogView, int id) {
        // The view with this id must be an EditText, or the cast throws. Surrounding spaces are
        // trimmed.
        return ((EditText) dialogView.findViewById(id)).getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide R.id.toolbar and R.id.recycleview.
        setContentView(R.layout.activity_view_rotate);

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

        initFfmpeg();
        // onCreate calls begin() right after initFfmpeg() returns.
        begin();
    }

    private void initFfmpeg() {
        try {
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    // A load failure shows the same dialog as an unsupported device.
                    showNotSupportedDialog();
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showNotSupportedDialog();
        }
    }

    private void showNotSupportedDialog() {
        // The dialog cannot be cancelled, so the user can only leave through OK, which closes the
        // screen.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Not Supported")
                .setMessage("Device Not Supported")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks for the output name (and the tool's own values); OK runs the tool on the video at path.
     */
    protected void showOptions(final String path) {
        // A fresh view is inflated on each tap, so values typed for one video are not carried over
        // to the next.
        final View dialogView = getLayoutInflater().inflate(dialogLayout(), null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Choose Options");
        dialog.setIcon(R.drawable.web_hi_res_512);
        dialog.setCancelable(false);

        final EditText name = (EditText) dialogView.findViewById(R.id.etComments);
        // The suggested name can be edited before OK is pressed.
        name.setText(outputName());
        ((TextView) dialogView.findViewById(R.id.type)).setText(extension());

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                File folder = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "VideoEditor" + File.separator + outputFolder());
                folder.mkdirs();
                // A name of "cut_video" with ".mp4" becomes cut_video_<millis>.mp4. An empty name
                // still gives _<millis>.mp4.
                File out = new File(folder, name.getText().toString().trim() + "_"
                        + System.currentTimeMillis() + extension());
                // command() reads the dialog's fields at click time, so it uses the values typed
                // last.
                run(command(dialogView, path, out.getAbsolutePath()), out);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }

    private void run(final String[] cmd, final File out) {
        try {
            // execute() returns right away, and the handler methods are called as the command
            // runs.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                public void onStart() {
                    showProgress();
                }

                public void onProgress(String line) {
                    Log.d(TAG, "progress : " + line);
                }

                public void onSuccess(String output) {
                    // The dialog is dismissed before onDone(), because onDone() may finish this
                    // activity.
                    dismissProgress();
                    // The media store is told about the file before it is opened.
                    AppActions.scanFile(VideoToolList.this, out);
                    onDone(out);
                }

                public void onFailure(String output) {
                    Log.d(TAG, "FAILED with output : " + output);
                    dismissProgress();
                    Toast.makeText(VideoToolList.this, "Failed", Toast.LENGTH_SHORT).show();
                }

                public void onFinish() {
                    // This also runs after onSuccess or onFailure. dismissProgress() checks
                    // isShowing(), so a second call does nothing.
                    dismissProgress();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException alreadyRunning) {
            // A new command is refused while one is still running, so a second OK only shows this
            // toast.
            Toast.makeText(this, "Please wait: a video is being made", Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgress() {
        // No dialog is shown for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // The message is empty and the dialog cannot be cancelled, so it stays until
            // dismissProgress().
            progressDialog = new ProgressMessageDialog(this, "", false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Calling this before showProgress() or more than once does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Milliseconds as HH:MM:SS, hours wrapping at 24.
     */
    private String formatDuration(long millis) {
        // For example, 3723000 ms gives 01:02:03, and 90000000 ms (25 hours) gives 01:00:00
        // because hours wrap at 24.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis) % 24,
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    /**
     * Reads the folder's videos from the media store off the UI thread, newest first, and lists
     * them.
     */
    private class VideoLoader extends AsyncTask<String, Void, ArrayList<VideoItem>> {

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before the query, so the progress dialog covers the load.
            showProgress();
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(String... folderName) {
            ArrayList<VideoItem> videos = new ArrayList<>();
            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
            // Because the pattern is %name%, any path containing the name matches. For example,
            // "Camera" matches both /x/Camera/a.mp4 and /x/MyCamera2/b.mp4. Rows are sorted by
            // DATE_TAKEN, newest first.
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Media.DATA + " like?",
                    new String[]{"%" + folderName[0] + "%"},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoItem item = new VideoItem();
                    // The column indexes follow the projection order (1 DATA, 2 DISPLAY_NAME, 4
                    // DURATION), so reordering the projection means changing these indexes too.
                    item.setTitle(cursor.getString(2));
                    item.setPath(cursor.getString(1));
                    item.setLength(cursor.getLong(4));
                    // The name field holds the formatted duration, not a file name.
                    item.setName(formatDuration(cursor.getLong(4)));
                    videos.add(item);
                }
                // The cursor is closed once every row has been read.
                cursor.close();
            }
            return videos;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> videos) {
            // This runs on the UI thread, so building the list here is allowed.
            dismissProgress();
            MergeVideoAdapter adapter = new MergeVideoAdapter(VideoToolList.this, videos);
            RecyclerView list = (RecyclerView) findViewById(R.id.recycleview);
            list.setHasFixedSize(true);
            list.setLayoutManager(new LinearLayoutManager(VideoToolList.this));
            list.setAdapter(adapter);
            adapter.setListener(new VideoClickListener() {
                @Override
                public void onVideoClick(String path, String position) {
                    // Only the path is used; the position argument is ignored.
                    showOptions(path);
                }
            });
        }
    }
}
