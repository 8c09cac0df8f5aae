package com.app.stevegates.whatsupvideo.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.app.vbshvs.whatsupvideos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen as the launcher opens it, its controls, and the more-apps grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeControlsOpenTheirScreens() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager builds this intent from the manifest's launcher entry, so the next
        // assertion ties that entry to ViewHome.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ViewHome.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // and take clicks.
        ViewHome home = Robolectric.buildActivity(ViewHome.class, launch).setup().get();

        // The order is the page numbering the test expects: the i-th control sends page i+1, so
        // cut sends "1", rotate "5" and compress "9".
        int[] tools = {R.id.cut, R.id.merge, R.id.mute, R.id.mp3, R.id.rotate, R.id.speed,
                R.id.gif, R.id.frame, R.id.compress};
        for (int i = 0; i < tools.length; i++) {
            home.findViewById(tools[i]).performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // only the start caused by its own click.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ViewCommon.class.getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), next.getStringExtra("page"));
        }
        home.findViewById(R.id.creations).performClick();
        assertEquals(ViewCreations.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.apps).performClick();
        assertEquals(ViewGrid.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The store app when there is one, the store's web page when nothing handles market://. */
    @Test
    public void appCellOpensItsStorePage() {
        ViewGrid grid = Robolectric.buildActivity(ViewGrid.class).setup().get();
        GridView cells = grid.findViewById(R.id.girdView);
        // The grid has no child views until it is measured and laid out, and getChildAt would
        // return null without this.
        cells.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 480, 2000);

        // The second cell, position 1, is expected to open the store app's page for
        // com.example.apptwo.
        cells.performItemClick(cells.getChildAt(1), 1, 0);
        Intent store = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.apptwo", store.getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.example.appfour";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(grid.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cells.performItemClick(cells.getChildAt(3), 3, 0);
        assertEquals(web, shadowOf(grid).getNextStartedActivity().getDataString());
    }
}
