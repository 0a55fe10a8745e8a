/*
 * A contract for objects that take a bounding Rect and draw a bitmap onto a canvas with a paint.
 */
package render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface LayerRenderer {
    void setBounds(Rect rect);

    void draw(Canvas canvas, Paint paint, Bitmap bitmap);
}
