/*
 * Keeps all placement in the matrix of stickerData. Drags, pinches, the resize handle, rotate and
 * flip each post a translate, scale or rotate onto that matrix, and onDraw, getCorners, getCenter
 * and the hit tests all read it, so screen geometry follows one transform. Effects never change
 * stickerBitmap: every setter stores its value and calls renderEffects, which starts again from
 * the tinted or plain bitmap and builds savedStickerBitmap. onTouchEvent picks a mode on the first
 * finger down and sets it back to none when the gesture ends.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.photo.frame.collageFunction.textsticker.BaseData;

import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.motion.home.layoutmanager.StickerData;
import gesture.RotationDetector;

/**
 * A sticker over the photo: its bitmap drawn under the matrix kept in its StickerData. One finger
 * drags it, two fingers scale and rotate it, and while it is selected the delete icon (top left)
 * removes it and the resize icon (bottom right) scales and rotates it about its centre. A double
 * tap asks the listener to add a copy. Opacity is the paint's alpha; blur, motion blur, focal zoom
 * and a colour tint are rendered into the saved sticker bitmap, which is what is drawn.
 */
public class StickerView extends DecorateView {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_RESIZE = 2;
    private static final int MODE_PINCH = 3;
    /**
     * Samples taken per output pixel by streak, so that pass reads width × height × 16 pixels.
     */
    private static final int EFFECT_SAMPLES = 16;

    /** The sticker without tint or effects. */
    public Bitmap stickerBitmap;
    /** The tinted sticker in use instead of stickerBitmap, or null. */
    public Bitmap colorBitmap;
    /** The sticker as drawn: the tinted or plain bitmap with its effects. */
    public Bitmap savedStickerBitmap;
    public Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public StickerData stickerData;
    public Bitmap deleteIcon;
    public Bitmap resizeIcon;
    public int resId;
    public String path;
    public int colorStickerIndex;
    /**
     * Box blur radius in pixels; 0 or less skips the blur.
     */
    public int blurRadius;
    public float motionBlurDistance;
    /**
     * In degrees: 0 streaks along the bitmap's x axis and 90 along its y axis.
     */
    public float motionBlurAngle;
    /**
     * From 0 to 100 per axis; when both are 0 and the motion distance is 0, the streak pass is
     * skipped.
     */
    public int focalZoomHorizontal;
    public int focalZoomVertical;
    public StickerListener stickerListener;

    /**
     * One of the MODE_ values: set on the first finger down, changed to MODE_PINCH by a second
     * finger, and set back to MODE_NONE when a finger lifts.
     */
    private int mode = MODE_NONE;
    /**
     * The previous touch point, so each move applies only the change since the last event.
     */
    private float lastX, lastY;
    /**
     * Finger spacing at the last pinch event; the next pinch step scales by the ratio to it.
     */
    private float lastDistance;
    /**
     * The angle the rotation detector reported last during a pinch.
     */
    private float lastAngle;
    private final RotationDetector rotationDetector;
    private final GestureDetector gestureDetector;

    /**
     * Told when this sticker becomes selected or deselected, and when a copy of it is asked for.
     */
    public interface StickerListener {
        void onStickerDeselected(StickerView stickerView);

        void onStickerAdded(Bitmap resourceBitmap, Matrix matrix);

        void onStickerSelected(StickerView stickerView);
    }

    public StickerView(Context context, Bitmap bitmap, StickerData data, Bitmap deleteIcon, Bitmap resizeIcon,
                       int resId, String path) {
        super(context);
        this.stickerBitmap = bitmap;
        // This bitmap is drawn as it is until renderEffects first runs.
        this.savedStickerBitmap = bitmap;
        // A null data gets a new StickerData, so stickerData is never null.
        this.stickerData = data != null ? data : new StickerData();
        this.deleteIcon = deleteIcon;
        this.resizeIcon = resizeIcon;
        this.resId = resId;
        this.path = path;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);
        borderPaint.setColor(Color.WHITE);
        rotationDetector = new RotationDetector(new RotationDetector.RotationListener() {
            @Override
            public void onRotation(RotationDetector detector) {
                // Rotation applies only while pinching, so a detector callback during a drag or
                // resize changes nothing.
                if (mode == MODE_PINCH) {
                    float[] center = getCenter();
                    // Turns about the sticker's centre by the change from the previous angle, with
                    // the sign reversed; applying differences keeps the turns made earlier.
                    stickerData.getCanvasMatrix().postRotate(lastAngle - detector.getAngle(), center[0], center[1]);
                    lastAngle = detector.getAngle();
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (stickerListener != null) {
                    // The matrix is copied, so the new sticker starts at exactly this position and
                    // moving it later does not move this one; passing stickerBitmap gives the copy
                    // no tint and no effects.
                    stickerListener.onStickerAdded(stickerBitmap, new Matrix(stickerData.getCanvasMatrix()));
                }
                return true;
            }
        });
    }

