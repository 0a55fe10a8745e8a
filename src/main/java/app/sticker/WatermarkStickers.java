/*
 * Builds a sticker list holding only the app's watermark drawable, wrapped as a grid item.
 */
package app.sticker;

import android.content.Context;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.filters.snapchat.R;

public class WatermarkStickers {

    public static List<StickerGridItem> createWatermarkStickers(Context context)
    {
        // Each call returns a new mutable list, so callers can change it without affecting later
        // calls.
        List<StickerGridItem> list = new ArrayList<>();

        StickerGridItem item = new StickerGridItem(R.drawable.nwatermark_app);
        list.add(item);

        return list;
    }
}
