package filters.snapchat.settings.delegate;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import background.BackgroundHelper;
import blur.BlurFragment;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import app.filters.DimensionUtils;
import app.filters.StickerClickListener;
import app.filters.TextRenderer;
import editor.EditorCallback;
import effect.EffectFragment;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.leading.provider.CircleSizePaint;
import filters.snapchat.leading.provider.TextViewMainFont;
import filters.snapchat.leading.provider.WaterMarkView;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import frame.FrameAdapter;
import frameimage.FrameImageFragment;
import glitch.GlitchFragment;
import app.sticker.grid.StickerGridAdapter;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import overlay.OverlayHolder;
import pip.PipFragment;
import sticker.StickerView;
import app.sticker.WatermarkStickers;
import sweet.snap.art.filters.snapchat.R;
import ui.ImageUtils;
import watermark.WatermarkAdapter;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerClickListener {

    public Bitmap sourceBitmap;
    public LinearLayout patternContainer;
    public Parameter frameParameter;
    public LinearLayout frameOptionsLayout;
    public TextView frameTransparentText;
    public SeekBar eraserSizeSeekBar;
    public FrameAdapter frameAdapter;
    public SeekBar blurSeekBar;
    public TextView blurValueText;
    public TextView alphaValueText;
    public FrameLayout stickerEditLayout;
    public CircleSizePaint circleSizePaint;
    public FrameLayout editorContainer;
    public ImageButton backEraserButton;
    public LinearLayout bottomPanel;
    public LinearLayout bottomBarLayout;
    public BlurEraserView editorView;
    public LinearLayout stickerPanel;
    public LinearLayout bottomLayout;
    public RelativeLayout pipEditPanel;
    public LinearLayout zoomLayout;
    public LinearLayout alphaPanel;
    public ImageButton eraserCutButton;
    public LinearLayout blurPanel;
    public ImageButton redrawCutButton;
    public EditorCallback colorAdapter;
    public ImageButton saveButton;
    public BackgroundHelper backgroundHelper;
    public SeekBar opacitySeekBar;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public StickerView selectedSticker;
    public LinearLayoutManager overlayLayoutManager;
    public FrameLayout overlayContainer;
    public LinearLayoutManager gridLayoutManager;
    public LinearLayout blendLayout;
    public RecyclerView frameRecycler;
    public TextRenderer blurStickerView;
    public RelativeLayout editPanelLayout;
    public View currentToolView;
    public boolean pipLoaded;
    public ViewFlipper viewFlipper;
    public SeekBar blurSeekBar2;
    public boolean frameLoaded;
    public View addBackgroundButton;
    public Bitmap cachedEraserBitmap;
    public GPUImage gpuImage;
    public String[] frameFiles;
    public ImageView previewImage;
    public boolean isBusy;
    public StickerGridAdapter overlayAdapter;
    public StickerView activeStickerView;
    public GPUImage blurGpuImage;
    public int selectedButtonId;
    public List<StickerGridItem> stickerItems;
    public FrameImageFragment frameImageFragment;
    public WaterMarkView waterMarkView;
    public View addTextWatermarkView;
    public GlitchFragment glitchFragment;
    public View fadeView;
    public HorizontalScrollView toolScrollView;
    public PipFragment pipFragment;
    public boolean eraserActive;
    public String headerText;
    public int displayWidth;
    public Bitmap backgroundBitmap;
    public TextView blurText;
    public Bitmap currentBitmap;
    public final int itemWidth;
    public final int cellWidth;
    public final int cellHeight;
    public final int stickerSize;
    public final int defaultStickerSize;
    public final int canvasSizeMin;
    public final int canvasSizeMax;
    public final int maxStickerCount;
    public final String directoryName;
    public int currentMode;
    public final int stickerLimit;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int currentMode3;
    public int canvasHeight;
    public int bitmapIndex;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> patternNames;
    public boolean isDirty;
    public boolean hasChanges;
    public List<StickerGridItem> stickerItems2;
    public List<StickerGridItem> stickerItems3;
    public List<StickerGridItem> frameStickers;
    public boolean editorReady;
    public boolean footerMeasured;
    public boolean blurInitialized;
    public StickerView.StickerListener stickerListener;
    public EffectFragment.EffectListener blurListener;
    public BlurFragment.MaterialListener blurCallback;

    // Keeps the saved matrix of every added sticker in step with the current image matrix.
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {

        /**
         * Every child added to the sticker container is cast to DecorateView. Adding any other
         * view type throws ClassCastException.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {
                @Override
                public void onTouchUp(BaseData info) {
                    // The matrix is captured when the touch ends, so it reflects the image
                    // position at that moment and not when the sticker was added.
                    info.setImageSaveMatrix(getImageMatrix());
                }
            });
        }

        /**
         * Nothing is done on removal. The touch-up listener goes away with the removed view.
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    /**
     * Builds the picture-in-picture screen. The bringToFront calls run in this order because each
     * later call lifts its view above the siblings in its own parent, so the last one raised ends
     * up on top.
     */
    public final void setupPipViews(Bundle savedInstanceState) {
        FrameLayout mSelectMainPhoto = (FrameLayout) this.findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = mSelectMainPhoto.getLayoutParams();
        // The panel takes a fixed height from DimensionUtils while its width fills the parent.
        layoutParams.height = DimensionUtils.getPanelHeight();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        mSelectMainPhoto.setLayoutParams(layoutParams);
        viewFlipper.bringToFront();
        this.findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        toolScrollView = (HorizontalScrollView) findViewById(R.id.pip_footer);
        // The footer's height is 0 until the first layout pass, so the value is read in a layout
        // callback rather than here.
        toolScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so setAlphaValue runs once and
                // not on every later relayout. Before API 16 only the older
                // removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setAlphaValue(FrameEditorActivity.this, getToolScrollView(FrameEditorActivity.this).getHeight());
            }
        });
        toolScrollView.bringToFront();
        this.findViewById(R.id.pip_header).bringToFront();
        this.findViewById(R.id.rlt_collage_decoration).bringToFront();
        // bitmapIndex is used as a view id here. It must name a view in this layout, because
        // findViewById returns null otherwise and bringToFront would then throw.
        this.findViewById(bitmapIndex).bringToFront();
        blurStickerView = new TextRenderer();
        backgroundHelper = new BackgroundHelper();
        // Saved state is restored only when the activity is being recreated. On a first launch
        // both helpers start empty.
        if (savedInstanceState != null) {
            if (blurStickerView != null) {
                blurStickerView.restoreState(hostActivity, stickerContainer, bitmapIndex);
            }
            if (backgroundHelper != null) {
                backgroundHelper.restoreState(hostActivity, stickerContainer);
            }
        }
        frameOptionsLayout = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        frameTransparentText = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        // This variable is reused for the background bar below. All three bars share
        // seekBarListener, which receives the bar that moved as its argument to tell them apart.
        SeekBar mTransparent = (SeekBar) findViewById(R.id.skb_pip_foreground);
        mTransparent.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, mTransparent);
        mTransparent = (SeekBar) findViewById(R.id.skb_pip_background);
        mTransparent.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, mTransparent);
        SeekBar mOverlayTextAlpha = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        mOverlayTextAlpha.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, mOverlayTextAlpha);
        blurText = (TextView) findViewById(R.id.pip_blur_text_view);
        frameParameter = new Parameter();
        // refreshAfterLoad runs on a separate thread. initColorList and updatePipStickerVisibility
        // do not wait for it, so nothing after this line may rely on that load having finished.
        new Thread(() -> refreshAfterLoad())
                .start();
        initColorList();
        updatePipStickerVisibility();
    }

    public final void showFrameOverlay() {
        selectedButtonId = R.id.button_frame_overlay;
        setTab(0);
    }

    /**
     * Only one sticker is marked selected at a time: all StickerView children are cleared first,
     * then the given one is set. Non-sticker children are skipped. stickerView must be non-null,
     * and it is selected even if it is not in the container.
     */
    public void selectSticker(StickerView stickerView) {
        // Before initStickerContainer has run, the container is null and only the passed view
        // changes state.
        if (null != stickerContainer && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View view = stickerContainer.getChildAt(i);
                if (null != view && view instanceof StickerView) {
                    ((StickerView) view).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    public final void initStickerEdit() {
        stickerEditLayout = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        editorContainer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        bottomPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        pipEditPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        alphaPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        stickerPanel = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        blendLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        blurPanel = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        blurValueText = (TextView) findViewById(R.id.tvSizeCount);
        alphaValueText = (TextView) findViewById(R.id.tvHardnessCount);
        eraserSizeSeekBar =(SeekBar) findViewById(R.id.seekbar_size_cut);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // Starting values are size 25 and hardness 75. They are set before bindSeekBars runs.
        eraserSizeSeekBar.setProgress(25);
        blurSeekBar.setProgress(75);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        blurSeekBar2 = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);
        backEraserButton = (ImageButton) findViewById(R.id.btnBackEraser);
        bottomBarLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_redraw);
        zoomLayout = (LinearLayout) findViewById(R.id.layout_zoom);
        saveButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        eraserCutButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        // Eraser, not redraw, is the selected tool when editing starts.
        eraserCutButton.setSelected(true);
        redrawCutButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        bindSeekBars();
        bindToolClicks();
        ImageUtils.styleSeekBar(this, opacitySeekBar);
    }

    public final void showEraser() {
        setTab(9);
        // -1 never equals a generated resource id, so no tool button matches as selected.
        selectedButtonId = -1;
        showMotionFragment();
    }

    public final void initStickerContainer() {
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer.bringToFront();
        // The listener is attached before any sticker is added, so every sticker receives the
        // touch-up hook.
        stickerContainer.setOnHierarchyChangeListener(new ChildChangeListener());
        overlayContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        // Raised after the sticker container, so if both share a parent, watermarks draw above
        // stickers.
        overlayContainer.bringToFront();
    }

    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        gridLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        currentToolView = findViewById(R.id.imvNone);
        fadeView = findViewById(R.id.watermarkView);
        frameRecycler = ((RecyclerView) findViewById(R.id.recyclerView_Watermark));
        frameRecycler.setLayoutManager(gridLayoutManager);
        stickerItems = WatermarkStickers.createWatermarkStickers(hostActivity);
        initWatermark();
    }

    public final void showPipSticker() {
        editorView.resetEraser();
        setTab(3);
        selectedButtonId = R.id.button_pip_sticker;
    }

    /**
     * isBackground picks the item layout, adds pattern names and shows the add-background button.
     * addBackgroundButton must already be assigned when isBackground is true, or setVisibility
     * throws.
     */
    public final void initPatternList(List<StickerGridItem> items, final boolean isBackground) {
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        int layoutResId = R.layout.nitem_frame_02;
        if (isBackground) {
            layoutResId = R.layout.nitem_frame_03;
        }
        frameAdapter = new FrameAdapter(items, hostActivity, isBackground, layoutResId);
        if (isBackground) {
            frameAdapter.setPatternNames(patternNames);
        }
        frameAdapter.setOnItemClickListener((item, position) -> onStickerChosen(isBackground, item, position));
        frameAdapter.setOnSelectionChangeListener((prevPosition, pattern) -> updateStickerSelection(prevPosition, pattern));
        LinearLayoutManager patternChooseLayoutManager = new LinearLayoutManager(appContext);
        patternChooseLayoutManager.E2(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.nlayout_animation_fall_down);
        if (isBackground) {
            addBackgroundButton.setVisibility(View.VISIBLE);
        } else {
            // In the non-background case the button is looked up directly and is not taken from
            // addBackgroundButton.
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        RecyclerView patternRecycler = ((RecyclerView) findViewById(R.id.recyclerView_pattern));
        patternRecycler.setLayoutManager(patternChooseLayoutManager);
        patternRecycler.setLayoutAnimation(animation);
        patternRecycler.setAdapter(frameAdapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Reuses an existing fragment when one is found and otherwise creates and attaches a new one.
     * In both paths it feeds in the same source bitmap.
     */
    public final void showFrameImageFragment() {
        // This listener captures this activity instance, which is why it is set again on a reused
        // fragment below. An old listener would otherwise call back into a previous activity
        // instance.
        FrameImageFragment.OnResultListener listener = new FrameImageFragment.OnResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().a().p(getFrameView(FrameEditorActivity.this)).g();
                refreshBlurViewFor(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean issOnbackpresse) {
                getSupportFragmentManager().a().p(getFrameView(FrameEditorActivity.this)).g();
            }
        };
        FrameLayout frame_image_fragment_container = (FrameLayout) findViewById(R.id.frame_image_fragment_container);
        frame_image_fragment_container.bringToFront();
        // Keep this tag identical to the one passed further down.
        frameImageFragment = (FrameImageFragment) getSupportFragmentManager().d("frameImageFragment");
        Bundle extras = getIntent().getExtras();
        if (frameImageFragment == null) {
            frameImageFragment = new FrameImageFragment();
            // sourceBitmap is used only when it exists, is not recycled, and currentMode3 is 0 or
            // 2. Every other case, including a recycled source, falls back to currentBitmap.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                if (currentMode3 == 0 || currentMode3 == 2) {
                    frameImageFragment.setSourceBitmap(sourceBitmap);
                } else {
                    frameImageFragment.setSourceBitmap(currentBitmap);
                }
            } else {
                frameImageFragment.setSourceBitmap(currentBitmap);
            }
            frameImageFragment.setResultListener(listener);
            frameImageFragment.x1(extras);
            getSupportFragmentManager().a().c(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment").h();
        } else {
            frameImageFragment.setResultListener(listener);
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                if (currentMode3 == 0 || currentMode3 == 2) {
                    frameImageFragment.setSourceBitmap(sourceBitmap);
                } else {
                    frameImageFragment.setSourceBitmap(currentBitmap);
                }
            } else {
                frameImageFragment.setSourceBitmap(currentBitmap);
            }
        }
    }

    /**
     * Same structure and bitmap choice as showFrameImageFragment, using the motion container and
     * the "glitch_fragment" tag.
     */
    public final void showGlitchFragment() {
        EffectFragment.EffectListener listener = new EffectFragment.EffectListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().a().p(getStickerBlurView(FrameEditorActivity.this)).g();

                refreshBlurViewFor(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean issOnbackpresse) {
                getSupportFragmentManager().a().p(getStickerBlurView(FrameEditorActivity.this)).g();
            }
        };
        FrameLayout frame_image_fragment_container = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frame_image_fragment_container.bringToFront();
        glitchFragment = (GlitchFragment) getSupportFragmentManager().d("glitch_fragment");
        Bundle extras = getIntent().getExtras();
        if (glitchFragment == null) {
            glitchFragment = new GlitchFragment();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                if (currentMode3 == 0 || currentMode3 == 2) {
                    glitchFragment.setSourceBitmap(sourceBitmap);
                } else {
                    glitchFragment.setSourceBitmap(currentBitmap);
                }
            } else {
                glitchFragment.setSourceBitmap(currentBitmap);
            }
            glitchFragment.setEffectListener(listener);
            glitchFragment.x1(extras);
            getSupportFragmentManager().a().c(R.id.motion_fragment_container, glitchFragment, "glitch_fragment").h();
        } else {
            glitchFragment.setEffectListener(listener);
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                if (currentMode3 == 0 || currentMode3 == 2) {
                    glitchFragment.setSourceBitmap(sourceBitmap);
                } else {
                    glitchFragment.setSourceBitmap(currentBitmap);
                }
            } else {
                glitchFragment.setSourceBitmap(currentBitmap);
            }
        }
    }

    public final void initOverlay() {
        ((Button) findViewById(R.id.button_overlay)).setVisibility(View.VISIBLE);
        final LinearLayout layout_overlay = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        overlayAdapter = new StickerGridAdapter(OverlayHolder.overlayItems, this, R.layout.nitem_overlay_pattern);
        overlayAdapter.setRoundCorners(false);
        overlayAdapter.setShowAds(true);
        overlayAdapter.setOnItemClickListener((item, pos) -> applyStickerLayer(layout_overlay,item, pos));
        overlayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView rcv_overlay_list = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        rcv_overlay_list.setLayoutManager(overlayLayoutManager);
        rcv_overlay_list.setAdapter(overlayAdapter);

        SeekBar skb_overlay_transparent = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        ImageUtils.styleSeekBar(this, skb_overlay_transparent);
        // The overlay alpha is applied only when the finger lifts, with progress in the bar's
        // 0..max range. Dragging alone changes nothing.
        skb_overlay_transparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                getToolAdapter(FrameEditorActivity.this).setOverlayAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * Resets the tab and button selection the same way showEraser does, then follows the same
     * reuse-or-create path with the "pip_fragment" tag. It shares the motion container with the
     * glitch fragment.
     */
    public final void showPipFragment() {
        setTab(9);
        selectedButtonId = -1;
        EffectFragment.EffectListener listener = new EffectFragment.EffectListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().a().p(getWatermarkView(FrameEditorActivity.this)).g();

                refreshBlurViewFor(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean issOnbackpresse) {
                getSupportFragmentManager().a().p(getWatermarkView(FrameEditorActivity.this)).g();
            }
        };
        FrameLayout frame_image_fragment_container = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frame_image_fragment_container.bringToFront();
        pipFragment = (PipFragment) getSupportFragmentManager().d("pip_fragment");
        Bundle extras = getIntent().getExtras();
        if (pipFragment == null) {
            pipFragment = new PipFragment();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                if (currentMode3 == 0 || currentMode3 == 2) {
                    pipFragment.setSourceBitmap(sourceBitmap);
                } else {
                    pipFragment.setSourceBitmap(currentBitmap);
                }
            } else {
                pipFragment.setSourceBitmap(currentBitmap);
            }
            pipFragment.setEffectListener(listener);
            pipFragment.x1(extras);
            getSupportFragmentManager().a().c(R.id.motion_fragment_container, pipFragment, "pip_fragment").h();
        } else {
            pipFragment.setEffectListener(listener);
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                if (currentMode3 == 0 || currentMode3 == 2) {
                    pipFragment.setSourceBitmap(sourceBitmap);
                } else {
                    pipFragment.setSourceBitmap(currentBitmap);
                }
            } else {
                pipFragment.setSourceBitmap(currentBitmap);
            }
        }
    }

    public final void initWatermark() {
        final WatermarkAdapter watermarkAdapter = new WatermarkAdapter(this.stickerItems, this, R.layout.nitem_watermark);
        watermarkAdapter.setRoundCorners(true);
        watermarkAdapter.setShowBorder(false);
        watermarkAdapter.setShowLabel(false);
        // The first watermark starts selected. A click moves the selection to the tapped position
        // and turns off edit mode on the watermark view.
        watermarkAdapter.setSelectedPosition(0);
        watermarkAdapter.setOnItemClickListener(new StickerGridAdapter.OnStickerClickListener() {
            @Override
            public void onClick2(StickerGridItem stickerDataModel, final int i) {
                watermarkAdapter.setSelectedPosition(i);
                getWatermarkView2(FrameEditorActivity.this).setEditMode(false);
            }
        });
        frameRecycler.setAdapter(watermarkAdapter);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        // Runs after the adapter is attached, so the refresh sees the populated list.
        refreshBlurView();
        currentToolView.setOnClickListener(v -> onEraserItemClick(watermarkAdapter, v));
    }


    public final void applySelectedColor() {
        // This does nothing unless both a sticker is selected and a color adapter exists.
        if (null != selectedSticker && null != colorAdapter) {
            colorAdapter.selectColor(selectedSticker.getColorStickerIndex());
        }
    }

    public final void showStickerHeader() {
        // The header switches only after something has changed. Otherwise the call does nothing.
        if (hasChanges) {
            hideBottomPanels();
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageDrawable(getResources().getDrawable(R.drawable.nic_done_white));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            toggleWaterMark();
        }
    }

    public final void selectStickerItem(int position) {
        // Positions past the end fall back to the first item, for example 7 in a five-item list
        // becomes 0. An empty list or a negative position still throws from get.
        if (position >= stickerItems3.size()) {
            position = 0;
        }
        startStickerLoad(stickerItems3.get(position), position);
    }

    public final void showEditorHeader() {
        // This is the counterpart of showStickerHeader and is guarded by the same hasChanges flag.
        if (hasChanges) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.nic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Editor");
            hideWatermarkIfNeeded();
        }
    }


}
