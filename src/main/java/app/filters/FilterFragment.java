/*
 * Runs a photo editor's filter panel: the user picks an overlay, a texture or a beauty filter, and
 * the result is drawn onto a working copy of a source bitmap. Overlay and texture picks write
 * indices into filterParameter and call startRender, whose RenderTask copies the source, draws the
 * overlay through drawOverlay and the texture through drawTexture, then passes the result to
 * bitmapCallback.onResult. Beauty picks skip the task: they apply a FilterItem to a fresh copy and
 * send it to onPreview. filteredBitmap, sourceBitmap, filterParameter and the two paints are
 * shared by all these paths. onActivityCreated needs filterParameter restored before it builds the
 * adapters, and it needs the view in place.
 */
package app.filters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;

import beauty.BeautyItem;
import cache.BeautyCache;
import effect.EffectItem;
import filter.FilterItem;
import manager.FilterManager;

import sweet.snap.art.filters.snapchat.R;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment
{
    /**
     * Working bitmap that renders draw into. Null means the next render or beauty pick starts from
     * a fresh ARGB_8888 copy of sourceBitmap. setSourceBitmap clears it, and each beauty pick
     * replaces it with a new copy.
     */
    public Bitmap filteredBitmap;
    public LinearLayout overlayPanel;
    public LinearLayout beautyPanel;
    public LinearLayout texturePanel;
    public boolean tabStateFlag = true;

    /**
     * True stretches an overlay to the image on each axis. False scales it by the larger of the
     * two ratios, keeping its aspect. The style button flips it.
     */
    public boolean fitMode;
    public Button styleButton;
    public RelativeLayout changeStyleLayout;
    /**
     * Both callbacks fire once, at the end of onActivityCreated: load first, then dismiss.
     */
    public FilterConfig.DismissCallback doneCallback;
    public FilterConfig.LoadCallback loadCallback;
    public static Paint sepiaPaint;
    public static Paint grayscalePaint;
    /**
     * Static, so it is shared by every instance. When true, onCreate calls FilterConfig.prepare.
     */
    public static boolean restoreOnResume;
    /**
     * Render and drawTexture stop only when the fragment is both not added and not ready, so
     * setting this true lets them run while the fragment is detached.
     */
    public boolean fragmentReady;
    public Activity activity;
    public Context context;
    public FilterEvents.OnTapListener tapListener;
    public Parameter filterParameter;
    /**
     * Snapshot of filterParameter, taken on every tool click except cancel. Cancel copies it back
     * through commitPending, undoing changes made since the panel opened.
     */
    public Parameter pendingParameter = new Parameter();
    public LinearLayout resetToggle;
    /**
     * Child 0 holds the tool panels and child 1 the tab bar.
     */
    public ViewSwitcher viewswitcher;
    /**
     * Holds one child per panel, indexed 0 to 5; selectTab maps tab indices onto them.
     */
    public ViewFlipper control_container;
    public Animation slideRightToLeftStart;
    public Animation slideRightToLeftExit;
    public Animation slideLeftToRightStart;
    public Animation slideLeftToRightExit;

    /**
     * startRender replaces the task on each new start. renderPending records that a request came
     * in while the current task was running.
     */
    public RenderTask renderTask;
    public boolean renderPending;
    public boolean isRendering = false;
    public TabLayout tabLayoutFilter;
    public TextView lib_current_adjustmen_label;

    /**
     * Filled lazily by updateTabLabel with the light, texture and beauty buttons in that order.
     * getTabLabel reads it without filling it.
     */
    public Button[] mButtonTabs;
    /**
     * Tab 2 maps to flipper child 2 and the light button's label, so the light panel is the one
     * prepared on start.
     */
    public int defaultTab = 2;
    /**
     * Stays true until onActivityCreated returns, which keeps selectTab from telling tapListener
     * about the default tab.
     */
    public boolean firstLoad = true;

    public SeekBar skb_filter_transparent;
    public SeekBar beauty_filter_transparent;
    public SeekBar texture_filter_transparent;
    public FilterAdapter textureAdapter;
    public FilterAdapter overlayAdapter;

    public adapter.FilterAdapter beautyAdapter;

    public int thumbSize;
    public Bitmap sourceBitmap;

    /**
     * Copied from the source in setSourceBitmap. Frame and overlay loaders compare these with a
     * decoded bitmap's shape to decide whether to rotate it.
     */
    public int imageWidth;
    public int imageHeight;
    public FilterEvents.OnChangeListener listener;

    public int thumbDimension = 1000;

    /**
     * Paint for overlays. setFilterAlpha sets its alpha, and drawOverlay replaces its xfermode
     * before each draw.
     */
    public Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Paint for textures. setTextureAlpha sets its alpha, and drawTexture sets its xfermode per
     * texture.
     */
    public Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final int enabledValue;
    public final int disabledValue;
    public int currentValue;
    public final long changeDelay;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. This one
     * only fixes the final values, and the rest of the setup happens in lifecycle callbacks.
     */
    public FilterFragment()
    {
        enabledValue = 1;
        disabledValue = 0;
        currentValue = 0;
        changeDelay = 350L;
    }

    // Only index 2 uses the plain (no xfermode) blend, all others use the overlay blend
    public static int getBlendIndex(int index)
    {
        // drawOverlay reads 1 as the SCREEN blend and 2 as no xfermode. Overlay index 2 is
        // therefore drawn plainly over the image, while index 5 or any unlisted index is screened.
        switch (index)
        {
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 1;
            case 5:
                return 1;
            case 6:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Static, so each call replaces the paints for all instances. onActivityCreated calls it every
     * time.
     */
    public static void initPaints()
    {
        sepiaPaint = new Paint();
        ColorMatrix sepiaMatrix = new ColorMatrix();
        // Each row gives one output channel (R, G, B, then A) as weights over the input R, G, B
        // and A plus an offset. The alpha row passes alpha through unchanged.
        sepiaMatrix.set(new float[]
                {
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1f, 0,
                        0, 0, 0, 0, 1f
                });

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(sepiaMatrix);
        sepiaPaint.setColorFilter(filter);

        grayscalePaint = new Paint();
        ColorMatrix grayscaleMatrix = new ColorMatrix();
        // Saturation 0 collapses each pixel's red, green and blue into one weighted gray value.
        grayscaleMatrix.setSaturation(0);

        ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(grayscaleMatrix);
        grayscalePaint.setColorFilter(grayscaleFilter);
    }

    /**
     * Sends the reset toggle through onToolClicked so a reset also refreshes the cancel snapshot,
     * as other tool clicks do.
     */
    private void onResetClicked(View v)
    {
        this.onToolClicked(R.id.button_filter_reset);
    }

    /**
     * @return A new instance of fragment FilterFragment.
     */
    public static FilterFragment newInstance()
    {
        // No arguments bundle is set, so onActivityCreated falls back to a fresh Parameter unless
        // saved state exists.
        FilterFragment fragment = new FilterFragment();
        return fragment;
    }

    public void setChangeListener(FilterEvents.OnChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * selectTab passes this listener the tab index on each call made after the first load.
     */
    public void setTapListener(FilterEvents.OnTapListener listener)
    {
        this.tapListener = listener;
    }

    /**
     * Copies into the existing filterParameter, which must already be set by onActivityCreated or attachActivity,
     * then renders.
     */
    public void setParameter(Parameter parameter)
    {
        filterParameter.set(parameter);
        // refreshAll re-highlights both adapters at the new indices and starts a render.
        this.refreshAll();
    }

    /**
     * Intentionally empty in this class. refreshAll and resetAll call it before syncing the
     * adapters.
     */
    public void refreshPanels()
    {
    }

    /**
     * Moves the adapter highlights to the indices held in filterParameter. Adapters that
     * setupAdapters has not created yet are skipped.
     */
    public void syncAdapterSelection()
    {
        if (textureAdapter != null)
        {
            textureAdapter.highlight(filterParameter.selectedTextureIndex);
        }
        if (overlayAdapter != null)
        {
            overlayAdapter.highlight(filterParameter.selectedOverlayIndex);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Maps a tab index to a ViewFlipper child and animates the change. The tap listener is not
     * told during the first load, since firstLoad stays true until onActivityCreated finishes.
     */
    public void selectTab(int index)
    {
        if (!firstLoad && tapListener != null)
        {
            tapListener.onTap(index);
        }

        // Switches to the panel side first, so every tab call opens a panel even when the flipper
        // child does not change.
        viewswitcher.setDisplayedChild(0);

        // The child shown before this call picks the slide direction. When it already equals the
        // target, the method returns after setting the label, with no animation.
        int lastIndex = control_container.getDisplayedChild();

        if (index == 0)
        {
            updateTabLabel(0);

            if (lastIndex == 0)
            {
                return;
            }

            control_container.setInAnimation(slideRightToLeftStart);
            control_container.setOutAnimation(slideLeftToRightExit);
            control_container.setDisplayedChild(0);
        }

        if (index == 1)
        {
            updateTabLabel(1);

            if (lastIndex == 1)
            {
                return;
            }
            else if (lastIndex == 0)
            {
                control_container.setInAnimation(slideLeftToRightStart);
                control_container.setOutAnimation(slideRightToLeftExit);
            }
            else
            {
                control_container.setInAnimation(slideRightToLeftStart);
                control_container.setOutAnimation(slideLeftToRightExit);
            }
            control_container.setDisplayedChild(1);
        }

        if (index == 2)
        {
            // When the last child was below 2, no animation is set here, so the flipper reuses
            // whichever pair an earlier call left in place.
            updateTabLabel(0);

            if (lastIndex == 2)
            {
                return;
            }
            else if (lastIndex > 2)
            {
                control_container.setInAnimation(slideLeftToRightStart);
                control_container.setOutAnimation(slideLeftToRightExit);
            }

            control_container.setDisplayedChild(2);
        }

        if (index == 3)
        {
            updateTabLabel(1);

            if (lastIndex == 3)
            {
                return;
            }
            else if (lastIndex > 3)
            {
                control_container.setInAnimation(slideLeftToRightStart);
                control_container.setOutAnimation(slideLeftToRightExit);
            }
            else if (lastIndex < 3)
            {
                control_container.setInAnimation(slideRightToLeftStart);
                control_container.setOutAnimation(slideRightToLeftExit);
            }

            control_container.setDisplayedChild(3);
        }

        if (index == 5)
        {
            updateTabLabel(2);

            if (lastIndex == 5)
            {
                return;
            }
            else if (lastIndex > 5)
            {
                control_container.setInAnimation(slideLeftToRightStart);
                control_container.setOutAnimation(slideLeftToRightExit);
            }
            else if (lastIndex < 5)
            {
                control_container.setInAnimation(slideRightToLeftStart);
                control_container.setOutAnimation(slideRightToLeftExit);
            }

            control_container.setDisplayedChild(5);
        }

        // All these indices show the same child 4 and pass their own index as the label index,
        // which no tab button has, so the label stays as it was.
        if (index == 4 || index == 6 || index == 7 || index == 8 || index == 9 || index == 10 || index == 11 || index == 12)
        {
            updateTabLabel(index);

            if (lastIndex == 4)
            {
                return;
            }

            control_container.setInAnimation(slideLeftToRightStart);
            control_container.setOutAnimation(slideRightToLeftExit);
            control_container.setDisplayedChild(4);
        }
    }

    /**
     * Looks the three tab buttons up on first use only. A negative index, or one past the three
     * buttons, leaves the label unchanged.
     */
    public final void updateTabLabel(int index)
    {
        if (mButtonTabs == null)
        {
            mButtonTabs = new Button[3];
            // getView() is read here, so the first call must come after onCreateView has returned
            // a view.
            mButtonTabs[0] = (Button) getView().findViewById(R.id.button_light);
            mButtonTabs[1] = (Button) getView().findViewById(R.id.button_texture);
            mButtonTabs[2] = (Button) getView().findViewById(R.id.button_beauty_filter);
        }

        if (index >= 0 && index < mButtonTabs.length)
        {
            lib_current_adjustmen_label.setText(mButtonTabs[index].getText());
        }
    }

    public boolean navigationVisible;

    /**
     * Alpha runs 0 to 255 on alphaPaint, which drawOverlay draws with. The new value only shows
     * after the render that refreshAll starts.
     */
    public void setFilterAlpha(int alpha)
    {
        alphaPaint.setAlpha(alpha);
        this.refreshAll();
    }

    /**
     * The editor's overlay alpha bar: the same opacity as setFilterAlpha.
     */
    public void setOverlayAlpha(int alpha)
    {
        setFilterAlpha(alpha);
    }

    /**
     * texturePaint is the paint drawTexture uses, so this sets texture opacity (0-255).
     */
    public void setTextureAlpha(int alpha)
    {
        texturePaint.setAlpha(alpha);
        this.refreshAll();
    }

    /**
     * Tab positions 0, 1 and 2 are routed to the light, texture and beauty buttons. Reselecting
     * the current tab does nothing, so it neither takes a new snapshot nor switches panels.
     */
    public final void setupTabListener(TabLayout tabLayoutFilter)
    {
        tabLayoutFilter.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {

                int pos = tab.getPosition();
                switch (pos)
                {
                    case 0:
                        onToolClicked(R.id.button_light);
                        break;
                    case 1:
                        onToolClicked(R.id.button_texture);
                        break;
                    case 2:
                        onToolClicked(R.id.button_beauty_filter);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }
        });
    }

    public void setNavigationVisible(boolean navigationVisible)
    {
        this.navigationVisible = navigationVisible;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Written under the same key that onActivityCreated reads back.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), filterParameter);
        super.onSaveInstanceState(outState);
    }


    /**
     * The overlay and texture click listeners call this for items past the adapter's free count.
     * In that case the pick is not saved and no render starts.
     */
    public void requestLoad()
    {
        if (loadRequestListener != null) loadRequestListener.onReady();
    }

    /**
     * Gives the same bitmap to both adapters as their thumbnail source.
     */
    public void updatePreview(Bitmap preview)
    {
        if (overlayAdapter != null)
        {
            overlayAdapter.setThumbnail(preview);
        }
        if (textureAdapter != null)
        {
            textureAdapter.setThumbnail(preview);
        }
    }

    /**
     * Reads each adapter's current selection into filterParameter, then renders. The adapters'
     * selection listeners write the same fields, so the two paths agree.
     */
    public void saveIndices()
    {
        if (textureAdapter != null)
        {
            filterParameter.selectedTextureIndex = textureAdapter.getSelected();
        }
        if (overlayAdapter != null)
        {
            filterParameter.selectedOverlayIndex = overlayAdapter.getSelected();
        }
        startRender();
    }

    public interface OnIndexSelectedListener
    {
        void onIndexSelected(int index);
    }

    /**
     * onResult receives the finished render. onPreview receives beauty-filter images and faded
     * versions from the beauty strength bar.
     */
    public interface BitmapCallback
    {
        public void onResult(Bitmap bitmap);
        public void onPreview(Bitmap bitmap);
    }

    public BitmapCallback bitmapCallback;

    /**
     * Used for beauty previews. Index -1 is the None entry, whose list position 0 is shifted down
     * by one. Anything below -1 is ignored.
     */
    public void applyOverlay(int index, Parameter parameter)
    {
        if (index < -1)
        {
            return;
        }

        // Acts only when neither an overlay nor a texture is selected, since beauty picks reset
        // both to 0. Otherwise it does nothing.
        if (parameter.selectedOverlayIndex == 0 && parameter.selectedTextureIndex == 0)
        {
            if (index == -1)
            {
                bitmapCallback.onPreview(sourceBitmap);
                return;
            }

            // Applies the filter to the existing working bitmap when there is one. Example: a
            // beauty selection at position 3 arrives as index 2 and uses filters.get(2) from the
            // list FilterManager returns, which has no None entry.
            if (filteredBitmap != null)
            {
                List<FilterItem> filters = FilterManager.loadFilters(context);
                Bitmap bitmap = filters.get(index).apply(filteredBitmap);
                bitmapCallback.onPreview(bitmap);
                return;
            }

            // With no working bitmap yet, a mutable ARGB_8888 copy of the source becomes it before
            // the filter is applied.
            filteredBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            List<FilterItem> filters = FilterManager.loadFilters(context);
            Bitmap bitmap = filters.get(index).apply(filteredBitmap);
            bitmapCallback.onPreview(bitmap);
        }
    }

    /**
     * Only one render runs at a time. A request made while one is running is kept, and run once
     * that one has finished.
     */
    public void startRender()
    {
        // Recomputed on every call. It is true only when a task is running now, so a later call
        // made while idle clears any earlier pending flag.
        renderPending = renderTask != null && renderTask.getStatus() == MyAsyncTask.Status.RUNNING;
        if (renderTask == null || renderTask.getStatus() != MyAsyncTask.Status.RUNNING)
        {
            // A new task is built for each run rather than reusing the finished one.
            renderTask = new RenderTask();
            try
            {
                renderTask.execute();
            }
            catch (java.lang.Exception e)
            {
                // rendering failures are ignored
            }
        }
    }


    @SuppressLint("NewApi")
    public void drawOverlay(Bitmap overlay, Bitmap bitmap, int type, boolean fitMode)
    {
        // Bitmap filtering smooths the overlay when it is scaled up or down.
        alphaPaint.setFilterBitmap(true);
        Canvas canvas;
        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;

        if (type == 0)
        {
            mode = PorterDuff.Mode.OVERLAY;
        }
        // Type 0 selects OVERLAY. Any other type keeps SCREEN, except 2, where the xfermode is
        // cleared below so the paint's default source-over drawing applies.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(mode);

        if(type == 2)
        {
            porterDuffXfermode  = null;
        }
        alphaPaint.setXfermode(porterDuffXfermode);

        Matrix matrix = new Matrix();

        // For a 500x500 overlay on a 1000x800 image, scaleX = 2 and scaleY = 1.6.
        float scaleX = (float) bitmap.getWidth() / (float) overlay.getWidth();
        float scaleY = (float) bitmap.getHeight() / (float) overlay.getHeight();
        matrix.reset();
        // The canvas draws straight into the target, so the target bitmap must be mutable, as the
        // render's ARGB_8888 copy is.
        canvas = new Canvas(bitmap);

        if(fitMode)
        {
            matrix.postScale(scaleX, scaleY);
        } else {
            // Example: with scaleX 2 and scaleY 1.6, both axes use 2, so a 500x500 overlay becomes
            // 1000x1000 from the top-left corner and its bottom 200 pixels fall outside a 1000x800
            // image.
            float maxScale = Math.max(scaleX, scaleY);
            matrix.postScale(maxScale, maxScale);

        }
        canvas.drawBitmap(overlay, matrix, alphaPaint);
    }

    /**
     * Posted through a Handler on the calling thread's looper, so the list is built after
     * onActivityCreated returns and getView() is available.
     */
    public void loadBeautyFilters(Bitmap thumbNail){

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<FilterItem> mFilterList = FilterManager.loadFilters(context);

                // A None entry is put at position 0, so every list position is one more than the
                // matching index in FilterManager's list. That is why the pick handler and
                // applyOverlay subtract one.
                FilterItem noneFilter = new FilterItem();
                noneFilter.setName("None");
                noneFilter.addEffect(new EffectItem(0));

                mFilterList.add(0, noneFilter);
                // Cleared before refilling, so a repeated call does not add duplicate entries to
                // the shared cache.
                BeautyCache.clear();

                if (mFilterList.size()>0){
                    // Every entry shares the same thumbnail bitmap and differs only in its filter.
                    for(FilterItem filter : new ArrayList<FilterItem>( mFilterList ))
                    {
                        BeautyItem beautyItem = new BeautyItem();
                        beautyItem.thumbnail = thumbNail;
                        beautyItem.filter = filter;
                        BeautyCache.add(beautyItem);
                    }
                    List< BeautyItem > beautyFilterTypes = BeautyCache.getAll(context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                    RecyclerView recyclerView = (RecyclerView)getView().findViewById(R.id.beauty_RecyclerView);
                    recyclerView.setLayoutManager(layoutManager);

                    ItemSelectListener beautyItemCallBack = new ItemSelectListener() {
                        @Override
                        public void onItemSelected(BeautyItem beautyFilterType, FilterItem filter, int pos) {
                            // Position 0 (None) hides all three panels. Any other pick shows the
                            // beauty panel and clears the overlay and texture choices, so beauty
                            // and overlay or texture are not active together.
                            if(pos==0){
                                beautyPanel.setVisibility(View.INVISIBLE);
                                overlayPanel.setVisibility(View.INVISIBLE);
                                texturePanel.setVisibility(View.INVISIBLE);
                            }else{
                                beautyPanel.setVisibility(View.VISIBLE);
                                filterParameter.selectedOverlayIndex=0;
                                filterParameter.selectedTextureIndex=0;
                                textureAdapter.highlight(filterParameter.selectedTextureIndex);
                                overlayAdapter.highlight(filterParameter.selectedOverlayIndex);
                            }
                            beauty_filter_transparent.setProgress(255);
                            // A fresh copy of the source is filtered on each pick, so filters
                            // never stack on an earlier pick. Replacing filteredBitmap also makes
                            // a render already in flight drop its result.
                            filteredBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            Bitmap bm = filter.apply(filteredBitmap);
                            bitmapCallback.onPreview(bm);
                            if (selectionListener != null){
                                // Reports the FilterManager index, so the None entry is reported
                                // as -1.
                                selectionListener.onIndexSelected(pos-1);
                            }
                        }
                    };
                    beautyAdapter = new adapter.FilterAdapter(beautyFilterTypes,context,beautyItemCallBack);
                    recyclerView.setAdapter(beautyAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if(beautyAdapter != null){
                        // Restores the highlight and previews the current pick through
                        // applyOverlay, again shifted down by one position.
                        beautyAdapter.setHighlightedPosition(beautyAdapter.getCurrentSelection());
                        applyOverlay(beautyAdapter.getCurrentSelection()-1,filterParameter);
                    }
                    beautyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public final void commitPending()
    {
        // When isParameterReallyChanged reports a difference, the snapshot is copied back into
        // filterParameter, the highlights follow it, and a render shows the restored state.
        if (filterParameter.isParameterReallyChanged(pendingParameter))
        {
            filterParameter.set(pendingParameter);
            textureAdapter.highlight(filterParameter.selectedTextureIndex);
            overlayAdapter.highlight(filterParameter.selectedOverlayIndex);
            startRender();
        }
    }

    /**
     * Resets and re-renders. resetAll below resets and re-highlights without starting a render.
     */
    public void resetFilters()
    {
        filterParameter.reset();
        this.refreshAll();
    }

    public void resetAll()
    {
        filterParameter.reset();
        syncAdapterSelection();
        this.refreshPanels();
    }

    /**
     * Re-highlights before rendering, so the adapters show the indices the render will use.
     */
    public void refreshAll()
    {
        this.refreshPanels();
        syncAdapterSelection();
        startRender();
    }

    @SuppressLint("NewApi")
    public void drawTexture(Bitmap bitmap, int coor, boolean fromAssets)
    {
        // Texture index 0 means no texture, so nothing is drawn.
        if (coor == 0 || (!isAdded() && !fragmentReady))
        {
            return;
        }
        Matrix matrix;
        Canvas canvas;
        PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;

        // The blend comes from the texture's entry in FilterConfig.textureBlendTypes. OVERLAY is
        // used only above API 10; on older versions an overlay-type texture falls back to
        // MULTIPLY. Other types keep SCREEN.
        if (FilterConfig.textureBlendTypes[coor] == FilterConfig.multiplyType)
        {
            mode = PorterDuff.Mode.MULTIPLY;
        }
        else if (FilterConfig.textureBlendTypes[coor] == FilterConfig.overlayType && Build.VERSION.SDK_INT > 10)
        {
            mode = PorterDuff.Mode.OVERLAY;
        }
        else if (FilterConfig.textureBlendTypes[coor] == FilterConfig.overlayType && Build.VERSION.SDK_INT <= 10)
        {
            mode = PorterDuff.Mode.MULTIPLY;
        }

        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(mode);
        texturePaint.setXfermode(porterDuffXfermode);

        Bitmap tmp;
        matrix = new Matrix();
        if (fromAssets)
        {
            tmp = BitmapFactory.decodeResource(activity.getResources(), FilterConfig.textureDrawables[coor]);
        }
        else
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Above 10,240,000 bytes of available memory the texture is decoded at full size.
            // Otherwise sample size 2 halves each side, which cuts its pixel count to a quarter.
            if (FilterConfig.availableMemory() > 10240 * 1000)
            {
                options.inSampleSize = 1;
            }
            else
            {
                options.inSampleSize = 2;
            }
            tmp = BitmapFactory.decodeResource(activity.getResources(), FilterConfig.textureDrawables[coor], options);
        }

        float origWidth = bitmap.getWidth();
        float origHeight = bitmap.getHeight();
        // The texture is stretched to cover the bitmap exactly. Example: a 512x512 texture on a
        // 1000x800 image gets scaleX 1.953 and scaleY 1.5625.
        float scaleX = origWidth / (float) tmp.getWidth();
        float scaleY = origHeight / (float) tmp.getHeight();
        matrix.reset();
        canvas = new Canvas(bitmap);
        matrix.postScale(scaleX, scaleY);
        canvas.drawBitmap(tmp, matrix, texturePaint);
        // The decoded texture is only needed for this one draw, so it is recycled. The check keeps
        // the target bitmap from being recycled.
        if (bitmap != tmp)
        {
            tmp.recycle();
        }
    }

    /**
     * Needs mButtonTabs already filled by updateTabLabel. Tabs map to buttons as in selectTab; a
     * negative position, or one with no button (4, 6 and up), returns the fixed "Effect" label.
     */
    public String getTabLabel(int pos)
    {
        if(pos>=0){

            // Example: position 3 reads the texture button and 5 the beauty button, 0 and 1 keep
            // their own buttons, and 4 returns "Effect".
            if (pos == 3) pos = 1; else if (pos == 2) pos = 0; else if (pos == 5) pos = 2; else if (pos > 1) return "Effect";
            return mButtonTabs[pos].getText().toString();
        } else return "Effect";
    }

    public FilterConfig.ReadyCallback loadRequestListener;

    /**
     * When useFrame is true, renders draw the frame resource resId in place of the selected
     * overlay.
     */
    public void setFrameConfig(boolean useFrame, int resId){
        useFrameDrawable = useFrame;
        frameResId = resId;
    }

    public boolean useFrameDrawable = false;
    public int frameResId;
    public OnIndexSelectedListener selectionListener;

    /**
     * Returns a bitmap to draw, or null for the no-pattern frame. Null makes applyEffects skip the
     * overlay step.
     */
    public Bitmap loadFrameBitmap(int id)
    {
        if (id == R.drawable.nno_pattern_frame){
            return null;
        }
        // Uses the same memory threshold and sample sizes as drawTexture.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (FilterConfig.availableMemory() > 10240 * 1000)
        {
            options.inSampleSize = 1;
        }
        else
        {
            options.inSampleSize = 2;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id, options);
        // The decoder can return another config despite the preference. An ARGB_8888 copy is then
        // made and the original recycled, unless the copy is the same object.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
        {
            Bitmap argbCopy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (argbCopy != bitmap)
            {
                bitmap.recycle();
            }
            bitmap = argbCopy;
        }

        int imWidth = bitmap.getWidth();
        int imHeight = bitmap.getHeight();

        // rotate so the frame matches the image orientation
        if ((imageHeight > imageWidth && imHeight < imWidth) ||
                (imageHeight < imageWidth && imHeight > imWidth))
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap)
            {
                bitmap.recycle();
            }
            bitmap = rotated;
        }

        return bitmap;
    }

    /**
     * Index 0, a negative index, or one past FilterConfig.overlayDrawables returns null, so no
     * overlay is drawn. Decoding, conversion and rotation follow the same steps as
     * loadFrameBitmap.
     */
    public Bitmap loadOverlayBitmap(int number)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (FilterConfig.availableMemory() > 10240 * 1000)
        {
            options.inSampleSize = 1;
        }
        else
        {
            options.inSampleSize = 2;
        }
        Bitmap bitmap = null;
        if (number > 0 && number < FilterConfig.overlayDrawables.length)
        {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), FilterConfig.overlayDrawables[number], options);
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
            {
                Bitmap argbCopy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                if (argbCopy != bitmap)
                {
                    bitmap.recycle();
                }
                bitmap = argbCopy;
            }

            int imWidth = bitmap.getWidth();
            int imHeight = bitmap.getHeight();

            if ((imageHeight > imageWidth && imHeight < imWidth) ||
                    (imageHeight < imageWidth && imHeight > imWidth))
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap)
                {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
        }

        return bitmap;
    }

    /**
     * replaceSourceBitmap recycles this and clears it.
     */
    public Bitmap previewBitmap;

    public void setSelectionListener(OnIndexSelectedListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    /**
     * Clearing filteredBitmap makes the next render copy the new source rather than draw onto a
     * bitmap sized for the old one. The stored size drives frame and overlay rotation.
     */
    public void setSourceBitmap(Bitmap sourceBitmap)
    {
        this.sourceBitmap = sourceBitmap;
        this.imageWidth = sourceBitmap.getWidth();
        this.imageHeight = this.sourceBitmap.getHeight();
        filteredBitmap = null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Same as setSourceBitmap, but it also recycles and drops previewBitmap.
     */
    public void replaceSourceBitmap(Bitmap sourceBitmap)
    {
        setSourceBitmap(sourceBitmap);
        if (this.previewBitmap != null && !previewBitmap.isRecycled())
        {
            previewBitmap.recycle();
        }
        previewBitmap = null;
    }

    public void setBitmapCallback(BitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    public void setReady(boolean ready)
    {
        fragmentReady = ready;
    }

    /**
     * Renders overlay and texture into filteredBitmap in the background and hands the result to
     * bitmapCallback. It works on the source and working bitmap it starts with, so a new source or
     * a beauty pick on the UI thread meanwhile swaps neither under it, and its result is then stale.
     */
    public class RenderTask extends MyAsyncTask<Void, Void, Void>
    {
        /**
         * Captured on the UI thread in onPreExecute. onPostExecute compares source with
         * sourceBitmap to detect a source change during the run.
         */
        public Bitmap source;
        public Bitmap output;

        @Override
        public void onPreExecute()
        {
            isRendering = true;
            source = sourceBitmap;
            output = filteredBitmap;
        }

        @Override
        public Void doInBackground(Void... params)
        {
            if (!isAdded() && !fragmentReady)
            {
                isRendering = false;
                return null;
            }

            // A first run copies the source into a new mutable bitmap. Later runs draw the source
            // over the existing working bitmap with a plain paint, which replaces earlier effects
            // wherever the source is opaque.
            if (output == null)
            {
                output = source.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                Canvas canvas = new Canvas(output);
                canvas.drawBitmap(source, 0, 0, new Paint());
            }
            // Checked again after the copy, because the fragment can be detached while the copy
            // runs.
            if (!isAdded() && !fragmentReady)
            {
                cancel(true);
                isRendering = false;
                return null;
            }

            applyEffects(output);

            return null;
        }

        public void applyEffects(Bitmap outputBitmap) {
            Bitmap overlayBitmap;

            // A configured frame takes the place of the selected overlay.
            if (useFrameDrawable)
            {
                overlayBitmap = loadFrameBitmap(frameResId);
            } else {
                overlayBitmap = loadOverlayBitmap(filterParameter.selectedOverlayIndex);
            }

            if (overlayBitmap != null && !overlayBitmap.isRecycled())
            {
                // Above API 10 the overlay is always drawn. On older versions drawing also depends
                // on the blend index of the overlay adapter's current selection.
                if (Build.VERSION.SDK_INT > 10)
                {
                    drawOverlay(overlayBitmap, outputBitmap, getBlendIndex(filterParameter.selectedOverlayIndex), fitMode);
                }
                else if (getBlendIndex(overlayAdapter.getSelected()) != 0)
                {
                    drawOverlay(overlayBitmap, outputBitmap, getBlendIndex(filterParameter.selectedOverlayIndex), fitMode);
                }
            }


            // The texture is drawn after the overlay, so it blends over the overlaid image.
            // drawTexture returns at once when the texture index is 0.
            drawTexture(outputBitmap, filterParameter.selectedTextureIndex, false);


            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawBitmap(outputBitmap, 0, 0, new Paint());

        }

        @Override
        public void onPostExecute(Void result)
        {
            isRendering = false;
            if (renderPending)
            {
                // Posted, since this task counts as running until onPostExecute returns.
                new Handler().post(() -> startRender());
            }
            // Drops the result when the fragment is gone, or when a new source arrived after this
            // task started.
            if (!isAdded() && !fragmentReady || source != sourceBitmap)
            {
                return;
            }
            // On a first render the task's copy becomes the working bitmap.
            if (filteredBitmap == null)
            {
                filteredBitmap = output;
            }

            // Delivered only if the output is still the working bitmap. A beauty pick made during
            // the run has replaced it, so that stale result is not shown.
            if (output == filteredBitmap) bitmapCallback.onResult(filteredBitmap);

        }
    }

    /**
     * Sets a static flag shared by all instances. While it is true, the click listeners save any
     * item, including those past the free count, instead of calling requestLoad.
     */
    public void setSkipFlag(boolean flag)
    {
        FilterConfig.disabled = flag;
    }

    /**
     * Returns a new transparent ARGB_8888 bitmap the size of the input, with the input drawn onto
     * it at the given alpha. Example: 128 gives about half opacity. The input bitmap is left
     * unchanged.
     */
    public Bitmap applyAlpha(Bitmap sourceBitmap, int value)
    {
        Bitmap clone = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(clone);
        canvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAlpha(value);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return clone;
    }

    public void onToolClicked(int viewId)
    {
        // Cancel is excluded because it must compare against the snapshot taken when the panel
        // opened. Overwriting the snapshot first would make cancel a no-op.
        if (viewId != R.id.button_lib_cancel)
        {
            pendingParameter.set(filterParameter);
            beauty_filter_transparent.setProgress(255);
        }

        if (viewId == R.id.button_light)
        {
            // The fit/scale style control is shown only for overlays, and the texture and beauty
            // branches hide it.
            changeStyleLayout.setVisibility(View.VISIBLE);
            selectTab(2);

            if (overlayAdapter != null)
            {
                // Selection 0 (none) hides every panel; any other overlay shows the overlay panel.
                if (overlayAdapter.getSelected() == 0)
                {
                    overlayPanel.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                }
                else
                {
                    overlayPanel.setVisibility(View.VISIBLE);
                }
            }

            tabStateFlag = false;
        }
        else if (viewId == R.id.button_texture)
        {
            changeStyleLayout.setVisibility(View.GONE);
            selectTab(3);
            if (textureAdapter != null)
            {
                if (textureAdapter.getSelected() == 0)
                {
                    overlayPanel.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                }
                else
                {
                    texturePanel.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (viewId == R.id.button_beauty_filter)
        {
            changeStyleLayout.setVisibility(View.GONE);
            selectTab(5);

            if (beautyAdapter != null)
            {
                // The beauty panel shows only for a real filter. None (0) or no selection (-1)
                // hides every panel.
                if (beautyAdapter.getCurrentSelection() != 0 && beautyAdapter.getCurrentSelection() != -1)
                {
                    beautyPanel.setVisibility(View.VISIBLE);
                }
                else
                {

                    overlayPanel.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                }
            }

        }
        else if (viewId == R.id.button_filter_reset)
        {
            resetFilters();
            beauty_filter_transparent.setProgress(255);
        }
        else if (viewId == R.id.button_lib_cancel)
        {
            // Restores the snapshot, then goes back to the tab bar.
            commitPending();
            viewswitcher.setDisplayedChild(1);
        }
        else if (viewId == R.id.button_lib_ok)
        {
            // Keeps the current parameter and only returns to the tab bar.
            viewswitcher.setDisplayedChild(1);
        }
        else if(viewId == R.id.btn_filter_change_style)
        {

            // The button's text names the mode just switched to. refreshAll then re-renders with
            // it.
            if(fitMode)
            {
                fitMode = false;
                styleButton.setText("Scale");
            }else {
                fitMode = true;
                styleButton.setText("Fit");
            }
            refreshAll();
        }
    }


    /**
     * The host activity's android:onClick handler passes this panel's clicks on here.
     */
    public void myClickHandler(View view)
    {
        onToolClicked(view.getId());
    }

    /**
     * A tool panel is open while viewswitcher shows child 0; child 1 is the tab bar.
     */
    public boolean hasOpenPanel()
    {
        return viewswitcher.getDisplayedChild() == 0;
    }

    /**
     * Acts like pressing cancel, undoing changes made since the panel opened.
     */
    public void closePanel()
    {
        onToolClicked(R.id.button_lib_cancel);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);

        View view = inflater.inflate(R.layout.nhorizontal_fragment_filter,container,false);

        LinearLayout navigationLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_effect_navigation);

        // Read only here, so setNavigationVisible must be called before the view is created to
        // take effect.
        if (navigationVisible)
        {
            navigationLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            navigationLayout.setVisibility(View.GONE);
        }

        styleButton = view.findViewById(R.id.btn_filter_change_style);
        changeStyleLayout = view.findViewById(R.id.rlt_filter_change_style);

        tabLayoutFilter = view.findViewById(R.id.tabLayoutFilter);
        // context is set in onAttach, which runs before this.
        ImageUtils.styleTabLayout(tabLayoutFilter, context);
        setupTabListener(tabLayoutFilter);

        resetToggle = (LinearLayout) view.findViewById(R.id.btn_toggle_reset);
        resetToggle.setOnClickListener(v -> onResetClicked(v));
        skb_filter_transparent = (SeekBar) view.findViewById(R.id.skb_filter_transparent);
        beauty_filter_transparent = (SeekBar) view.findViewById(R.id.beauty_filter_transparent);
        texture_filter_transparent = (SeekBar) view.findViewById(R.id.texture_filter_transparent);

        overlayPanel = (LinearLayout) view.findViewById(R.id.llOverlay);
        beautyPanel = (LinearLayout) view.findViewById(R.id.llBeauty);
        texturePanel = (LinearLayout) view.findViewById(R.id.llTexture);

        ImageUtils.styleSeekBar(activity, skb_filter_transparent);

        skb_filter_transparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // throttle re-rendering while the bar is dragged
                if(System.currentTimeMillis() - lastChangeTime > 350 )
                {
                    // Example: if the last change was 200 ms ago the update is skipped, and at 400
                    // ms it applies. lastChangeTime is shared by all three bars.
                    lastChangeTime = System.currentTimeMillis();
                    progress = seekBar.getProgress();

                    setFilterAlpha(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Resetting the time on touch skips updates during the first 350 ms of a drag.
                lastChangeTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final position is always applied, so a value dropped by the throttle is not
                // lost when the drag ends.
                int progress = seekBar.getProgress();
                setFilterAlpha(progress);
            }
        });

        if(fitMode)
        {
            styleButton.setText("Fit");
        }else {
            styleButton.setText("Scale");
        }

        ImageUtils.styleSeekBar(activity, texture_filter_transparent);

        texture_filter_transparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                long diff = (System.currentTimeMillis() - lastChangeTime);
                // The texture bar uses a 400 ms gap, longer than the 350 ms the other bars use.
                if(diff > 400 )
                {
                    lastChangeTime = System.currentTimeMillis();

                    progress = seekBar.getProgress();

                    setTextureAlpha( progress );

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastChangeTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int progress = seekBar.getProgress();

                setTextureAlpha(progress);

            }
        });

        ImageUtils.styleSeekBar(activity, beauty_filter_transparent);

        beauty_filter_transparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // A new source drops filteredBitmap, and until a render or a pick makes one there
                // is nothing to fade.
                if(System.currentTimeMillis() - lastChangeTime > 350 && filteredBitmap != null)
                {
                    lastChangeTime = System.currentTimeMillis();

                    // Fades only the preview. filteredBitmap and filterParameter stay as they are,
                    // and no render starts.
                    Bitmap resultBitmap = applyAlpha(filteredBitmap, progress);
                    bitmapCallback.onPreview( resultBitmap );
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastChangeTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (filteredBitmap == null) return;
                Bitmap resultBitmap = applyAlpha(filteredBitmap,seekBar.getProgress());
                bitmapCallback.onPreview(resultBitmap);
            }
        });

        // Every panel starts hidden until a pick or a tool click shows one.
        overlayPanel.setVisibility(View.INVISIBLE);
        beautyPanel.setVisibility(View.INVISIBLE);
        texturePanel.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Time of the last applied bar change, in milliseconds, shared by all three bars' throttles.
     */
    public long lastChangeTime = 0;
    private FilterAdapter.ClickListener mOverlayClickListener = new FilterAdapter.ClickListener()
    {
        @Override
        public void onFilterClicked(int coor)
        {
            // Item 0 is none and hides every panel; any other item shows the overlay panel.
            if(coor == 0){
                beautyPanel.setVisibility(View.INVISIBLE);
                overlayPanel.setVisibility(View.INVISIBLE);
                texturePanel.setVisibility(View.INVISIBLE);
            }else{
                overlayPanel.setVisibility(View.VISIBLE);
            }
            // Items past freeCount go to requestLoad unless FilterConfig.disabled is set. Example:
            // with freeCount 5, item 6 requests a load while item 5 is saved and rendered.
            if (!FilterConfig.disabled && coor > overlayAdapter.freeCount)
            {

                requestLoad();

            }
            else
            {
                saveIndices();
            }
        }
    };

    private FilterAdapter.ClickListener mTextureClickListener = new FilterAdapter.ClickListener()
    {
        @Override
        public void onFilterClicked(int coor)
        {
            if(coor == 0){
                beautyPanel.setVisibility(View.INVISIBLE);
                overlayPanel.setVisibility(View.INVISIBLE);
                texturePanel.setVisibility(View.INVISIBLE);
            }else{
                texturePanel.setVisibility(View.VISIBLE);
            }
            // Same rule as overlays, counted against the texture adapter's freeCount.
            if (!FilterConfig.disabled && coor > textureAdapter.freeCount)
            {
                requestLoad();
            }
            else
            {
                saveIndices();
            }
        }
    };

    /**
     * Needs getView() and filterParameter to be set, so onActivityCreated calls it after restoring
     * the parameter. The selection listeners write each pick into filterParameter straight away.
     */
    public final void setupAdapters()
    {
        (textureAdapter = new FilterAdapter(sourceBitmap, FilterConfig.textureDrawables, mTextureClickListener, R.color.bg_main4, R.color.red_main, thumbDimension, FilterConfig.isDisabled(activity), getContext(), 10)).setSelectionListener(new FilterAdapter.SelectionListener()
        {
            @Override
            public void onFilterSelected(int selectedModel)
            {
                filterParameter.selectedTextureIndex = selectedModel;
            }
        });
        (overlayAdapter = new FilterAdapter(sourceBitmap, FilterConfig.overlayDrawables, mOverlayClickListener, R.color.bg_main4, R.color.red_main, thumbDimension, FilterConfig.isDisabled(activity), getContext(), 20)).setSelectionListener(new FilterAdapter.SelectionListener()
        {
            @Override
            public void onFilterSelected(int selectedModel)
            {
                filterParameter.selectedOverlayIndex = selectedModel;
            }
        });

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(textureAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        RecyclerView overlayRecyclerView = (RecyclerView) getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(context);
        overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        overlayRecyclerView.setLayoutManager(overlayLayoutManager);
        overlayRecyclerView.setAdapter(overlayAdapter);
        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Highlights the restored indices, so saved state shows up in the lists.
        textureAdapter.highlight(filterParameter.selectedTextureIndex);
        overlayAdapter.highlight(filterParameter.selectedOverlayIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Prefers the saved bundle, then getArguments()'s bundle, both under the key onSaveInstanceState writes, and falls
        // back to a fresh Parameter.
        if (savedInstanceState != null)
        {
            // Both lookups can yield null, which the check below covers.
            filterParameter = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
        }
        else if (getArguments() != null)
        {
            filterParameter = getArguments().getParcelable(getString(R.string.effect_parameter_bundle_name));

        }

        if(filterParameter == null)
        {
            filterParameter = new Parameter();
        }

        // Both are set again here, overwriting anything attachActivity or onAttach stored.
        context = getActivity();
        activity = getActivity();
        initPaints();
        // Adapters are built before the beauty list, which is posted to run later and reads
        // overlayAdapter and textureAdapter on each pick.
        setupAdapters();
        loadBeautyFilters(sourceBitmap);

        viewswitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
        control_container = (ViewFlipper) getView().findViewById(R.id.control_container);

        slideRightToLeftStart = AnimationUtils.loadAnimation(activity, R.anim.nslide_right_to_left_for_start);
        slideRightToLeftExit = AnimationUtils.loadAnimation(activity, R.anim.nslide_right_to_left_for_exit);

        slideLeftToRightStart = AnimationUtils.loadAnimation(activity, R.anim.nslide_left_to_right_for_start);
        slideLeftToRightExit = AnimationUtils.loadAnimation(activity, R.anim.nslide_left_to_right_for_exit);

        lib_current_adjustmen_label = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);

        // firstLoad is still true here, so tapListener is not told.
        selectTab(defaultTab);
        // selectTab switched to the panel side, so this puts the tab bar back in view on start.
        viewswitcher.setDisplayedChild(1);
        // Repeats the label update for defaultTab; for tab 2 that is the light button's text.
        updateTabLabel(defaultTab);

        if (loadCallback != null)
        {
            loadCallback.onLoad();
        }

        if (doneCallback != null)
        {
            doneCallback.onDismiss();
        }

        // From here on selectTab reports every tab change to tapListener.
        firstLoad = false;
    }

    /**
     * Gives a fresh Parameter, replacing any current one. onActivityCreated later replaces it
     * again from saved state or arguments, or with a new one.
     */
    public void attachActivity(Activity activity)
    {
        this.activity = activity;
        this.context = activity;
        filterParameter = new Parameter();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Both fields point at the host activity before onCreateView runs, which reads context.
        context = getActivity();
        this.activity = getActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads the static flag shared across instances.
        if (restoreOnResume == true)
        {
            FilterConfig.prepare(getActivity());
        }
    }
}
