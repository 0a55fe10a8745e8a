/*
 * Lets the user move, scale and rotate one text item. Every gesture edits the TextData's canvas
 * matrix in place, so the transform lives in the data, and onDraw concatenates that same matrix
 * before TextRenderer draws. Touches are hit-tested by mapping them back through the inverse
 * matrix, and scales and rotations pivot on the text's center mapped to the screen.
 */
package textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.photo.frame.collageFunction.textsticker.BaseData;

import app.filters.TextRenderer;
import filters.snapchat.differ.services.TextData;
import filters.snapchat.leading.auth.DecorateView;
import gesture.RotationDetector;

/**
 * A text over the photo, drawn from its TextData under the data's canvas matrix. One finger drags
 * it, two fingers scale and rotate it; a double tap asks the edit listener to edit it again.
 */
public class TextStickerView extends DecorateView {
    public TextData textData;
    public OnEditListener editListener;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Previous pointer position, finger spread and detector angle; each step applies only the
     * change since the last event.
     */
    private float lastX, lastY, lastDistance, lastAngle;
    /**
     * A second finger ends the drag, and lifting it does not restart one, so the remaining finger
     * leaves the text still until the next ACTION_DOWN.
     */
    private boolean pinching;
    private boolean dragging;
    private final RotationDetector rotationDetector;
    private final GestureDetector gestureDetector;

    public interface OnEditListener {
        void onEdit(TextStickerView view);
    }

    public TextStickerView(Context context, TextData textData) {
        super(context);
        this.textData = textData;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);
        borderPaint.setColor(Color.WHITE);
        rotationDetector = new RotationDetector(new RotationDetector.RotationListener() {
            @Override
            public void onRotation(RotationDetector detector) {
                float[] center = getCenter();
                // Rotates by the change since the last callback, with the sign reversed from the
                // detector's angle, about the on-screen center.
                TextStickerView.this.textData.getCanvasMatrix().postRotate(lastAngle - detector.getAngle(), center[0], center[1]);
                lastAngle = detector.getAngle();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (editListener != null) {
                    editListener.onEdit(TextStickerView.this);
                }
                return true;
            }
        });
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    public BaseData getData() {
        return textData;
    }

    public void setOnEditListener(OnEditListener listener) {
        editListener = listener;
    }

    /** The text's bounds before its matrix: the background box TextRenderer draws. */
    public RectF getTextBounds() {
        return TextRenderer.getTextBounds(textData);
    }

    /**
     * The pivot for scale and rotate, so the text grows and turns in place.
     */
    private float[] getCenter() {
        RectF bounds = getTextBounds();
        float[] center = {bounds.centerX(), bounds.centerY()};
        textData.getCanvasMatrix().mapPoints(center);
        return center;
    }

    private boolean isInside(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, counts as a miss. With a
        // translation of (100, 50), a touch at (110, 60) tests the point (10, 10) against the
        // bounds.
        if (!textData.getCanvasMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return getTextBounds().contains(point[0], point[1]);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // In snap mode the text is drawn without its matrix.
        if (!textData.getSnapMode()) {
            canvas.concat(textData.getCanvasMatrix());
        }
        TextRenderer.drawText(canvas, textData, getWidth());
        if (viewSelected) {
            // Drawn before restore, so the border turns and scales with the text.
            canvas.drawRect(getTextBounds(), borderPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the text leaves the whole gesture to the views beneath, and
                // lastX/lastY are not updated.
                if (!isInside(x, y)) {
                    return false;
                }
                if (!viewSelected) {
                    select();
                }
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; the angle restarts at 0 so rotation is
                // measured from here.
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    dragging = false;
                    lastDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    lastAngle = 0.0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    // Skips a zero spread, which would divide by zero or collapse the text.
                    // Fingers going from 100 to 120 px apart scale it by 1.2.
                    if (lastDistance > 0 && distance > 0) {
                        float[] center = getCenter();
                        textData.getCanvasMatrix().postScale(distance / lastDistance, distance / lastDistance, center[0], center[1]);
                    }
                    lastDistance = distance;
                } else if (dragging) {
                    // getX/getY are the first pointer's, so the text follows that finger.
                    textData.getCanvasMatrix().postTranslate(x - lastX, y - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                dragging = false;
                touchUp();
                break;
        }
        lastX = x;
        lastY = y;
        // A one-finger move never reaches the rotation detector; downs, ups and pinch moves do.
        if (pinching || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            rotationDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
