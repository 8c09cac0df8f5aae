/*
 * Drives each editing tool end to end under Robolectric: open its list screen on the Clips folder,
 * tap a video's card, fill and confirm the dialog it shows, then follow the intent the tool starts
 * to the file it wrote and measure that file. setUp puts short.mp4 and long.mp4 in Clips, which
 * the tests treat as 2 and 4 seconds long. The static helpers chain: open waits for the list's
 * adapter, rows lays the list out so its rows exist, row and card find a row by title, and next
 * waits for the screen the tool starts. probe, duration, size and frame run ffprobe or ffmpeg as
 * external processes, so both must be on the path.
 */
package com.app.stevegates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.stevegates.whatsupvideo.util.ImageShareDialog;
import com.app.stevegates.whatsupvideo.view.compress.ViewCompress;
import com.app.stevegates.whatsupvideo.view.cut.VCList;
import com.app.stevegates.whatsupvideo.view.frame.ViewFrame;
import com.app.stevegates.whatsupvideo.view.frame.Video_View;
import com.app.stevegates.whatsupvideo.view.gif.VCGTrim;
import com.app.stevegates.whatsupvideo.view.gif.VGList;
import com.app.stevegates.whatsupvideo.view.home.GIFView;
import com.app.stevegates.whatsupvideo.view.home.Video_Output;
import com.app.stevegates.whatsupvideo.view.mp3.ViewMp3;
import com.app.stevegates.whatsupvideo.view.mute.ViewMute;
import com.app.stevegates.whatsupvideo.view.rotate.ViewRotate;
import com.app.stevegates.whatsupvideo.view.speed.ViewSpeed;
import com.app.vbshvs.whatsupvideos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Each tool from its list screen: tap a video's card, answer the dialog, and check the file the
 * tool writes (with ffprobe/ffmpeg) and the screen it opens. The static helpers serve MergeTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The storage root from AppHost.device; output folders such as VideoEditor/Videos are checked
     * relative to it.
     */
    private File storage;
    /**
     * Kept for tests that compare a tool's output with its input, such as the rotate frame checks.
     */
    private File longVideo;

    @Before
    public void setUp() throws Exception {
        storage = AppHost.device();
        // short.mp4 gives each list a second row, so lookups by title must pick the right one.
        AppHost.video("Clips", "short.mp4", 2);
        longVideo = AppHost.video("Clips", "long.mp4", 4);
    }

    @Test
    public void cutKeepsTheStretchBetweenStartAndEnd() throws Exception {
        // Cutting from 1 to 3.5 seconds of the 4-second clip should leave 3.5 - 1 = 2.5 seconds,
        // allowed 0.15 s off.
        File out = runTool(VCList.class, "long.mp4", d -> {
            type(d, R.id.start, "1");
            type(d, R.id.end, "3.5");
        });
        assertEquals(2.5, duration(out), 0.15);
    }

    @Test
    public void muteLeavesTheSoundOut() throws Exception {
        File out = runTool(ViewMute.class, "long.mp4", d -> { });
        // With only a video stream left ffprobe prints one codec_type line, so the whole output
        // equals video; an audio stream would add a second line.
        assertEquals("video", probe(out, "stream=codec_type"));
        assertEquals(4, duration(out), 0.15);
    }

    @Test
    public void speedDividesTheLengthByTheFactor() throws Exception {
        // Factor 2 halves 4 seconds to 2; the tolerance here is 0.3 s.
        File out = runTool(ViewSpeed.class, "long.mp4", d -> type(d, R.id.factor, "2"));
        assertEquals(2, duration(out), 0.3);
    }

    @Test
    public void compressWritesASmallerCopy() throws Exception {
        File big = new File(storage, "Clips/big.mp4");
        // Encoded with -qp 0, which makes x264 lossless, so the 3-second input is large and the
        // tool's output must come in under half its size.
        AppHost.ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i",
                "sine", "-t", "3", "-c:v", "libx264", "-qp", "0", "-pix_fmt", "yuv420p", big.getPath());
        File out = runTool(ViewCompress.class, "big.mp4", d -> { });
        assertTrue(out.length() < big.length() / 2);
        assertEquals(3, duration(out), 0.15);
    }

    @Test
    public void mp3ExtractsTheSoundAndItsPlayerPausesResumesAndDeletes() throws Exception {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every MediaPlayer the app makes reports 4000 ms and prepares with no delay, and the
        // create listener keeps the latest shadow in the one-element array so the lambda can write
        // it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        ViewMp3 screen = open(ViewMp3.class, "Clips");
        String size = ((TextView) row(screen, "long.mp4").findViewById(R.id.size)).getText().toString();
        // The row's size line must read like Size: 12.5 KB |00:00:04, ending in the clip's
        // 4-second length.
        assertTrue(size, size.matches("Size: [0-9.]+ KB \\|00:00:04"));
        card(screen, "long.mp4").performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // The name field is prefilled with extract_mp3 and confirmed as it is.
        assertEquals("extract_mp3", ((EditText) name.findViewById(R.id.etComments)).getText().toString());
        ok(name);
        // The dialog with a seek bar is the player shown after the extraction, so waiting for it
        // also waits for the MP3 checked below.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.seekbar) != null);

        // Exactly one file must be in VC_mp3, and ffprobe must see an mp3 stream as long as the
        // video.
        File[] mp3s = new File(storage, "VideoEditor/VC_mp3").listFiles();
        assertEquals(1, mp3s.length);
        assertEquals("mp3", probe(mp3s[0], "stream=codec_name"));
        assertEquals(4, duration(mp3s[0]), 0.15);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The player was given the extracted file, and the seek bar's maximum is the 4000 ms the
        // media info provider reported.
        assertEquals(DataSource.toDataSource(mp3s[0].getPath()), player[0].getDataSource());
        assertEquals(4000, ((SeekBar) dialog.findViewById(R.id.seekbar)).getMax());
        ImageButton play = dialog.findViewById(R.id.play);
        // Playback starts on its own; each tap on play toggles between paused and started and
        // swaps the button's background between the play and pause icons.
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
        assertEquals(R.mipmap.baseline_play_arrow_black_24, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(R.mipmap.baseline_pause_black_24, shadowOf(play.getBackground()).getCreatedFromResId());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button removes the MP3 and ends the player; the wait lets the dialog close
        // before the file and the state are checked.
        AppHost.waitFor(() -> !dialog.isShowing());
        assertFalse(mp3s[0].exists());
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void aTapOnAVideoWhoseFileIsGoneOpensNoDialog() throws Exception {
        File gone = new File(storage, "Clips/short.mp4");
        // Runs once per tool; each round recreates short.mp4 because the previous round deleted
        // it.
        for (Class<? extends Activity> tool : List.of(ViewRotate.class, ViewMp3.class)) {
            AppHost.video("Clips", "short.mp4", 2);
            Activity screen = open(tool, "Clips");
            // Tapping long.mp4 first gives a known latest dialog, which is then cancelled, so any
            // later dialog would replace it as the latest.
            card(screen, "long.mp4").performClick();
            Dialog first = ShadowDialog.getLatestDialog();
            ((AlertDialog) first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The card is taken while the file still exists, so its row is on screen; only the tap
            // comes after the delete.
            View shortCard = card(screen, "short.mp4");
            gone.delete();
            shortCard.performClick();
            // The latest dialog is still the first one, so the tap on the missing file showed
            // nothing new.
            assertEquals(first, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void mp3AsksForTheAudioPermissionAndOpensTheNameDialogOnceGranted() throws Exception {
        // Denying RECORD_AUDIO makes the tap ask for it instead of showing the name dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ViewMp3 screen = open(ViewMp3.class, "Clips");
        card(screen, "long.mp4").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // -1 is PERMISSION_DENIED, after which no dialog with the name field appears; 0 is
        // PERMISSION_GRANTED, after which the name dialog opens.
        screen.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{-1});
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.etComments));
        screen.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{0});
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.etComments));
    }

    @Test
    public void rotateTurnsOrFlipsThePicture() throws Exception {
        // The input's first frame as rgb24, the baseline for both flip checks.
        int[] in = frame(longVideo);
        // A 90-degree turn swaps the width and height of the 160x120 clip; the flips keep the
        // size.
        assertEquals("120x160", size(rotate("90 degrees")));
        File horizontal = rotate("Horizontal Flip");
        assertEquals("160x120", size(horizontal));
        assertMirrored(in, frame(horizontal), true);
        File vertical = rotate("Vertical Flip");
        assertEquals("160x120", size(vertical));
        assertMirrored(in, frame(vertical), false);
    }

    @Test
    public void gifListOpensTheTrimScreenWhichMakesAGif() throws Exception {
        VGList list = open(VGList.class, "Clips");
        card(list, "long.mp4").performClick();
        // The list starts the trim screen and also stores the path under path in the default
        // shared preferences; both must name the long clip.
        Intent trim = shadowOf(list).getNextStartedActivity();
        assertEquals(VCGTrim.class.getName(), trim.getComponent().getClassName());
        assertEquals(longVideo.getPath(), trim.getStringExtra("EXTRA_VIDEO_PATH"));
        assertEquals(longVideo.getPath(), PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("path", null));

        // Building the trim screen with that intent shows its dialog at once.
        VCGTrim screen = Robolectric.buildActivity(VCGTrim.class, trim).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 1 to 3 seconds gives a 2-second GIF in VC_gif, allowed 0.2 s off.
        type(dialog, R.id.start, "1");
        type(dialog, R.id.end, "3");
        ok(dialog);
        Intent shown = next(screen);
        assertEquals(GIFView.class.getName(), shown.getComponent().getClassName());
        File gif = new File(shown.getStringExtra("key"));
        assertEquals(new File(storage, "VideoEditor/VC_gif"), gif.getParentFile());
        assertEquals("gif", probe(gif, "stream=codec_name"));
        assertEquals(2, duration(gif), 0.2);
    }

    @Test
    public void frameGrabSavesTheStillAndSharesIt() throws Exception {
        ViewFrame list = open(ViewFrame.class, "Clips");
        card(list, "long.mp4").performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Video_View.class.getName(), view.getComponent().getClassName());
        assertEquals(longVideo.getPath(), view.getStringExtra("EXTRA_VIDEO_PATH"));
        Bitmap still = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.RED);
        // Registers the red bitmap as the frame at time 0 of the long clip, so the grab reads a
        // known picture.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(longVideo.getPath()), 0, still);

        Video_View screen = Robolectric.buildActivity(Video_View.class, view).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("Image save in output folder", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageShareDialog && dialog.isShowing());
        File[] images = new File(storage, "VideoEditor/Image").listFiles();
        assertEquals(1, images.length);
        // The saved still keeps the bitmap's 160x120 size, and its first pixel is red within
        // margins: R above 200, G and B below 60.
        assertEquals("160x120", size(images[0]));
        int[] pixel = frame(images[0]);
        assertTrue(pixel[0] > 200 && pixel[1] < 60 && pixel[2] < 60);

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sharing starts a chooser whose inner intent carries a content URI; reading it back
        // through the resolver must give the saved file's bytes.
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream shared = screen.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(images[0].toPath()), shared.readAllBytes());
        }
    }

    /**
     * Each call opens a new ViewRotate screen, taps the option whose text equals choice in the
     * dialog, confirms and returns the output file.
     */
    private File rotate(String choice) throws Exception {
        ViewRotate screen = open(ViewRotate.class, "Clips");
        card(screen, "long.mp4").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), choice).performClick();
        ok(dialog);
        return output(screen);
    }

    /** Opens the tool's list, taps the titled video, lets answer fill the dialog, presses OK. */
    private File runTool(Class<? extends Activity> tool, String title, Consumer<Dialog> answer)
            throws Exception {
        Activity screen = open(tool, "Clips");
        card(screen, title).performClick();
        // The dialog is read right after the tap, so the tool must show it before performClick
        // returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        answer.accept(dialog);
        ok(dialog);
        return output(screen);
    }

    /** The file in VideoEditor/Videos that the Video_Output screen the tool opened shows. */
    private File output(Activity screen) throws Exception {
        Intent shown = next(screen);
        assertEquals(Video_Output.class.getName(), shown.getComponent().getClassName());
        File out = new File(shown.getStringExtra("EXTRA_VIDEO_PATH"));
        // The output must lie directly in VideoEditor/Videos under the storage root, not in the
        // input folder.
        assertEquals(new File(storage, "VideoEditor/Videos"), out.getParentFile());
        assertTrue(out.isFile());
        return out;
    }

    /**
     * Sums, per channel over a fixed 160x120 frame, how far each output pixel is from the input at
     * the mirrored position and at the same position. For leftRight, pixel x=0,y=0 is compared
     * with input pixel 159, the top-right; otherwise with (119-0)*160+0 = 19040, the bottom-left.
     */
    private static void assertMirrored(int[] in, int[] out, boolean leftRight) {
        long mirrored = 0;
        long same = 0;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                int m = leftRight ? y * 160 + 159 - x : (119 - y) * 160 + x;
                for (int c = 0; c < 3; c++) {
                    // Pixels are three values each, so pixel p covers indices p*3 to p*3+2.
                    int o = out[(y * 160 + x) * 3 + c];
                    mirrored += Math.abs(o - in[m * 3 + c]);
                    same += Math.abs(o - in[(y * 160 + x) * 3 + c]);
                }
            }
        }
        // The mirrored difference must be under a fifth of the unflipped one; an output left
        // unchanged gives same near zero and fails.
        assertTrue(mirrored + " vs " + same, mirrored * 5 < same);
    }

    /**
     * Passes the folder as both fdName and subtitle and waits until the list view has an adapter
     * before returning.
     */
    static <T extends Activity> T open(Class<T> screen, String folder) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("fdName", folder).putExtra("subtitle", folder);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppHost.waitFor(() -> ((ListView) activity.findViewById(R.id.recycleview)).getAdapter() != null);
        return activity;
    }

    /** The rows as laid out on the screen. */
    static List<View> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.recycleview);
        // A ListView creates child views only for rows that fit, so an exact 480x4000 layout gives
        // room for every row of these small folders; children then follow the adapter's order from
        // the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(screen)) {
            // Titles come from each row's placeName view, in the same order as rows.
            titles.add(((TextView) row.findViewById(R.id.placeName)).getText().toString());
        }
        return titles;
    }

    static View row(Activity screen, String title) {
        // Lays the list out twice, once in rows and once in titles; an absent title gives index -1
        // and get throws IndexOutOfBoundsException.
        return rows(screen).get(titles(screen).indexOf(title));
    }

    static View card(Activity screen, String title) {
        // The tap goes to the row's placeCard view, not to the row itself.
        return row(screen, title).findViewById(R.id.placeCard);
    }

    static View withText(View root, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches by its
        // characters; the search is depth first and returns the first match in child order, or
        // null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static void ok(Dialog dialog) throws Exception {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition holds at once, so ok checks no screen state; callers that need the tool's
        // result wait for it themselves, as output does through next.
        AppHost.waitFor(() -> true);
    }

    /** Waits for the screen to start the next one, and returns its intent. */
    static Intent next(Activity screen) throws Exception {
        // peek leaves the intent queued, so the wait does not consume it; getNextStartedActivity
        // then takes it off the queue, so a later call sees the following start.
        AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    static String probe(File file, String entries) throws Exception {
        // -of default=nw=1:nk=1 prints bare values one per line, without section wrappers or keys,
        // so width,height comes out as two lines.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=nw=1:nk=1", file.getPath()).start();
        // Standard output is read to its end before waitFor, and trimming drops the trailing
        // newline.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }

    static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    static String size(File file) throws Exception {
        // Width and height on two lines, such as 160 then 120, become 160x120.
        return probe(file, "stream=width,height").replace('\n', 'x');
    }

    /** The first frame as rgb24 values. */
    static int[] frame(File file) throws Exception {
        // ffmpeg writes the first video frame as packed rgb24 into a temp file that is deleted
        // after reading; a 160x120 frame gives 57600 values.
        File raw = File.createTempFile("frame", ".rgb");
        AppHost.ffmpeg("-y", "-i", file.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24",
                raw.getPath());
        byte[] bytes = Files.readAllBytes(raw.toPath());
        raw.delete();
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns Java's signed bytes into 0 to 255, so a byte of -56 becomes
            // 200.
            values[i] = bytes[i] & 0xff;
        }
        return values;
    }
}
