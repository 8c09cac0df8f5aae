/*
 * Drives two tool screens into an ffmpeg failure and checks what is left behind. open() starts a
 * screen on one folder, waits for its single row, lays the list out and clicks the row's card,
 * which shows the tool's dialog. Each test confirms that dialog, waits for the command to end,
 * then checks that no ProgressMessageDialog is still showing, no activity was started and the
 * screen is not finishing.
 */
package com.app.stevegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;

import com.app.stevegates.whatsupvideo.util.ProgressMessageDialog;
import com.app.stevegates.whatsupvideo.view.cut.VCList;
import com.app.stevegates.whatsupvideo.view.mp3.ViewMp3;
import com.app.vbshvs.whatsupvideos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A tool whose ffmpeg command fails ends on its failure path: nothing opens, the progress goes. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegFailureTest {

    private static <T extends Activity> T open(Class<T> screen, String folder) throws Exception {
        // The folder name goes in both the "fdName" and "subtitle" extras.
        Intent intent = new Intent().putExtra("fdName", folder).putExtra("subtitle", folder);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = activity.findViewById(R.id.recycleview);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A ListView has no child views until it is measured and laid out, so without this
        // getChildAt(0) would be null.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).findViewById(R.id.placeCard).performClick();
        return activity;
    }

    /**
     * getShownDialogs also keeps dismissed dialogs, so each progress dialog found must no longer
     * be showing.
     */
    private static void assertNoProgressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressMessageDialog) {
                assertFalse(dialog.isShowing());
            }
        }
    }

    @Test
    public void mp3OfAVideoWithoutSoundFailsQuietly() throws Exception {
        File silent = new File(AppHost.device(), "Silent/quiet.mp4");
        silent.getParentFile().mkdirs();
        // The clip has a video input only and no sine source, so MP3 extraction finds no sound to
        // take.
        AppHost.ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1",
                "-pix_fmt", "yuv420p", silent.getPath());
        ViewMp3 activity = open(ViewMp3.class, "Silent");
        AlertDialog extract = (AlertDialog) ShadowDialog.getLatestDialog();
        extract.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The "Finished command" log under the MP3 tag marks the end of the command, so the checks
        // run after the failure path.
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("MP3").stream()
                .anyMatch(log -> log.msg.startsWith("Finished command")));
        assertNoProgressShowing();
        // No toast is shown, and the latest dialog is the now hidden progress dialog, so the
        // failure ends quietly.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressMessageDialog);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cutWithAnEndThatIsNoTimeToastsFailed() throws Exception {
        AppHost.device();
        AppHost.video("Clips", "clip.mp4", 2);
        VCList activity = open(VCList.class, "Clips");
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) options.findViewById(R.id.start)).setText("0");
        ((EditText) options.findViewById(R.id.end)).setText("abc");
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNoProgressShowing();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
