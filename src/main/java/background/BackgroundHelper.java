/*
 * Holds the sticker container given by restoreState and, on Back, clears the first selected
 * sticker found in child order.
 */
package background;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import sticker.StickerView;

/**
 * Keeps the sticker container after the editor is recreated, so that Back first deselects a
 * selected sticker.
 */
public class BackgroundHelper {
    public FrameLayout stickerContainer;

    public void restoreState(FragmentActivity activity, FrameLayout stickerContainer) {
        this.stickerContainer = stickerContainer;
    }

    /**
     * Deselects the selected sticker; true if there was one.
     */
    public boolean onBackPressed() {
        if (stickerContainer == null) {
            // Before restoreState there is no container, so Back is not consumed.
            return false;
        }
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView && ((StickerView) child).isViewSelected()) {
                ((StickerView) child).setViewSelected(false);
                // Stops at the first selected sticker, so each Back clears at most one.
                return true;
            }
        }
        return false;
    }
}
