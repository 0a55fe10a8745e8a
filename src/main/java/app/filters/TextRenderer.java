/*
 * Connects the text fragment to the sticker container. Opening the fragment attaches a done
 * listener that either adds a new text view or updates the one being edited, then removes the
 * fragment and hides its container. Each added text view reopens the fragment on edit, so the
 * cycle repeats. Saved state holds the TextData of every text view in child order. getTextBounds
 * and drawText share one layout rule: the first baseline sits at yPos and each further line is one
 * font line height lower.
 */
package app.filters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import filters.snapchat.differ.services.TextData;
import filters.snapchat.leading.auth.DecorateView;
import listeners.StickerListeners;
import textview.TextStickerView;

/**
 * The editor's text tool: shows TextStickerFragment in a container and, when the text is done,
 * adds it as a TextStickerView to the sticker container (or updates the text being edited). It
 * also draws a TextData, saves and restores the texts, and handles Back for the fragment.
 */
public class TextRenderer {
    public static final String FRAGMENT_TAG = "text_sticker_fragment";
    public static final String STATE_TEXTS = "text_sticker_data";
    /**
     * Padding in pixels around the text box on every side.
     */
    private static final float BACKGROUND_PADDING = 10.0f;

    public void addText(FragmentActivity activity, FrameLayout stickerContainer, int containerId) {
        openEditor(activity, stickerContainer, containerId, null);
    }

    /**
     * Shows the text fragment for a new text (view null) or for the given text view.
     */
    public void openEditor(FragmentActivity activity, FrameLayout stickerContainer, int containerId, TextStickerView view) {
        TextStickerFragment fragment = new TextStickerFragment();
        Bundle args = new Bundle();
        // Only an edit passes its current text; a new text starts with empty arguments.
        if (view != null) {
            args.putSerializable("text_data", view.getTextData());
        }
        fragment.setArguments(args);
        listenTo(fragment, activity, stickerContainer, containerId, view);
        // The container is shown before the fragment is added, and close hides it again.
        activity.findViewById(containerId).setVisibility(View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, FRAGMENT_TAG).commit();
    }

    private void listenTo(final TextStickerFragment fragment, final FragmentActivity activity,
                          final FrameLayout stickerContainer, final int containerId, final TextStickerView view) {
        // The listener captures view, so the same fragment class serves both adding and editing.
        fragment.setOnTextDoneListener(new TextStickerFragment.OnTextDoneListener() {
            @Override
            public void onTextDone(TextData textData) {
                if (view == null) {
                    addTextView(activity, stickerContainer, containerId, textData).select();
                } else {
                    // Editing keeps the view's own TextData object, gives it the new values
                    // through set, and redraws.
                    view.getTextData().set(textData);
                    view.invalidate();
                }
                close(activity, fragment);
            }
        });
    }

    /**
     * Removes the text fragment and hides its container again.
     */
    private static void close(FragmentActivity activity, Fragment fragment) {
        // The parent of the fragment's view is the container it was added to. If the view does not
        // exist yet, the container stays visible.
        if (fragment.getView() != null && fragment.getView().getParent() instanceof View) {
            ((View) fragment.getView().getParent()).setVisibility(View.GONE);
        }
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    public TextStickerView addTextView(final FragmentActivity activity, final FrameLayout stickerContainer,
                                       final int containerId, TextData textData) {
        TextStickerView view = new TextStickerView(activity, textData);
        view.setTextAndStickerSelectedListner(StickerListeners.forContainer(stickerContainer));
        view.setOnEditListener(new TextStickerView.OnEditListener() {
            @Override
            public void onEdit(TextStickerView textView) {
                // Editing an existing text reuses openEditor with that view, which hands its
                // TextData to a new fragment.
                openEditor(activity, stickerContainer, containerId, textView);
            }
        });
        // New texts are appended, so they are drawn above the earlier children.
        stickerContainer.addView(view);
        return view;
    }

    /**
     * After the activity is recreated: the text fragment it still shows gets its done listener
     * again (it then adds a new text).
     */
    public void restoreState(FragmentActivity activity, FrameLayout stickerContainer, int containerId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof TextStickerFragment) {
            listenTo((TextStickerFragment) fragment, activity, stickerContainer, containerId, null);
        }
    }

