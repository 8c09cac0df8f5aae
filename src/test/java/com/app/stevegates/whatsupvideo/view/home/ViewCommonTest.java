/*
 * Exercises ViewCommon, the folder list, against two folders made on the device storage before
 * each test. The helpers take one path: open builds the screen with a page number. rows lays the
 * list out so its rows exist as children, texts reads one TextView per row, and sortBy drives the
 * sort dialog through the menu. The tests cover both sort orders, tapping a folder card, and the
 * toast shown when the rewarded ad fails to load.
 */
package com.app.stevegates.whatsupvideo.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.stevegates.AppHost;
import com.app.stevegates.whatsupvideo.view.rotate.ViewRotate;
import com.app.vbshvs.whatsupvideos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The folder chooser: folders with counts, sorting, the hand-over to the page's tool, the ad. */
@RunWith(RobolectricTestRunner.class)
public class ViewCommonTest {

    /** "alpha" holds 2 videos, "Beta" 10: title order and count order (as numbers) differ. */
    @Before
    public void videos() throws Exception {
        // The returned storage directory is the parent of the folder names passed to
        // AppHost.video, which is why the copies below go under storage/Beta.
        File storage = AppHost.device();
        AppHost.video("alpha", "a1.mp4", 1);
        AppHost.video("alpha", "a2.mp4", 1);
        // b0 comes from AppHost and b1 to b9 are byte copies of it, so Beta holds 10 files against
        // alpha's 2.
        File first = AppHost.video("Beta", "b0.mp4", 1);
        for (int i = 1; i < 10; i++) {
            Files.copy(first.toPath(), new File(storage, "Beta/b" + i + ".mp4").toPath());
        }
    }

    /**
     * The page string picks the tool the screen hands over to; "5" is the rotate page, the fifth
     * home control.
     */
    private static ViewCommon open(String page) {
        return Robolectric.buildActivity(ViewCommon.class,
                new Intent().putExtra("page", page)).setup().get();
    }

    private static ListView rows(ViewCommon screen) {
        // The stub RecyclerView is a ListView, so the list is read as one. Its rows exist as
        // children only after measure and layout.
        ListView list = screen.findViewById(R.id.recycleview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static List<String> texts(ViewCommon screen, int id) {
        ListView list = rows(screen);
        List<String> texts = new ArrayList<>();
        // getChildCount counts only the rows laid out inside 2000 px, which is enough here for
        // both folders.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void sortBy(ViewCommon screen, int option) {
        shadowOf(screen).clickMenuItem(R.id.menuSort);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The stub dialog builder sets its single-choice items as a ListView in the dialog's view,
        // so getView returns that list.
        ListView options = (ListView) shadowOf(dialog).getView();
        // No row view is needed: performItemClick passes the position to the list's listener,
        // which forwards it to the screen's choice listener.
        options.performItemClick(null, option, option);
        // The choice made above takes effect only when the positive button is clicked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void foldersShowTheirCountsAndSortByTitleAndByCount() {
        ViewCommon screen = open("1");

        // Option 1 orders by count and puts Beta (10) before alpha (2).
        sortBy(screen, 1);
        assertEquals(Arrays.asList("Beta", "alpha"), texts(screen, R.id.placeName));
        assertEquals(Arrays.asList("10 videos", "2 videos"), texts(screen, R.id.size));

        sortBy(screen, 0);
        // Option 0 orders by title and puts "alpha" before "Beta". A case-sensitive string order
        // would put "Beta" first, because 'B' comes before 'a'.
        assertEquals(Arrays.asList("alpha", "Beta"), texts(screen, R.id.placeName));
        assertEquals(Arrays.asList("2 videos", "10 videos"), texts(screen, R.id.size));
    }

    @Test
    public void tappedFolderOpensThePagesTool() {
        ViewCommon screen = open("5");
        sortBy(screen, 0);
        // After the title sort, row 1 is Beta. The click goes to the card inside the row because
        // the stub list's rows themselves take no taps.
        rows(screen).getChildAt(1).findViewById(R.id.placeCard).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewRotate.class.getName(), next.getComponent().getClassName());
        assertEquals("Beta", next.getStringExtra("fdName"));
    }

    @Test
    public void failedRewardedAdLoadIsToasted() throws Exception {
        open("1");
        // The ad's load failure arrives later, so the test polls for the first toast before
        // reading it.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("onRewardedVideoAdFailedToLoad", ShadowToast.getTextOfLatestToast());
    }
}
