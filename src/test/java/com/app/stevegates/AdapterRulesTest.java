/*
 * Checks four list adapters against the same rules by building each one over rows() and running
 * one shared assertion loop per test. formatSize is driven through method references on real
 * temporary files. Title search goes through each adapter's Filter, with AppHost.waitFor idling
 * the main looper until the published result shows in getItemCount. Binding is checked on a row
 * whose file does not exist.
 */
package com.app.stevegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.stevegates.whatsupvideo.adapter.AudioAdapter;
import com.app.stevegates.whatsupvideo.adapter.MergeVideoAdapter;
import com.app.stevegates.whatsupvideo.adapter.VideoAdapter;
import com.app.stevegates.whatsupvideo.adapter.VideoAdapter2;
import com.app.stevegates.whatsupvideo.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** The list adapters' rules: size text, title search, and replacing the rows. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    /**
     * TemporaryFolder gives each test a fresh root that is removed afterwards, so sized files do
     * not carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds VideoItem rows that carry only a title, in argument order; with no titles it returns
     * an empty list.
     */
    private static ArrayList<VideoItem> rows(String... titles) {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String title : titles) {
            VideoItem item = new VideoItem();
            item.setTitle(title);
            list.add(item);
        }
        return list;
    }

    @Test
    public void formatSizeKeepsBoundariesInTheLowerUnitAndRejectsNonFiles() throws Exception {
        // Binding formatSize on each adapter lets the one loop below run the same cases on all
        // four.
        List<Function<File, String>> formats = Arrays.asList(
                new AudioAdapter(context, rows())::formatSize,
                new VideoAdapter(context, rows())::formatSize,
                new VideoAdapter2(context, rows())::formatSize,
                new MergeVideoAdapter(context, rows())::formatSize);
        // Sizes pair by index with texts. 1024 stays "1024 B" and 1048576 stays "1024 KB", so an
        // exact power of 1024 keeps the lower unit. 1536 is 1.5 × 1024, giving "1.5 KB", and
        // 2621440 is 2.5 × 1048576, giving "2.5 MB".
        long[] sizes = {1024, 1536, 1048576, 2621440};
        String[] texts = {"1024 B", "1.5 KB", "1024 KB", "2.5 MB"};
        for (Function<File, String> format : formats) {
            for (int i = 0; i < sizes.length; i++) {
                File file = new File(temp.getRoot(), sizes[i] + ".bin");
                // setLength gives the file the exact byte count without writing content; the file
                // is closed before formatSize reads it.
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(sizes[i]);
                }
                assertEquals(texts[i], format.apply(file));
            }
            // A path that does not exist and a directory must both throw instead of being
            // formatted.
            assertThrows(IllegalArgumentException.class,
                    () -> format.apply(new File(temp.getRoot(), "missing.mp4")));
            assertThrows(IllegalArgumentException.class, () -> format.apply(temp.getRoot()));
        }
    }

    @Test
    public void titleSearchIgnoresCaseAndAnEmptyQueryPutsEveryRowBack() throws Exception {
        // "cAt" matches "Cat clip" and "my CAT" but not "dog", so a count of 2 shows that matching
        // ignores case.
        List<RecyclerView.Adapter<?>> adapters = Arrays.asList(
                new AudioAdapter(context, rows("Cat clip", "dog", "my CAT")),
                new VideoAdapter(context, rows("Cat clip", "dog", "my CAT")),
                new VideoAdapter2(context, rows("Cat clip", "dog", "my CAT")),
                new MergeVideoAdapter(context, rows("Cat clip", "dog", "my CAT")));
        for (RecyclerView.Adapter<?> adapter : adapters) {
            ((Filterable) adapter).getFilter().filter("cAt");
            // filter() publishes asynchronously, so the count is polled rather than read at once.
            AppHost.waitFor(() -> adapter.getItemCount() == 2);
            ((Filterable) adapter).getFilter().filter("");
            AppHost.waitFor(() -> adapter.getItemCount() == 3);
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void searchSwapsTheRowsOnlyWhenItsResultIsPublished() {
        List<RecyclerView.Adapter<?>> adapters = Arrays.asList(
                new AudioAdapter(context, rows("Cat clip", "dog")),
                new VideoAdapter(context, rows("Cat clip", "dog")),
                new VideoAdapter2(context, rows("Cat clip", "dog")),
                new MergeVideoAdapter(context, rows("Cat clip", "dog")));
        for (RecyclerView.Adapter adapter : adapters) {
            Filter filter = ((Filterable) adapter).getFilter();
            // On a phone this half runs on the filter's worker thread (Robolectric runs both at once).
            ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                    ReflectionHelpers.ClassParameter.from(CharSequence.class, "cat"));
            // performFiltering alone computes the matches but must leave the shown rows untouched.
            // Only filter(), which also publishes, narrows the list to "Cat clip".
            assertEquals(2, adapter.getItemCount());
            filter.filter("cat");
            assertEquals(1, adapter.getItemCount());
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowWhoseFileIsGoneStillBinds() {
        ArrayList<VideoItem> gone = rows("gone");
        // The path points at gone.mp4 in the temp folder, which is never created.
        gone.get(0).setPath(new File(temp.getRoot(), "gone.mp4").getPath());
        gone.get(0).setName("00:00:04");
        List<RecyclerView.Adapter> adapters = Arrays.asList(new AudioAdapter(context, gone),
                new VideoAdapter(context, gone), new VideoAdapter2(context, gone),
                new MergeVideoAdapter(context, gone));
        for (RecyclerView.Adapter adapter : adapters) {
            // A FrameLayout stands in as the parent, and view type 0 is passed for every adapter.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, 0);
            TextView size = holder.itemView.findViewById(com.app.vbshvs.whatsupvideos.R.id.size);
            // A missing file binds as "0 B" instead of failing, followed by "|" and the row's
            // name.
            assertEquals("Size: 0 B |00:00:04", size.getText().toString());
        }
    }

    @Test
    public void updateItemsEmptiesTheOldListAndSearchesTheNewOne() throws Exception {
        // Each adapter gets its own old list, so the emptying of each can be checked.
        ArrayList<VideoItem> oldAudio = rows("a", "b");
        ArrayList<VideoItem> oldVideo = rows("a", "b");
        AudioAdapter audio = new AudioAdapter(context, oldAudio);
        VideoAdapter2 video = new VideoAdapter2(context, oldVideo);
        audio.updateItems(rows("x1", "x2", "y"));
        video.updateItems(rows("x1", "x2", "y"));
        // updateItems clears the list the adapter was built with, so the caller's list ends up
        // empty while the three new rows are counted.
        assertTrue(oldAudio.isEmpty() && oldVideo.isEmpty());
        assertEquals(3, audio.getItemCount());
        assertEquals(3, video.getItemCount());
        // The search runs over the new rows: "x" matches "x1" and "x2" but not "y", so both
        // adapters settle at 2.
        audio.getFilter().filter("x");
        video.getFilter().filter("x");
        AppHost.waitFor(() -> audio.getItemCount() == 2 && video.getItemCount() == 2);
    }
}
