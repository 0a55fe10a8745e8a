/*
 * Walks TextRenderer through adding text. addText shows a TextStickerFragment in a hidden
 * container, and OK turns the text into a selected TextStickerView in the sticker layout, then
 * removes the fragment and hides the container again. The test then covers saving and restoring
 * the stickers through a Bundle, deselection, and back handling with and without the fragment
 * shown.
 */
package app.filters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import textview.TextStickerView;

@RunWith(RobolectricTestRunner.class)
public class TextRendererTest {

    @Test
    public void addsTheTextAsAStickerWhenTheFragmentIsDone() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LinearLayout root = new LinearLayout(activity);
        FrameLayout stickers = new FrameLayout(activity);
        FrameLayout fragmentContainer = new FrameLayout(activity);
        fragmentContainer.setId(View.generateViewId());
        // The container starts GONE so the test can see addText make it visible.
        fragmentContainer.setVisibility(View.GONE);
        root.addView(stickers);
        root.addView(fragmentContainer);
        activity.setContentView(root);
        TextRenderer renderer = new TextRenderer();

        renderer.addText(activity, stickers, fragmentContainer.getId());
        // addText commits its fragment transaction through the main looper, so nothing is shown
        // until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragmentContainer.getVisibility());
        TextStickerFragment fragment = (TextStickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TextRenderer.FRAGMENT_TAG);
        fragment.editText.setText("Hi");
        fragment.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TextRenderer.FRAGMENT_TAG));
        assertEquals(View.GONE, fragmentContainer.getVisibility());
        assertEquals(1, stickers.getChildCount());
        TextStickerView text = (TextStickerView) stickers.getChildAt(0);
        assertEquals("Hi", text.getTextData().message);
        // A sticker added on OK starts out selected.
        assertTrue(text.isViewSelected());

        // the texts survive a save and restore
        Bundle state = new Bundle();
        renderer.saveState(state, stickers);
        FrameLayout restored = new FrameLayout(activity);
        // saveState writes the stickers' texts into the Bundle, and restoreState rebuilds them as
        // new views in a different layout.
        renderer.restoreState(activity, state, restored, fragmentContainer.getId());
        assertEquals("Hi", ((TextStickerView) restored.getChildAt(0)).getTextData().message);

        // Back deselects the text once, and closes a shown text fragment
        assertTrue(TextRenderer.deselectAll(stickers));
        // deselectAll reports true only when something was selected, so a second call returns
        // false.
        assertFalse(TextRenderer.deselectAll(stickers));
        // With no text fragment shown, back is not consumed; once addText has shown one, back
        // returns true and removes it.
        assertFalse(renderer.onBackPressed(activity));
        renderer.addText(activity, stickers, fragmentContainer.getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renderer.onBackPressed(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TextRenderer.FRAGMENT_TAG));
    }
}
