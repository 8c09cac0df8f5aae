/*
 * Checks that Video_Output plays the path passed in EXTRA_VIDEO_PATH and that the capture button
 * shows the grabbed frame. With no frame registered for the path, capture only toasts and opens no
 * dialog. After a red 16x12 bitmap is registered with the retriever shadow, capture opens an alert
 * dialog whose ImageView holds that bitmap.
 */
package com.app.stevegates.whatsupvideo.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.VideoView;

import com.app.stevegates.AppHost;
import com.app.vbshvs.whatsupvideos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The output player: plays the video it is given and shows the frame grabbed at the position. */
@RunWith(RobolectricTestRunner.class)
public class VideoOutputTest {

    @Test
    public void playsTheVideoAndShowsTheGrabbedFrame() throws Exception {
        AppHost.device();
        // The returned File's path is both the extra passed to the screen and the key the frame is
        // registered under.
        String path = AppHost.video("VideoEditor/Videos", "out.mp4", 1).getPath();
        Video_Output screen = Robolectric.buildActivity(Video_Output.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", path)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoview));
        assertEquals(path, video.getVideoURIString());
        // START means the screen called start() on the VideoView during setup.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        screen.findViewById(R.id.capture).performClick();
        // The retriever shadow has no frame for this path yet, so the screen has no bitmap and
        // toasts this text.
        assertEquals("bmFrame == null!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Bitmap frame = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The frame is registered at time 0, the player's position, which nothing in the test
        // advances.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, frame);
        screen.findViewById(R.id.capture).performClick();
        ImageView shown = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // sameAs compares size, config and pixels, so a copy of the frame passes as well as the
        // same object.
        assertTrue(frame.sameAs(((BitmapDrawable) shown.getDrawable()).getBitmap()));
    }
}
