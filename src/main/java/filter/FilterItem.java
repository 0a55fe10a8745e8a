/*
 * Runs a filter as an ordered list of pixel effects over a bitmap: apply copies all of the
 * bitmap's pixels into one array, hands that same array to each EffectItem in list order so each
 * effect sees the previous ones' output, and writes the result back into the same bitmap.
 */
package filter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import effect.EffectItem;

/**
 * A named image filter made of effects applied one after another.
 */
public class FilterItem
{
    public String name;
    public List<EffectItem> effects = new ArrayList<>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void addEffect(EffectItem effect)
    {
        effects.add(effect);
    }

    /**
     * Applies the effects in place to bitmap, which must be mutable, and returns it.
     */
    public Bitmap apply(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Row-major ARGB copy with stride width: a 4 x 3 bitmap gives 12 ints, with row y starting
        // at index 4y.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (EffectItem effect : effects)
        {
            effect.apply(pixels);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
