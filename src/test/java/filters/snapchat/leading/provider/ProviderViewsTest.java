/*
 * Checks two custom views under Robolectric. The gallery image view measures square from its
 * width, and the letter-spacing view draws a spaced, lowercase form of its text while getText
 * still returns the text as it was set.
 */
package filters.snapchat.leading.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProviderViewsTest {

    @Test
    public void galleryImageViewIsSquare() {
        CustomGalleryImageView view = new CustomGalleryImageView(RuntimeEnvironment.getApplication(), null);
        // The spec is exactly 120 wide and 40 high, yet the measured height is 120, so the view
        // takes its height from the width and ignores the height it is given.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(120, view.getMeasuredHeight());
    }

    @Test
    public void letterSpacingShowsSpacedLowercaseAndKeepsTheTextAsSet() {
        Context context = RuntimeEnvironment.getApplication();
        LetterSpacingTextView view = new LetterSpacingTextView(context, null);
        view.setText("AbC");
        assertEquals("AbC", view.getText().toString());
        // mText is TextView's internal field that holds what is drawn. Read by reflection, it
        // holds the letters lowercased and joined by no-break spaces (U+00A0).
        CharSequence shown = ReflectionHelpers.getField(view, "mText");
        assertEquals("a\u00A0b\u00A0c", shown.toString());
        view.setLetterSpacing(0.5f);
        assertEquals(0.5f, view.getLetterSpacing(), 0f);

        // Inflated with text: spaced once, the text kept as given.
        view = new LetterSpacingTextView(context, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "AbC").build());
        assertEquals("AbC", view.getText().toString());
        assertEquals("a\u00A0b\u00A0c", ReflectionHelpers.getField(view, "mText").toString());
    }
}
