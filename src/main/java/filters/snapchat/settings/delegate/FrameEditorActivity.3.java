package filters.snapchat.settings.delegate;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.leading.provider.WaterMarkView;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import sweet.snap.art.filters.snapchat.R;

import adjust.EffectItem;
import ads.AdHelper;
import bitmap.BitmapCache;
import bitmap.BitmapLoader;
import brush.BrushController;
import app.filters.AppState;
import app.filters.DialogHelper;
import editor.EditorState;
import app.filters.FilterFragment;
import editor.FullFragment;
import app.filters.ScreenLogger;
import editor.StickerHostActivity;
import eraser.EraserHelper;
import filter.FilterItem;
import geometry.MatrixHelper;
import glitch.GlitchFragment;
import gpu.BitmapFilter;
import gpu.TwoInputFilter;
import app.sticker.grid.StickerGridAdapter;
import init.Initializer;
import listeners.StickerListeners;
import motion.EffectFragment;
import palette.EditorCallback;
import picker.PhotoPicker;
import shop.ShopFragment;
import sticker.StickerView;
import storage.ImageUtils;
import text.TextStickerView;
import tools.EditorTools;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerHostActivity {
    public static final int[] BUTTON_IDS;
    public Bitmap sourceBitmap;
    public Bitmap stickerIconBitmap;
    public Parameter frameParameter;
    public RelativeLayout canvasLayout;
    public RecyclerView stickerList;
    public TextView infoText;
    public LinearLayout bottomPanel;
    public EditCanvasView editorView;
    public Animation rotationDegrees;
    public Animation imageAreaHeight;
    public ImageButton eraserCutButton;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public EditorCallback colorAdapter;
    public ImageButton saveButton;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public StickerView selectedSticker;
    public FrameLayout overlayContainer;
    public RelativeLayout eraserPanel;
    public LinearLayoutManager gridLayoutManager;
    public LinearLayout blendLayout;
    public RecyclerView frameRecycler;
    public EditorState editorState;
    public RelativeLayout drawPanel;
    public View currentToolView;
    public float headerOffset;
    public SeekBar brightnessSeekBar;
    public boolean isAdjusting;
    public ViewFlipper viewFlipper;
    public SeekBar hardnessSeekBar;
    public boolean clearStickerSelectionFlag;
    public SeekBar blurSeekBar;
    public boolean footerFlag;
    public ShopFragment imageTransform;
    public SeekBar focalZoomHorizontalBar;
    public boolean isFrameHidden;
    public SeekBar alphaSeekBar;
    public View addBackgroundButton;
    public BitmapCache bitmapCache;
    public Bitmap cutBitmap;
    public Bitmap backupBitmap;
    public GPUImage gpuImage;
    public String[] frameFiles;
    public ImageView backFrameView;
    public FullFragment decorateListener;
    public ImageView backFrameView1;
    public FilterFragment effectFragment;
    public boolean isMotionMode;
    public StickerView activeStickerView;
    public GPUImage blurGpuImage;
    public int selectedButtonId;
    public StickerGridAdapter overlayFilter;
    public List<StickerGridItem> stickerItems;
    public GlitchFragment glitchFragment;
    public PhotoPicker photoPicker;
    public WaterMarkView waterMarkView;
    public HorizontalScrollView toolbarScrollView;
    public EditorTools editorTools;
    public boolean footerMeasured;
    public BrushController brushController;
    public EffectFragment colorFragment;
    public int currentIndex;
    public Bitmap currentBitmap;
    public Bitmap deleteIcon;
    public final int canvasSizeMin;
    public final int canvasSizeMax;
    public final int padding;
    public final int gridRows;
    public final int itemWidth;
    public final int itemHeight;
    public final int gridColumns;
    public final int maxStickerCount;
    public final int minStickerSize;
    public final int maxStickerSize;
    public final int animationDuration;
    public final String directoryName;
    public int rotationStep;
    public int currentStickerId;
    public FragmentActivity hostActivity;
    public int currentMode3;
    public int defaultPosition;
    public boolean isLoading;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean isEditing;
    public boolean showStickerHeaderFlag;
    public boolean holderFlag;
    public List<StickerGridItem> stickerItems2;
    public List<StickerGridItem> frameStickers;
    public List<StickerGridItem> singleFrameStickers;
    public ArrayList<View> childViews;
    public EraserHelper.UndoListener eraserUndoListener;
    public StickerView.EditModeListener stickerListener;
    public EffectFragment.EffectListener blurListener;

    /**
     * Builds the blur eraser bitmap off the UI thread and hands it to the canvas view.
     */
    public class BlurEraserTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // This runs on a background thread, so createBlurBitmap is called off the UI thread.
            return FrameEditorActivity.this.editorView.createBlurBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The loading dialog shown in onPreExecute is dismissed first. The container is then
            // cleared, saved stickers are re-added only if there are any, and the selected sticker
            // is reset to null before the new bitmap reaches the canvas.
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getSavedStickers(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.restoreSavedStickers(FrameEditorActivity.this);
            }
            FrameEditorActivity.setStickerView(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Stores the image save matrix on every decorate view added to the container when it is released.
     */
    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(BaseData data) {
                    // The save matrix is read at touch-up time, so it reflects the image as it is
                    // when the user releases the view.
                    data.setImageSaveMatrix(FrameEditorActivity.this.getImageSaveMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    public final void initEffectFragment() {
        // The fragment is built only once. Later calls keep the bitmap it was first given, even if
        // currentBitmap has changed since.
        if (effectFragment == null) {
            effectFragment = FilterFragment.newInstance();
            effectFragment.setSourceBitmap(currentBitmap);
            effectFragment.setReady(true);
            effectFragment.attachActivity(this);
            effectFragment.setBitmapCallback(new FilterFragment.BitmapCallback() {
                @Override
                public void onResult(Bitmap result) {
                    sourceBitmap = result;
                    // postInvalidate is used because it may be called from any thread, not only
                    // the UI thread.
                    editorView.postInvalidate();
                }

                @Override
                public void onPreview(Bitmap preview) {
                    sourceBitmap = preview;
                    editorView.postInvalidate();
                }
            });
        }
    }

    public final boolean hasStickerView() {
        int count = stickerContainer.getChildCount();
        boolean hasView = false;
        for (int i = 0; i < count; i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                hasView = true;
            }
        }
        // This is true if at least one child is a StickerView, and false for an empty container.
        return hasView;

    }

    public void showFullFragment() {
        // Only the first call does anything. A fragment found under the tag, for example after the
        // activity is recreated, is reused with the current bitmap and parameter instead of being
        // added again.
        if (decorateListener == null) {
            decorateListener = (FullFragment) getSupportFragmentManager().d("FULL_FRAGMENT");
            if (decorateListener == null) {
                decorateListener = new FullFragment();
                decorateListener.x1(getIntent().getExtras());
                decorateListener.setImage(currentBitmap);
                try {
                    getSupportFragmentManager().a()
                            .c(R.id.pip_effect_fragment_container, decorateListener, "FULL_FRAGMENT")
                            .h();
                } catch (Exception e) {
                }
            } else {
                decorateListener.restore(currentBitmap, frameParameter);
            }
            try {
                getSupportFragmentManager().a()
                        .n(decorateListener)
                        .h();
            } catch (Exception e) {
            }
            decorateListener.setListener(new FullFragment.Listener() {
                @Override
                public void onApply(Bitmap result, Parameter param) {
                    sourceBitmap = result;
                    editorView.applyParameter(param);
                    editorView.postInvalidate();
                    getSupportFragmentManager().a()
                            .n(FrameEditorActivity.getFullFragment(FrameEditorActivity.this))
                            .h();
                    editorView.postInvalidate();
                }

                @Override
                public void onSelect(int index) {
                    FrameEditorActivity.setStickerSelectedIndex(FrameEditorActivity.this, index);
                }

                @Override
                public void onCancel() {
                    toggleEffectFragment(false);
                    editorView.postInvalidate();
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This is posted so the container is brought to the front after the
                    // transaction above has been queued.
                    bringPipContainerToFront();
                }

            });
        }
    }

    /**
     * Deselects every sticker in the sticker container.
     */
    public final void refreshStickerViews() {
        int stickerViewCount = stickerContainer.getChildCount();
        for (int i = 0; i < stickerViewCount; i++) {
            View stickerView = stickerContainer.getChildAt(i);
            boolean isSticker = stickerView instanceof StickerView;
            if (isSticker) {
                StickerView stickerView1 = (StickerView) stickerView;
                stickerView1.deselect();
            }

        }

    }

    public final void removeStickerViews() {
        int childCount = stickerContainer.getChildCount();
        List<View> stickerViews = new ArrayList<View>();
        // The StickerViews are collected first and removed afterwards. Removing them inside an
        // index loop over the container would shift the later children down and skip some of them.
        for (int i = 0; i < childCount; i++) {
            View childView = stickerContainer.getChildAt(i);
            boolean isSticker = childView instanceof StickerView;
            if (isSticker) {
                stickerViews.add(childView);

            }

        }
        for (int i = 0; i < stickerViews.size(); i++) {
            View stickerView = stickerViews.get(i);
            stickerContainer.removeView(stickerView);
        }

    }

    public final void showMotionFragment() {
        FrameLayout container = (FrameLayout) findViewById(R.id.motion_fragment_container);
        container.bringToFront();
        colorFragment = (EffectFragment) getSupportFragmentManager().d("motion_fragment");
        if (colorFragment == null) {
            colorFragment = EffectFragment.create();
            colorFragment.setListener(blurListener);
            // sourceBitmap is only passed on when it is non-null, not recycled and currentMode3 is
            // 0 or 2. In every other case the fragment gets currentBitmap. The same choice is
            // repeated below for a fragment that already exists.
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                colorFragment.setBitmap(currentBitmap);
            } else if (currentMode3 == 0 || currentMode3 == 2) {
                colorFragment.setBitmap(sourceBitmap);
            } else {
                colorFragment.setBitmap(currentBitmap);
            }
            colorFragment.x1(getIntent().getExtras());
            getSupportFragmentManager()
                    .a()
                    .c(R.id.motion_fragment_container, colorFragment, "motion_fragment").h();
            // A newly created fragment already has its listener and bitmap, so the update path
            // below is skipped.
            return;
        }
        colorFragment.setListener(blurListener);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            colorFragment.setBitmap(currentBitmap);
        } else if (currentMode3 == 0 || currentMode3 == 2) {
            colorFragment.setBitmap(sourceBitmap);
        } else {
            colorFragment.setBitmap(currentBitmap);
        }
    }

    public final void toggleWaterMark() {
        if (waterMarkView != null) {
            // footerMeasured records whether the watermark was hidden. This method only ever shows
            // it and never hides it.
            footerMeasured = !waterMarkView.isVisible();
            if (footerMeasured) {
                waterMarkView.show();
            }
        }
    }

    public final void refreshBlurView() {
        // -1 means "no overlay item chosen", and the watermark is then rebuilt from the current
        // bitmap. Any other negative value falls through both branches and leaves the watermark
        // unchanged.
        if (this.defaultPosition == -1) {
            createWaterMarkView(this.currentBitmap);
            return;
        }
        StickerGridAdapter stickerGridAdapter = this.overlayFilter;
        if (stickerGridAdapter != null && this.defaultPosition >= 0) {
            StickerGridItem stickerItem = stickerGridAdapter.getItem(this.defaultPosition);
            createWaterMarkView(BitmapFactory.decodeResource(getResources(), stickerItem.resId));
        }

    }

    public final void addBitmapSticker(Bitmap bitmap, boolean clear) {
        StickerGridItem stickerItem = new StickerGridItem();
        stickerItem.setBitmap(bitmap);
        stickerItem.setType(3);
        onStickerClick(stickerItem, 0);
        if (clear) {
            // activeStickerView is only replaced when the item's bitmap is non-null. With a null
            // bitmap it still refers to the previous sticker here, or is null if there was none.
            activeStickerView.refresh();
            clearOverlays();
        }
        if (this.clearStickerSelectionFlag) {
            clearStickerSelections();
        }

    }

    public final void hideBottomPanels() {
        toolbarScrollView.animate().translationY(toolbarScrollView.getHeight()).setDuration(200L).start();
        // The flipper moves by the toolbar's height rather than its own, so both panels slide
        // together by the same distance in 200 ms.
        viewFlipper.animate().translationY(toolbarScrollView.getHeight()).setDuration(200L).start();
    }

    /**
     * Replaces the watermark overlay with a new one built from the given bitmap.
     */
    public final void createWaterMarkView(Bitmap bitmap) {
        WaterMarkView waterMarkView = this.waterMarkView;
        if (waterMarkView != null) {
            waterMarkView.isVisible();
        }
        overlayContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        EditCanvasView editCanvasView = this.editorView;
        this.waterMarkView = new WaterMarkView(this.hostActivity, bitmap, editCanvasView.offsetX, editCanvasView.offsetY,
                EditCanvasView.getTargetWidth(editCanvasView), true, () -> refreshWatermark());
    }

    public void showShopFragment() {
        // An existing fragment under the tag is reused, so a second shop fragment is never added
        // to the container.
        if (this.imageTransform == null && (imageTransform = (ShopFragment) getSupportFragmentManager().d("ShopFragmentTab")) == null) {
            imageTransform = ShopFragment.create(getIntent().getExtras(), false);
            getSupportFragmentManager().a()
                    .c(R.id.fml_sticker_shop_container, imageTransform, "ShopFragmentTab").h();
        }
    }

    public final void initViews() {
        Initializer.run();
        this.addBackgroundButton = findViewById(R.id.btnAddBackground);
        this.addBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPipButtonClick(view);
            }
        });
        this.backFrameView = findViewById(R.id.back_frame);
        this.backFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStickerTabClick(view);
            }
        });
        this.stickerItems2 = buildStickerList();
        initPatternList(this.stickerItems2, true);
    }

    /**
     * Fits the sticker to the screen and shrinks it to 40% around its centre.
     */
    public final void fitStickerMatrix(StickerView stickerView) {
        Matrix matrix = MatrixHelper.fitToScreen(stickerView.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // Centre of the sticker bitmap, e.g. (100, 50) for a 200x100 bitmap, mapped through the
        // fit matrix. Scaling about the mapped point keeps the sticker centred where the fit
        // placed it, while it shrinks to 40% of the fitted size.
        float[] point = new float[]{stickerView.getSavedStickerBitmap().getWidth() / 2.0F, stickerView.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(point);
        matrix.postScale(0.4f, 0.4f, point[0], point[1]);
        stickerView.setMatix(matrix);
    }

    public final void setFlipAnimations(Animation enterAnimation, Animation exitAnimation) {
        viewFlipper.setInAnimation(enterAnimation);
        viewFlipper.setOutAnimation(exitAnimation);
    }

    public final void initColorList() {
        // Both GPUImage instances are recreated on every call, replacing any earlier ones.
        this.blurGpuImage = new GPUImage(this);
        this.gpuImage = new GPUImage(this);
        if (this.isLoading) {
            // The image is set on a separate thread, and isLoading is cleared only when
            // currentBitmap was non-null. Otherwise it stays true.
            new Thread() {
                @Override
                public void run() {
                    if (FrameEditorActivity.this.currentBitmap != null) {
                        FrameEditorActivity.getGpuImage(FrameEditorActivity.this).s(FrameEditorActivity.this.currentBitmap);
                        FrameEditorActivity.this.isLoading = false;
                    }
                }
            }.start();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);

        this.colorAdapter = new EditorCallback(this, recyclerView, AppState.hairColors);
        this.colorAdapter.setColorListener(new EditorCallback.ColorListener() {
            @Override
            public void onSelect(int i, int brushSize) {
                FrameEditorActivity.getStickerView(FrameEditorActivity.this).setColorStickerIndex(i);
                // Colour indices from this adapter are treated as 1-based: i = 1 reads
                // hairColors[0], and i = 0 would throw ArrayIndexOutOfBoundsException.
                int defaultColor = AppState.hairColors[i - 1];
                FrameEditorActivity.getStickerView(FrameEditorActivity.this).setColorBitmap(FrameEditorActivity.this.tintBitmap(FrameEditorActivity.getStickerView(FrameEditorActivity.this).stickerBitmap, defaultColor));
            }

            @Override
            public void onPreview(int i) {
                // Unlike onSelect, the value passed here is used directly as the tint colour, not
                // as an index into hairColors.
                FrameEditorActivity.getStickerView(FrameEditorActivity.this).setColorBitmap(FrameEditorActivity.this.
                        tintBitmap(FrameEditorActivity.getStickerView(FrameEditorActivity.this).stickerBitmap, i));
            }
        });
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);

    }

    public void saveFrame(final int i) {
        // The save starts for every value. Logging happens only when i matches currentStickerId or
        // rotationStep, and currentStickerId is checked first if both match.
        new SaveShareTask().start(i);
        if (i == currentStickerId) {
            ScreenLogger.log(this, "Frame-SaveNormal");
        } else if (i == rotationStep) {
            ScreenLogger.log(this, "Frame-SaveQuit");
        }
    }

    /**
     * Blends the given bitmap with a plain layer of the given color and applies a strength-50 effect.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int i) {
        this.blurGpuImage.s(bitmap);
        this.backupBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.backupBitmap);
        TwoInputFilter bitmapFilter = new BitmapFilter();
        bitmapFilter.setBitmap(this.backupBitmap);
        this.blurGpuImage.p(bitmapFilter);
        // The colour fill goes into backupBitmap, the same bitmap already handed to the filter as
        // its second input, so the blend sees a plain layer of colour i rather than a transparent
        // one.
        canvas.drawColor(i);
        Bitmap filtered = this.blurGpuImage.j().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        FilterItem filterItem = new FilterItem();
        filterItem.addEffect(new EffectItem(50));
        // The blended result is copied to a mutable ARGB_8888 bitmap before the strength-50 effect
        // is applied, so the bitmap produced by blurGpuImage itself is never passed on.
        return filterItem.apply(filtered.copy(Bitmap.Config.ARGB_8888, true));

    }

    public final void initPipViews() {
        editorView = new EditCanvasView(this);
        // -2 is WRAP_CONTENT. Rule 13 is RelativeLayout.CENTER_IN_PARENT, and -1 is
        // RelativeLayout.TRUE, so the canvas is centred in canvasLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13, -1);
        canvasLayout.addView(editorView, layoutParams);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        this.rotationDegrees = AnimationUtils.loadAnimation(this, R.anim.nslide_top_bottom_for_start);
        this.imageAreaHeight = AnimationUtils.loadAnimation(this, R.anim.nslide_top_bottom_for_exit);
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.nslide_bottom_top_for_start);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.nslide_bottom_top_for_exit);

    }

    public void requestStickerImage(final Uri uri) {
        // The image at the uri is loaded only from the AdHelper callback, not directly here.
        AdHelper.showAd(this, () -> loadImageFromUri(uri));
    }

    /**
     * Selects the overlay item after the given index and scrolls the list to it.
     */
    public final void selectOverlayItem(int i) {
        StickerGridAdapter stickerGridAdapter = this.overlayFilter;
        if (stickerGridAdapter != null) {
            // The adapter position is one past the given index, so i = 0 selects item 1. The list
            // is only scrolled for positions above 4; i = 4 gives position 5 and scrolls, while
            // positions 1 to 4 leave the list where it is.
            int i2 = i + 1;
            StickerGridItem stickerItem = stickerGridAdapter.getItem(i2);
            this.overlayFilter.setSelectedPosition(i2);
            applyDecodedResource(i2, stickerItem.resId);
            if (i2 > 4) {
                this.stickerList.getLayoutManager().y1(i2);
            }
        }

    }

    public final void initFrameOverlay() {
        backFrameView1 = (ImageView) findViewById(R.id.back_frame1);
        Button button = (Button) findViewById(R.id.button_frame_overlay);
        if (isFrameHidden) {
            button.setVisibility(View.GONE);
            return;
        }
        this.frameStickers = getStickerItems();
        File folder = ImageUtils.getFolder(this, "/f/", "");
        boolean hasFrames = false;
        File[] listFiles = folder != null ? folder.listFiles() : null;
        if (listFiles != null && listFiles.length > 0) {
            hasFrames = true;
        }
        // The frame button is shown when there is either at least one bundled frame sticker or at
        // least one file in the "/f/" folder. With files but no bundled stickers, the else branch
        // below sets an empty list.
        if (this.frameStickers.size() > 0 || hasFrames) {
            hasFrames = true;
        }
        this.footerFlag = hasFrames;
        if (this.footerFlag) {
            button.setVisibility(View.VISIBLE);
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            backFrameView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackgroundTabClick(view);
                }

            });
            // With exactly one frame sticker, the back button is hidden and that folder's stickers
            // are listed directly. This reads frameFiles[0], so frameFiles must have at least one
            // entry.
            if (this.frameStickers.size() == 1) {
                backFrameView1.setVisibility(View.GONE);
                this.singleFrameStickers = getStickersForFolder(this.frameFiles[0]);
                setStickerList(this.singleFrameStickers, false);
            } else {
                setStickerList(frameStickers, true);
            }
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public final void removeFrameViews() {
        this.childViews.clear();
        // TextStickerViews are gathered in the same two-pass way, so none are skipped when
        // children shift during removal.
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if (childAt instanceof TextStickerView) {
                this.childViews.add(childAt);
            }
        }
        for (int i = 0; i < this.childViews.size(); i++) {
            View view = this.childViews.get(i);
            for (int i2 = 0; i2 < this.stickerContainer.getChildCount(); i2++) {
                if (view == this.stickerContainer.getChildAt(i2)) {
                    this.stickerContainer.removeView(view);
                }
            }
        }
    }

    public final void confirmDiscard() {
        DialogHelper.show(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialog, which) -> onDiscardConfirmed(dialog, which));
    }

    public final void initSeekBars() {
        this.eraserPanel = findViewById(R.id.ll_sticker_edit_motion_blur);
        this.drawPanel = findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.brightnessSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        // All four bars share one listener, which has to tell them apart by the SeekBar it
        // receives. If seekBarListener is still null at this point, the bars get no listener.
        this.brightnessSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.hardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.hardnessSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomHorizontalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.alphaSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public final void applyFrame(Bitmap frameBitmap, int i) {
        // A null frame switches to transparent mode and rebuilds the watermark through
        // refreshBlurView, without creating any black bitmap.
        if (frameBitmap == null) {
            setPreviewBitmaps(i, null, null);
            setTransparentMode(true);
            refreshBlurView();
            return;
        }
        setPreviewBitmaps(i, frameBitmap, createBlackBitmap(frameBitmap));
        setTransparentMode(false);
        createWaterMarkView(frameBitmap);
    }

    @Override
    public void onStickerClick(final StickerGridItem sticker, int type) {
        // The delete and zoom icons are decoded once and then shared by every StickerView created
        // below.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.nic_delete);
        }
        if (stickerIconBitmap == null) {
            stickerIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nic_zoom);
        }

        // Type 0 loads the sticker from assets and type 2 loads it from a file path. Any other
        // type, including the 3 used by addBitmapSticker, uses the bitmap held in the item.
        if (sticker.getType() == 0) {
            Bitmap stickerBitmap = BitmapLoader.loadAsset(FrameEditorActivity.this, sticker.pathAssets, -1);
            if (stickerBitmap != null) {
                activeStickerView = new StickerView(FrameEditorActivity.this, stickerBitmap, null, deleteIcon, stickerIconBitmap,
                        sticker.resId, null);
                activeStickerView.setTextAndStickerSelectedListner(StickerListeners.forContainer(stickerContainer));
                activeStickerView.setStickerViewEditModeListener(stickerListener);
                selectSticker(activeStickerView);
                stickerContainer.addView(activeStickerView);
                fitStickerMatrix(activeStickerView);
            } else {
                Toast.makeText(FrameEditorActivity.this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else if (sticker.getType() == 2) {
            Bitmap stickerBitmap = BitmapLoader.loadFile(sticker.path, -1);
            if (stickerBitmap != null) {
                activeStickerView = new StickerView(FrameEditorActivity.this, stickerBitmap, null, deleteIcon, stickerIconBitmap,
                        sticker.resId, sticker.path);
                activeStickerView.setTextAndStickerSelectedListner(StickerListeners.forContainer(stickerContainer));
                activeStickerView.setStickerViewEditModeListener(stickerListener);
                // File stickers are added unselected while currentIndex is -1 or -2. The other
                // sticker types are always selected when they are added.
                if (currentIndex != -1 && currentIndex != -2) {
                    selectSticker(activeStickerView);
                }
                stickerContainer.addView(activeStickerView);
                fitStickerMatrix(activeStickerView);
            } else {
                Toast.makeText(FrameEditorActivity.this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap stickerBitmap = sticker.getBitmap();
            if (stickerBitmap != null) {
                activeStickerView = new StickerView(FrameEditorActivity.this, stickerBitmap, null, deleteIcon, stickerIconBitmap,
                        sticker.resId, null);
                activeStickerView.setTextAndStickerSelectedListner(StickerListeners.forContainer(stickerContainer));
                activeStickerView.setStickerViewEditModeListener(stickerListener);
                selectSticker(activeStickerView);
                stickerContainer.addView(activeStickerView);
                fitStickerMatrix(activeStickerView);
            } else {
                Toast.makeText(FrameEditorActivity.this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }
        isEditing = true;
        showStickerHeader();
    }

    public final void resetEditor() {
        removeStickerViews();
        setStickerEnabled(false);
        this.isEditing = false;
        // The tab is switched and selectedButtonId is cleared only if child 9 is not already
        // showing.
        if (viewFlipper.getDisplayedChild() != 9) {
            setTab(9);
            this.selectedButtonId = -1;
        }
        if (bottomPanel.isShown() && selectedSticker != null) {
            selectedSticker.setViewSelected(false);
        }
    }
}
