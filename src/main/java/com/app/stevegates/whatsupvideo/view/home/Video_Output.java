/*
 * Plays the video whose path arrives in the "EXTRA_VIDEO_PATH" intent extra and lets the user grab
 * the frame currently on screen. onCreate opens that path twice: once in a MediaMetadataRetriever,
 * which is used only for frame extraction, and once in a VideoView, which handles playback. It
 * also attaches toast listeners for prepare, completion and error. The capture button reads the
 * playback position from the VideoView, asks the retriever for the frame at that time, and shows
 * it in a dialog. Leaving through back or the toolbar arrow shows the rewarded ad if it has
 * loaded, and onDestroy releases the retriever.
 */
package com.app.stevegates.whatsupvideo.view.home;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.app.vbshvs.whatsupvideos.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;

public class Video_Output extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Opened on the same path as the VideoView in onCreate and released in onDestroy; between
     * those two points it serves every capture-button press.
     */
    MediaMetadataRetriever metadataRetriever;
    MediaController mediaController;
    VideoView videoView;


    /**
     * Stays null until initRewardedAd runs in onCreate, which is why both exit paths check for
     * null before calling isLoaded.
     */
    RewardedVideoAd rewardedAd;

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Toast.makeText(Video_Output.this,
                    "End of Video",
                    Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Duration is read here rather than in onCreate because getDuration only reports a real value
     * once the player has prepared the stream.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            long duration = videoView.getDuration();//in millis
            String mesg = "Duration: " + duration + " (ms)";
            Toast.makeText(Video_Output.this,
                    mesg,
                    Toast.LENGTH_LONG).show();
        }
    };

    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(Video_Output.this,
                    "Error!!!",
                    Toast.LENGTH_LONG).show();
            // Returning true marks the error as handled, so VideoView skips its own error dialog
            // and shows only this toast.
            return true;
        }
    };

    private void loadRewardedAd() {
        // Loading is asynchronous: the result arrives later through onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad. rewardedAd must already be set by initRewardedAd.
        rewardedAd.loadAd(getString(R.string.rewarded),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Toast.makeText(this,
                "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Toast.makeText(this, "onRewardedVideoAdFailedToLoad", Toast.LENGTH_SHORT).show();
    }

    public void initRewardedAd() {
        // The instance is obtained for this activity, and this activity is registered as the
        // listener so the toast callbacks below receive its events.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Toast.makeText(this, "onRewardedVideoAdClosed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "onRewardedVideoAdLoaded", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Toast.makeText(this, "onRewardedVideoAdOpened", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, so the ad is shown while this screen is closing.
        // If the ad is not loaded yet, the user simply leaves.
        super.onBackPressed();
        if (rewardedAd != null) {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            }
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        Toast.makeText(this, "onRewardedVideoStarted", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Video View");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (rewardedAd != null) {
                    if (rewardedAd.isLoaded()) {
                        rewardedAd.show();
                    }
                }
            }
        });

        // Order matters here, because loadRewardedAd dereferences the field that initRewardedAd
        // assigns.
        initRewardedAd();
        loadRewardedAd();

        metadataRetriever = new MediaMetadataRetriever();
        // The retriever takes the extra as a path, while the VideoView below gets the same string
        // parsed as a Uri, so both read the same file.
        metadataRetriever.setDataSource(getIntent().getStringExtra("EXTRA_VIDEO_PATH"));

        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("EXTRA_VIDEO_PATH")));

        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);

        videoView.requestFocus();
        // Calling start before preparation finishes is allowed; VideoView records the request and
        // begins playback once prepared.
        videoView.start();

        Button buttonCapture = (Button) findViewById(R.id.capture);
        buttonCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The position is in milliseconds from the VideoView, so it matches what the user
                // sees, for example 2500 for two and a half seconds.
                int currentPosition = videoView.getCurrentPosition(); //in millisecond

                String mesg = "Current Position: " + currentPosition + " (ms)";
                Toast.makeText(Video_Output.this,
                        mesg,
                        Toast.LENGTH_LONG).show();

                Bitmap bmFrame = null;

                // getFrameAtTime takes microseconds, so 2500 ms becomes 2,500,000 µs. The 1000L
                // forces long arithmetic, because an int product would overflow past roughly 35
                // minutes of position. OPTION_CLOSEST gives the frame on screen, not the nearest
                // sync frame.
                bmFrame = metadataRetriever.getFrameAtTime(currentPosition * 1000L, MediaMetadataRetriever.OPTION_CLOSEST); //unit in microsecond
                // The retriever returns null when it cannot decode a frame at that time, so a
                // toast appears instead of an empty dialog.
                if (bmFrame == null) {
                    Toast.makeText(Video_Output.this,
                            "bmFrame == null!",
                            Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Video_Output.this);
                    ImageView capturedImage = new ImageView(Video_Output.this);

                    capturedImage.setImageBitmap(bmFrame);
                    // WRAP_CONTENT lets the dialog size itself to the captured bitmap.
                    capturedImage.setLayoutParams(new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT));
                    dialogBuilder.setView(capturedImage);

                    dialogBuilder.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Paired with the retriever created in onCreate; after this call it must not be used
            // again.
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
