/*
 * Robolectric tests drive a FilterFragment hosted in a bare AppCompatActivity through its tab bar,
 * tool buttons, item lists and seek bars, and check the bitmaps it hands back through its
 * BitmapCallback. setUp makes renders run synchronously on the calling thread, while their result
 * delivery still waits on the main looper. Because of that, every interaction is followed by
 * idle() so that results, clicks and layout passes settle before anything is asserted. Results and
 * previews are gathered in lists that the tests inspect, and drawn keeps each result's recorded
 * drawing history, which shows which overlay or texture resource went into it.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.collageFunction.helper.Parameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest
{
    private AppCompatActivity activity;
    private FilterFragment fragment;
    private Bitmap source;
    /**
     * Every bitmap passed to onResult, in order; tests count renders by comparing its size before
     * and after an action.
     */
    private final List<Bitmap> results = new ArrayList<>();
    // What each render drew, as Robolectric's bitmaps record it.
    private final List<String> drawn = new ArrayList<>();
    /**
     * Copies of each onPreview bitmap, so the pixels a test checks are the ones present when the
     * preview was delivered, whatever later happens to the passed bitmap.
     */
    private final List<Bitmap> previews = new ArrayList<>();

    @Before
    public void setUp()
    {
        // Renders run on the calling thread; their onPostExecute still goes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment transaction needs a view id to add into, so the bare container gets a
        // generated one.
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);

        // A 40x30 uniform grey of 90 per channel; the beauty test's expected pixel of 130 is
        // derived from this value.
        source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(90, 90, 90));

        // As the editor sets it up.
        fragment = FilterFragment.newInstance();
        fragment.setSourceBitmap(source);
        fragment.setReady(true);
        fragment.attachActivity(activity);
        fragment.setBitmapCallback(new FilterFragment.BitmapCallback()
        {
            @Override
            public void onResult(Bitmap bitmap)
            {
                results.add(bitmap);
                drawn.add(shadowOf(bitmap).getDescription());
            }

            @Override
            public void onPreview(Bitmap bitmap)
            {
                previews.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
            }
        });
        // commitNow attaches the fragment synchronously, so getView() is usable as soon as this
        // returns; the idle() that follows drains whatever the fragment posted while starting.
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), fragment, "effect_fragment").commitNow();
        idle();
    }

    private void idle()
    {
        // idleFor advances the paused main looper's clock by half a second, so posts delayed up to
        // that long also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id)
    {
        // Calls the fragment's click handler directly with the found view, then idles so that any
        // render it starts is delivered.
        fragment.myClickHandler(fragment.getView().findViewById(id));
        idle();
    }

    private void chooseItem(int recyclerId, int position)
    {
        RecyclerView list = fragment.getView().findViewById(recyclerId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // positions visible without scrolling can be chosen here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String lastDrawn()
    {
        // Throws if no result has been drawn yet, so callers use it only after at least one
        // render.
        return drawn.get(drawn.size() - 1);
    }

    private int shownPanel()
    {
        // Index of the child shown in the control_container flipper; the tests expect tabs 0, 1
        // and 2 to show children 2, 3 and 5.
        return ((ViewFlipper) fragment.getView().findViewById(R.id.control_container)).getDisplayedChild();
    }

    private String label()
    {
        return ((TextView) fragment.getView().findViewById(R.id.lib_current_adjustmen_label)).getText().toString();
    }

    @Test
    public void showsTabBarThenEachToolPanel()
    {
        TabLayout tabs = fragment.getView().findViewById(R.id.tabLayoutFilter);
        assertEquals(3, tabs.getTabCount());
        assertFalse(fragment.hasOpenPanel());

        // Selecting a tab opens a panel, and the tab index is not the flipper child: tab 1 shows
        // child 3.
        tabs.getTabAt(1).select();
        idle();
        assertTrue(fragment.hasOpenPanel());
        assertEquals(3, shownPanel());
        assertEquals("Texture", label());

        tabs.getTabAt(2).select();
        idle();
        assertEquals(5, shownPanel());
        assertEquals("Beauty", label());
        RecyclerView beautyList = fragment.getView().findViewById(R.id.beauty_RecyclerView);
        // "None" and the four beauty filters.
        assertEquals(5, beautyList.getAdapter().getItemCount());

        tabs.getTabAt(0).select();
        idle();
        assertEquals(2, shownPanel());
        assertEquals("Light", label());

        // Tab 4 has no button of its own: its panel shows under the label as it was.
        fragment.selectTab(4);
        assertEquals(4, shownPanel());
        assertEquals("Light", label());
        // getTabLabel is keyed by panel index, not tab index, which is why panel 4 has a label
        // although no tab opens it.
        assertEquals("Effect", fragment.getTabLabel(4));
        assertEquals("Beauty", fragment.getTabLabel(5));
    }

    @Test
    public void overlayAndTextureRenderToTheCallback()
    {
        click(R.id.button_light);
        chooseItem(R.id.overlay_RecyclerView, 3);
        assertEquals(3, fragment.filterParameter.selectedOverlayIndex);
        assertEquals(1, results.size());
        // The result is a new bitmap, so the source given to the fragment is never drawn on.
        assertNotSame(source, results.get(0));
        assertTrue(lastDrawn().contains("drawable/noverlay_03"));
        assertFalse(lastDrawn().contains("drawable/ntexture"));
        assertEquals(View.VISIBLE, fragment.overlayPanel.getVisibility());

        click(R.id.button_texture);
        // Texture position 2 draws ntexture_03, whereas overlay position 3 draws noverlay_03, so
        // texture resources are numbered one past their list position.
        chooseItem(R.id.texture_RecyclerView, 2);
        assertEquals(2, fragment.filterParameter.selectedTextureIndex);
        assertEquals(2, results.size());
        assertTrue(lastDrawn().contains("drawable/ntexture_03"));
    }

    @Test
    public void overlayAlphaBarRendersAgainWithItsAlpha()
    {
        click(R.id.button_light);
        chooseItem(R.id.overlay_RecyclerView, 3);

        SeekBar alpha = fragment.getView().findViewById(R.id.skb_filter_transparent);
        // Moving the bar triggers another render, and its progress becomes the paint alpha
        // unchanged: 60 in, 60 out.
        alpha.setProgress(60);
        idle();
        assertEquals(2, results.size());
        assertEquals(60, fragment.alphaPaint.getAlpha());
        assertTrue(lastDrawn().contains("drawable/noverlay_03"));
    }

    @Test
    public void aRequestDuringARenderRunsAfterItAndAReplacedSourceDropsItsResult()
    {
        // A render's result waits on the looper, so until idle() the render is still running.
        Parameter editors = new Parameter();
        editors.selectedOverlayIndex = 3;
        fragment.setParameter(editors);
        editors.selectedOverlayIndex = 4;
        // Both calls happen before the first result is delivered, yet the last drawing uses
        // overlay 4, so a request made mid-render runs afterwards with the latest values.
        fragment.setParameter(editors);
        idle();
        assertTrue(lastDrawn().contains("drawable/noverlay_04"));

        int renders = results.size();
        fragment.startRender();
        fragment.setSourceBitmap(source.copy(Bitmap.Config.ARGB_8888, false));
        idle();
        // The render started before the source was replaced is never delivered, so the count stays
        // the same.
        assertEquals(renders, results.size());
    }

    @Test
    public void highlightMarksTheRowOfItsPositionInAScrolledList()
    {
        click(R.id.button_light);
        RecyclerView list = fragment.getView().findViewById(R.id.overlay_RecyclerView);
        // Scrolling first binds the row at position 20, so the highlight is checked on the row of
        // that adapter position rather than on a child index.
        list.scrollToPosition(20);
        idle();
        Parameter editors = new Parameter();
        editors.selectedOverlayIndex = 20;
        fragment.setParameter(editors);
        idle();
        ColorDrawable background = (ColorDrawable) list.findViewHolderForAdapterPosition(20).itemView.getBackground();
        assertEquals(activity.getColor(R.color.red_main), background.getColor());
    }

    @Test
    public void cancelAndBackRestoreTheEditorsParameter()
    {
        // This parameter, with overlay 2, is the state that cancel and closePanel return to.
        Parameter editors = new Parameter();
        editors.selectedOverlayIndex = 2;
        fragment.setParameter(editors);
        idle();

        click(R.id.button_light);
        chooseItem(R.id.overlay_RecyclerView, 4);
        assertEquals(4, fragment.filterParameter.selectedOverlayIndex);
        int renders = results.size();

        click(R.id.button_lib_cancel);
        assertEquals(2, fragment.filterParameter.selectedOverlayIndex);
        // Cancel also moves the adapter's selection back and renders once more, so the shown image
        // matches the restored parameter.
        assertEquals(2, fragment.overlayAdapter.getSelected());
        assertEquals(renders + 1, results.size());
        assertFalse(fragment.hasOpenPanel());

        // Back in the editor closes an open panel the same way.
        click(R.id.button_texture);
        chooseItem(R.id.texture_RecyclerView, 1);
        fragment.closePanel();
        idle();
        // closePanel drops the texture chosen in the open panel (back to 0) but keeps the earlier
        // overlay 2.
        assertEquals(0, fragment.filterParameter.selectedTextureIndex);
        assertEquals(2, fragment.filterParameter.selectedOverlayIndex);
        assertFalse(fragment.hasOpenPanel());
    }

    @Test
    public void okKeepsTheChosenResult()
    {
        click(R.id.button_light);
        chooseItem(R.id.overlay_RecyclerView, 4);
        int renders = results.size();

        click(R.id.button_lib_ok);
        assertFalse(fragment.hasOpenPanel());
        assertEquals(4, fragment.filterParameter.selectedOverlayIndex);
        // OK renders nothing new; it only makes the current choice the baseline for later cancels.
        assertEquals(renders, results.size());

        // A later cancel goes back to the state that OK kept.
        click(R.id.button_light);
        click(R.id.button_lib_cancel);
        assertEquals(4, fragment.filterParameter.selectedOverlayIndex);
    }

    @Test
    public void resetClearsOverlayAndTexture()
    {
        click(R.id.button_light);
        chooseItem(R.id.overlay_RecyclerView, 3);
        click(R.id.button_texture);
        chooseItem(R.id.texture_RecyclerView, 2);
        int renders = results.size();

        fragment.getView().findViewById(R.id.btn_toggle_reset).performClick();
        idle();
        assertEquals(0, fragment.filterParameter.selectedOverlayIndex);
        assertEquals(0, fragment.filterParameter.selectedTextureIndex);
        assertEquals(0, fragment.overlayAdapter.getSelected());
        assertEquals(0, fragment.textureAdapter.getSelected());
        // One reset clears both indices and both adapter selections with a single extra render.
        assertEquals(renders + 1, results.size());
    }

    @Test
    public void beautyFilterPreviewsAndClearsOverlayAndTexture()
    {
        click(R.id.button_light);
        chooseItem(R.id.overlay_RecyclerView, 3);
        click(R.id.button_beauty_filter);

        RecyclerView list = fragment.getView().findViewById(R.id.beauty_RecyclerView);
        ((adapter.FilterAdapter.FilterViewHolder) list.findViewHolderForAdapterPosition(1)).thumbnail.performClick();
        idle();
        assertEquals(0, fragment.filterParameter.selectedOverlayIndex);
        Bitmap preview = previews.get(previews.size() - 1);
        // "Bright" lifts every channel by 40.
        assertEquals(Color.rgb(130, 130, 130), preview.getPixel(5, 5));
        assertEquals(View.VISIBLE, fragment.beautyPanel.getVisibility());

        // The editor replaces the image after the fade bar was moved; a tool click resets the bar.
        ((SeekBar) fragment.getView().findViewById(R.id.beauty_filter_transparent)).setProgress(100);
        idle();
        fragment.setSourceBitmap(source.copy(Bitmap.Config.ARGB_8888, false));
        fragment.lastChangeTime = 0; // as after a pause
        // Nothing is asserted afterwards: the tool click must complete without throwing after the
        // source and the fade bar have changed.
        click(R.id.button_light);
    }
}
