/*
 * Draws an outlined white circle in the centre of the view while shown, sized by circleSize.
 * setShow and setCircleSize each store their value and request a redraw.
 */
package filters.snapchat.leading.provider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the eraser brush: a circle of the brush size in the middle of the view, shown while
 * the size is being chosen.
 */
public class CircleSizePaint extends View {
    public boolean show;
    /**
     * Diameter in pixels; the circle's radius is half of it.
     */
    public int circleSize = 25;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setCircleSize(int size) {
        circleSize = size;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (show) {
            // Centred in the view: a size of 25 gives a 12.5-pixel radius, drawn with a 2-pixel
            // stroke.
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleSize / 2.0f, paint);
        }
    }
}
