/*
 * Checks ShopFragment against sticker packs on disk, where each subfolder of files/s is a pack and
 * its files are the stickers. The test writes two packs and adds the fragment to a HostActivity
 * that implements StickerClickListener. It looks a pack up by name, selects it, lays out its grid
 * and taps a sticker, expecting the tapped item to reach the activity.
 */
package shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.filters.StickerClickListener;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    /**
     * clicked keeps the last item passed on a sticker tap, so the test can inspect its type and
     * path.
     */
    public static class HostActivity extends FragmentActivity implements StickerClickListener {
        StickerGridItem clicked;

        @Override
        public void onStickerClick(StickerGridItem item, int position) {
            clicked = item;
        }
    }

    private static void write(File file) throws Exception {
        // mkdirs creates the pack folder first, because createNewFile fails when the parent
        // directory does not exist.
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    @Test
    public void listsDownloadedPacksAndHandsATappedStickerToTheActivity() throws Exception {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        File packs = new File(activity.getFilesDir(), "s");
        write(new File(packs, "cats/a.png"));
        write(new File(packs, "dogs/b.png"));
        write(new File(packs, "dogs/c.png"));
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        // The pack files are written before the fragment is added and the looper idled, so they
        // are already on disk whenever the fragment lists them.
        ShopFragment fragment = ShopFragment.create(null, false);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "ShopFragmentTab").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The partial name "dog" is enough for indexOfPackage to find the dogs pack, while
        // selectPackage below is given the full folder name.
        int dogs = fragment.indexOfPackage("dog");
        assertTrue(dogs >= 0);
        fragment.selectPackage("dogs");
        assertEquals(dogs, fragment.selectedPack);
        RecyclerView grid = fragment.stickerGrid;
        // The grid is measured and laid out by hand so that its adapter binds child views. The
        // dogs pack holds two files, b.png and c.png, hence two children.
        grid.measure(500, 500);
        grid.layout(0, 0, 500, 500);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        // Type 2 and a path under /s/dogs/ show that the tapped item is the second file of the
        // downloaded dogs pack.
        assertEquals(2, activity.clicked.getType());
        assertTrue(activity.clicked.getPath().contains("/s/dogs/"));
        // an unknown name leaves the selection
        fragment.selectPackage("birds");
        assertEquals(dogs, fragment.selectedPack);
    }
}
