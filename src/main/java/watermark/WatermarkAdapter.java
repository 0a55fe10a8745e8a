/*
 * Reuses the sticker grid for watermarks and adds two display switches. The border maps onto the
 * base adapter's background flag, and the label hides each item's title after the base bind.
 */
package watermark;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.sticker.grid.StickerGridAdapter;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;

/**
 * The watermark list: a sticker grid whose items may go without their placeholder background
 * (border) and without their title (label).
 */
public class WatermarkAdapter extends StickerGridAdapter {
    public boolean showLabel = true;

    public WatermarkAdapter(List<StickerGridItem> items, Context context, int layoutResId) {
        super(items, context, layoutResId);
    }

    public void setShowBorder(boolean showBorder) {
        setUseBackground(showBorder);
    }

    public void setShowLabel(boolean showLabel) {
        // Takes effect on the next bind; no refresh is triggered here.
        this.showLabel = showLabel;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Rows whose layout has no title view are left alone.
        if (holder.getTitleView() != null) {
            holder.getTitleView().setVisibility(showLabel ? View.VISIBLE : View.GONE);
        }
    }
}
