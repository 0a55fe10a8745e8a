/*
 * Shared behaviour for stickers and texts drawn over the photo. Subclasses supply their data; this
 * class stores the canvas matrix in that data, tracks the selected flag, and forwards selection
 * and touch-up events to listeners set by the owner. Selection goes through select, which tells
 * the listener first and then flags this view.
 */
package filters.snapchat.leading.auth;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * Base of the views placed over the photo (stickers and texts). Each keeps its data with its
 * canvas matrix, tells the touch-up listener when the user lets go of it, and tells the selection
 * listener when it becomes the selected decoration.
 */
public abstract class DecorateView extends View {
    public DecorateTouchUpListener touchUpListener;
    public OnSelectedListener selectedListener;
    public boolean viewSelected;

    public interface DecorateTouchUpListener {
        void onTouchUp(BaseData data);
    }

    public interface OnSelectedListener {
        void onSelected(DecorateView view);
    }

    public DecorateView(Context context) {
        super(context);
    }

    public abstract BaseData getData();

    public void setOnDecorateViewTouchUp(DecorateTouchUpListener listener) {
        touchUpListener = listener;
    }

    public void setTextAndStickerSelectedListner(OnSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Replaces the canvas matrix of this decoration and redraws it.
     */
    public void setMatrix(Matrix matrix) {
        // The matrix is kept in the data, so it lasts only if getData returns the same object each
        // time.
        getData().setCanvasMatrix(matrix);
        invalidate();
    }

    public boolean isViewSelected() {
        return viewSelected;
    }

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        invalidate();
    }

    /**
     * Marks this decoration selected and lets the selection listener deselect the others.
     */
    public void select() {
        // The listener runs before the flag is set, so if it clears the flag on every decoration,
        // this one still ends up selected.
        if (selectedListener != null) {
            selectedListener.onSelected(this);
        }
        setViewSelected(true);
    }

    public void touchUp() {
        if (touchUpListener != null) {
            // Sends the data as it stands at the moment the finger lifts.
            touchUpListener.onTouchUp(getData());
        }
    }
}
