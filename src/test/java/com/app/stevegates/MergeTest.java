/*
 * Runs the list screens end to end on real clips made with ffmpeg, using ToolsTest helpers to open
 * screens, find rows, confirm dialogs and read durations. The merge tests tap rows or the menu,
 * wait for the background work, and then check the output folder and the Video_Output intent. The
 * search and sort tests read the shown titles after a query is typed or a sort option is chosen.
 */
package com.app.stevegates;

import static com.app.stevegates.ToolsTest.card;
import static com.app.stevegates.ToolsTest.duration;
import static com.app.stevegates.ToolsTest.next;
import static com.app.stevegates.ToolsTest.ok;
import static com.app.stevegates.ToolsTest.open;
import static com.app.stevegates.ToolsTest.row;
import static com.app.stevegates.ToolsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toolbar;

import com.app.stevegates.whatsupvideo.view.frame.ViewFrame;
import com.app.stevegates.whatsupvideo.view.gif.VGList;
import com.app.stevegates.whatsupvideo.view.home.Video_Output;
import com.app.stevegates.whatsupvideo.view.merge.ViewMerge;
import com.app.stevegates.whatsupvideo.view.mp3.ViewMp3;
import com.app.stevegates.whatsupvideo.view.rotate.ViewRotate;
import com.app.vbshvs.whatsupvideos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Merge from its list (checked rows and the FAB; the menu's merge of the two DCIM videos), and the
 * search filter and sort dialog of a list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {
    private File videos;

    @Before
    public void setUp() {
        // Merged output is expected under VideoEditor/Videos. Nothing creates that folder here, so
        // listFiles returns null until a merge has written to it.
        videos = new File(AppHost.device(), "VideoEditor/Videos");
    }

    @Test
    public void fabJoinsTheCheckedVideos() throws Exception {
        AppHost.video("Clips", "a.mp4", 2);
        AppHost.video("Clips", "b.mp4", 3);
        AppHost.video("Clips", "c.mp4", 4);
        ViewMerge screen = open(ViewMerge.class, "Clips");
        screen.findViewById(R.id.fab).performClick();
        // With no row checked, the FAB only toasts.
        assertEquals("Please select video.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        card(screen, "a.mp4").performClick();
        screen.findViewById(R.id.fab).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // With a single checked clip the progress shows and goes, but no activity starts and the
        // output folder still does not exist.
        AppHost.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertNull(videos.listFiles());

        // Tapping b twice toggles it on and then off, leaving a and c checked.
        card(screen, "b.mp4").performClick();
        card(screen, "b.mp4").performClick();
        card(screen, "c.mp4").performClick();
        assertTrue(checked(screen, "a.mp4") && checked(screen, "c.mp4") && !checked(screen, "b.mp4"));

        screen.findViewById(R.id.fab).performClick();
        Intent shown = next(screen);
        assertEquals(Video_Output.class.getName(), shown.getComponent().getClassName());
        File out = new File(shown.getStringExtra("EXTRA_VIDEO_PATH"));
        assertEquals(videos, out.getParentFile());
        // The checked clips last 2 and 4 seconds, so the merged file should run about 6 seconds,
        // within 0.3.
        assertEquals(6, duration(out), 0.3);
    }

    @Test
    public void menuMergeJoinsTheTwoDcimVideos() throws Exception {
        AppHost.video("DCIM", "ifengUGC_001.mp4", 2);
        File second = AppHost.video("DCIM", "ifengUGC_002.mp4", 3);
        ViewMerge screen = open(ViewMerge.class, "DCIM");
        // Renaming the second DCIM clip after the list has loaded makes the menu merge miss one of
        // its two files. It answers with a toast and produces no output.
        second.renameTo(new File(second.getParent(), "other.mp4"));
        shadowOf(screen).clickMenuItem(R.id.menuVideo);
        AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Please choose other file combination"));
        // Advancing the clock two seconds lets any delayed start run before the test checks that
        // none happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // With the name restored both files are found, and 2 + 3 seconds gives the 5 checked
        // below.
        new File(second.getParent(), "other.mp4").renameTo(second);
        shadowOf(screen).clickMenuItem(R.id.menuVideo);
        AppHost.waitFor(() -> {
            // Advancing the looper clock on each poll lets delayed main-thread posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        File[] out = videos.listFiles();
        assertEquals(1, out.length);
        assertEquals(5, duration(out[0]), 0.3);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(Video_Output.class.getName(), shown.getComponent().getClassName());
        assertEquals(out[0].getPath(), shown.getStringExtra("EXTRA_VIDEO_PATH"));
    }

    @Test
    public void searchNarrowsAsTypedAndSortOkReorders() throws Exception {
        AppHost.video("Clips", "b_big.mp4", 4);
        AppHost.video("Clips", "a_small.mp4", 1);
        AppHost.video("Clips", "c_mid.mp4", 2);
        ViewRotate screen = open(ViewRotate.class, "Clips");
        assertEquals(3, titles(screen).size());

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "I" keeps c_mid and b_big but not a_small, so case is ignored; "id" keeps only c_mid.
        search.setQuery("I", false);
        showsRows(screen, "c_mid.mp4", "b_big.mp4");
        search.setQuery("id", false);
        showsRows(screen, "c_mid.mp4");
        search.setQuery("", false);
        AppHost.waitFor(() -> titles(screen).size() == 3);

        // Option 2 gives b_big, c_mid, a_small, the order of their lengths 4, 2 and 1 seconds.
        // Option 0 gives alphabetical order.
        sort(screen, 2);
        assertEquals(Arrays.asList("b_big.mp4", "c_mid.mp4", "a_small.mp4"), titles(screen));
        sort(screen, 0);
        assertEquals(Arrays.asList("a_small.mp4", "b_big.mp4", "c_mid.mp4"), titles(screen));
    }

    @Test
    public void durationSortPutsTheLongestFirstOnEveryList() throws Exception {
        AppHost.video("Clips", "b_big.mp4", 4);
        AppHost.video("Clips", "a_small.mp4", 1);
        AppHost.video("Clips", "c_mid.mp4", 2);
        for (Class<? extends Activity> list : List.of(ViewRotate.class, ViewMerge.class,
                ViewMp3.class, ViewFrame.class, VGList.class)) {
            Activity screen = open(list, "Clips");
            // Sorting with option 0 first leaves alphabetical order, so option 1 must itself
            // produce longest-first on each screen.
            sort(screen, 0);
            sort(screen, 1);
            assertEquals(list.getName(), Arrays.asList("b_big.mp4", "c_mid.mp4", "a_small.mp4"), titles(screen));
        }
    }

    private static void showsRows(ViewRotate screen, String... titles) throws Exception {
        List<String> expected = Arrays.asList(titles);
        AppHost.waitFor(() -> titles(screen).equals(expected));
    }

    /**
     * Opens the sort dialog from the menu, picks an option by position, confirms it, and requires
     * the dialog to close.
     */
    private static void sort(Activity screen, int option) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.menuSort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView options = (ListView) shadowOf(dialog).getView();
        options.performItemClick(null, option, option);
        ok(dialog);
        assertFalse(dialog.isShowing());
    }

    private static boolean checked(ViewMerge screen, String title) {
        // The checked state is read from the resource the row's check image was created from.
        ImageView check = row(screen, title).findViewById(R.id.imageviewcheck);
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.mipmap.baseline_check_circle_outline_black_24;
    }
}
