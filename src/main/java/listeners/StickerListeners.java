/*
 * Builds an OnSelectedListener that keeps at most one DecorateView selected among a container's
 * direct children. The listener holds on to the container it was built for.
 */
package listeners;

import android.view.View;
import android.widget.FrameLayout;

import filters.snapchat.leading.auth.DecorateView;

public class StickerListeners {

    /**
     * A selection listener for the decorations of one container: when one of them is selected,
     * every other decoration in the container is deselected.
     */
    public static DecorateView.OnSelectedListener forContainer(final FrameLayout container) {
        return new DecorateView.OnSelectedListener() {
            @Override
            public void onSelected(DecorateView selected) {
                // Only direct children are visited, and anything that is not a DecorateView is
                // left alone.
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    // The selected view is skipped, so its own state stays as the caller set it.
                    if (child != selected && child instanceof DecorateView) {
                        ((DecorateView) child).setViewSelected(false);
                    }
                }
            }
        };
    }
}
