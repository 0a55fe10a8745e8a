/*
 * Robolectric tests for CollageAdapter in single-select and multi-select mode. Three rows are
 * bound into a real RecyclerView and clicked, then checked by the listener calls they produce and
 * by the background color of each row's itemView.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import filter.model.FilterItem;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class CollageAdapterTest {
    /**
     * Opaque black and red are passed as the normal and selected colors, so a row's background
     * tells its state.
     */
    private static final int NORMAL = 0xFF000000;
    private static final int SELECTED = 0xFFFF0000;
    private final List<String> calls = new ArrayList<>();
    private final ArrayList<FilterItem> items = new ArrayList<>();
    private RecyclerView recyclerView;

    private CollageAdapter show(boolean multiSelect) {
        // Picasso needs its provider's context before the adapter loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        for (int i = 0; i < 3; i++) items.add(new FilterItem(R.drawable.nwatermark_app));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Toggles are logged with the item's index in items and the reported position, so a
        // mismatch between the two would show.
        CollageAdapter adapter = new CollageAdapter(activity, items, new CollageAdapter.CollageListener() {
            @Override
            public void onItemSelected(int position) {
                calls.add("selected " + position);
            }

            @Override
            public void onItemToggled(FilterItem item, int position) {
                calls.add("toggled " + items.indexOf(item) + " " + position);
            }
        }, NORMAL, SELECTED, multiSelect, true, R.layout.nitem_collage);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Lays out the list so all three rows exist as children.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private void click(int position) {
        // With all three rows on screen, the child index equals the adapter position.
        recyclerView.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int color(int position) {
        return ((ColorDrawable) recyclerView.getChildAt(position).findViewById(R.id.itemView).getBackground()).getColor();
    }

    @Test
    public void singleSelectReportsPositionAndMovesHighlight() {
        show(false);
        // In single-select mode, row 0 starts selected before any click.
        assertEquals(SELECTED, color(0));
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) recyclerView.getChildAt(0).findViewById(R.id.image_view_collage_icon)).getScaleType());

        click(2);

        // One click gives one callback; the highlight moves rather than being added.
        assertEquals("[selected 2]", calls.toString());
        assertEquals(NORMAL, color(0));
        assertEquals(SELECTED, color(2));
    }

    @Test
    public void multiSelectReportsItemToggles() {
        CollageAdapter adapter = show(true);

        click(1);
        click(2);

        // Multi-select reports toggles, never a selection; the test then checks row 2's highlight.
        assertEquals("[toggled 1 1, toggled 2 2]", calls.toString());
        assertEquals(SELECTED, color(2));
        adapter.clearSelection();
        // The test rebinds after clearSelection before reading the color back.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NORMAL, color(2));
    }
}
