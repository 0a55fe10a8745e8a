/*
 * Hosts CropView, which keeps the crop rectangle as fractions of the bitmap and edits it by touch.
 * apply scales those fractions by the bitmap's size and hands integer pixel edges to the listener.
 * The bitmap may be set before or after the view exists, since setBitmap and onCreateView each
 * pass it to the view. Both Cancel and back end in onCancel.
 */
package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import geometry.MatrixHelper;
import sweet.snap.art.filters.snapchat.R;

/**
 * The crop tool (tag "crop_fragment"): a rectangle over the photo, whose corners are dragged and
 * which is moved by dragging inside it. Apply hands the rectangle, in the bitmap's pixels, to the
 * listener; the editor crops its canvas to it.
 */
public class CropFragment extends Fragment {
    public CropListener listener;
    public Bitmap bitmap;
    public CropView cropView;

    public interface CropListener {
        void onApply(int left, int top, int right, int bottom);

        void onCancel();
    }

    public void setCropListener(CropListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (cropView != null) {
            cropView.setImageBitmap(bitmap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        // A clickable root consumes touches that miss its children, so they do not reach views
        // below the fragment.
        view.setClickable(true);
        cropView = view.findViewById(R.id.tool_preview);
        cropView.setImageBitmap(bitmap);
        view.findViewById(R.id.tool_apply).setOnClickListener(v -> apply());
        view.findViewById(R.id.tool_cancel).setOnClickListener(v -> listener.onCancel());
        return view;
    }

    public void apply() {
        RectF crop = cropView.crop;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each edge is rounded: crop (0.25, 0.1, 0.75, 0.9) on an 800 x 600 bitmap gives 200, 60,
        // 600, 540. CropView keeps the fractions within 0..1, so the edges stay within 0..w and
        // 0..h.
        listener.onApply(Math.round(crop.left * w), Math.round(crop.top * h), Math.round(crop.right * w), Math.round(crop.bottom * h));
    }

    public void onBackPressed() {
        listener.onCancel();
    }

    /**
     * Shows the bitmap with the crop rectangle, kept as fractions of the bitmap's size.
     */
    public static class CropView extends ImageView {
        // Smallest side of the rectangle, as a fraction of the bitmap's side.
        public static final float MIN_SIZE = 0.1f;

        /**
         * Starts as the whole bitmap; touch handling keeps every edge within 0..1 and each side at
         * least MIN_SIZE long.
         */
        public final RectF crop = new RectF(0, 0, 1, 1);
        public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint shadePaint = new Paint();
        // The corner being dragged (0 top left, 1 top right, 2 bottom right, 3 bottom left), or -1
        // when the whole rectangle moves.
        private int corner;
        private float lastX;
        private float lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            shadePaint.setColor(0x99000000);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return false;
            }
            float[] point = MatrixHelper.toDrawableFraction(this, drawable, event);
            float x = point[0];
            float y = point[1];
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The nearest corner within a fifth of the bitmap, else the whole rectangle.
                float[] xs = {crop.left, crop.right, crop.right, crop.left};
                float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
                corner = -1;
                // Distances are compared squared, so 0.04 stands for 0.2; a press near two corners
                // picks the nearer one.
                float best = 0.2f * 0.2f;
                for (int i = 0; i < 4; i++) {
                    float d = (xs[i] - x) * (xs[i] - x) + (ys[i] - y) * (ys[i] - y);
                    if (d < best) {
                        best = d;
                        corner = i;
                    }
                }
            } else if (corner == -1) {
                // The shift is clamped so the rectangle stays inside 0..1: with left 0.1, right
                // 0.9 and a drag of -0.3, dx = max(-0.1, min(0.1, -0.3)) = -0.1.
                float dx = Math.max(-crop.left, Math.min(1 - crop.right, x - lastX));
                float dy = Math.max(-crop.top, Math.min(1 - crop.bottom, y - lastY));
                crop.offset(dx, dy);
            } else {
                // The finger is clamped to the bitmap, then each edge stops MIN_SIZE short of the
                // opposite one: dragging the top-left corner to x 0.85 with right at 0.9 leaves
                // left at 0.8.
                x = Math.max(0, Math.min(1, x));
                y = Math.max(0, Math.min(1, y));
                if (corner == 0 || corner == 3) {
                    crop.left = Math.min(x, crop.right - MIN_SIZE);
                } else {
                    crop.right = Math.max(x, crop.left + MIN_SIZE);
                }
                if (corner < 2) {
                    crop.top = Math.min(y, crop.bottom - MIN_SIZE);
                } else {
                    crop.bottom = Math.max(y, crop.top + MIN_SIZE);
                }
            }
            // The next move measures its delta from this point.
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            float w = drawable.getIntrinsicWidth();
            float h = drawable.getIntrinsicHeight();
            RectF image = new RectF(0, 0, w, h);
            RectF frame = new RectF(crop.left * w, crop.top * h, crop.right * w, crop.bottom * h);
            // The image matrix maps drawable pixels into the content area, and the padding is
            // added after it, which turns both rectangles into view coordinates.
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
            matrix.mapRect(image);
            matrix.mapRect(frame);
            // Shades the bands above and below the frame across the full width, then the left and
            // right bands over the frame's height only, so no area is shaded twice.
            canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        }
    }
}
