package app.sticker.grid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private StickerGridItem item(String packageName) {
        StickerGridItem item = WatermarkStickers.createWatermarkStickers(activity).get(0);
        item.packageName = packageName;
        items.add(item);
        return item;
    }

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

        filter(adapter, "Cat");
        assertEquals(2, adapter.getItemCount());
        assertEquals("CATWALK", adapter.getItem(1).getPackageName());

        filter(adapter, "dog");
        assertEquals(dogs, adapter.getItem(0));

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
        shadowOf(Looper.getMainLooper()).idle();

        adapter.setSelectedPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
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
        for (int i = 0; i < 300 && !(image != null && image.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            image = recyclerView.getChildAt(0).findViewById(R.id.imv_item_sticker_frame);
        }
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    private String markers(RecyclerView recyclerView) {
        List<Integer> visibility = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            visibility.add(child.findViewById(R.id.imv_item_selected).getVisibility());
        }
        return visibility.toString();
    }
}
