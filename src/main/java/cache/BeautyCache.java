/*
 * Keeps a static beauty-item list shared by all callers for the life of the process. getAll
 * renders each item's filtered thumbnail into it in place.
 */
package cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.filters.ImageUtils;
import beauty.BeautyItem;
import sweet.snap.art.filters.snapchat.R;

/**
 * The beauty list, kept between the calls that fill and show it.
 */
public class BeautyCache
{
    public static List<BeautyItem> items = new ArrayList<>();

    public static void add(BeautyItem item)
    {
        items.add(item);
    }

    public static void clear()
    {
        items.clear();
    }

    /**
     * Crops each item's thumbnail to the thumbnail size and applies its filter to the crop.
     */
    public static List<BeautyItem> getAll(Context context)
    {
        int size = (int) context.getResources().getDimension(R.dimen.thumb_save_size);
        for (BeautyItem item : items)
        {
            // Every call crops and filters every item again, replacing the bitmap it held; the
            // size is a dimension resource truncated to whole pixels.
            item.bitmap = item.filter.apply(ImageUtils.centerCrop(item.thumbnail, size, size));
        }
        // A new list is returned, so callers may change it without touching the cache, though the
        // items themselves are shared.
        return new ArrayList<>(items);
    }
}
