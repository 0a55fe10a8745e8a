package filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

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
        ColorMatrix matrix = new ColorMatrix();
        for (EffectItem effect : effects)
        {
            matrix.postConcat(effect.getColorMatrix());
        }
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(source, 0, 0, paint);
        source.recycle();
        return bitmap;
    }
}
