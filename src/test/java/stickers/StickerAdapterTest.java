/*
 * Checks StickerAdapter's paging over 45 items and its topic filter. Every third item has the
 * keyword love and the rest party, so 15 of the 45 are love. The adapter gets a copy of the list
 * and the list itself, and a LoadingListener records each page load's start and finish, which must
 * arrive in pairs.
 */
package stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;

@RunWith(RobolectricTestRunner.class)
public class StickerAdapterTest {

    @Test
    public void pagesTheListAndATopicFilterStartsAgainFromTheFirstPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<StickerGridItem> all = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            StickerGridItem item = new StickerGridItem();
            item.keyword = i % 3 == 0 ? "love" : "party";
            all.add(item);
        }
        List<String> loading = new ArrayList<>();
        StickerAdapter adapter = new StickerAdapter(new ProgressBar(activity), new LinearLayoutManager(activity), null,
                null, new ArrayList<>(all), all, activity, null);
        adapter.setLoadingListener(new StickerAdapter.LoadingListener() {
            @Override
            public void onLoadingStarted() {
                loading.add("started");
            }

            @Override
            public void onLoadingFinished() {
                loading.add("finished");
            }
        });

        // the ad row and one page of LayoutSettings.getPageSize() (20) items
        assertEquals(21, adapter.getItemCount());
        assertTrue(adapter.hasMorePages());
        // Each page adds 20 items: 1 + 20 = 21, then 41, and the third page adds only the last 5,
        // giving 46 with no pages left. The two loads produce exactly two start/finish pairs.
        adapter.loadNextPage();
        assertEquals(41, adapter.getItemCount());
        adapter.loadNextPage();
        assertEquals(46, adapter.getItemCount());
        assertFalse(adapter.hasMorePages());
        assertEquals(List.of("started", "finished", "started", "finished"), loading);

        // Filtering by love leaves the 15 matching items plus the ad row, 16 in all, which fit in
        // one page, so there are no more pages. clearFilter returns to the first page, 21, rather
        // than the 46 loaded before.
        adapter.filterByTopic(new ArrayList<>(Collections.singletonList("love")));
        assertEquals(16, adapter.getItemCount());
        assertFalse(adapter.hasMorePages());
        adapter.clearFilter();
        assertEquals(21, adapter.getItemCount());
    }
}
