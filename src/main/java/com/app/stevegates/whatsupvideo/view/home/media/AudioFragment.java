/*
 * Lists audio files from the device media store whose path contains VC_mp3 and lets the user play,
 * share or delete one. onCreateView builds an empty RecyclerView and starts AudioLoadTask. That
 * task shows a progress dialog, queries MediaStore off the main thread, then swaps the rows into
 * the adapter and installs a click listener. A click opens an options dialog, and Play builds a
 * second dialog that owns a fresh MediaPlayer. A Runnable reposting itself on the shared
 * main-thread Handler every 50 ms keeps the seek bar in step. The player, seek bar, play button
 * and isPlaying flag are fields shared by these dialogs and that updater.
 */
package com.app.stevegates.whatsupvideo.view.home.media;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.app.stevegates.whatsupvideo.adapter.AudioAdapter;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.util.AppActions;
import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.vbshvs.whatsupvideos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AudioFragment extends Fragment {

    /**
     * Current rows; each finished load replaces the whole list rather than appending to it.
     */
    ArrayList<VideoItem> items;
    private ProgressMessageDialog progressDialog;
    AudioAdapter adapter;
    private MediaPlayer player;
    SeekBar seekBar;
    /**
     * True while the player runs; the play button reads it to choose between pause and resume, and
     * playAudio sets it back to true after starting.
     */
    boolean isPlaying = true;
    ImageButton playButton;
    /**
     * Built with the fragment on the main thread, so the progress updater posted here runs on the
     * UI thread, where the seek bar may be changed.
     */
    private Handler handler = new Handler();


    /**
     * Starts with an empty list so the RecyclerView has an adapter before the background load
     * ends; the rows arrive later through updateItems.
     */
    private void setupList(View view) {

        items = new ArrayList<>();
        adapter = new AudioAdapter(getActivity(), items);
        RecyclerView recyclerView = view.findViewById(R.id.recycleview);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void dismissProgress(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Shows the progress dialog before the query and dismisses it afterwards, both on the UI
     * thread, while the MediaStore query itself runs in the background.
     */
    private class AudioLoadTask extends AsyncTask<String, Void, ArrayList<VideoItem>> {

        @Override
        protected void onPreExecute() {
            showProgress(getActivity());
        }

        protected ArrayList<VideoItem> queryAudioFiles(String... params) {
            ArrayList<VideoItem> list = new ArrayList<>();
            try {

                String[] selectionArgs = new String[]{"%" + params[0] + "%"};



                String[] projection = {MediaStore.Audio.AudioColumns._ID,
                        MediaStore.Audio.AudioColumns.DATA,
                        MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                        MediaStore.Audio.AudioColumns.SIZE,
                        MediaStore.Audio.AudioColumns.DURATION

                };
                Uri uri =  MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // The LIKE pattern is written into the call, so rows match any file path
                // containing VC_mp3; no sort order is given, so rows come in the provider's order.
                Cursor cursor = getActivity().getContentResolver().query(
                        uri, projection, MediaStore.Audio.Media.DATA +" like ? " ,new String[] {"%VC_mp3%"} ,null );


                if (cursor != null) {
                    // Columns are read by their position in the projection: 1 is the file path, 2
                    // the display name, 3 the size in bytes and 4 the duration in milliseconds.
                    while (cursor.moveToNext()) {
                        VideoItem videoItem = new VideoItem();
                        String id = String.valueOf(cursor.getInt(0));
                        String data = cursor.getString(1);
                        String duration = cursor.getString(2);
                        String size = String.valueOf(cursor.getLong(3));
                        long date = cursor.getLong(4);



                        // The display name goes into the title and the size into the date text.
                        // The duration is stored as the length and, once formatted, as the name,
                        // so 65000 becomes 00:01:05.
                        videoItem.setTitle(duration);
                        videoItem.setDate(size);
                        videoItem.setPath(data);
                        videoItem.setLength(date);
                        videoItem.setName(formatDuration(date));

                        list.add(videoItem);
                    }
                    cursor.close();
                }
                Log.i("TAG", "getAllVideoPath: " + list);
            } catch (Exception e) {

            }
            // An exception during the query ends the loop early, and whatever rows were gathered,
            // possibly none, are returned instead of failing the task.
            return list;
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(String... params) {
            return queryAudioFiles(params);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> result) {
            showResults(result);
        }

        /**
         * Runs on the UI thread; it replaces the field with the new list, hands it to the adapter,
         * redraws every row and registers the click listener again on every load.
         */
        protected void showResults(ArrayList<VideoItem> result) {

            Log.i("TAG", "" + result.size());
            dismissProgress(getActivity());
            items = result;
            adapter.updateItems(items);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new VideoClickListener() {
                @Override
                public void onVideoClick(String pos, String path) {
                    // The listener's first argument is saved under the key path and then used as
                    // the file path for the options dialog.
                    AppActions.saveString(getActivity(), "path", pos);
                    showAudioOptions(pos);
                }

            });

        }
    }


    /**
     * Splits milliseconds into clock fields, each taken modulo its range: 3725000 ms gives 3725 s
     * % 60 = 5 and 62 min % 60 = 2 with 1 h, so 01:02:05. Hours wrap at 24, so 25 hours shows as
     * 01.
     */
    public String formatDuration(long durationInMillis) {
        int second = (int) TimeUnit.MILLISECONDS.toSeconds(durationInMillis) % 60;
        int minute = (int) TimeUnit.MILLISECONDS.toMinutes(durationInMillis) % 60;
        int hour = (int) TimeUnit.MILLISECONDS.toHours(durationInMillis) % 24;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        setupList(view);
        // The query uses its own fixed VC_mp3 pattern rather than this argument.
        new AudioLoadTask().execute("VC_mp3");

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Returns early when the activity is finishing, so no window is shown for a closing activity.
     * The dialog is created once and reused, and show is skipped while it is visible so repeated
     * loads don't stack dialogs.
     */
    public void showProgress(Activity activity) {
        if (activity.isFinishing())
            return;
        if (progressDialog == null) {
            progressDialog = new ProgressMessageDialog(activity, "", false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Copies the player's position into the seek bar and reposts itself every 50 ms until it is
     * removed from the handler. Because it reads the player field, it must be removed before that
     * player is released.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            seekBar.setProgress(player.getCurrentPosition());

            // Running this thread after 50 milliseconds
            handler.postDelayed(this, 50);
        }
    };

    /**
     * Options for one file: the first row plays it, the second shares it through a chooser, and
     * the third deletes it and reloads the list.
     */
    public void showAudioOptions(final String path) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialogchoser, null);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setIcon(R.drawable.web_hi_res_512);
        dialog.setCancelable(true);
        // The variable names don't follow the ids: share holds the play row and edit holds the
        // share row.
        LinearLayout share = dialogView.findViewById(R.id.layoutPlay);
        LinearLayout edit = dialogView.findViewById(R.id.layoutShare);
        LinearLayout delete = dialogView.findViewById(R.id.layoutDelete);
        share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                playAudio(path);

            }

        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scan broadcast for the deleted path lets the media store update its entry
                // before the list is queried again.
                File file = new File(path);
                file.delete();
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                Handler handler = new Handler();
                // The reload runs after a 1000 ms delay. isAdded skips it once the fragment is
                // detached, when getActivity would return null.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // reload the list after the deletion, unless the user has left it
                        if (isAdded()) {
                            new AudioLoadTask().execute("VC_mp3");
                        }
                        dialog.dismiss();
                    }
                }, 1000);
                dialog.dismiss();
            }


        });
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();

                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("audio/mpeg");
                File imageFile = new File(path);
                // getUriForFile needs this authority to match a provider declared by the app and
                // the file to lie under one of its configured paths, or it throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.app.vbshvs.whatsupvideos.provider", imageFile);
                sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                getActivity().startActivity(Intent.createChooser(sendIntent, "Share Video!"));

            }
        });


        dialog.setView(dialogView);


        dialog.show();
    }

    /**
     * Each call creates a new MediaPlayer in the player field and points seekBar and playButton at
     * the new dialog's views.
     */
    public void playAudio(String path) {
        // custom dialog
        final View productsNote = getLayoutInflater().inflate(R.layout.dialogaudio, null);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        dialog.setIcon(R.drawable.web_hi_res_512);
        // Not cancelable, so the only way out is the Cancel button, which is where the player is
        // stopped and released.
        dialog.setCancelable(false);
        seekBar = productsNote.findViewById(R.id.seekbar);
        playButton = productsNote.findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Pausing also removes the updater so the seek bar stops moving; resuming posts it
                // again with no delay.
                if (isPlaying) {
                    player.pause();
                    playButton.setBackgroundResource(R.mipmap.baseline_play_arrow_black_24);
                    handler.removeCallbacks(progressUpdater);
                    isPlaying = false;
                } else {
                    player.start();
                    playButton.setBackgroundResource(R.mipmap.baseline_pause_black_24);
                    isPlaying = true;
                    handler.postDelayed(progressUpdater, 0);
                }


            }

        });

        player = new MediaPlayer();
        try {
            player.setDataSource(path);

            // prepare blocks the main thread until the source is ready; errors from setDataSource
            // or prepare are printed, not rethrown.
            player.prepare();
            player.start();
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set max value in seekbar
        seekBar.setMax(player.getDuration());
        // The seek bar's max is the duration in milliseconds, so its progress maps directly to
        // player positions both for seekTo and for the updater.
        handler.postDelayed(progressUpdater, 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only drags by the user seek the player. Values set by progressUpdater arrive with
            // fromUser false and are ignored, so the player isn't sent back to the position just
            // read.
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // change media player's current progress
                if (fromUser)
                    player.seekTo(progress);

            }
        });


        // The updater is removed before release because it calls getCurrentPosition on the player,
        // which is not valid once released.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int sumthin) {
                dialog.dismiss();
                player.stop();
                handler.removeCallbacks(progressUpdater);
                player.release();
            }
        });


        dialog.setView(productsNote);


        dialog.show();
    }


}
