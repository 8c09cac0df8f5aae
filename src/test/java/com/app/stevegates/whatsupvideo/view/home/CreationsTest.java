/*
 * Checks the My Creations screen against outputs placed in the app's VideoEditor folders, next to
 * copies of the video and MP3 outside them that must not be listed. Each test builds
 * ViewCreations, switches tabs by clicking their ids, and runs the main looper or AppHost.waitFor
 * until the list or grid is filled. It then lays the list out so its rows exist and reads them.
 * Robolectric's dialog, started-intent and media-player shadows are read to see what the screen
 * showed and started, and the viewers are built from the intents it starts.
 */
package com.app.stevegates.whatsupvideo.view.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.stevegates.AppHost;
import com.app.vbshvs.whatsupvideos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** My Creations: the four lists of outputs, the video row's play, share and delete, the viewers. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * Set by videoOptions, so the delete tests reach the same screen after the dialog is gone.
     */
    private ViewCreations screen;
    private File video;
    private File gif;
    private File image;

    /** One output of each kind, and a video and an MP3 of the user's own that are not outputs. */
    @Before
    public void outputs() throws Exception {
        File storage = AppHost.device();
        // A 1-second video in VideoEditor/Videos is the one video output; its copy in Camera must
        // not show in the list.
        video = AppHost.video("VideoEditor/Videos", "out.mp4", 1);
        new File(storage, "Camera").mkdirs();
        Files.copy(video.toPath(), new File(storage, "Camera/own.mp4").toPath());
        File mp3 = new File(storage, "VideoEditor/VC_mp3/out.mp3");
        mp3.getParentFile().mkdirs();
        // A 1-second 440 Hz tone is the one MP3 output; the Music copy must not be listed.
        AppHost.ffmpeg("-y", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "1", mp3.getPath());
        new File(storage, "Music").mkdirs();
        Files.copy(mp3.toPath(), new File(storage, "Music/own.mp3").toPath());
        gif = new File(storage, "VideoEditor/VC_gif/out.gif");
        gif.getParentFile().mkdirs();
        // The GIF is 80 pixels wide and the image 64, widths the grid and viewer tests read back
        // to tell which file a view shows.
        AppHost.ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=size=80x60:rate=5", "-t", "1", gif.getPath());
        image = new File(storage, "VideoEditor/Image/out.jpg");
        image.getParentFile().mkdirs();
        AppHost.ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1", image.getPath());
    }

    private static <T extends AbsListView> T laidOut(Activity screen, int id) {
        T list = screen.findViewById(id);
        // Before the first layout the list has no size, so 320x360 is used; measuring and laying
        // out again makes the list create the child views of its rows.
        int width = list.getWidth() > 0 ? list.getWidth() : 320;
        int height = list.getHeight() > 0 ? list.getHeight() : 360;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        return list;
    }

    private static String[] names(Activity screen) {
        AbsListView list = laidOut(screen, R.id.recycleview);
        // Only child views that exist are read, so names lists the rows that fit in the laid-out
        // height.
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.placeName)).getText().toString();
        }
        return names;
    }

    /** Opens the creations screen, waits for its video list and taps the row's card. */
    private Dialog videoOptions() throws Exception {
        screen = Robolectric.buildActivity(ViewCreations.class).setup().get();
        // Waits for exactly one row, the single video output, before tapping its card.
        AppHost.waitFor(() -> names(screen).length == 1);
        laidOut(screen, R.id.recycleview).getChildAt(0).findViewById(R.id.placeCard).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static Intent next() {
        // Read from the application shadow, so starts made through any of the app's contexts are
        // seen; the intent is taken off the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachFragmentListsTheAppsOutputs() throws Exception {
        ViewCreations screen = Robolectric.buildActivity(ViewCreations.class).setup().get();
        AppHost.waitFor(() -> names(screen).length > 0);
        assertArrayEquals(new String[]{"out.mp4"}, names(screen));

        // Clicking the audio tab swaps the list's content; the wait covers its reload.
        screen.findViewById(R.id.audio).performClick();
        AppHost.waitFor(() -> names(screen).length > 0);
        assertArrayEquals(new String[]{"out.mp3"}, names(screen));

        int[][] grids = {{R.id.gifs, 80}, {R.id.images, 64}};
        for (int[] grid : grids) {
            screen.findViewById(grid[0]).performClick();
            // Runs the posted main-looper work so the grid is filled before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            AbsListView cells = laidOut(screen, R.id.grid);
            assertEquals(1, cells.getChildCount());
            ImageView cell = cells.getChildAt(0).findViewById(R.id.grid_image);
            // The cell's drawable width tells the file: 80 for the GIF, 64 for the image.
            assertEquals(grid[1], cell.getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void playOpensTheOutputPlayer() throws Exception {
        videoOptions().findViewById(R.id.layoutPlay).performClick();
        Intent play = next();
        assertEquals(Video_Output.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("EXTRA_VIDEO_PATH"));
    }

    @Test
    public void shareOffersTheFileThroughTheAppsProvider() throws Exception {
        videoOptions().findViewById(R.id.layoutShare).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.app.vbshvs.whatsupvideos.provider", uri.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        videoOptions().findViewById(R.id.layoutDelete).performClick();
        // The file is gone as soon as the tap returns; the row goes only after the main looper
        // clock moves one second.
        assertFalse(video.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> names(screen).length == 0);
    }

    @Test
    public void leavingTheListWithinASecondOfADeleteIsSafe() throws Exception {
        videoOptions().findViewById(R.id.layoutDelete).performClick();
        // Switches to the audio tab before that second passes; afterwards the list must show the
        // MP3 and not be emptied by the pending refresh.
        screen.findViewById(R.id.audio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.waitFor(() -> Arrays.equals(new String[]{"out.mp3"}, names(screen)));
    }

    @Test
    public void cancelReleasesTheAudioPlayer() throws Exception {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Players report 1000 ms with no preparation delay, and the latest shadow is kept in the
        // array.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        ViewCreations screen = Robolectric.buildActivity(ViewCreations.class).setup().get();
        screen.findViewById(R.id.audio).performClick();
        AppHost.waitFor(() -> Arrays.equals(new String[]{"out.mp3"}, names(screen)));
        laidOut(screen, R.id.recycleview).getChildAt(0).findViewById(R.id.placeCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutPlay).performClick();
        AlertDialog playing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The negative button must leave the player in END once the posted work has run.
        playing.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void gifsAndImagesShowAnEmptyGridWhenStorageIsNotMounted() throws Exception {
        ViewCreations screen = Robolectric.buildActivity(ViewCreations.class).setup().get();
        // Unmounted only after setup, so the first tab has already loaded; each grid tab then
        // shows the toast and stays empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (int tab : new int[]{R.id.gifs, R.id.images}) {
            screen.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
            assertEquals(0, laidOut(screen, R.id.grid).getChildCount());
        }
    }

    @Test
    public void imageAndGifTapsOpenTheirViewersWhichShowThePicture() throws Exception {
        ViewCreations screen = Robolectric.buildActivity(ViewCreations.class).setup().get();
        // Each case is the tab id, the viewer class, the file the viewer must get under key, and
        // the picture's width.
        Object[][] cases = {{R.id.images, ViewImage.class, image, 64}, {R.id.gifs, GIFView.class, gif, 80}};
        for (Object[] c : cases) {
            screen.findViewById((Integer) c[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AbsListView grid = laidOut(screen, R.id.grid);
            // A tap on the cell at position 0 starts the viewer; its intent is then used to build
            // that viewer.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Intent open = next();
            assertEquals(((Class<?>) c[1]).getName(), open.getComponent().getClassName());
            assertEquals(((File) c[2]).getPath(), open.getStringExtra("key"));

            Activity viewer = Robolectric.buildActivity(((Class<?>) c[1]).asSubclass(Activity.class), open)
                    .setup().get();
            Drawable shown = ((ImageView) viewer.findViewById(R.id.image)).getDrawable();
            // The viewer's image width shows it decoded the file it was passed: 64 for the image,
            // 80 for the GIF.
            assertEquals(c[3], shown.getIntrinsicWidth());
        }
    }

    /**
     * Casts to BitmapDrawable, so any other drawable throws ClassCastException.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static ImageView thumbnail(Activity screen, String name) {
        AbsListView list = screen.findViewById(R.id.recycleview);
        // Walks the children from the first until the name matches; the rows must already be laid
        // out.
        for (int i = 0; ; i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.placeName)).getText().toString().equals(name)) {
                return row.findViewById(R.id.placeImage);
            }
        }
    }

    @Test
    public void videoRowShowsItsFrameOrTheErrorDrawableWhenNothingDecodes() throws Exception {
        // bad.mp4 holds plain text, so no frame can be read from it.
        Files.write(new File(video.getParentFile(), "bad.mp4").toPath(), "no video".getBytes());
        // Makes the shadow bitmap factory refuse bytes that are not an image, so decoding the bad
        // file fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Bitmap frame = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // out.mp4 yields a 16x12 blue frame at time 0.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0, frame);

        ViewCreations screen = Robolectric.buildActivity(ViewCreations.class).setup().get();
        // Two rows: out.mp4 and bad.mp4.
        AppHost.waitFor(() -> names(screen).length == 2);
        // Binds the rows anew with no looper turn until the placeholder is read: loads finish later.
        ((BaseAdapter) ((AbsListView) screen.findViewById(R.id.recycleview)).getAdapter()).notifyDataSetChanged();
        laidOut(screen, R.id.recycleview);
        ImageView good = thumbnail(screen, "out.mp4");
        ImageView broken = thumbnail(screen, "bad.mp4");
        // The drawable the broken row shows before its load finishes; the wait then requires it to
        // be replaced and the good row to show the blue frame.
        Drawable placeholder = broken.getDrawable();
        AppHost.waitFor(() -> broken.getDrawable() != placeholder && frame.sameAs(bitmap(good)));
        Bitmap launcher = ((BitmapDrawable) screen.getDrawable(R.mipmap.ic_launcher)).getBitmap();
        // The broken row ends on the launcher icon, which serves as the error drawable.
        assertTrue(launcher.sameAs(bitmap(broken)));
    }
}
