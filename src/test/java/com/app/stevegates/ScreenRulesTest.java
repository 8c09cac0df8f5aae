/*
 * Tests two rules that several screens share. Duration formatting is called through method
 * references on new, unstarted instances. Uri resolution is reached by reflection on each screen's
 * declared method. It needs clips in mounted storage that are known to the media store, plus two
 * document provider authorities registered with the package manager, so that each Uri kind can
 * resolve.
 */
package com.app.stevegates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.app.stevegates.whatsupvideo.view.frame.ViewFrame;
import com.app.stevegates.whatsupvideo.view.gif.VGList;
import com.app.stevegates.whatsupvideo.view.home.media.AudioFragment;
import com.app.stevegates.whatsupvideo.view.home.media.VideoFragment;
import com.app.stevegates.whatsupvideo.view.merge.ViewMerge;
import com.app.stevegates.whatsupvideo.view.mp3.ViewMp3;
import com.app.stevegates.whatsupvideo.view.rotate.ViewRotate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongFunction;

/** The screens' own rules: durations as HH:MM:SS and turning a picked Uri into a file path. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatDurationWrapsHoursAtADay() {
        // The instances are never started, so formatDuration is checked on its argument alone.
        List<LongFunction<String>> formats = Arrays.asList(new ViewMp3()::formatDuration,
                new ViewRotate()::formatDuration, new ViewMerge()::formatDuration,
                new ViewFrame()::formatDuration, new VGList()::formatDuration,
                new VideoFragment()::formatDuration, new AudioFragment()::formatDuration);
        for (LongFunction<String> format : formats) {
            // 3723000 ms is 1 h 2 min 3 s. 90000000 ms is 25 hours and shows as "01:00:00", so
            // hours wrap at 24.
            assertEquals("01:02:03", format.apply(3723000));
            assertEquals("01:00:00", format.apply(90000000));
        }
    }

    @Test
    public void pickedUrisResolveToTheirFiles() throws Exception {
        File storage = AppHost.device();
        AppHost.video("Movies", "a.mp4", 1);
        File b = AppHost.video("Movies", "b.mp4", 1);
        documentsProvider("com.android.externalstorage.documents");
        documentsProvider("com.android.providers.media.documents");
        // b's media store id feeds both the content Uri and the "video:" document id.
        String id = idOf(b);
        Uri[] uris = {
                Uri.fromFile(b),
                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents",
                        "primary:Movies/a.mp4"),
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents",
                        "1A2B-3C4D:Movies/a.mp4"),
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents",
                        "video:" + id)};
        // Paths match uris by index. The file Uri gives b's path, while the content and media
        // document Uris give the absolute path. A "primary:" id resolves under external storage,
        // and an id on any other volume gives null.
        String[] paths = {b.getPath(), b.getAbsolutePath(), storage + "/Movies/a.mp4", null,
                b.getAbsolutePath()};
        for (Object[] resolver : new Object[][]{{new ViewMp3(), "resolveFilePath"},
                {new ViewRotate(), "getRealPathFromUri"}}) {
            Method method = resolver[0].getClass()
                    .getDeclaredMethod((String) resolver[1], Context.class, Uri.class);
            method.setAccessible(true);
            for (int i = 0; i < uris.length; i++) {
                // The Uri text is the failure message, so a mismatch shows which case failed.
                assertEquals(uris[i].toString(), paths[i], method.invoke(resolver[0], context, uris[i]));
            }
        }
    }

    private String idOf(File file) {
        // The row is found by its _data column, which holds the absolute path of the clip made
        // just before.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?",
                new String[]{file.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private void documentsProvider(String authority) {
        // Registers a provider under the authority with the documents provider intent filter, so
        // the package manager lists it as a documents provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = context.getPackageName();
        info.name = authority + ".Provider";
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addOrUpdateProvider(info);
        packages.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }
}
