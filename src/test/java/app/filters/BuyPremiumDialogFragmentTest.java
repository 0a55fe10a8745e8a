/*
 * Robolectric tests for the premium dialog opened through FragmentNavigator. They check its
 * background color, that the cancel button and a tap outside the card close it while a tap on the
 * card does not, and that each close reaches the dismiss callback once.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.sticker.fragments.FragmentNavigator;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class BuyPremiumDialogFragmentTest {
    private AppCompatActivity activity;
    private final List<String> dismissed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The dialog is placed into a container with this id, so the test layout must provide one.
        container.setId(R.id.fml_main_sticker_shop_fragment);
        activity.setContentView(container);
    }

    private View show(boolean lightBg) {
        FragmentNavigator.showBuyPremiumDialog(activity, R.id.fml_main_sticker_shop_fragment, lightBg, () -> dismissed.add("dismiss"));
        // Runs the pending fragment transaction so the dialog's view exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentNavigator.findBuyPremiumDialog(activity).getView();
    }

    private void assertDismissed(int times) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the removal commits; then the dialog must be gone and the callback called
        // exactly times.
        assertNull(FragmentNavigator.findBuyPremiumDialog(activity));
        assertEquals(times, dismissed.size());
    }

    @Test
    public void cancelDismissesTheDialogAndTellsTheListener() {
        View dialog = show(true);
        // With lightBg true, the root's background is the buy_premium_dialog_bg color.
        assertEquals(ContextCompat.getColor(activity, R.color.buy_premium_dialog_bg), ((ColorDrawable) dialog.getBackground()).getColor());

        dialog.findViewById(R.id.btn_buy_premium_dialog_cancel).performClick();
        assertDismissed(1);
    }

    @Test
    public void aTapOutsideTheCardDismissesAndOneOnTheCardDoesNot() {
        View dialog = show(false);
        dialog.findViewById(R.id.ll_buy_premium_dialog).performClick();
        // The card must swallow its own click: after idling, the dialog is still there.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FragmentNavigator.findBuyPremiumDialog(activity));

        dialog.performClick();
        assertDismissed(1);
    }
}