    @Override
    public BaseData getData() {
        return stickerData;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    public Bitmap getSavedStickerBitmap() {
        return savedStickerBitmap;
    }

    public void setStickerViewEditModeListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    /**
     * Selecting a deselected sticker calls onStickerSelected and deselecting a selected one calls
     * onStickerDeselected; setting the state it already has calls nothing.
     */
    @Override
    public void setViewSelected(boolean selected) {
        // Compared before the superclass call, so it reflects the state held when this call began.
        boolean changed = selected != viewSelected;
        super.setViewSelected(selected);
        if (changed && stickerListener != null) {
            if (selected) {
                stickerListener.onStickerSelected(this);
            } else {
                stickerListener.onStickerDeselected(this);
            }
        }
    }

    public void setBitmapAlpha(int alpha) {
        // Alpha runs from 0 to 255 and is set on the paint only; savedStickerBitmap stays as it
        // is, so a change of opacity needs no new render.
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    public void setBlurSticker(int radius) {
        blurRadius = radius;
        renderEffects();
    }

    public void setMotionBlur(float distance, float angle) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        renderEffects();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    public void setFocalZoom(int vertical, int horizontal) {
        focalZoomVertical = vertical;
        focalZoomHorizontal = horizontal;
        renderEffects();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    /**
     * Draws the given tinted bitmap in place of the sticker; passing stickerBitmap removes the tint.
     */
    public void setColorBitmap(Bitmap bitmap) {
        // An identity comparison: a different bitmap with the same pixels still counts as a tint.
        colorBitmap = bitmap == stickerBitmap ? null : bitmap;
        renderEffects();
    }

    /**
     * Replaces the sticker's bitmap (after erasing or reshaping it); any tint is dropped.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        stickerBitmap = bitmap;
        // Clearing colorBitmap makes renderEffects start from the new bitmap instead of the old
        // tint.
        colorBitmap = null;
        renderEffects();
    }

    /**
     * Sets all effects at once: zeros remove them.
     */
    public void applyEffects(float distance, float angle, int focalHorizontal, int focalVertical, int radius) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        focalZoomHorizontal = focalHorizontal;
        focalZoomVertical = focalVertical;
        blurRadius = radius;
        renderEffects();
    }

    public void rotate(float degrees) {
        float[] center = getCenter();
        // The rotation is posted in screen space about the current centre, so the sticker turns in
        // place whatever its earlier moves.
        stickerData.getCanvasMatrix().postRotate(degrees, center[0], center[1]);
        invalidate();
    }

    /**
     * Mirrors the sticker left to right about its centre.
     */
    public void flip() {
        float[] center = getCenter();
        // Applied along the screen axes, so a rotated sticker is mirrored across the vertical
        // screen line through its centre, not across its own axis.
        stickerData.getCanvasMatrix().postScale(-1.0f, 1.0f, center[0], center[1]);
        invalidate();
    }

    public void renderEffects() {
        // Every call starts from the unprocessed base, so it replaces earlier effects instead of
        // stacking onto them.
        Bitmap base = colorBitmap != null ? colorBitmap : stickerBitmap;
        Bitmap result = base;
        // The blur runs before the streak pass, so motion blur and zoom smear the already softened
        // sticker.
        if (blurRadius > 0) {
            result = boxBlur(result, blurRadius);
        }
        if (motionBlurDistance > 0 || focalZoomHorizontal > 0 || focalZoomVertical > 0) {
            result = streak(result);
        }
        // Each call allocates new bitmaps; the previous savedStickerBitmap is replaced here, not
        // recycled.
        savedStickerBitmap = result;
        invalidate();
    }

    /**
     * Averages, with alpha weighting, each pixel over a square of side 2 * radius + 1; outside the
     * bitmap counts as transparent, so the sticker's edges soften.
     */
    public static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // A horizontal pass, then a vertical pass over its results: with alpha weighting, two 2r+1
        // passes give the same average as one square window, up to integer rounding, for far less
        // work.
        int[] rows = blurPass(pixels, w, h, radius, true);
        int[] out = blurPass(rows, w, h, radius, false);
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int[] blurPass(int[] in, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                // The window is clipped at the ends but divided by the full 2r+1 below: with
                // radius 2, an opaque pixel at index 0 sees 3 of 5 samples and its alpha becomes
                // 255 × 3 / 5 = 153.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    // The row pass reads along row line and the column pass reads down column
                    // line, both indexing the array row by row.
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    int alpha = c >>> 24;
                    a += alpha;
                    // Weighting colour by alpha means transparent pixels add nothing to the colour
                    // and only lower the alpha through the count.
                    r += ((c >> 16) & 0xff) * alpha;
                    g += ((c >> 8) & 0xff) * alpha;
                    b += (c & 0xff) * alpha;
                }
                // The result goes back to the same pixel index, so the next pass can read it row
                // by row.
                out[horizontal ? line * w + i : i * w + line] = average(a, r, g, b, 2 * radius + 1);
            }
        }
        return out;
    }

    private static int average(long a, long r, long g, long b, int count) {
        // With no opaque samples the pixel becomes fully transparent, and the division by zero is
        // avoided.
        if (a == 0) {
            return 0;
        }
        // Alpha is the mean over all count samples and colour is the alpha-weighted mean: samples
        // (alpha 255, red 200) and (alpha 0, any colour) with count 2 give alpha 127 and red 200.
        return (int) (a / count) << 24 | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
    }

    /**
     * Averages each pixel over samples along the motion blur line (distance in pixels, angle in
     * degrees) and outwards from the sticker centre (focal zoom, 0 to 100 percent of a third of
     * the distance from the centre, per axis). Samples outside the bitmap count as transparent.
     */
    private Bitmap streak(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        double radians = Math.toRadians(motionBlurAngle);
        // A distance of 30 at angle 0 gives moveX 30 and moveY 0, so the samples run from x − 15
        // to x + 15 as t goes from 0 to 1.
        float moveX = (float) (motionBlurDistance * Math.cos(radians));
        float moveY = (float) (motionBlurDistance * Math.sin(radians));
        // 100 gives 1/3, so the last sample lies a third of the pixel's distance further from the
        // centre.
        float zoomX = focalZoomHorizontal / 300.0f;
        float zoomY = focalZoomVertical / 300.0f;
        float cx = w / 2.0f;
        float cy = h / 2.0f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < EFFECT_SAMPLES; k++) {
                    // t runs from 0 to 1 in 16 even steps, with the first sample at t = 0 and the
                    // last at t = 1.
                    float t = k / (float) (EFFECT_SAMPLES - 1);
                    // The motion term is centred on the pixel, while the zoom term grows with t
                    // outwards from the centre: for w = 100, x = 90 and zoom 100, the last sample
                    // lands at 90 + 40/3 ≈ 103, outside the bitmap.
                    int sx = Math.round(x + (t - 0.5f) * moveX + t * zoomX * (x - cx));
                    int sy = Math.round(y + (t - 0.5f) * moveY + t * zoomY * (y - cy));
                    // Skipped samples still count in EFFECT_SAMPLES below, which fades pixels near
                    // the edges.
                    if (sx < 0 || sy < 0 || sx >= w || sy >= h) {
                        continue;
                    }
                    int c = pixels[sy * w + sx];
                    int alpha = c >>> 24;
                    a += alpha;
                    r += ((c >> 16) & 0xff) * alpha;
                    g += ((c >> 8) & 0xff) * alpha;
                    b += (c & 0xff) * alpha;
                }
                out[y * w + x] = average(a, r, g, b, EFFECT_SAMPLES);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The sticker's centre on screen. */
    public float[] getCenter() {
        // The centre of the unprocessed bitmap, mapped through the matrix; rotate, flip, resize
        // and pinch all turn or scale about this point.
        float[] center = {stickerBitmap.getWidth() / 2.0f, stickerBitmap.getHeight() / 2.0f};
        stickerData.getCanvasMatrix().mapPoints(center);
        return center;
    }

    /** The four corners on screen: top left, top right, bottom right, bottom left. */
    public float[] getCorners() {
        float w = stickerBitmap.getWidth();
        float h = stickerBitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        stickerData.getCanvasMatrix().mapPoints(corners);
        return corners;
    }

    private boolean isInside(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale has no inverse, and then no point counts as inside.
        if (!stickerData.getCanvasMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Maps the touch back into bitmap pixels, so the test follows any rotation or flip
        // exactly.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= stickerBitmap.getWidth() && point[1] <= stickerBitmap.getHeight();
    }

    private static boolean isOnIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        if (icon == null) {
            return false;
        }
        // The hit area is a square of half the icon's larger side around its centre: a 48 by 40
        // icon accepts touches within 24 px on both axes.
        float reach = Math.max(icon.getWidth(), icon.getHeight()) / 2.0f;
        return Math.abs(x - iconX) <= reach && Math.abs(y - iconY) <= reach;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so drawing is skipped.
        if (savedStickerBitmap == null || savedStickerBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        // concat places the sticker with the same matrix that the hit tests invert.
        canvas.concat(stickerData.getCanvasMatrix());
        canvas.drawBitmap(savedStickerBitmap, stickerData.xPos, stickerData.yPos, stickerPaint);
        canvas.restore();
        if (viewSelected) {
            // The frame and icons are drawn after restore, in screen space, so they keep their
            // size at any sticker scale.
            float[] c = getCorners();
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[next * 2], c[next * 2 + 1], borderPaint);
            }
            if (deleteIcon != null) {
                // Each icon is centred on its corner: delete on c[0], c[1] (top left) and resize
                // on c[4], c[5] (bottom right).
                canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2.0f, c[1] - deleteIcon.getHeight() / 2.0f, null);
            }
            if (resizeIcon != null) {
                canvas.drawBitmap(resizeIcon, c[4] - resizeIcon.getWidth() / 2.0f, c[5] - resizeIcon.getHeight() / 2.0f, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = getCorners();
                // The icon checks come first, so a touch on an icon that also lies over the
                // sticker acts on the icon.
                if (viewSelected && isOnIcon(deleteIcon, c[0], c[1], x, y)) {
                    // Deselecting first lets the listener hear onStickerDeselected before the view
                    // leaves its parent.
                    setViewSelected(false);
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (viewSelected && isOnIcon(resizeIcon, c[4], c[5], x, y)) {
                    mode = MODE_RESIZE;
                } else if (isInside(x, y)) {
                    mode = MODE_DRAG;
                    if (!viewSelected) {
                        select();
                    }
                } else {
                    // Returning false for a down outside the sticker leaves the gesture to the
                    // views beneath, such as other stickers.
                    return false;
                }
                lastX = x;
                lastY = y;
                // Both detectors need the down event to start tracking a gesture.
                rotationDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                rotationDetector.onTouchEvent(event);
                // Only the second finger starts a pinch; a third finger leaves the mode and the
                // spacing as they are.
                if (event.getPointerCount() == 2) {
                    mode = MODE_PINCH;
                    lastDistance = spacing(event);
                    // Reset so that the detector's next angle is taken against zero.
                    lastAngle = 0.0f;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // A drag moves the sticker by the finger's change since the previous event.
                    stickerData.getCanvasMatrix().postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_RESIZE) {
                    float[] center = getCenter();
                    float before = (float) Math.hypot(lastX - center[0], lastY - center[1]);
                    float after = (float) Math.hypot(x - center[0], y - center[1]);
                    if (before > 0 && after > 0) {
                        // Distances are measured from the centre: moving from 100 px to 150 px
                        // away scales by 1.5, and a zero distance skips scaling.
                        float scale = after / before;
                        stickerData.getCanvasMatrix().postScale(scale, scale, center[0], center[1]);
                    }
                    // The change in the finger's angle around the centre, so circling the handle
                    // turns the sticker with it.
                    double turn = Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                    stickerData.getCanvasMatrix().postRotate((float) turn, center[0], center[1]);
                } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
                    float distance = spacing(event);
                    if (lastDistance > 0 && distance > 0) {
                        float[] center = getCenter();
                        float scale = distance / lastDistance;
                        stickerData.getCanvasMatrix().postScale(scale, scale, center[0], center[1]);
                    }
                    lastDistance = distance;
                    rotationDetector.onTouchEvent(event);
                }
                // Updated after every move, whatever the mode.
                lastX = x;
                lastY = y;
                gestureDetector.onTouchEvent(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                rotationDetector.onTouchEvent(event);
                // Lifting one of two fingers ends the pinch and does not resume a drag with the
                // remaining finger.
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotationDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                mode = MODE_NONE;
                // The gesture detector sees the up before the mode resets, which double tap
                // detection needs.
                touchUp();
                return true;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Reads two pointers; it is only called when at least two are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
