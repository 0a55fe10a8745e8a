/*
 * Checks FrameAdapter's binding, click and selection reports, using two drawable items with
 * matching pattern names and a holder created and bound by hand inside a blank FragmentActivity.
 */
package frame;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class FrameAdapterTest {

    @Test
    public void reportsClicksAndSelectionChangesWithThePatternName() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        List<StickerGridItem> items = Arrays.asList(new StickerGridItem(R.drawable.nic_delete), new StickerGridItem(R.drawable.nic_zoom));
        FrameAdapter adapter = new FrameAdapter(items, activity, true, R.layout.nitem_frame_03);
        adapter.setPatternNames(Arrays.asList("dots", "stripes"));
        List<String> events = new ArrayList<>();
        adapter.setOnItemClickListener((item, position) -> events.add("click " + position));
        adapter.setOnSelectionChangeListener((previous, pattern) -> events.add("moved from " + previous + " to " + pattern));
        // A plain FrameLayout stands in as the parent the row layout is inflated into.
        FrameAdapter.FrameHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("stripes", holder.nameView.getText().toString());
        assertEquals(View.GONE, holder.selectedView.getVisibility());

        holder.itemView.performClick();
        holder.itemView.performClick();
        // The first click on position 1 reports the click and then a move from -1 to that
        // position's pattern name. Clicking the already selected item reports only the click.
        assertEquals("[click 1, moved from -1 to stripes, click 1]", events.toString());
        // The selection mark shows after a rebind of position 1, and setSelectedPosition(-1)
        // clears it on the next bind.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.selectedView.getVisibility());
        adapter.setSelectedPosition(-1);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.selectedView.getVisibility());
    }
}
