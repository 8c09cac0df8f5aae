/*
 * Lists videos from the device media store whose path contains Videos, newest first, and offers
 * play, share and delete for each. onCreateView builds an empty RecyclerView and starts
 * VideoLoadTask. That task shows a progress dialog, queries MediaStore in the background, then
 * fills the adapter and registers a click listener. In the options dialog a click hands the path
 * to Video_Output or shares it as video/mp4. Delete removes the file, triggers a media scan and
 * reloads the list a second later.
 */
package com.app.stevegates.whatsupvideo.view.home.media;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.LinearLayout;

import com.app.stevegates.whatsupvideo.adapter.VideoAdapter2;
import com.app.stevegates.whatsupvideo.model.VideoClickListener;
import com.app.stevegates.whatsupvideo.model.VideoItem;
import com.app.stevegates.whatsupvideo.util.AppActions;
import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.stevegates.whatsupvideo.view.home.Video_Output;
import com.app.vbshvs.whatsupvideos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoFragment extends Fragment {
    /**
     * Each completed load replaces the whole list.
     */
    ArrayList<VideoItem> videoList;
    VideoAdapter2 adapter;
    private ProgressMessageDialog progressDialog;

    /**
     * The list starts empty so the RecyclerView is usable before the query finishes; rows arrive
     * through updateItems.
     */
    private void setupList(View view) {
        videoList = new ArrayList<>();
        adapter = new VideoAdapter2(getActivity(), videoList);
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
     * The query runs in doInBackground, while onPreExecute and onPostExecute show and hide the
     * progress dialog on the UI thread.
     */
    private class VideoLoadTask extends AsyncTask<String, Void, ArrayList<VideoItem>> {
        @Override
        protected void onPreExecute() {
            showProgress(getActivity());
        }

        protected ArrayList<VideoItem> queryVideoFiles(String... params) {
            ArrayList<VideoItem> list = new ArrayList<>();
            try {
                // The task argument becomes the LIKE pattern %arg%, so Videos matches any file
                // path containing that text.
                String[] selectionArgs = new String[]{"%" + params[0] + "%"};
                String[] projection = {
                        MediaStore.Video.VideoColumns._ID,
                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.VideoColumns.DISPLAY_NAME,
                        MediaStore.Video.VideoColumns.SIZE,
                        MediaStore.Video.VideoColumns.DURATION,
                        MediaStore.Video.VideoColumns.DATE_ADDED

                };


                // Rows are sorted by DATE_TAKEN, newest first.
                Cursor cursor = getActivity().getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " like?", selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");


                if (cursor != null) {
                    // Columns are read by projection position: 1 path, 2 display name, 3 size in
                    // bytes, 4 duration in milliseconds.
                    while (cursor.moveToNext()) {
                        VideoItem videoItem = new VideoItem();
                        String id = String.valueOf(cursor.getInt(0));
                        String data = cursor.getString(1);
                        String duration = cursor.getString(2);
                        String size = String.valueOf(cursor.getLong(3));
                        long date = cursor.getLong(4);



                        // The display name is stored as the title and the size as the date text.
                        // The duration goes into the length and, formatted, into the name, so
                        // 90000 becomes 00:01:30.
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
            // Any exception ends the query early and returns the rows read so far, possibly none.
            return list;
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(String... params) {
            return queryVideoFiles(params);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> result) {
            showResults(result);
        }

        /**
         * On the UI thread it swaps in the new list, redraws every row and registers the click
         * listener again on every load.
         */
        protected void showResults(ArrayList<VideoItem> result) {
            Log.i("TAG", "" + result.size());
            dismissProgress(getActivity());
            videoList = result;
            adapter.updateItems(videoList);
            adapter.notifyDataSetChanged();
            adapter.setOnItemClickListener(new VideoClickListener() {
                @Override
                public void onVideoClick(String pos, String path) {
                    // The listener's first argument is saved under the key path and used as the
                    // video's file path.
                    AppActions.saveString(getActivity(), "path", pos);
                    showVideoOptions(pos);
                }

            });

        }
    }


    /**
     * Each field is taken modulo its range: 5400000 ms gives 5400 s % 60 = 0, 90 min % 60 = 30 and
     * 1 h, so 01:30:00. Hours wrap at 24.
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
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        setupList(view);
        new VideoLoadTask().execute("Videos");

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Returns early when the activity is finishing. One dialog is created and reused, and it is
     * shown only if not already visible, so overlapping loads don't stack dialogs.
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
     * The first row opens the player, the second shares the file and the third deletes it; the
     * variable names don't follow the ids.
     */
    public void showVideoOptions(final String path) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialogchoser, null);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setIcon(R.drawable.web_hi_res_512);
        dialog.setCancelable(true);
        LinearLayout share = dialogView.findViewById(R.id.layoutPlay);
        LinearLayout edit = dialogView.findViewById(R.id.layoutShare);
        LinearLayout delete = dialogView.findViewById(R.id.layoutDelete);
        share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), Video_Output.class);
                // Video_Output receives the file path under EXTRA_VIDEO_PATH.
                intent.putExtra("EXTRA_VIDEO_PATH", path);
                startActivity(intent);
            }

        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(path);
                file.delete();
                // The scan broadcast for the deleted path lets the media store update its entry
                // before the next query.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                Handler handler = new Handler();
                // The reload runs after 1000 ms, and isAdded skips it once the fragment is
                // detached and getActivity would return null.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // reload the list after the deletion, unless the user has left it
                        if (isAdded()) {
                            new VideoLoadTask().execute("Videos");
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
                sendIntent.setType("video/mp4");
                File imageFile = new File(path);
                // getUriForFile throws IllegalArgumentException unless this authority matches a
                // provider the app declares and the file lies under one of its configured paths.
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.app.vbshvs.whatsupvideos.provider", imageFile);
                sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                getActivity().startActivity(Intent.createChooser(sendIntent, "Share Video!"));

            }
        });


        dialog.setView(dialogView);


        dialog.show();
    }


}
