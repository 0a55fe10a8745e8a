/*
 * Tests the TextStickerFragment editing screen. It covers the empty start, edits reaching the
 * TextData handed to the done listener, the toast shown when no real text is entered, and given
 * TextData being shown and edited as a copy. show() adds the fragment with a listener that stores
 * its result in done, and PaintShadow makes Paint's colour alpha and copying behave as the
 * assertions need.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import filters.snapchat.differ.services.TextData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextStickerFragmentTest.PaintShadow.class)
public class TextStickerFragmentTest {
    /**
     * The host's legacy Paint keeps alpha apart from the colour and its copy drops text size and
     * alignment; on a device both belong to the paint.
     */
    @Implements(Paint.class)
    public static class PaintShadow extends ShadowPaint {
        @Implementation
        protected void __constructor__(Paint other) {
            super.__constructor__(other);
            // The base copy constructor loses text size and alignment, so both are copied over
            // explicitly.
            setTextSize(other.getTextSize());
            setTextAlign(other.getTextAlign());
        }

        @Implementation
        protected void setColor(int color) {
            super.setColor(color);
            // The alpha byte of the colour is also stored through setAlpha, because getColor below
            // rebuilds the colour from it.
            super.setAlpha(Color.alpha(color));
        }

        @Implementation
        protected int getColor() {
            // Recombines the stored alpha with the colour's RGB: alpha 128 with 0xFF0000 gives
            // 0x80FF0000.
            return (getAlpha() << 24) | (super.getColor() & 0xFFFFFF);
        }
    }

    /**
     * Stays null until OK hands data to the listener, which lets a test prove that the listener
     * was never called.
     */
    private TextData done;

    private TextStickerFragment show(Bundle args) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TextStickerFragment fragment = new TextStickerFragment();
        fragment.setArguments(args);
        fragment.setOnTextDoneListener(data -> done = data);
        // commitNow into the activity's content view makes the fragment's views available
        // immediately.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static int backgroundOf(TextStickerFragment f) {
        return ((ColorDrawable) f.editText.getBackground()).getColor();
    }

    @Test
    public void withoutTextDataShowsEmptyEditText() {
        TextStickerFragment f = show(new Bundle());
        assertEquals("", f.editText.getText().toString());
        // With no given data, the TextData carries a placeholder message while the edit field
        // stays empty.
        assertEquals("Preview Text", f.textData.message);
    }

    @Test
    public void editsReachTheTextDataThatOkHandsOn() {
        TextStickerFragment f = show(new Bundle());
        Typeface before = f.editText.getTypeface();
        f.editText.setText("Hello");
        f.fontButton.performClick();
        // performItemClick with a null view selects by position alone.
        f.fontGrid.performItemClick(null, 0, 0);
        f.colorButton.performClick();
        ((SeekBar) f.getView().findViewById(R.id.seekbar_text_color_opacity)).setProgress(128);
        // Colour grid items are Integer colours; the colour is read before the click so the
        // expected value can be built from it.
        int red = (Integer) f.colorGrid.getItemAtPosition(1);
        f.colorGrid.performItemClick(null, 1, 0);
        f.bgColorButton.performClick();
        int green = (Integer) f.bgColorGrid.getItemAtPosition(20);
        f.bgColorGrid.performItemClick(null, 20, 0);
        ((SeekBar) f.getView().findViewById(R.id.seekbar_text_background_color_opacity)).setProgress(100);
        f.alignButton.performClick();
        // Two presses move the alignment from its starting value to RIGHT, as asserted below.
        f.alignButton.performClick();
        f.okButton.performClick();

        assertNotNull(done);
        assertEquals("Hello", done.message);
        assertEquals("font_text/" + f.fontNames[0], done.getFontPath());
        // the colour keeps the opacity chosen before it
        assertEquals((128 << 24) | (red & 0xFFFFFF), done.textPaint.getColor());
        // The background bar's progress is used directly as alpha: 100 over the chosen green.
        assertEquals((100 << 24) | (green & 0xFFFFFF), done.getBackgroundColorFinal());
        assertEquals(Paint.Align.RIGHT, done.textPaint.getTextAlign());
        // the preview shows the same
        assertEquals(done.textPaint.getColor(), f.editText.getCurrentTextColor());
        assertEquals(done.getBackgroundColorFinal(), backgroundOf(f));
        assertEquals(Gravity.RIGHT, f.editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertNotNull(done.textPaint.getTypeface());
        assertNotSame(before, f.editText.getTypeface());
        assertEquals(View.VISIBLE, f.bgColorPanel.getVisibility());
        // Opening the background colour panel hides the text colour panel, so only one is visible
        // at a time.
        assertEquals(View.GONE, f.colorPanel.getVisibility());
    }

    @Test
    public void okWithoutTextShowsToastAndCallsNoListener() {
        TextStickerFragment f = show(new Bundle());
        f.okButton.performClick();
        assertEquals(f.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());

        f.editText.setText("preview TEXT");
        f.okButton.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // "preview TEXT" differs from the placeholder only in case, yet it is refused like empty
        // text: two toasts and no listener call.
        assertNull(done);
    }

    @Test
    public void givenTextDataIsShownAndEditedAsCopy() throws Exception {
        TextData data = new TextData(40f);
        data.message = "Hi";
        data.setTextColor(Color.RED);
        data.textPaint.setTextAlign(Paint.Align.CENTER);
        data.setBackgroundColor(Color.BLUE);
        data.setBackgroundAlpha(50);
        data.fontPath = "font_text/DejaVuSerifCondensed-Bold.ttf";
        // as the arguments come back after the activity's state was saved
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(data);
        TextData restored = (TextData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        Bundle args = new Bundle();
        // The fragment reads its starting data from the "text_data" argument.
        args.putSerializable("text_data", restored);

        TextStickerFragment f = show(args);
        assertEquals("Hi", f.editText.getText().toString());
        assertEquals(Color.RED, f.editText.getCurrentTextColor());
        assertEquals(Gravity.CENTER_HORIZONTAL, f.editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Centre alignment shows as centre-horizontal gravity and alignment index 1.
        assertEquals(1, f.alignment);
        // Background alpha 50 over blue gives (50 << 24) | 0x0000FF.
        assertEquals((50 << 24) | 0x0000FF, backgroundOf(f));
        assertEquals(40f, f.textData.textPaint.getTextSize(), 0f);
        assertNotNull(f.textData.textPaint.getTypeface());

        f.editText.setText("Hi there");
        f.okButton.performClick();
        // The result is a different object and the argument keeps its old message, so the fragment
        // edits a copy.
        assertNotSame(restored, done);
        assertEquals("Hi there", done.message);
        assertEquals("Hi", restored.message);
    }
}
