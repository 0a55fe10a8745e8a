/*
 * Checks that StickerPagerAdapter starts with no pages and that setFragments sets the page count
 * and what getItem returns.
 */
package app.sticker.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerPagerAdapterTest {

    @Test
    public void hasNoPagesUntilFragmentsAreSet() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        StickerPagerAdapter adapter = new StickerPagerAdapter(activity.getSupportFragmentManager());
        assertEquals(0, adapter.getCount());
        Fragment second = new Fragment();
        adapter.setFragments(Arrays.asList(new Fragment(), second));
        assertEquals(2, adapter.getCount());
        // assertSame shows that getItem hands back the given instance, not a new fragment.
        assertSame(second, adapter.getItem(1));
    }
}