    /**
     * Adds back the texts saveState wrote into the bundle.
     */
    public void restoreState(FragmentActivity activity, Bundle savedInstanceState, FrameLayout stickerContainer, int containerId) {
        // A null bundle or no saved list restores nothing. Saved texts are appended after whatever
        // the container already holds.
        ArrayList<TextData> texts = savedInstanceState == null ? null
                : (ArrayList<TextData>) savedInstanceState.getSerializable(STATE_TEXTS);
        if (texts != null) {
            for (TextData textData : texts) {
                addTextView(activity, stickerContainer, containerId, textData);
            }
        }
    }

    public void saveState(Bundle outState, FrameLayout stickerContainer) {
        ArrayList<TextData> texts = new ArrayList<>();
        // Other children are skipped, so only texts are saved.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                texts.add(((TextStickerView) child).getTextData());
            }
        }
        outState.putSerializable(STATE_TEXTS, texts);
    }

    /**
     * Closes the text fragment if it is showing; true when it did.
     */
    public boolean onBackPressed(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // A fragment that is added but not visible is left in place, and Back is not consumed.
        if (fragment != null && fragment.isVisible()) {
            close(activity, fragment);
            return true;
        }
        return false;
    }

    /**
     * Deselects every selected text or sticker in the container; true if one was selected.
     */
    public static boolean deselectAll(FrameLayout stickerContainer) {
        boolean deselected = false;
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            // The loop does not stop at the first match, so every selected view is cleared.
            if (child instanceof DecorateView && ((DecorateView) child).isViewSelected()) {
                ((DecorateView) child).setViewSelected(false);
                deselected = true;
            }
        }
        return deselected;
    }

    /**
     * The box of the text's lines at (xPos, yPos), the first baseline at yPos, with padding.
     */
    public static RectF getTextBounds(TextData textData) {
        Paint paint = textData.textPaint;
        // split drops trailing empty lines, so "a\n" measures as one line, while "" still gives
        // one empty line of width 0.
        String[] lines = textData.message.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this is the full height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        float left = textData.xPos;
        // xPos is the anchor for the paint's alignment: the left edge for LEFT, the middle for
        // CENTER, the right edge for RIGHT.
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            left -= width / 2.0f;
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            left -= width;
        }
        // Example: CENTER, xPos 100, width 80, yPos 200, ascent -30, descent 10 and two lines give
        // left 60, so the box runs from 50 to 150 across and from 160 to 260 down.
        return new RectF(left - BACKGROUND_PADDING, textData.yPos + metrics.ascent - BACKGROUND_PADDING,
                left + width + BACKGROUND_PADDING, textData.yPos + metrics.ascent + lineHeight * lines.length + BACKGROUND_PADDING);
    }

    /**
     * Draws the text's background box (across the whole canvas width in snap mode) and its lines.
     */
    public static void drawText(Canvas canvas, TextData textData, int canvasWidth) {
        RectF bounds = getTextBounds(textData);
        // Snap mode keeps the vertical extent but widens the box to the full canvas.
        if (textData.getSnapMode()) {
            bounds.left = 0;
            bounds.right = canvasWidth;
        }
        Paint background = new Paint();
        background.setColor(textData.getBackgroundColorFinal());
        canvas.drawRect(bounds, background);
        Paint.FontMetrics metrics = textData.textPaint.getFontMetrics();
        float y = textData.yPos;
        for (String line : textData.message.split("\n")) {
            canvas.drawText(line, textData.xPos, y, textData.textPaint);
            // Baselines step by the same line height the bounds use, so the lines fill the box.
            y += metrics.descent - metrics.ascent;
        }
    }
}
