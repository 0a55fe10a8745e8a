/*
 * Public fields with no logic: thumbnail is the source image, and bitmap is the filtered result.
 */
package beauty;

import android.graphics.Bitmap;

import filter.FilterItem;

/**
 * An entry of the beauty list: the filter, the thumbnail it is shown on, and the filtered
 * thumbnail (bitmap) that BeautyCache.getAll makes.
 */
public class BeautyItem
{
    public Bitmap thumbnail;
    public Bitmap bitmap;
    public FilterItem filter;
}
