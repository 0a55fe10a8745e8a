/*
 * Robolectric tests for StickerGridAdapter: filtering by package name, the single selected marker,
 * loading a downloaded item's file through Picasso, and binding one holder. item() appends to the
 * shared items list handed to each adapter, so call order is adapter position order. Filtering and
 * image loading are asynchronous, so the tests drive the main looper until results arrive.
 */
package app.sticker.grid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sticker.WatermarkStickers;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class StickerGridAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ArrayList<StickerGridItem> items = new ArrayList<>();

    /**
     * Takes the first WatermarkStickers entry as a ready-made item, replaces its packageName and
     * appends it.
     */
    private StickerGridItem item(String packageName) {
        StickerGridItem item = WatermarkStickers.createWatermarkStickers(activity).get(0);
        item.packageName = packageName;
        items.add(item);
        return item;
    }

    /**
     * Polls up to 250 rounds of looper idle plus a 20 ms sleep (about 5 s) until the listener
     * reports published results. On timeout it returns quietly and leaves the assertions to fail.
     */
    private void filter(StickerGridAdapter adapter, String query) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        for (int i = 0; i < 250 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void filterMatchesPackageNameIgnoringCaseAndEmptyQueryRestores() throws Exception {
        item("funny_cats");
        StickerGridItem dogs = item("Dogs");
        item("CATWALK");
        StickerGridAdapter adapter = new StickerGridAdapter(items, activity, R.layout.nitem_overlay_pattern);

        // performFiltering (a worker thread on a device) leaves the bound list to publishResults.
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering", ClassParameter.from(CharSequence.class, "dog"));
        assertEquals(3, adapter.getItemCount());

        filter(adapter, "Cat");
        // "Cat" matches funny_cats and CATWALK regardless of case, and the survivors keep their
        // original order, so CATWALK is second.
        assertEquals(2, adapter.getItemCount());
        assertEquals("CATWALK", adapter.getItem(1).getPackageName());

        filter(adapter, "dog");
        // "dog" finds the item whose packageName is Dogs, the same object added earlier.
        assertEquals(dogs, adapter.getItem(0));

        // An empty query brings back all three items, not just the last filtered set.
        filter(adapter, "");
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void selectedPositionShowsOneMarkerAndMoves() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        for (int i = 0; i < 4; i++) item("p" + i);
        StickerGridAdapter adapter = new StickerGridAdapter(items, activity, R.layout.nitem_overlay_pattern);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Idling lets the RecyclerView lay out and bind its four children before the selection
        // changes.
        shadowOf(Looper.getMainLooper()).idle();

        adapter.setSelectedPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Marker visibility by position, where 0 is View.VISIBLE and 8 is View.GONE, so only
        // position 2 shows it.
        assertEquals("[8, 8, 0, 8]", markers(recyclerView));

        adapter.setSelectedPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getSelectedPosition());
        assertEquals("[0, 8, 8, 8]", markers(recyclerView));
    }

    @Test
    public void downloadedItemShowsItsFileThroughPicasso() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        File file = new File(activity.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(new int[]{Color.RED}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerGridItem downloaded = new StickerGridItem();
        // The test name calls type 2 with a file path a downloaded item, and expects the adapter
        // to load that path.
        downloaded.type = 2;
        downloaded.path = file.getPath();
        items.add(downloaded);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        StickerGridAdapter adapter = new StickerGridAdapter(items, activity, R.layout.nitem_overlay_pattern);
        adapter.setShowPlaceholder(false);
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        ImageView image = null;
        // Picasso decodes off the main thread, so this polls up to 300 rounds. Each round advances
        // the looper 50 ms and sleeps 10 ms, until the first child's image holds a BitmapDrawable.
        for (int i = 0; i < 300 && !(image != null && image.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            image = recyclerView.getChildAt(0).findViewById(R.id.imv_item_sticker_frame);
        }
        // The file was one red pixel, so red here shows that the file's own bitmap reached the
        // view.
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void bindShowsTheItemColorAndWiresFreeAndDeleteControlsAndHidesANotBoundItem() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        item("p0").type = 4;
        StickerGridItem colored = item("p1");
        colored.colorItemViewPager = "#FF8800";
        // A hand-built root with only the three ids the bind looks up, so onBindViewHolder runs
        // without inflating a layout.
        FrameLayout root = new FrameLayout(activity);
        ImageView frame = new ImageView(activity);
        frame.setId(R.id.imv_item_sticker_frame);
        LinearLayout free = new LinearLayout(activity);
        free.setId(R.id.ll_shop_free);
        RelativeLayout delete = new RelativeLayout(activity);
        delete.setId(R.id.rlt_item_sticker_delete);
        root.addView(frame);
        root.addView(free);
        root.addView(delete);
        StickerGridAdapter.StickerViewHolder holder = new StickerGridAdapter.StickerViewHolder(root);
        StickerGridAdapter adapter = new StickerGridAdapter(items, activity, R.layout.nitem_overlay_pattern);
        adapter.callback = new StickerGridAdapter.ItemCallback() {};
        adapter.showDeleteButton = true;
        List<StickerGridItem> deleted = new ArrayList<>();
        adapter.deleteListener = deleted::add;

        adapter.onBindViewHolder(holder, 1);
        // "#FF8800" carries no alpha, so the parsed color reads back fully opaque as 0xFFFF8800.
        assertEquals(0xFFFF8800, ((ColorDrawable) frame.getBackground()).getColor());
        // With showDeleteButton set, a click on free reveals the delete control, and a click on
        // delete hands the bound item to deleteListener.
        free.performClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(colored, deleted.get(0));

        // The type 4 item hides the item view. Binding position 1 into the same holder must show
        // it again, as a recycled holder would need.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, root.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, root.getVisibility());
    }

    /**
     * Collects each laid-out child's selected-marker visibility in child order, as a string such
     * as [8, 8, 0, 8].
     */
    private String markers(RecyclerView recyclerView) {
        List<Integer> visibility = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            visibility.add(child.findViewById(R.id.imv_item_selected).getVisibility());
        }
        return visibility.toString();
    }
}
