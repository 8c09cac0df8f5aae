/*
 * Plays one video and lets the user grab the frame currently on screen. The path in the
 * "EXTRA_VIDEO_PATH" extra feeds two objects: a VideoView, which plays it with standard media
 * controls, and a MediaMetadataRetriever, which extracts frames. The capture button and the
 * capture menu item follow the same steps. Each reads the playback position in milliseconds, asks
 * the retriever for the closest frame at that time, and shows it in an ImageShareDialog. The
 * retriever lives as long as the activity and is released in onDestroy.
 */
package com.app.stevegates.whatsupvideo.view.frame;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.app.stevegates.whatsupvideo.util.ImageShareDialog;
import com.app.vbshvs.whatsupvideos.R;

import java.io.IOException;

public class Video_View extends AppCompatActivity {

    /**
     * Plays the video; its current position decides which frame a capture grabs.
     */
    VideoView videoView;
    /**
     * Frame source for captures, opened once in onCreate on the same path as the player and
     * released in onDestroy.
     */
    MediaMetadataRetriever retriever;
    MediaController mediaController;

    /**
     * Only shows a toast at the end of playback; the activity stays open.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer arg0) {
            Toast.makeText(Video_View.this, "End of Video",
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs once the player is prepared, which is when getDuration can report the real length in
     * milliseconds.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            long lnDurationInMilisec = videoView.getDuration();
            Toast.makeText(Video_View.this,
                    "Duration: " + lnDurationInMilisec + " (ms)",
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own and
     * does not go on to call the completion listener.
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(Video_View.this, "Error!!!", Toast.LENGTH_LONG)
                    .show();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_view);

        // Sets the toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle("Grab Frame");
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        retriever = new MediaMetadataRetriever();
        // setDataSource must succeed before getFrameAtTime can return frames; the same extra is
        // parsed as a URI for playback below.
        retriever.setDataSource(getIntent().getStringExtra("EXTRA_VIDEO_PATH"));
        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("EXTRA_VIDEO_PATH")));

        // Set Media Controllers for VideoView
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        // Set Listeners
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);

        // Set focus to VideoView
        videoView.requestFocus();

        // Start playing ...
        videoView.start();

        Button capture = (Button) findViewById(R.id.capture);
        capture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Position in milliseconds; for example 2500 ms becomes 2,500,000 µs in the
                // retriever call below.
                int lnCurrentPosition = videoView.getCurrentPosition();


                Toast.makeText(Video_View.this,
                        "Current Position: " + lnCurrentPosition + " (ms)",
                        Toast.LENGTH_LONG).show();

                // Frame time is in microseconds; OPTION_CLOSEST gives the frame on screen, not the
                // nearest key frame.
                Bitmap bmFrame = retriever.getFrameAtTime(lnCurrentPosition * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                // getFrameAtTime returns null when no frame can be decoded at that time, so the
                // dialog opens only for a real bitmap.
                if (bmFrame == null){
                    Toast.makeText(Video_View.this, "bmFrame == null!", Toast.LENGTH_LONG).show();
                }else{
                    ImageShareDialog dialog = new ImageShareDialog(Video_View.this,bmFrame);
                    dialog.show();
                    Toast.makeText(Video_View.this, "Image save in output folder", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menuframe, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.capture:

                // Same steps as the capture button, except no toast follows the dialog.
                int lnCurrentPosition = videoView.getCurrentPosition();


                Toast.makeText(Video_View.this,
                        "Current Position: " + lnCurrentPosition + " (ms)",
                        Toast.LENGTH_LONG).show();

                // Frame time is in microseconds
                Bitmap bmFrame = retriever.getFrameAtTime(lnCurrentPosition * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                if (bmFrame == null){
                    Toast.makeText(Video_View.this, "bmFrame == null!", Toast.LENGTH_LONG).show();
                    // Returning true in both branches marks the item as handled.
                    return true;
                }
                else{
                    ImageShareDialog dialog = new ImageShareDialog(Video_View.this,bmFrame);
                    dialog.show();
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // The retriever is released before the activity's own teardown; after release it must not
        // be used again.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
