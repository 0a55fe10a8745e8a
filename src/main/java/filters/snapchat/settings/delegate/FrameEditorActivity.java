/*
 * Runs a photo editor: the photo named in the launch extras is loaded upright into currentBitmap,
 * and sourceBitmap holds a filtered or blurred variant that is drawn in its place when usable. The
 * inner EditCanvasView draws the photo, clipped to a mask under a frame bitmap when
 * defaultPosition is not -1, and turns gestures into changes of imageMatrix. Stickers and text are
 * child views of stickerContainer, kept aligned with the photo by applyMatrixToDecorations. Tool
 * buttons reach myClickHandler, which flips panels with setTab or opens tool fragments whose
 * results mostly return through setBlurEraserBitmap. onCreate's steps must keep their order,
 * because the canvas view reads currentBitmap when it is built.
 */
package filters.snapchat.settings.delegate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import effect.EffectItem;
import ads.AdHelper;
import app.filters.AdsConfig;
import app.filters.AnalyticsTracker;
import app.filters.AppState;
import app.filters.DialogHelper;
import app.filters.DimensionUtils;
import app.filters.FilterFragment;
import app.filters.ImageUtils;
import app.filters.LoadingDialog;
import app.filters.ScreenLogger;
import app.filters.StickerClickListener;
import app.filters.TextRenderer;
import app.sticker.WatermarkStickers;
import app.sticker.grid.StickerGridAdapter;
import background.BackgroundHelper;
import bitmap.BitmapCache;
import bitmap.BitmapLoader;
import blend.BlendFragment;
import blur.BlurFragment;
import brush.BrushController;
import brush.BrushFragment;
import com.google.android.gms.ads.AdSize;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import com.safedk.android.utils.Logger;
import crop.CropFragment;
import crop.CropHelper;
import echo.EchoFragment;
import editor.EditorState;
import editor.FullFragment;
import effect.EffectFragment;
import filter.FilterHelper;
import filter.FilterItem;
import filters.snapchat.animator.animation.source.CutActivity;
import filters.snapchat.differ.services.TextData;
import filters.snapchat.gallery.trailing.requests.ShopActivity;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.leading.provider.CircleSizePaint;
import filters.snapchat.leading.provider.SaveAndShareActivity;
import filters.snapchat.leading.provider.TextViewMainFont;
import filters.snapchat.leading.provider.WaterMarkView;
import filters.snapchat.motion.home.layoutmanager.StickerData;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import frame.FrameAdapter;
import frameimage.FrameImageFragment;
import geometry.MatrixHelper;
import gesture.RotationDetector;
import glitch.GlitchFragment;
import gpu.BitmapFilter;
import gpu.TwoInputFilter;
import init.Initializer;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import listeners.StickerListeners;
import media.UriResolver;
import overlay.OverlayHolder;
import palette.EditorCallback;
import picker.PhotoPicker;
import pip.PipFragment;
import premium.PremiumHelper;
import shop.ShopFragment;
import sticker.StickerView;
import storage.BitmapSaver;
import sweet.snap.art.filters.snapchat.R;
import t8.BlurHelper;
import t8.BlurParams;
import textview.TextStickerView;
import tools.EditorTools;
import tools.LayoutHelper;
import tools.PanelController;
import tools.PreviewRenderer;
import tools.ToolState;
import watermark.WatermarkAdapter;
import watermark.WatermarkFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo editor screen with frame, background, sticker, blur, watermark, eraser and overlay tools.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerClickListener {

    /**
     * Renders the photo with its StickerView children into one bitmap on a background thread, then
     * on the UI thread makes it the new base image, so the stickers become part of the photo.
     * finishBlurEdit starts it after removeFrameViews has moved the text views into childViews,
     * which keeps text as live views. The loading dialog is shown in onPreExecute and dismissed in
     * onPostExecute, and both of these run on the UI thread.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // renderBitmap draws only StickerView children, so the text views taken out earlier
            // are not baked in.
            return editorView.renderBitmap();
        }
        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            // Drops every sticker view, whose pixels are now inside result, before the held text
            // views go back into the container.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // The text stickers kept in childViews are added back only when there are any.
            if (!FrameEditorActivity.getChildViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.reattachChildViews(FrameEditorActivity.this);
            }
            // The selected sticker view was just removed, so the selection is cleared and the
            // sticker panels do not act on a detached view.
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            // setBlurEraserBitmap clears sourceBitmap, so the flattened result is drawn as is, and
            // it refits the view through applyTransform(0).
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    // Keeps the saved matrix of every added sticker in step with the current image matrix.
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {

        /**
         * Every child added to stickerContainer must be a DecorateView, as the cast here requires.
         * Each one gets its touch-up hook once, when it is added.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {
                @Override
                public void onTouchUp(BaseData info) {
                    // Each time a decoration is released, its data records the current image
                    // matrix; applyMatrixToDecorations only re-places decorations whose saved
                    // matrix is non-null. getImageMatrix hands back the activity's shared matrix
                    // field, which is refilled on every call.
                    info.setImageSaveMatrix(getImageMatrix());
                }
            });
        }

        /**
         * Removing a child needs no bookkeeping here.
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    // Tool rail icons: normal and selected state, in the same order.
    public static final int[] toolIcons;
    /**
     * Both icon arrays are indexed like toolButtons from initToolButtons, so entry 3 belongs to
     * the sticker button and entry 8 to the overlay button.
     */
    public static final int[] toolIconsSelected;
    /**
     * The frame drawn over the photo while defaultPosition is not -1. setPreviewBitmaps recycles
     * the old one before replacing it, and onDestroy recycles it as well.
     */
    public Bitmap frameBitmap;
    public Bitmap stickerIconBitmap;
    public LinearLayout stickerPanel;
    public Parameter frameParameter;
    public int selectedColor;
    public LinearLayout patternContainer;
    public RelativeLayout rootLayout;
    public TextView sizeValueText;
    public SeekBar eraserSizeSeekBar;
    /**
     * Maps currentBitmap pixels to canvas view coordinates. fitBitmapToView rebuilds it, gestures
     * post translations, scales and rotations onto it, and getImageMatrix copies it for the
     * decorations.
     */
    public Matrix imageMatrix;
    public FrameAdapter frameAdapter;
    public SeekBar motionBlurAngleSeekBar;
    /**
     * Post-concatenated after each decoration's own canvas matrix in applyMatrixToDecorations.
     */
    public Matrix baseMatrix;
    public RecyclerView stickerList;
    public TextView eraserHardnessText;
    /**
     * Maps frameBitmap into the view: scale by fitScale, then translate by offsetX and offsetY. It
     * is rebuilt as a new object on every fitBitmapToView.
     */
    public Matrix frameMatrix;
    public RecyclerView patternRecycler;
    public TextView eraserSizeText;
    public CircleSizePaint circleSizePaint;
    public RelativeLayout canvasLayout;
    public ImageButton saveButton;
    /**
     * applyBitmapAndRefresh replaces this with a fresh EditCanvasView, so code must read the field
     * each time rather than keep an older reference.
     */
    public EditCanvasView editorView;
    public LinearLayout stickerBlurPanel;
    public LinearLayout undoRedoLayout;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public ImageButton undoButton;
    public LinearLayout alphaPanel;
    public ImageButton redoButton;
    public ImageButton resetButton;
    public BackgroundHelper backgroundHelper;
    public SeekBar focalZoomVerticalSeekBar;
    /**
     * Filled lazily by selectToolButton through initToolButtons; its order matches the icon arrays
     * and setTab's indexes 0 to 8.
     */
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public StickerView activeStickerView;
    public LinearLayoutManager stickerLayoutManager;
    public FrameLayout overlayContainer;
    public RelativeLayout pipLayout;
    public LinearLayoutManager patternLayoutManager;
    public LinearLayout blurLayout;
    public RecyclerView overlayRecycler;
    public LayoutHelper layoutHelper;
    public RelativeLayout motionBlurPanel;
    public View currentToolView;
    /**
     * Holds the smart banner height in pixels when ads are enabled and 0 otherwise. The canvas
     * centres the image vertically at half of canvasHeight plus this value.
     */
    public float scaleFactor;
    public SeekBar eraserHardnessSeekBar;
    public boolean isFirstPage;
    public boolean isPanelVisible;
    public SeekBar motionBlurDistanceSeekBar;
    public boolean isAddImage;
    public ShopFragment shopFragment;
    public boolean blurInitialized;
    public View addBackgroundButton;
    public Bitmap watermarkBitmap;
    public Bitmap filterBitmap;
    public GPUImage gpuImage;
    public String[] overlayNames;
    public EchoFragment echoFragment;
    public PanelController panelController;
    public ImageView frameImageView;
    public PreviewRenderer previewRenderer;
    public boolean isAdd;
    public FilterHelper filterHelper;
    /**
     * The sticker the edit panels and seek bars act on. getSelectedSticker, getStickerView and
     * getCurrentSticker all read this field, and setSelectedSticker and setStickerView both write
     * it.
     */
    public StickerView selectedSticker;
    // The sticker that was selected when the current click began, before myClickHandler deselects it.
    public StickerView clickedSticker;
    public GPUImage blurGpuImage;
    public FilterHelper overlayFilterHelper;
    public List<StickerGridItem> stickerItems;
    public BlendFragment blendFragment;
    public WaterMarkView waterMarkView;
    public View fadeView;
    public GlitchFragment glitchFragment;
    public MyAsyncTask loadTask;
    public WatermarkFragment watermarkFragment;
    public PipFragment pipFragment;
    public boolean isSaving;
    public String savePath;
    public EffectFragment motionFragment;
    public ToolState toolState;
    public int displayWidth;
    public BlurFragment blurFragment;
    /**
     * A variant of currentBitmap produced by a filter, blur or full-effect result. Drawing and the
     * tool fragments use it only when it is non-null, not recycled and currentMode3 is 0 or 2;
     * otherwise currentBitmap is used.
     */
    public Bitmap sourceBitmap;
    public Bitmap workingBitmap;
    public TextView opacityValueText;
    public Bitmap previewBitmap;
    public float blurRadius;
    public int blurLevel;
    public Bitmap deleteIcon;
    // Indices into the tool icon arrays; indexNone selects no tool.
    public final int indexFrame;
    public final int indexBackground;
    public final int indexMagic;
    public final int indexLike;
    public final int indexTransparency;
    public final int indexBlur;
    public final int indexWatermark;
    public final int indexEraser;
    public final int indexOverlay;
    public final int indexNone;
    public final int noSelection;
    public final int thumbnailSize;
    public final int gridColumnCount;
    public final String shopFragmentTag;
    public int maxImageSize;
    public final int requestCodeShop;
    public int stickerColumns;
    public int frameColumns;
    public int patternColumns;
    public int spanCount;
    public final int stepSize;
    public int currentPage;
    public int currentPosition;
    public int selectedPatternPosition;
    public int selectedOverlayPosition;
    public boolean firstLoad;
    /**
     * Alpha 0 to 255 of the canvas bitmapPaint, set by the foreground seek bar. It is kept here
     * because applyBitmapAndRefresh and cropBitmap reapply it to a canvas view.
     */
    public int foregroundAlpha;
    public String[] frameFiles;
    public boolean editorReady;
    public boolean textMode;
    public boolean isAdjusting;
    public boolean isCropping;
    public boolean isHairColorMode;
    public boolean isStickerAlphaMode;
    public boolean isStickerBlurMode;
    /**
     * Set true by the constructor and by readIntentExtras. When false, save and cancel first clear
     * isEditing, and onBackPressed closes the sticker sub-modes before anything else;
     * showStickerHeader and showEditorHeader act only when it is true.
     */
    public boolean hasChanges;
    public List<StickerGridItem> frameStickers;
    public List<StickerGridItem> singleFrameStickers;
    public List<StickerGridItem> patternItems;
    public List<StickerGridItem> overlayItems;
    public boolean isDirty;
    /**
     * Overlay index handed to filterFragment.applyOverlay whenever the base bitmap changes;
     * FullFragment's onSelect callback updates it.
     */
    public int stickerSelectedIndex;
    public boolean eraserActive;
    public boolean isSaved;
    public boolean isFirstResume;
    public View watermarkPanel;
    public StickerView.StickerListener stickerListener;
    public EffectFragment.EffectListener effectResultListener;
    public EffectFragment.EffectListener watermarkResultListener;
    public BlurFragment.MaterialListener blurResultListener;
    /**
     * Read from the fromFrame extra, 0 when absent.
     */
    public int currentMode;
    public TextView titleView;
    public FrameLayout insidelBG;
    public LinearLayout layoutBackground;
    public LinearLayout layoutBackground2;
    public LinearLayout layoutBeauty;
    public LinearLayout backImage;
    public SeekBar seekBar;
    public int imageOrientation;
    public CropHelper cropHelper;
    public Bundle launchExtras;
    public boolean framesAvailable;
    public boolean isFrameHidden;
    public ImageView backFrameView;
    public FullFragment fullFragment;
    public boolean beautyDone;
    public FrameImageFragment frameImageFragment;
    public LinearLayout bottomLayout;
    public BrushFragment brushFragment;
    public String selectedImagePath;
    /**
     * When -1 or -2, onStickerClick adds type-2 file stickers without selecting them. A
     * frame-type-0 launch in applyLaunchOptions sets -2.
     */
    public int currentIndex;
    public CropFragment cropFragment;
    /**
     * The working photo. setSourceBitmaps, cropBitmap, setBlurEraserBitmap and the brush and
     * dispersion setters replace it, and onDestroy recycles it.
     */
    public Bitmap currentBitmap;
    public int loadMaxSize;
    public int canvasHeight;
    /**
     * Chooses between sourceBitmap (0 or 2) and currentBitmap wherever the photo is drawn or
     * handed to a tool; 0 by default.
     */
    public int currentMode3;
    public Matrix matrix;
    public Matrix base;
    public int blurValue;
    public CropFragment.CropListener eraserListener;
    public boolean eraserTap;
    public List<StickerGridItem> packImages;
    public boolean hideProgress;
    /**
     * Text sticker views held outside stickerContainer while the stickers are flattened:
     * removeFrameViews clears and fills it, and attachChildViews adds them back.
     */
    public ArrayList<View> childViews;
    public TextView infoText;
    public LinearLayout bottomPanel;
    public ImageButton eraserCutButton;
    public EditorCallback colorAdapter;
    public LinearLayoutManager gridLayoutManager;
    public RecyclerView frameRecycler;
    public EditorState editorState;
    public RelativeLayout focalZoomPanel;
    public float headerOffset;
    public ViewFlipper viewFlipper;
    public boolean clearStickerSelectionFlag;
    public SeekBar focalZoomHorizontalBar;
    public BitmapCache bitmapCache;
    public Bitmap cutBitmap;
    public Bitmap backupBitmap;
    public ImageView backFrameView1;
    public FilterFragment filterFragment;
    /**
     * Id of the tool button whose panel is open, or -1. myClickHandler treats a second click on
     * this same id as a request to close the panel.
     */
    public int selectedButtonId;
    public StickerGridAdapter overlayGridAdapter;
    public EditorTools editorTools;
    public boolean waterMarkWasHidden;
    public BrushController brushController;
    /**
     * Also serves as save mode 1, which makes SaveShareTask save, show a toast and finish;
     * saveFrame logs it as Frame-SaveQuit.
     */
    public int rotationStep;
    /**
     * Also the save mode the save button passes: 0 unless set, and SaveShareTask then opens the
     * save-and-share screen through requestStickerImage.
     */
    public int currentStickerId;
    public FragmentActivity hostActivity;
    /**
     * -1 when no frame is applied, otherwise the position of the applied frame. It switches
     * drawEditor, fitBitmapToView, touch handling and the save geometry between the plain and the
     * framed layout.
     */
    public int defaultPosition;
    public boolean isLoading;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean isEditing;
    public boolean showStickerHeaderFlag;
    public boolean holderFlag;
    public List<StickerGridItem> packCovers;
    public CropHelper.UndoListener eraserUndoListener;
    public LinearLayout frameOptionsLayout;
    public TextView frameTransparentText;
    public FrameLayout stickerEditLayout;
    public FrameLayout editorContainer;
    public ImageButton backEraserButton;
    public LinearLayout bottomBarLayout;
    public RelativeLayout pipEditPanel;
    public LinearLayout zoomLayout;
    public LinearLayout hairColorPanel;
    public ImageButton redrawCutButton;
    public SeekBar opacitySeekBar;
    public LinearLayoutManager overlayLayoutManager;
    public TextRenderer textRenderer;
    public RelativeLayout editPanelLayout;
    public boolean pipLoaded;
    public SeekBar stickerBlurSeekBar;
    public boolean frameLoaded;
    public Bitmap cachedEraserBitmap;
    public boolean isBusy;
    public StickerGridAdapter overlayAdapter;
    public View addTextWatermarkView;
    public HorizontalScrollView toolScrollView;
    public Bitmap backgroundBitmap;
    public TextView blurText;
    public Context appContext;
    /**
     * Holds the pip_text_view_fragment_container view id, which is passed to textRenderer and
     * raised in setupPipViews.
     */
    public int bitmapIndex;
    public List<String> patternNames;
    public List<StickerGridItem> stickerItems3;
    public PhotoPicker photoPicker;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public int alphaValue;
    public List<String> stickerPaths;
    public boolean hasPendingChanges;
    public StickerClickListener stickerClickListener;
    public GlitchFragment glitchFragment2;
    public Bundle savedInstanceBundle;
    public int alphaValue2;
    public boolean isDirty2;
    public int blurLevel2;
    public boolean hasStickerAssets;
    public LoadingDialog loadingDialog;
    /**
     * The mask drawn into a separate layer before the photo, which maskPaint's SRC_IN mode clips
     * to it. createBlackBitmap makes it opaque black at the frame's size.
     */
    public Bitmap maskBitmap;
    public int editMode;
    public int shareMode;
    public int layoutIndex;
    public int canvasWidth;
    public List<StickerGridItem> assetStickers;
    public List<StickerGridItem> customStickers;
    /**
     * Maps maskBitmap into the view with the same scale and offsets as frameMatrix;
     * fitBitmapToView also maps clipRect through it.
     */
    public Matrix fitMatrix;
    public Matrix tempMatrix;
    public int cellWidth;
    public int cellHeight;
    public int gridColumns;
    /**
     * Footer height measured once by the global layout listener in setupPipViews; while it is
     * still 0, fitBitmapToView uses header_height instead.
     */
    public int toolbarHeight;

    static {
        // loadLibrary runs when the class is first loaded; if the library is missing,
        // UnsatisfiedLinkError is thrown and the activity class cannot load.
        System.loadLibrary("NativeImageProcessor");
        toolIcons = new int[]{R.drawable.nic_add_frame,
                R.drawable.nbackground,
                R.drawable.nmagic_wand,
                R.drawable.nlike,
                R.drawable.ntransparency_white,
                R.drawable.nblur_white,
                R.drawable.nwatermark,
                R.drawable.neraser_nomal,
                R.drawable.nic_overlay};
        toolIconsSelected = new int[]{R.drawable.nic_add_frame_sel,
                R.drawable.nbackground_blue,
                R.drawable.nmagic_wand_blue,
                R.drawable.nlike_blue,
                R.drawable.ntransparency,
                R.drawable.nblur_blue,
                R.drawable.nwatermark_blue,
                R.drawable.neraser_selected,
                R.drawable.nic_overlay_blue};
    }

    /**
     * Only sets constants and builds listener objects. The listeners read activity fields when
     * they are called, so the views they touch need not exist yet.
     */
    public FrameEditorActivity() {
        indexFrame = 0;
        indexBackground = 1;
        indexMagic = 2;
        indexLike = 3;
        indexTransparency = 4;
        indexBlur = 5;
        indexWatermark = 6;
        indexEraser = 7;
        indexOverlay = 8;
        indexNone = 9;
        noSelection = -1;
        thumbnailSize = 216;
        gridColumnCount = 5;
        // The tag under which showShopFragment looks up and adds the shop fragment.
        shopFragmentTag = "ShopFragmentTab";
        maxImageSize = 600;
        requestCodeShop = 357;
        stickerColumns = 4;
        frameColumns = 5;
        patternColumns = 3;
        // hostActivity and appContext both point at this activity.
        hostActivity = this;
        appContext = this;
        spanCount = 2;
        stepSize = 1;
        matrix = new Matrix();
        base = new Matrix();
        currentPage = 0;
        currentPosition = 0;
        defaultPosition = -1;
        bitmapIndex = R.id.pip_text_view_fragment_container;
        rotationStep = 1;
        // The share-to-one-app save mode checked in SaveShareTask; the save button passes
        // currentStickerId instead.
        shareMode = 2;
        baseMatrix = new Matrix();
        selectedPatternPosition = -1;
        selectedOverlayPosition = -1;
        firstLoad = true;
        // Full opacity until the foreground seek bar moves.
        foregroundAlpha = 255;
        // Receives CropFragment results, as showCropFragment installs it. Cancel only removes the
        // fragment; apply crops the working bitmap first.
        eraserListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getToolFragment(FrameEditorActivity.this)).commit();
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                // The four values are the crop rectangle in currentBitmap pixels; cropBitmap
                // clamps right and bottom and ignores an empty rectangle.
                FrameEditorActivity.this.editorView.cropBitmap(left, top, right, bottom);
                // Drops the fragment's reference to its input bitmap before it is removed.
                FrameEditorActivity.getToolFragment(FrameEditorActivity.this).setBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getToolFragment(FrameEditorActivity.this)).commit();
                // Rebuilds the watermark view for the new image size through refreshBlurView.
                FrameEditorActivity.callRefreshAfterEdit(FrameEditorActivity.this);
            }
        };
        // One listener serves many seek bars and branches on the view id: opacity, sticker blur
        // and the two alpha bars act while dragging, while motion blur and focal zoom apply only
        // on release.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The sticker bars do nothing when no sticker is selected.
                if (bar.getId() == R.id.seekbar_sticker_opacity) {
                    if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getStickerView(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                        // The progress is mapped to a radius by ImageUtils and truncated to whole
                        // pixels.
                        int radius = (int) ImageUtils.toBlurRadius(progress);
                        FrameEditorActivity.getStickerView(FrameEditorActivity.this).setBlurSticker(radius);
                    }
                } else if (bar.getId() == R.id.skb_pip_foreground) {
                    // Stored so that a rebuilt canvas view and a crop can reapply the same alpha.
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    // bitmapPaint draws the photo when there is no frame and the frame bitmap when
                    // there is one, so this bar fades whichever layer is on top.
                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                } else if (bar.getId() == R.id.skb_pip_background) {
                    // backgroundPaint draws only the mask layer, which exists with a frame. This
                    // alpha is not stored, so a rebuilt canvas view starts opaque again; saveImage
                    // writes PNG while it is below 255.
                    FrameEditorActivity.this.editorView.backgroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The pip blur bar has no release action in this listener.
                int id = bar.getId();
                if (id != R.id.pip_blur_seek_bar) {
                    if (id != R.id.seekbar_sticker_motion_blur_distance
                            && id != R.id.seekbar_sticker_motion_blur_angle) {
                        if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                                || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                            FrameEditorActivity.getStickerView(FrameEditorActivity.this)
                                    .setFocalZoom(FrameEditorActivity.getFocalZoomVerticalSeekBar(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalZoomHorizontalSeekBar(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                        // Distance is the raw progress; onEditStickerBtnClick sets this bar's max
                        // to 100.
                        float distance = FrameEditorActivity.getMotionBlurDistanceSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        // Angle progress is scaled to degrees.
                        float angle = FrameEditorActivity.getMotionBlurAngleSeekBar(FrameEditorActivity.this).getProgress() * 3.6F;
                        // Example: distance progress 40 and angle progress 25 give
                        // setMotionBlur(40, 90).
                        FrameEditorActivity.getStickerView(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        };
        editorReady = true;
        textMode = false;
        isAdjusting = false;
        isCropping = false;
        isHairColorMode = false;
        isStickerAlphaMode = false;
        isStickerBlurMode = false;
        // Starts true; readIntentExtras sets it true again.
        hasChanges = true;
        frameStickers = new ArrayList<>();
        singleFrameStickers = new ArrayList<>();
        patternItems = new ArrayList<>();
        overlayItems = new ArrayList<>();
        isDirty = false;
        stickerSelectedIndex = -1;
        eraserActive = false;
        isSaved = false;
        isFirstResume = true;
        childViews = new ArrayList<>();
        // Tracks CropHelper's history: startEraserMode installs this, and each callback enables or
        // disables the matching eraser undo or redo button.
        eraserUndoListener = new CropHelper.UndoListener() {
            @Override
            public void onRedoEnabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo)
                        .setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo)
                        .setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo)
                        .setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo)
                        .setEnabled(false);
            }
        };
        // Callbacks from each StickerView, installed when stickers are created in onStickerClick
        // and onStickerAdded.
        stickerListener = new StickerView.StickerListener() {
            // Closing a sticker hides its edit frame and option bar; the text-mode and eraser
            // flags stay as they are while isEditing is true. updateToolPanels then restores the
            // editor header and slides the footer back in.
            @Override
            public void onStickerDeselected(StickerView stickerView) {
                FrameEditorActivity.setStickerView(FrameEditorActivity.this, null);
                FrameEditorActivity.getStickerFrame(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerToolbar(FrameEditorActivity.this).setVisibility(View.GONE);
                if (!FrameEditorActivity.isEditing(FrameEditorActivity.this)) {
                    FrameEditorActivity.setTextModeFlag(FrameEditorActivity.this, false);
                    FrameEditorActivity.setEraserActive(FrameEditorActivity.this, false);
                }
                FrameEditorActivity.updateToolPanels(FrameEditorActivity.this);
            }

            // Adds a new sticker from the given bitmap and matrix and makes it selectedSticker.
            // The passed matrix itself is shifted 100 px right before use, so the new sticker sits
            // beside the position it describes.
            @Override
            public void onStickerAdded(Bitmap resourceBitmap, Matrix matrix) {
                FrameEditorActivity editor;
                FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this,
                        new StickerView(editor = FrameEditorActivity.this, resourceBitmap, null, editor.deleteIcon, editor.stickerIconBitmap, -1, null));
                FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(StickerListeners.forContainer(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerListener(FrameEditorActivity.this));
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setMatrix(matrix);
                FrameEditorActivity editor1 = FrameEditorActivity.this;
                // selectSticker deselects every sticker already in the container before the new
                // one is added.
                editor1.selectSticker(FrameEditorActivity.getSelectedSticker(editor1));
                FrameEditorActivity editor2 = FrameEditorActivity.this;
                editor2.stickerContainer.addView(FrameEditorActivity.getSelectedSticker(editor2));
            }

            // Opening a sticker's edit mode closes any tool panel, clears selectedButtonId, shows
            // the sticker edit frame and option bar, hides every sticker sub-panel, and syncs the
            // hair colour list with the sticker's colour index.
            @Override
            public void onStickerSelected(StickerView stickerView) {
                FrameEditorActivity.setTextModeFlag(FrameEditorActivity.this, true);
                FrameEditorActivity.this.setTab(9);
                FrameEditorActivity.setModeIndex(FrameEditorActivity.this, -1);
                FrameEditorActivity.setStickerView(FrameEditorActivity.this, stickerView);
                FrameEditorActivity.getStickerFrame(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getStickerToolbar(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getTextLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                // bringToFront places the edit frame above its sibling views.
                FrameEditorActivity.getStickerFrame(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getMotionBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getHairColorPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getFocalZoomPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.refreshStickerView(FrameEditorActivity.this);
            }
        };
        // Result listener for the motion EffectFragment; showMotionFragment installs it.
        effectResultListener = new EffectFragment.EffectListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // The result becomes currentBitmap and sourceBitmap is cleared, then the view is
                // refit.
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                // Drops the fragment's reference to its input bitmap before it is removed.
                FrameEditorActivity.getEffectFragment(FrameEditorActivity.this).setBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getEffectFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.callRefreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getEffectFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Result listener for the WatermarkFragment opened by showEffectFragment; unlike the
        // motion listener, it does not clear the fragment's bitmap.
        watermarkResultListener = new EffectFragment.EffectListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getWatermarkFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.callRefreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getWatermarkFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Default result listener for BlurFragment in the blur and colour splash modes. After the
        // new bitmap is applied, a WatermarkFragment still held in its field is removed too, and
        // the watermark view is not rebuilt here.
        blurResultListener = new BlurFragment.MaterialListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
                if (FrameEditorActivity.getWatermarkFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .remove(FrameEditorActivity.getWatermarkFragment(FrameEditorActivity.this)).commit();
                }
            }

            @Override
            public void onCancelled(boolean cancelled) {
                // Cancel only removes the blur fragment.
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
            }
        };
    }

    public static PanelController getPanelController(FrameEditorActivity activity) {
        return activity.panelController;
    }

    /**
     * Opens panel 1 and records button_pip, so a second tap on that button closes it.
     */
    private void selectPipTool() {
        setTab(1);
        selectedButtonId = R.id.button_pip;
    }

    public static SeekBar getMotionBlurAngleSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurAngleSeekBar;
    }

    /**
     * Scrolls the footer right by the measured width of child 0 when isFirstPage is true, or of
     * child 1 otherwise. It runs 500 ms after launch, and scrollToolbarToStart scrolls back at
     * 1500 ms.
     */
    private void scrollToolbar(LinearLayout layout) {
        toolScrollView.scrollTo(layout.getChildAt(!isFirstPage ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static FrameImageFragment getFrameView(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    /**
     * FOCUS_LEFT scrolls the footer fully to its left edge.
     */
    private void scrollToolbarToStart() {
        toolScrollView.fullScroll(View.FOCUS_LEFT);
    }

    public static GlitchFragment getGlitchFragment(FrameEditorActivity activity) {
        return activity.glitchFragment;
    }

    /**
     * launchExtras must be non-null here. If it has no "package" entry, getString returns null and
     * that null is passed on to openPackage.
     */
    private void onPackageSelected() {
        // openPackage selects the pack in the shop fragment and opens the sticker panel;
        // showShopPage ignores its page argument and only makes sure the shop fragment exists.
        openPackage(launchExtras.getString("package"));
        showShopPage(0);
    }

    public static PipFragment getPipFragment(FrameEditorActivity activity) {
        return activity.pipFragment;
    }

    /**
     * Does nothing while fadeView, the watermarkView view, is visible. Otherwise a visible
     * watermark panel is hidden with the main toolbar shown, and a hidden one is shown with tab 6
     * and its button recorded.
     */
    private void toggleWatermark() {
        View overlayView = this.fadeView;
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (watermarkPanel.getVisibility() == View.VISIBLE) {
            watermarkPanel.setVisibility(View.INVISIBLE);
            setTab(9);
            selectedButtonId = -1;
        } else {
            watermarkPanel.setVisibility(View.VISIBLE);
            setTab(6);
            selectedButtonId = R.id.button_pip_watermark;
        }
    }

    public static EffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.motionFragment;
    }

    /**
     * A null URI opens nothing. The URI travels as a string under KEY_CHOOSE.
     */
    private void openSaveAndShare(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", uri.toString());
            intent.putExtras(bundle);
            startActivitySafely(this, intent);
        }
    }

    public static WatermarkFragment getWatermarkFragment(FrameEditorActivity activity) {
        return activity.watermarkFragment;
    }

    public static CropFragment getToolFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    /**
     * Returns its argument so it can be used like an assignment expression.
     */
    public static boolean setCropping(FrameEditorActivity activity, boolean isCropping) {
        activity.isCropping = isCropping;
        return isCropping;
    }

    public static void callRefreshAfterEdit(FrameEditorActivity activity) {
        activity.refreshBlurView();
    }

    public static BlurFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    /**
     * Stores a button id, or -1 for none, in selectedButtonId and returns it.
     */
    public static int setModeIndex(FrameEditorActivity activity, int selectedButtonId) {
        activity.selectedButtonId = selectedButtonId;
        return selectedButtonId;
    }

    public static SeekBar getFocalZoomVerticalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalSeekBar;
    }

    public static FrameLayout getStickerFrame(FrameEditorActivity activity) {
        return activity.stickerEditLayout;
    }

    public static SeekBar getFocalZoomHorizontalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalBar;
    }

    public static LinearLayout getStickerToolbar(FrameEditorActivity activity) {
        return activity.bottomPanel;
    }

    /**
     * fromUser is ignored; the bitmap replaces both working bitmaps and the canvas view is
     * rebuilt.
     */
    public static void callUpdateBitmap(FrameEditorActivity activity, Bitmap bitmap, boolean fromUser) {
        activity.applyBitmapAndRefresh(bitmap);
    }

    public static boolean isTextMode(FrameEditorActivity activity) {
        return activity.textMode;
    }

    public static RelativeLayout getTextLayout(FrameEditorActivity activity) {
        return activity.pipEditPanel;
    }

    public static boolean setTextModeFlag(FrameEditorActivity activity, boolean textMode) {
        activity.textMode = textMode;
        return textMode;
    }

    public static LinearLayout getStickerLayout(FrameEditorActivity activity) {
        return activity.stickerPanel;
    }

    /**
     * Switches to tab 9 before the fragment is shown. selectedButtonId otherwise holds a button id, and
     * -1 clears it.
     */
    public final void openBlurTool() {
        setTab(9);
        // sourceBitmap is passed only when it is usable and currentMode3 is 0 or 2; every other
        // case falls back to currentBitmap. The same rule picks the input of the other tool
        // fragments.
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            showBlurFragment("blur", currentBitmap, null);
        } else {
            showBlurFragment("blur", sourceBitmap, null);
        }
        selectedButtonId = -1;
    }

    /**
     * base is reset to identity before the concat, so the result equals imageMatrix. The returned
     * object is the shared matrix field and the next call overwrites it, so callers that keep it
     * must copy it.
     */
    public Matrix getImageMatrix() {
        matrix.reset();
        base.reset();
        matrix.set(imageMatrix);
        matrix.postConcat(base);
        return matrix;
    }

    /**
     * Makes the same bitmap choice as openBlurTool but changes neither the tab nor selectedButtonId.
     */
    public final void openColorSplash() {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            showBlurFragment("colorSplash", currentBitmap, null);
        } else {
            showBlurFragment("colorSplash", sourceBitmap, null);
        }
    }

    /**
     * Builds the images of one background pack. Type 3 lists assets under cut/<pack>; type 0 lists
     * the downloaded pack in the app's files/bg folder, skipping names that contain ".io"; any
     * other type yields an empty list. The back button is shown unless hideProgress is set.
     */
    public final List<StickerGridItem> loadStickerItems(String packName,
                                                        int type) {
        if (!hideProgress) {
            backFrameView.setVisibility(View.VISIBLE);
        }
        ArrayList arrayList = new ArrayList();
        if (type == 3) {
            try {
                for (String fileName : getAssets().list("cut/" + packName)) {
                    StickerGridItem myStickerGridItem = new StickerGridItem(-1, "cut/" + packName + "/" + fileName);
                    myStickerGridItem.setType(3);
                    arrayList.add(myStickerGridItem);
                }
            } catch (IOException e) {
                // An asset listing failure is logged and leaves the list as it stands.
                e.printStackTrace();
            }
        } else if (type == 0) {
            // File.list returns null when the folder is missing or unreadable, so the pack folder
            // must exist for type 0.
            for (String fileName : new File("/data/data/sweet.snap.art.filters.snapchat/files/bg/" + packName).list()) {
                if (!fileName.contains(".io")) {
                    StickerGridItem fileItem = new StickerGridItem(-1, "/data/data/sweet.snap.art.filters.snapchat/files/bg/" + packName + "/" + fileName);
                    fileItem.setType(0);
                    arrayList.add(fileItem);
                }
            }
        }
        return arrayList;
    }

    /**
     * Acts on launchExtras after the main toolbar is shown, so readIntentExtras must have filled
     * it. Shop launches are routed by typeItem, then at most one open flag or frame or sticker
     * choice is applied, then the hide flags, the margins and the footer scrolling.
     */
    public final void applyLaunchOptions() {
        boolean frameFromShop = false;
        if (launchExtras.getBoolean("shop", false)) {
            // When shop is true, typeItem must be present, because equals is called on it.
            String typeItem = launchExtras.getString("typeItem");
            if (typeItem.equals("background")) {
                // A zero delay still defers selectPipTool until onCreate has returned and the
                // looper reaches the message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectPipTool();
                    }
                }, 0L);
            } else if (typeItem.equals("frame")) {
                frameFromShop = true;
                // A frame fragment already registered under its tag is reused instead of being
                // added twice.
                frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment == null || !frameImageFragment.isVisible()) {
                    showFrameImageFragment();
                }
                // refreshFrameList runs 100 ms later and does nothing if frameImageFragment is
                // null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshFrameList();
                    }
                }, 100L);
            } else if (typeItem.equals("sticker")) {
                // Marks the sticker route, so the framesAvailable branch below does not open the
                // frame fragment.
                blurInitialized = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onPackageSelected runs after 50 ms.
                        onPackageSelected();
                    }
                }, 50L);
            }
        }
        if (currentMode == -3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFramePicker();
                }
            }, 100L);
        }
        // frameFromShop is true only on the shop "frame" route, so that route never opens the PIP sticker
        // tool here.
        if (isDirty && !frameFromShop) {
            showPipSticker();
        }
        boolean openMotion = launchExtras.getBoolean("openMotion", false);
        boolean openPip = launchExtras.getBoolean("openPIP", false);
        boolean openGlitch = launchExtras.getBoolean("openGlitch", false);
        boolean openSplash = launchExtras.getBoolean("openSplash", false);
        boolean openBrush = launchExtras.getBoolean("openBrush", false);
        boolean openCrop = launchExtras.getBoolean("openCrop", false);
        boolean openBlur = launchExtras.getBoolean("openBlur", false);
        String selectedStickerName = launchExtras.getString("selectedSticker", null);
        // Only the first true flag in this chain acts, in the order motion, PIP, glitch, splash,
        // brush, crop, blur. framesAvailable and selectedSticker are consulted only when none of them
        // is set.
        if (openMotion) {
            showEraser();
        } else if (openPip) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (openGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (openSplash) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            openColorSplash();
        } else if (openBrush) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openCrop) {
            showCropFragment();
            showPipSticker();
        } else if (openBlur) {
            openBlurTool();
        } else if (framesAvailable) {
            if (!blurInitialized && eraserActive) {
                setTab(9);
                selectedButtonId = -1;
                showFrameImageFragment();
            }
        } else if (selectedStickerName == null || selectedStickerName.equals("")) {
            int frameType = launchExtras.getInt("selectedFrameType", -1);
            launchExtras.getString("selectedPackFrame", null);
            if (frameType == 0) {
                // Decodes the resource and applies it as a frame at position 0 with a black mask
                // of its size; selectedFrameRes is 0 when absent.
                applyFrameResource(launchExtras.getInt("selectedFrameRes", 0));
                // Opens frame panel 0 and records its button.
                showFrameOverlay();
                if (frameType == 1) {
                    currentIndex = -1;
                } else if (frameType == 0) {
                    // For this launch type currentIndex ends at -2, so type-2 stickers added later
                    // are not selected automatically.
                    currentIndex = -2;
                }
            } else if (frameType == 2) {
                showFrameOverlay();
            } else if (frameType == -2) {
                // Frame type -2 only shows the main toolbar; the default -1 changes nothing.
                setTab(9);
            }
        } else if (selectedStickerName.equals("_default_overlay")) {
            if (overlayAdapter != null) {
                // The overlay panel opens even when the stored position is out of range.
                setTab(8);
                int stickerPos = launchExtras.getInt("selectedStickerPos", -1);
                // The stored position is used only when it lies inside OverlayHolder.overlays.
                if (stickerPos >= 0 && OverlayHolder.overlays != null && OverlayHolder.overlays.size() > stickerPos) {
                    StickerGridItem overlayItem = OverlayHolder.overlays.get(stickerPos);
                    // The item's resource goes to the filter fragment, which is asked to render,
                    // and the list highlights the item and scrolls to it.
                    filterFragment.setFrameConfig(true, overlayItem.resId);
                    filterFragment.startRender();
                    overlayAdapter.setSelectedPosition(stickerPos);
                    if (overlayLayoutManager != null) {
                        overlayLayoutManager.scrollToPosition(stickerPos);
                    }
                }
            }
        } else {
            showPipSticker();
        }
        boolean hideEffect = launchExtras.getBoolean("hideEffect", false);
        boolean hideBlur = launchExtras.getBoolean("hideBlur", false);
        boolean hideGlitch = launchExtras.getBoolean("hideGlitch", false);
        // These run after the open branch above, so a hide flag wins over the visibility an open
        // flag just set, for example openGlitch together with hideGlitch.
        if (hideEffect) {
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }
        if (hideBlur) {
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        }
        if (hideGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
        }
        if (hasChanges) {
            // Clears the margins of the five sticker option panels.
            setToolbarMargins(0, 0, 0, 0);
        }
        // Footer setup runs in two steps posted on toolScrollView, at 500 ms and at 1500 ms.
        if (AnalyticsTracker.shouldShowFooter(this)) {
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            toolScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // linearLayout is the footer's inner container, final so the runnable can read
                    // it.
                    scrollToolbar(linearLayout);
                }
            }, 500L);
            toolScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToolbarToStart();
                }
            }, 1500L);
        }
    }

    /**
     * Lists the frames of one asset pack under frames/<pack> and shows backFrameView1, whose click
     * reloads the pack covers. A listing failure is logged and yields an empty list.
     */
    public final List<StickerGridItem> loadFrameItems(String packName) {
        backFrameView1.setVisibility(View.VISIBLE);
        ArrayList arrayList = new ArrayList();
        try {
            for (String fileName : getAssets().list("frames/" + packName)) {
                StickerGridItem myStickerGridItem = new StickerGridItem(-1, "frames/" + packName + "/" + fileName);
                myStickerGridItem.setType(3);
                arrayList.add(myStickerGridItem);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public final void showPackByName(String packName) {
        // index of the first pack whose name contains packName, or -1
        int index = 0;
        while (true) {
            if (index >= patternNames.size()) {
                index = -1;
                break;
            }
            if (patternNames.get(index).contains(packName)) {
                break;
            }
            index++;
        }
        if (index != -1) {
            // packCovers is read at the same index as patternNames, so the two lists must stay in the
            // same order and have the same length.
            packImages = loadStickerItems(patternNames.get(index), packCovers.get(index).getType());
            // false makes FrameAdapter use the image layout, and clicks then add stickers rather
            // than open packs.
            initPatternList(packImages, false);
        }
    }

    /**
     * Re-adds the held text views in their stored order. childViews is not cleared here;
     * removeFrameViews clears it before the next collection.
     */
    public final void attachChildViews() {
        for (int i = 0; i < this.childViews.size(); i++) {
            this.stickerContainer.addView(this.childViews.get(i));
        }
    }

    /**
     * Decodes the first file of the first pack under cut, so at least one pack holding one file
     * must exist. An IO failure is logged and null is returned.
     */
    public final Bitmap loadFirstCutBitmap() {
        try {
            String[] packs = getAssets().list("cut");
            String[] files = getAssets().list("cut/" + packs[0]);
            return BitmapFactory.decodeStream(getAssets().open("cut/" + packs[0] + "/" + files[0]));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reapplies frameParameter to the full-effect fragment, so fullFragment must already exist.
     */
    public void applyFrameParameter() {
        this.fullFragment.restore(this.currentBitmap, this.frameParameter);
        // The frame is applied to currentBitmap before setDirty(true) runs.
        setDirty(true);
    }

    /**
     * A new fragment takes mode, the listener, an optional mask and the bitmap. A fragment already
     * registered under blur_fragment only gets blurResultListener and the current bitmap, so mode
     * and maskBitmap are ignored for it.
     */
    public void showBlurFragment(String mode, Bitmap bitmap, Bitmap maskBitmap) {
        FrameLayout blurContainer = (FrameLayout) findViewById(R.id.blur_fragment_container);
        // Raised so the fragment sits above the canvas and the sticker layers.
        blurContainer.bringToFront();
        BlurFragment existingFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        blurFragment = existingFragment;
        if (existingFragment == null) {
            blurFragment = BlurFragment.newInstance(mode);
            blurFragment.setListener(blurResultListener);
            // The eraser_sticker mode edits the selected sticker at the canvas offsets.
            if (mode.equalsIgnoreCase("eraser_sticker")) {
                blurFragment.setSticker(selectedSticker);
                blurFragment.setOffset(editorView.getOffsetX(), editorView.getOffsetY());
                // This replaces the blurResultListener set just above, so in "eraser_sticker" mode the
                // result goes to the current sticker instead of the canvas. selectedSticker must
                // still be non-null when the result arrives, because the callback dereferences it.
                blurFragment.setListener(new BlurFragment.MaterialListener() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        FrameEditorActivity.setEraserTap(FrameEditorActivity.this, false);
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                                .remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this))
                                .commit();
                    }

                    @Override
                    public void onCancelled(boolean onBackPressed) {
                        FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                                .remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this))
                                .commit();
                    }
                });
            }
            // A null mask leaves the fragment without one.
            if (maskBitmap != null) {
                blurFragment.setMaskBitmap(maskBitmap);
            }
            blurFragment.setBitmap(bitmap);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the risk that the change is not restored.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.blur_fragment_container, blurFragment, "blur_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        // The reused fragment goes back to blurResultListener even if it was opened in
        // eraser_sticker mode.
        existingFragment.setListener(blurResultListener);
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            blurFragment.setBitmap(currentBitmap);
        } else {
            blurFragment.setBitmap(sourceBitmap);
        }
    }

    /**
     * Builds one cover per asset frame pack, the first file of each folder under frames. The
     * folder names are kept in frameFiles, which initFrameOverlay indexes when only one pack
     * exists.
     */
    public final List<StickerGridItem> loadPatternFrames() {
        backFrameView1.setVisibility(View.GONE);
        ArrayList arrayList = new ArrayList();
        try {
            frameFiles = getAssets().list("frames");
            if (frameFiles != null && frameFiles.length > 0) {
                for (int i = 0; i < frameFiles.length; i++) {
                    try {
                        String[] list = getAssets().list("frames/" + frameFiles[i]);
                        // A folder with no files makes list[0] throw
                        // ArrayIndexOutOfBoundsException, which the inner catch does not take; the
                        // outer catch then ends the scan and the covers found so far are returned.
                        StickerGridItem myStickerGridItem = new StickerGridItem(-1, "frames/" + frameFiles[i] + "/" + list[0]);
                        myStickerGridItem.setType(3);
                        arrayList.add(myStickerGridItem);
                    } catch (IOException e) {
                        // A failed listing skips only that pack.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
        }
        return arrayList;
    }

    public void openImagePicker(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            // The chooser result comes back through onActivityResult under requestCode. If no
            // app can pick an image, a toast is shown instead.
            safeStartActivityForResult(this, Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the brush tool over the canvas, reusing a fragment registered under brushFragment. The
     * listener is replaced on every call; a finished brush result replaces the working bitmap,
     * removes the fragment and rebuilds the watermark view.
     */
    public final void showBrushFragment() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frameLayout.bringToFront();
        brushFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag("brushFragment");
        if (brushFragment == null) {
            brushFragment = BrushFragment.newInstance();
        }
        brushFragment.setListener(new BrushFragment.BrushListener() {
            @Override
            public void onBrushDone(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction()
                        .remove(brushFragment)
                        .commit();
                FrameEditorActivity.refreshBlurViewFor(FrameEditorActivity.this);
            }

            @Override
            public void onBrushCancel() {
                getSupportFragmentManager().beginTransaction()
                        .remove(brushFragment)
                        .commit();
            }
        });
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            brushFragment.setBitmap(currentBitmap);
        } else {
            brushFragment.setBitmap(sourceBitmap);
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            brushFragment.setBitmap(currentBitmap);
        } else {
            brushFragment.setBitmap(sourceBitmap);
        }
        // A fragment found by tag is still added, and adding it again would throw.
        if (!brushFragment.isAdded()) {
            // Arguments are set only before the first add, since the platform rejects new
            // arguments on an added fragment once its state is saved.
            brushFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.motion_fragment_container, brushFragment, "brushFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * getIntent().getExtras() must be non-null here, because every read below dereferences it.
     */
    public final void readIntentExtras() {
        launchExtras = getIntent().getExtras();
        // A value of -3 makes applyLaunchOptions schedule showFramePicker. applyLaunchOptions
        // reads launchExtras, so this method must run first.
        currentMode = launchExtras.getInt("fromFrame", 0);
        // Path of the photo to edit, loaded by initFromIntent.
        selectedImagePath = launchExtras.getString("selectedImagePath");
        // Longest side for loading, 0 when absent.
        loadMaxSize = launchExtras.getInt("MAX_SIZE");
        imageOrientation = launchExtras.getInt("orientationImage");
        // hideFrame makes initFrameOverlay hide the frame button.
        isFrameHidden = launchExtras.getBoolean("hideFrame", false);
        hasChanges = true;
    }

    /**
     * The request code comes back with the result; the sticker shop button passes 2311.
     */
    public void openShop(int requestCode) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        safeStartActivityForResult(this, intent, requestCode);
    }

    /**
     * Opens the crop tool, reusing a fragment registered under crop_fragment and rebinding
     * eraserListener and the input bitmap either way. A new fragment also gets the launch extras
     * as arguments.
     */
    public void showCropFragment() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.crop_fragment_container);
        frameLayout.bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(eraserListener);
            if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
                cropFragment.setBitmap(currentBitmap);
            } else {
                cropFragment.setBitmap(sourceBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(
                            R.id.crop_fragment_container,
                            cropFragment,
                            "crop_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        cropFragment.setCropListener(eraserListener);
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            cropFragment.setBitmap(currentBitmap);
        } else {
            cropFragment.setBitmap(sourceBitmap);
        }
    }

    /**
     * Returns 0 for a null URI or when reading the orientation fails, and otherwise
     * ImageUtils.getOrientation's value for the resolved path.
     */
    public final int readImageOrientation(Uri uri) {
        if (uri != null) {
            String resolvePath = UriResolver.getPath(this, uri);
            try {
                return ImageUtils.getOrientation(resolvePath);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Refreshes the shop packages and selects the named pack, first by the index found before the
     * refresh and then by name, then opens sticker panel 3 and logs the screen.
     */
    public final void selectPipSticker(String packName) {
        if (shopFragment != null) {
            int findIndex = shopFragment.indexOfPackage(packName);
            shopFragment.refreshPackages();
            shopFragment.selectPackage(findIndex);
        }
        if (shopFragment != null) {
            shopFragment.selectPackage(packName);
        }
        setTab(3);
        selectedButtonId = R.id.button_pip_sticker;
        ScreenLogger.logScreen(this, "Frame-Sticker");
    }

    /**
     * Opens the WatermarkFragment under the tag effect_fragment in the motion container, creating
     * it on first use; both paths install watermarkResultListener and the input bitmap.
     */
    public final void showEffectFragment() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frameLayout.bringToFront();
        watermarkFragment = (WatermarkFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        if (watermarkFragment == null) {
            watermarkFragment = WatermarkFragment.newInstance();
            watermarkFragment.setListener(watermarkResultListener);
            if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
                watermarkFragment.setBitmap(currentBitmap);
            } else {
                watermarkFragment.setBitmap(sourceBitmap);
            }
            watermarkFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(
                            R.id.motion_fragment_container,
                            watermarkFragment,
                            "effect_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        watermarkFragment.setListener(watermarkResultListener);
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            watermarkFragment.setBitmap(currentBitmap);
        } else {
            watermarkFragment.setBitmap(sourceBitmap);
        }
    }

    /**
     * Needs a sticker that was selected when the button was clicked and is still in
     * stickerContainer; otherwise nothing happens. The fragment is set up with the photo,
     * imageMatrix and that sticker only when first created.
     */
    public final void showEchoFragment() {
        final StickerView findSelectedStickerView = findSelectedStickerView();
        if (findSelectedStickerView != null) {
            echoFragment = (EchoFragment) getSupportFragmentManager().findFragmentByTag("echoFragment");
            if (echoFragment == null) {
                echoFragment = new EchoFragment();
                echoFragment.setup(currentBitmap, imageMatrix, findSelectedStickerView);
            }
            // The listener is replaced on every call and reads the echoFragment field when it
            // runs.
            echoFragment.setListener(new BlurFragment.MaterialListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // The fragment's own sticker view is removed before the edited bitmap is
                    // applied; a fragment found by tag keeps the sticker it was first given.
                    stickerContainer.removeView(echoFragment.stickerView);
                    // addBitmapSticker with clear true places the result as a new selected sticker
                    // and invalidates it.
                    FrameEditorActivity.applyBitmapTo(FrameEditorActivity.this, bitmap, true);
                    // The fragment is removed only while it is visible.
                    if (echoFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction()
                                .remove(echoFragment)
                                .commit();
                    }
                }

                @Override
                public void onCancelled(boolean onBackPressed) {
                    if (echoFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction()
                                .remove(echoFragment)
                                .commit();
                    }
                }
            });
            // A fragment found by tag is still added, and adding it again would throw.
            if (!echoFragment.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(
                                R.id.blur_fragment_container,
                                echoFragment,
                                "echoFragment")
                        .commitAllowingStateLoss();
            }
            // Raised after the add so the fragment shows above the canvas.
            findViewById(R.id.blur_fragment_container).bringToFront();
        }
    }

    /**
     * Returns to the main toolbar, optionally flattens the stickers on a background task, then
     * restores the editor header and slides the footer in; the header change does not wait for the
     * render.
     */
    public final void finishBlurEdit(boolean renderBlur) {
        resetToolState();
        if (renderBlur) {
            new BitmapLoadTask().execute(new Void[0]);
        }
        updateToolButtons();
    }

    /**
     * Creates the filter fragment once without adding it; showAdjustment adds it later. Its
     * callbacks store results in sourceBitmap, so the filtered image is drawn while currentBitmap
     * keeps the unfiltered one.
     */
    public final void initEffectFragment() {
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance();
            filterFragment.setSourceBitmap(currentBitmap);
            filterFragment.setReady(true);
            filterFragment.attachActivity(this);
            filterFragment.setBitmapCallback(new FilterFragment.BitmapCallback() {
                @Override
                public void onResult(Bitmap result) {
                    sourceBitmap = result;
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

    /**
     * True when any child is a StickerView; the loop checks every child rather than stopping at
     * the first match.
     */
    public final boolean hasStickerView() {
        int count = stickerContainer.getChildCount();
        boolean hasView = false;
        for (int i = 0; i < count; i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                hasView = true;
            }
        }
        return hasView;

    }

    /**
     * Runs only while fullFragment is null: a fragment registered under FULL_FRAGMENT is restored,
     * or a new one is added, and either is hidden at once so it waits in the background. Its apply
     * callback stores the result in sourceBitmap and a copy of the parameter.
     */
    public void showFullFragment() {
        if (fullFragment == null) {
            fullFragment = (FullFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (fullFragment == null) {
                fullFragment = new FullFragment();
                fullFragment.setArguments(getIntent().getExtras());
                fullFragment.setImage(currentBitmap);
                // Any exception from the transaction is discarded.
                try {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.pip_effect_fragment_container, fullFragment, "FULL_FRAGMENT")
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                }
            } else {
                fullFragment.restore(currentBitmap, frameParameter);
            }
            try {
                getSupportFragmentManager().beginTransaction()
                        .hide(fullFragment)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
            }
            fullFragment.setListener(new FullFragment.Listener() {
                @Override
                public void onApply(Bitmap result, Parameter param) {
                    sourceBitmap = result;
                    editorView.applyParameter(param);
                    editorView.postInvalidate();
                    getSupportFragmentManager().beginTransaction()
                            .hide(FrameEditorActivity.getFullFragment(FrameEditorActivity.this))
                            .commitAllowingStateLoss();
                    editorView.postInvalidate();
                }

                @Override
                public void onSelect(int index) {
                    // Stores the overlay index that applyBitmapAndRefresh and cropBitmap pass to
                    // applyOverlay.
                    FrameEditorActivity.setStickerSelectedIndex(FrameEditorActivity.this, index);
                }

                @Override
                public void onCancel() {
                    toggleEffectFragment(false);
                    editorView.postInvalidate();
                }
            });
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
                stickerView1.setViewSelected(false);
            }

        }

    }

    /**
     * Collects the StickerView children first and removes them afterwards, because removing inside
     * the first loop would shift later children down and skip some. Text views stay in place.
     */
    public final void removeStickerViews() {
        int childCount = stickerContainer.getChildCount();
        List<View> stickerViews = new ArrayList<View>();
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

    /**
     * Opens the motion EffectFragment, reusing one registered under motion_fragment. Its input
     * follows the same rule as the other tools: sourceBitmap only when usable and currentMode3 is
     * 0 or 2.
     */
    public final void showMotionFragment() {
        FrameLayout container = (FrameLayout) findViewById(R.id.motion_fragment_container);
        container.bringToFront();
        motionFragment = (EffectFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (motionFragment == null) {
            motionFragment = EffectFragment.create();
            motionFragment.setListener(effectResultListener);
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                motionFragment.setBitmap(currentBitmap);
            } else if (currentMode3 == 0 || currentMode3 == 2) {
                motionFragment.setBitmap(sourceBitmap);
            } else {
                motionFragment.setBitmap(currentBitmap);
            }
            motionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.motion_fragment_container, motionFragment, "motion_fragment").commitAllowingStateLoss();
            return;
        }
        motionFragment.setListener(effectResultListener);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            motionFragment.setBitmap(currentBitmap);
        } else if (currentMode3 == 0 || currentMode3 == 2) {
            motionFragment.setBitmap(sourceBitmap);
        } else {
            motionFragment.setBitmap(currentBitmap);
        }
    }

    public final void toggleWaterMark() {
        // Records whether the watermark was hidden, which hideWatermarkIfNeeded reads later.
        if (waterMarkView != null) {
            // This method only ever shows the watermark and never hides it.
            waterMarkWasHidden = !waterMarkView.isVisible();
            if (waterMarkWasHidden) {
                waterMarkView.show();
            }
        }
    }

    /**
     * Without a frame, the watermark view is rebuilt from currentBitmap. With a frame, it is built
     * from the overlay adapter item at defaultPosition, but only if that adapter exists.
     */
    public final void refreshBlurView() {
        if (this.defaultPosition == -1) {
            createWaterMarkView(this.currentBitmap);
            return;
        }
        StickerGridAdapter stickerGridAdapter = this.overlayGridAdapter;
        if (stickerGridAdapter != null && this.defaultPosition >= 0) {
            StickerGridItem stickerItem = stickerGridAdapter.getItem(this.defaultPosition);
            createWaterMarkView(BitmapFactory.decodeResource(getResources(), stickerItem.resId));
        }

    }

    /**
     * Wraps the bitmap in a type-3 item, so onStickerClick takes its bitmap branch and adds,
     * selects and fits a new sticker. clear invalidates that sticker; clearStickerSelectionFlag
     * deselects every sticker afterwards.
     */
    public final void addBitmapSticker(Bitmap bitmap, boolean clear) {
        StickerGridItem stickerItem = new StickerGridItem();
        stickerItem.setBitmap(bitmap);
        stickerItem.setType(3);
        onStickerClick(stickerItem, 0);
        if (clear) {
            activeStickerView.invalidate();
            clearOverlays();
        }
        if (this.clearStickerSelectionFlag) {
            clearStickerSelections();
        }

    }

    public final void hideBottomPanels() {
        // Slides the footer and the panel flipper down by the footer's height over 200 ms;
        // animateBottomPanels slides them back.
        toolScrollView.animate().translationY(toolScrollView.getHeight()).setDuration(200L).start();
        viewFlipper.animate().translationY(toolScrollView.getHeight()).setDuration(200L).start();
    }

    /**
     * Replaces the watermark overlay with a new one built from the given bitmap.
     */
    public final void createWaterMarkView(Bitmap bitmap) {
        WaterMarkView waterMarkView = this.waterMarkView;
        if (waterMarkView != null) {
            waterMarkView.isVisible();
        }
        // The old watermark view leaves overlayContainer, and a new one is built at the canvas
        // offsets and image scale so it lines up with the fitted image.
        overlayContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        EditCanvasView editCanvasView = this.editorView;
        this.waterMarkView = new WaterMarkView(this.hostActivity, bitmap, editCanvasView.offsetX, editCanvasView.offsetY,
                EditCanvasView.getImageScale(editCanvasView), true, () -> openWatermarkTab());
    }

    /**
     * Looks first at the field, then at the fragment manager under ShopFragmentTab, and only then
     * creates and adds a shop fragment; the assignment inside the condition fills the field from
     * the manager.
     */
    public void showShopFragment() {
        if (this.shopFragment == null && (shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = ShopFragment.create(getIntent().getExtras(), false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab").commitAllowingStateLoss();
        }
    }

    public final void initViews() {
        // Initializer.run is called before any view set-up here.
        Initializer.run();
        this.addBackgroundButton = findViewById(R.id.btnAddBackground);
        this.addBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddBackgroundClick(view);
            }
        });
        // backFrameView returns from a pack's images to the pack list.
        this.backFrameView = findViewById(R.id.back_frame);
        this.backFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStickerTabClick(view);
            }
        });
        // buildStickerList also refills patternNames, which initPatternList passes to the adapter.
        this.packCovers = buildStickerList();
        initPatternList(this.packCovers, true);
    }

    /**
     * Fits the sticker to the screen and shrinks it to 40% around its centre.
     */
    public final void fitStickerMatrix(StickerView stickerView) {
        // Example: if fitToScreen maps a 500 x 500 bitmap at scale 2 with no shift, its centre
        // lands at (500, 500), and scaling by 0.4 about that point leaves a sticker 400 px wide
        // centred there.
        Matrix matrix = MatrixHelper.fitToScreen(stickerView.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] point = new float[]{stickerView.getSavedStickerBitmap().getWidth() / 2.0F, stickerView.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(point);
        matrix.postScale(0.4f, 0.4f, point[0], point[1]);
        stickerView.setMatrix(matrix);
    }

    public final void setFlipAnimations(Animation enterAnimation, Animation exitAnimation) {
        viewFlipper.setInAnimation(enterAnimation);
        viewFlipper.setOutAnimation(exitAnimation);
    }

    /**
     * Creates the tint and preview GPUImage instances. If isLoading is already set, a thread loads
     * currentBitmap into gpuImage and clears the flag; markLoading runs on its own thread, so
     * whether this happens depends on timing.
     */
    public final void initColorList() {
        this.blurGpuImage = new GPUImage(this);
        this.gpuImage = new GPUImage(this);
        if (this.isLoading) {
            new Thread() {
                @Override
                public void run() {
                    if (FrameEditorActivity.this.currentBitmap != null) {
                        FrameEditorActivity.getGpuImage(FrameEditorActivity.this).setImage(FrameEditorActivity.this.currentBitmap);
                        FrameEditorActivity.this.isLoading = false;
                    }
                }
            }.start();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);

        // The list shows AppState.hairColors and drives the selected sticker's tint.
        this.colorAdapter = new EditorCallback(this, recyclerView, AppState.hairColors);
        this.colorAdapter.setColorListener(new EditorCallback.ColorListener() {
            @Override
            public void onSelect(int i, int brushSize) {
                FrameEditorActivity.getStickerView(FrameEditorActivity.this).setColorStickerIndex(i);
                // The index from onSelect is 1-based: i = 1 picks hairColors[0]. onPreview passes
                // its value straight to tintBitmap as a colour.
                int defaultColor = AppState.hairColors[i - 1];
                FrameEditorActivity.getStickerView(FrameEditorActivity.this).setColorBitmap(FrameEditorActivity.this.tintBitmap(FrameEditorActivity.getStickerView(FrameEditorActivity.this).stickerBitmap, defaultColor));
            }

            @Override
            public void onPreview(int i) {
                FrameEditorActivity.getStickerView(FrameEditorActivity.this).setColorBitmap(FrameEditorActivity.this.
                        tintBitmap(FrameEditorActivity.getStickerView(FrameEditorActivity.this).stickerBitmap, i));
            }
        });
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);

    }

    public void saveFrame(final int mode) {
        // The save starts for every value. Logging happens only when mode matches currentStickerId or
        // rotationStep, and currentStickerId is checked first if both match.
        new SaveShareTask().execute(mode);
        if (mode == currentStickerId) {
            ScreenLogger.log(this, "Frame-SaveNormal");
        } else if (mode == rotationStep) {
            ScreenLogger.log(this, "Frame-SaveQuit");
        }
    }

    /**
     * Blends the given bitmap with a plain layer of the given color and applies a strength-50 effect.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        // The GPU image takes the sticker bitmap as its first input.
        this.blurGpuImage.setImage(bitmap);
        // backupBitmap is replaced on every call and recycled in onDestroy.
        this.backupBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.backupBitmap);
        TwoInputFilter bitmapFilter = new BitmapFilter();
        bitmapFilter.setBitmap(this.backupBitmap);
        this.blurGpuImage.setFilter(bitmapFilter);
        // The colour fill goes into backupBitmap, the same bitmap already handed to the filter as
        // its second input, so the blend sees a plain layer of that colour rather than a transparent
        // one.
        canvas.drawColor(color);
        // The chained copies give a mutable ARGB_8888 bitmap for the effect step.
        Bitmap filtered = this.blurGpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        FilterItem filterItem = new FilterItem();
        filterItem.addEffect(new EffectItem(50));
        return filterItem.apply(filtered.copy(Bitmap.Config.ARGB_8888, true));

    }

    public final void initPipViews() {
        // The canvas view reads currentBitmap in its constructor, so initFromIntent must have
        // loaded it first.
        editorView = new EditCanvasView(this);
        // The canvas is centred in canvasLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasLayout.addView(editorView, layoutParams);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        // Two animation pairs, top-to-bottom and bottom-to-top; setTab picks one pair for each
        // switch.
        this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.nslide_top_bottom_for_start);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.nslide_top_bottom_for_exit);
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.nslide_bottom_top_for_start);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.nslide_bottom_top_for_exit);

    }

    public void requestStickerImage(final Uri uri) {
        // openSaveAndShare is the callback given to AdHelper.showAd.
        AdHelper.showAd(this, () -> openSaveAndShare(uri));
    }

    /**
     * Selects the overlay item after the given index and scrolls the list to it.
     */
    public final void selectOverlayItem(int index) {
        StickerGridAdapter stickerGridAdapter = this.overlayGridAdapter;
        if (stickerGridAdapter != null) {
            // The adapter position is one past the given index, so index = 0 selects item 1. The list
            // is only scrolled for positions above 4; index = 4 gives position 5 and scrolls, while
            // positions 1 to 4 leave the list where it is.
            int position = index + 1;
            StickerGridItem stickerItem = stickerGridAdapter.getItem(position);
            this.overlayGridAdapter.setSelectedPosition(position);
            applyDecodedResource(position, stickerItem.resId);
            if (position > 4) {
                this.stickerList.getLayoutManager().scrollToPosition(position);
            }
        }

    }

    /**
     * Decides whether the frame tool appears: hideFrame hides it, and otherwise it shows when
     * frames exist in assets or in the /f/ storage folder. With frames, the blender button is
     * hidden; with exactly one asset pack, its frames are listed directly.
     */
    public final void initFrameOverlay() {
        backFrameView1 = (ImageView) findViewById(R.id.back_frame1);
        Button button = (Button) findViewById(R.id.button_frame_overlay);
        if (isFrameHidden) {
            button.setVisibility(View.GONE);
            return;
        }
        this.frameStickers = loadPatternFrames();
        // A null folder counts as holding no frames.
        File folder = ImageUtils.getStorageDir(this, "/f/", "");
        boolean hasFrames = false;
        File[] listFiles = folder != null ? folder.listFiles() : null;
        if (listFiles != null && listFiles.length > 0) {
            hasFrames = true;
        }
        if (this.frameStickers.size() > 0 || hasFrames) {
            hasFrames = true;
        }
        this.framesAvailable = hasFrames;
        if (this.framesAvailable) {
            button.setVisibility(View.VISIBLE);
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            backFrameView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackgroundTabClick(view);
                }

            });
            // With one asset pack there is no pack list to return to, so backFrameView1 is hidden.
            if (this.frameStickers.size() == 1) {
                backFrameView1.setVisibility(View.GONE);
                this.singleFrameStickers = loadFrameItems(this.frameFiles[0]);
                setStickerList(this.singleFrameStickers, false);
            } else {
                setStickerList(frameStickers, true);
            }
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Moves every TextStickerView out of stickerContainer into childViews, leaving the
     * StickerViews for BitmapLoadTask to flatten. Collecting happens before removing, so the index
     * loop does not skip children.
     */
    public final void removeFrameViews() {
        this.childViews.clear();
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if (childAt instanceof TextStickerView) {
                this.childViews.add(childAt);
            }
        }
        for (int i = 0; i < this.childViews.size(); i++) {
            View view = this.childViews.get(i);
            // The inner loop matches by identity, and a view appears at most once among a
            // container's children.
            for (int i2 = 0; i2 < this.stickerContainer.getChildCount(); i2++) {
                if (view == this.stickerContainer.getChildAt(i2)) {
                    this.stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * Confirming finishes the activity without saving.
     */
    public final void confirmDiscard() {
        DialogHelper.show(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialog, which) -> onDiscardConfirmed(dialog, which));
    }

    /**
     * The four motion-blur and focal-zoom bars share seekBarListener, which applies them on
     * release.
     */
    public final void initSeekBars() {
        this.motionBlurPanel = findViewById(R.id.ll_sticker_edit_motion_blur);
        this.focalZoomPanel = findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionBlurAngleSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomHorizontalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomVerticalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    /**
     * A null frame clears frame and mask, switches to transparent-photo mode and rebuilds the
     * watermark for the plain photo. Otherwise a black mask of the same size is made and the
     * watermark is built from the frame.
     */
    public final void applyFrame(Bitmap frameBitmap, int position) {
        if (frameBitmap == null) {
            setPreviewBitmaps(position, null, null);
            setTransparentMode(true);
            refreshBlurView();
            return;
        }
        setPreviewBitmaps(position, frameBitmap, createBlackBitmap(frameBitmap));
        setTransparentMode(false);
        createWaterMarkView(frameBitmap);
    }

    /**
     * Adds a new sticker for the tapped grid item. Type 0 loads from assets by pathAssets, type 2
     * from a file path that the view keeps, any other type uses the item's bitmap. A failed load
     * shows a toast; either way isEditing is set and the sticker header is shown.
     */
    @Override
    public void onStickerClick(final StickerGridItem sticker, int type) {
        // The delete and zoom handle icons are decoded only when missing.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.nic_delete);
        }
        if (stickerIconBitmap == null) {
            stickerIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nic_zoom);
        }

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
                // With currentIndex -1 or -2, a file sticker is added without taking the
                // selection.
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

    /**
     * Discards every sticker view, hides the sticker panels, leaves edit mode and returns to the
     * main toolbar.
     */
    public final void resetEditor() {
        removeStickerViews();
        setStickerEnabled(false);
        this.isEditing = false;
        if (viewFlipper.getDisplayedChild() != 9) {
            setTab(9);
            this.selectedButtonId = -1;
        }
        // selectedSticker may already be detached after removeStickerViews; only its selection
        // flag is cleared.
        if (bottomPanel.isShown() && selectedSticker != null) {
            selectedSticker.setViewSelected(false);
        }
    }


    /**
     * Sizes the shop container, fixes the layer order with bringToFront (each later call ends on
     * top), measures the footer once, restores text and background state when recreating, wires
     * the two alpha bars and the pip blur bar, then starts the colour list and the sticker button
     * check.
     */
    public final void setupPipViews(Bundle savedInstanceState) {
        FrameLayout mSelectMainPhoto = (FrameLayout) this.findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = mSelectMainPhoto.getLayoutParams();
        // The panel height comes from DimensionUtils; the width fills the parent.
        layoutParams.height = DimensionUtils.getPanelHeight();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        mSelectMainPhoto.setLayoutParams(layoutParams);
        viewFlipper.bringToFront();
        this.findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        toolScrollView = (HorizontalScrollView) findViewById(R.id.pip_footer);
        toolScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so setToolbarHeight runs once and
                // not on every later relayout. Before API 16 only the older
                // removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setToolbarHeight(FrameEditorActivity.this, getToolScrollView(FrameEditorActivity.this).getHeight());
            }
        });
        toolScrollView.bringToFront();
        this.findViewById(R.id.pip_header).bringToFront();
        this.findViewById(R.id.rlt_collage_decoration).bringToFront();
        // bitmapIndex holds a container id, raised like the other layers.
        this.findViewById(bitmapIndex).bringToFront();
        textRenderer = new TextRenderer();
        backgroundHelper = new BackgroundHelper();
        // State is restored only when the activity is being recreated.
        if (savedInstanceState != null) {
            if (textRenderer != null) {
                textRenderer.restoreState(hostActivity, stickerContainer, bitmapIndex);
            }
            if (backgroundHelper != null) {
                backgroundHelper.restoreState(hostActivity, stickerContainer);
            }
        }
        frameOptionsLayout = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        frameTransparentText = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        SeekBar mTransparent = (SeekBar) findViewById(R.id.skb_pip_foreground);
        mTransparent.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, mTransparent);
        // The same local is reused for the background alpha bar.
        mTransparent = (SeekBar) findViewById(R.id.skb_pip_background);
        mTransparent.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, mTransparent);
        SeekBar mOverlayTextAlpha = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        mOverlayTextAlpha.setOnSeekBarChangeListener(seekBarListener);
        ImageUtils.styleSeekBar(this, mOverlayTextAlpha);
        blurText = (TextView) findViewById(R.id.pip_blur_text_view);
        // A fresh parameter for the full-effect fragment and the filter overlays.
        frameParameter = new Parameter();
        // markLoading runs on a separate thread. initColorList and updatePipStickerVisibility
        // do not wait for it, so isLoading may not be set yet when they run.
        new Thread(() -> markLoading())
                .start();
        // Runs without waiting for markLoading, so isLoading may still be false here.
        initColorList();
        updatePipStickerVisibility();
    }

    public final void showFrameOverlay() {
        selectedButtonId = R.id.button_frame_overlay;
        setTab(0);
    }

    /**
     * Deselects every StickerView in the container and then selects the given one, which must be
     * non-null.
     */
    public void selectSticker(StickerView stickerView) {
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

    /**
     * Looks up the sticker edit panels, eraser controls and seek bars. The sliders start at size
     * 25 and hardness 75 before bindSeekBars installs their listeners, so these defaults do not
     * reach the count labels or the eraser here.
     */
    public final void initStickerEdit() {
        stickerEditLayout = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        editorContainer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        bottomPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        pipEditPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        alphaPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        stickerPanel = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        stickerBlurPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        hairColorPanel = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        eraserSizeText = (TextView) findViewById(R.id.tvSizeCount);
        eraserHardnessText = (TextView) findViewById(R.id.tvHardnessCount);
        eraserSizeSeekBar =(SeekBar) findViewById(R.id.seekbar_size_cut);
        eraserHardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        eraserSizeSeekBar.setProgress(25);
        eraserHardnessSeekBar.setProgress(75);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        stickerBlurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);
        backEraserButton = (ImageButton) findViewById(R.id.btnBackEraser);
        bottomBarLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_redraw);
        zoomLayout = (LinearLayout) findViewById(R.id.layout_zoom);
        saveButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        eraserCutButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        // Erase is the default brush mode.
        eraserCutButton.setSelected(true);
        redrawCutButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        bindSeekBars();
        bindToolClicks();
        ImageUtils.styleSeekBar(this, opacitySeekBar);
    }

    /**
     * Returns to the main toolbar, clears the button selection and opens the motion fragment.
     */
    public final void showEraser() {
        setTab(9);
        selectedButtonId = -1;
        showMotionFragment();
    }

    public final void initStickerContainer() {
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer.bringToFront();
        // Installed before any sticker is added, so every child gets the touch-up hook.
        stickerContainer.setOnHierarchyChangeListener(new ChildChangeListener());
        overlayContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        // Raised after the sticker container, so the watermark layer stays above the stickers.
        overlayContainer.bringToFront();
    }

    /**
     * Wires the watermark panel: its horizontal list, the none button and the item list, after
     * which initWatermark builds the adapter.
     */
    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        gridLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        currentToolView = findViewById(R.id.imvNone);
        fadeView = findViewById(R.id.watermarkView);
        frameRecycler = ((RecyclerView) findViewById(R.id.recyclerView_Watermark));
        frameRecycler.setLayoutManager(gridLayoutManager);
        // The watermark items come from WatermarkStickers.
        stickerItems = WatermarkStickers.createWatermarkStickers(hostActivity);
        initWatermark();
    }

    public final void showPipSticker() {
        // Hides the rotation guides, then opens sticker panel 3.
        editorView.hideGuides();
        setTab(3);
        selectedButtonId = R.id.button_pip_sticker;
    }

    /**
     * Fills the pattern list either with pack covers (isBackground true: layout 03, the pack names
     * and the add-background button) or with one pack's images (layout 02, add-background button
     * hidden).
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
        // A selection change redraws the previously selected row.
        frameAdapter.setOnSelectionChangeListener((prevPosition, pattern) -> updateStickerSelection(prevPosition, pattern));
        LinearLayoutManager patternChooseLayoutManager = new LinearLayoutManager(appContext);
        patternChooseLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The fall-down layout animation plays when the list lays out its items.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.nlayout_animation_fall_down);
        if (isBackground) {
            addBackgroundButton.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        RecyclerView patternRecycler = ((RecyclerView) findViewById(R.id.recyclerView_pattern));
        patternRecycler.setLayoutManager(patternChooseLayoutManager);
        patternRecycler.setLayoutAnimation(animation);
        patternRecycler.setAdapter(frameAdapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Opens the frame fragment over the canvas, reusing one registered under frameImageFragment; a
     * new fragment also gets the launch extras. Either way the listener and the input bitmap are
     * rebound, and a result replaces the working bitmap and rebuilds the watermark.
     */
    public final void showFrameImageFragment() {
        FrameImageFragment.OnResultListener listener = new FrameImageFragment.OnResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(getFrameView(FrameEditorActivity.this)).commit();
                refreshBlurViewFor(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean onBackPressed) {
                getSupportFragmentManager().beginTransaction().remove(getFrameView(FrameEditorActivity.this)).commit();
            }
        };
        FrameLayout frame_image_fragment_container = (FrameLayout) findViewById(R.id.frame_image_fragment_container);
        frame_image_fragment_container.bringToFront();
        frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        Bundle extras = getIntent().getExtras();
        if (frameImageFragment == null) {
            frameImageFragment = new FrameImageFragment();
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
            frameImageFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment").commitAllowingStateLoss();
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
     * Opens the glitch tool the same way, in the motion container under glitch_fragment.
     */
    public final void showGlitchFragment() {
        EffectFragment.EffectListener listener = new EffectFragment.EffectListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(getGlitchFragment(FrameEditorActivity.this)).commit();

                refreshBlurViewFor(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean onBackPressed) {
                getSupportFragmentManager().beginTransaction().remove(getGlitchFragment(FrameEditorActivity.this)).commit();
            }
        };
        FrameLayout frame_image_fragment_container = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frame_image_fragment_container.bringToFront();
        glitchFragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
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
            glitchFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, glitchFragment, "glitch_fragment").commitAllowingStateLoss();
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

    /**
     * Runs only when OverlayHolder.overlays has items: shows the overlay button, builds the
     * overlay list and wires the transparency bar.
     */
    public final void initOverlay() {
        ((Button) findViewById(R.id.button_overlay)).setVisibility(View.VISIBLE);
        final LinearLayout layout_overlay = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        overlayAdapter = new StickerGridAdapter(OverlayHolder.overlays, this, R.layout.nitem_overlay_pattern);
        overlayAdapter.setRoundCorners(false);
        overlayAdapter.setShowAds(true);
        // A tap highlights the item, has the filter fragment render it and shows the transparency
        // bar.
        overlayAdapter.setOnItemClickListener((item, pos) -> applyStickerLayer(layout_overlay,item, pos));
        overlayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView rcv_overlay_list = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        rcv_overlay_list.setLayoutManager(overlayLayoutManager);
        rcv_overlay_list.setAdapter(overlayAdapter);

        SeekBar skb_overlay_transparent = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        ImageUtils.styleSeekBar(this, skb_overlay_transparent);
        skb_overlay_transparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Overlay alpha is applied only when the drag ends; moving the thumb does nothing.
                getFilterFragment(FrameEditorActivity.this).setOverlayAlpha(progress);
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
     * Returns to the main toolbar and opens the PIP fragment, reusing one registered under
     * pip_fragment; results replace the working bitmap and rebuild the watermark.
     */
    public final void showPipFragment() {
        setTab(9);
        selectedButtonId = -1;
        EffectFragment.EffectListener listener = new EffectFragment.EffectListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(getPipFragment(FrameEditorActivity.this)).commit();

                refreshBlurViewFor(FrameEditorActivity.this);
            }

            @Override
            public void onClosed(boolean onBackPressed) {
                getSupportFragmentManager().beginTransaction().remove(getPipFragment(FrameEditorActivity.this)).commit();
            }
        };
        FrameLayout frame_image_fragment_container = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frame_image_fragment_container.bringToFront();
        pipFragment = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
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
            pipFragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, pipFragment, "pip_fragment").commitAllowingStateLoss();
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

    /**
     * Builds the watermark list with item 0 highlighted. Tapping an item highlights it and takes
     * the watermark view out of edit mode; the none button removes the watermark. refreshBlurView
     * builds the first watermark view.
     */
    public final void initWatermark() {
        final WatermarkAdapter watermarkAdapter = new WatermarkAdapter(this.stickerItems, this, R.layout.nitem_watermark);
        watermarkAdapter.setRoundCorners(true);
        watermarkAdapter.setShowBorder(false);
        watermarkAdapter.setShowLabel(false);
        watermarkAdapter.setSelectedPosition(0);
        watermarkAdapter.setOnItemClickListener(new StickerGridAdapter.OnStickerClickListener() {
            @Override
            public void onClick(StickerGridItem stickerDataModel, final int i) {
                watermarkAdapter.setSelectedPosition(i);
                // getWaterMarkView must return a view by the time an item is tapped.
                getWaterMarkView(FrameEditorActivity.this).setEditMode(false);
            }
        });
        frameRecycler.setAdapter(watermarkAdapter);
        frameRecycler.setItemAnimator(new DefaultItemAnimator());
        refreshBlurView();
        currentToolView.setOnClickListener(v -> onWatermarkNoneClick(watermarkAdapter, v));
    }


    public final void applySelectedColor() {
        // Moves the colour list to the selected sticker's stored colour index.
        if (null != selectedSticker && null != colorAdapter) {
            colorAdapter.selectColor(selectedSticker.getColorStickerIndex());
        }
    }

    /**
     * Switches the header to sticker mode: the footer slides away, the save button shows the done
     * icon, the title reads Sticker and the watermark is shown.
     */
    public final void showStickerHeader() {
        if (hasChanges) {
            hideBottomPanels();
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageDrawable(getResources().getDrawable(R.drawable.nic_done_white));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            toggleWaterMark();
        }
    }

    /**
     * Positions at or past the end fall back to 0; with 5 items, position 7 loads item 0.
     */
    public final void selectStickerItem(int position) {
        if (position >= stickerItems3.size()) {
            position = 0;
        }
        startStickerLoad(stickerItems3.get(position), position);
    }

    /**
     * Restores the save icon and the Editor title, then takes the watermark out of edit mode when
     * toggleWaterMark had found it hidden.
     */
    public final void showEditorHeader() {
        if (hasChanges) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.nic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Editor");
            hideWatermarkIfNeeded();
        }
    }



    /**
     * Applies the same margins to the five sticker option panels.
     */
    public final void setToolbarMargins(int left, int top, int right, int bottom) {
        setViewMargins(stickerPanel, left, top, right, bottom);
        setViewMargins(bottomPanel, left, top, right, bottom);
        setViewMargins(alphaPanel, left, top, right, bottom);
        setViewMargins(stickerBlurPanel, left, top, right, bottom);
        setViewMargins(hairColorPanel, left, top, right, bottom);
    }

    /**
     * Transparent-photo mode hides the blender button and the frame options; otherwise the options
     * show with the transparent-frame label.
     */
    public final void setTransparentMode(boolean isTransparent) {
        if (isTransparent) {
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            frameOptionsLayout.setVisibility(View.GONE);
            this.frameTransparentText.setText(getString(R.string.transparent_photo));
            return;
        }
        frameOptionsLayout.setVisibility(View.VISIBLE);
        this.frameTransparentText.setText(getString(R.string.transparent_frame));
    }

    /**
     * Views whose layout params carry no margins are left unchanged.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Ends the screen when no photo could be loaded.
     */
    public final void finishIfNoImage() {
        if (this.currentBitmap == null) {
            // Shown long and centred. onCreate stops once finish is requested.
            Toast toast = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    // Switches the tool panel shown by the flipper; child 9 is the main toolbar.
    public void setTab(int buttonId) {
        // Without a flipper nothing happens. Each branch first moves the highlight and then
        // returns early when that panel is already shown, so a repeated call only refreshes the
        // highlight.
        if (this.viewFlipper != null) {
            int currentDisplayedIndex = this.viewFlipper.getDisplayedChild();
            if (buttonId == 0) {
                selectToolButton(0);
                if (currentDisplayedIndex == 0) {
                    return;
                }
                // Tabs 0 and 8 always use the slide-in pair, and tab 1 uses the fade-in pair only
                // when coming from tab 0. Tabs 2 to 7 use the slide-in pair only when coming from
                // the main toolbar 9; for example 9 to 3 slides in, while 2 to 3 fades in.
                setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                this.viewFlipper.setDisplayedChild(0);
            } else if (buttonId == 1) {
                selectToolButton(1);
                if (currentDisplayedIndex == 1) {
                    return;
                }
                if (currentDisplayedIndex == 0) {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                } else {
                    setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                }
                this.viewFlipper.setDisplayedChild(1);
            } else if (buttonId == 2) {
                selectToolButton(2);
                if (currentDisplayedIndex == 2) {
                    return;
                }
                if (currentDisplayedIndex == 9) {
                    setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                } else {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                }
                this.viewFlipper.setDisplayedChild(2);
            } else if (buttonId == 3) {
                selectToolButton(3);
                if (currentDisplayedIndex == 3) {
                    return;
                }
                if (currentDisplayedIndex == 9) {
                    setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                } else {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                }
                this.viewFlipper.setDisplayedChild(3);
            } else if (buttonId == 4) {
                selectToolButton(4);
                if (currentDisplayedIndex == 4) {
                    return;
                }
                if (currentDisplayedIndex == 9) {
                    setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                } else {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                }
                this.viewFlipper.setDisplayedChild(4);
            } else if (buttonId == 5) {
                selectToolButton(5);
                if (currentDisplayedIndex == 5) {
                    return;
                }
                if (currentDisplayedIndex == 9) {
                    setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                } else {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                }
                this.viewFlipper.setDisplayedChild(5);
            } else if (buttonId == 6) {
                selectToolButton(6);
                if (currentDisplayedIndex == 6) {
                    return;
                }
                if (currentDisplayedIndex == 9) {
                    setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                } else {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                }
                this.viewFlipper.setDisplayedChild(6);
            } else if (buttonId == 7) {
                selectToolButton(7);
                if (currentDisplayedIndex == 7) {
                    return;
                }
                if (currentDisplayedIndex == 9) {
                    setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                } else {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                }
                this.viewFlipper.setDisplayedChild(7);
            } else if (buttonId == 8) {
                selectToolButton(8);
                if (currentDisplayedIndex == 8) {
                    return;
                }
                setFlipAnimations(this.slideInAnimation, this.fadeOutAnimation);
                this.viewFlipper.setDisplayedChild(8);
            } else if (buttonId == 9) {
                // Index -1 clears the highlight, so the main toolbar shows every icon in its
                // normal state.
                selectToolButton(-1);
                if (currentDisplayedIndex != 9) {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                    this.viewFlipper.setDisplayedChild(9);
                }
            }
        }
    }

    /**
     * Common click handler for the editor's buttons. It first closes any open eraser without
     * applying it, remembers the selected sticker in clickedSticker and deselects it, then
     * dispatches on the view id; a click on the button whose panel is already open closes that
     * panel.
     */
    public void myClickHandler(View view) {
        finishEraserSticker(false);
        this.clickedSticker = this.selectedSticker;
        if (this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
        int clickedId = view.getId();
        if (this.selectedButtonId == clickedId) {
            setTab(9);
            this.selectedButtonId = -1;
        } else if (clickedId == R.id.button_frame_overlay) {
            setTab(9);
            this.selectedButtonId = -1;
            showFrameImageFragment();
        }  else if (clickedId == R.id.button_overlay) {
            setTab(8);
            this.selectedButtonId = clickedId;
        } else if (clickedId == R.id.button_pip_sticker) {
            // Opening stickers removes the frame: alphaValue keeps the old frame position, and
            // setPreviewBitmaps with nulls sets defaultPosition to -1.
            this.alphaValue = this.defaultPosition;
            setPreviewBitmaps(0, null, null);
            setTab(3);
            this.selectedButtonId = clickedId;
            ScreenLogger.logEvent(this, "Frame-Sticker");
            this.editorView.clearSelection();
        } else if (clickedId == R.id.button_pip_text) {
            setTab(9);
            if (this.textRenderer != null) {
                // Adds a text sticker to stickerContainer, using the container id held in
                // bitmapIndex.
                this.textRenderer.addText(this.hostActivity, this.stickerContainer, this.bitmapIndex);
            }
            this.selectedButtonId = -1;
            ScreenLogger.logEvent(this, "Frame-Text");
        } else if (clickedId == R.id.button_pip_adj) {
            setTab(9);
            showAdjustment();
            this.selectedButtonId = -1;
            ScreenLogger.logEvent(this, "Frame-Adjustment");
        } else if (clickedId == R.id.button_pip) {
            setTab(1);
            this.selectedButtonId = clickedId;
            ScreenLogger.logEvent(this, "Frame-FrameBtn");
        } else if (clickedId == R.id.button_save_pip_image) {
            if (!this.hasChanges) {
                this.isEditing = false;
            }
            // While a sticker is being edited, save flattens the stickers into the photo instead
            // of writing a file.
            if (this.isEditing) {
                this.editorView.endEditing();
                this.isEditing = false;
                removeFrameViews();
                finishBlurEdit(true);
                return;
            }
            // The boxed value is unboxed again; this runs the default save mode.
            saveFrame(Integer.valueOf(this.currentStickerId));
        } else if (clickedId == R.id.button_cancel_pip_image) {
            if (!this.hasChanges) {
                this.isEditing = false;
            }
            if (this.isEditing) {
                this.editorView.endEditing();
                // While editing, cancel discards every sticker rather than asking to discard the
                // photo.
                resetEditor();
                return;
            }
            confirmDiscard();
        }  else if (clickedId == R.id.button_pip_layout) {
            setTab(2);
            this.selectedButtonId = clickedId;
            ScreenLogger.logEvent(this, "Frame-Tool");
        } else if (clickedId == R.id.button_straighten_rotate_left) {
            // Straighten codes for applyTransform are 3 rotate left, 2 rotate right, 4 flip
            // horizontal and 5 flip vertical.
            this.editorView.applyTransform(3);
        }
        else if (clickedId == R.id.button_straighten_rotate_right) {
            this.editorView.applyTransform(2);
        }
        else if (clickedId == R.id.button_straighten_flip_horizontal) {
            this.editorView.applyTransform(4);
        }
        else if (clickedId == R.id.button_straighten_flip_vertical) {
            this.editorView.applyTransform(5);
        }  else if (clickedId == R.id.button_pip_crop) {
            setTab(9);
            showCropFragment();
            this.selectedButtonId = -1;
            ScreenLogger.logEvent(this, "Frame-Crop");
        }
        else if (clickedId == R.id.button_pip_blur) {
            openBlurTool();
        }  else if (clickedId == R.id.button_pip_brush) {
            showBrushFragment();
        } else if (clickedId == R.id.button_pip_blender) {
            setTab(4);
            this.selectedButtonId = clickedId;
        } else if (clickedId == R.id.btn_sticker_shop) {
            // The shop reply comes back as request 2311 in onActivityResult.
            openShop(2311);
        } else if (clickedId == R.id.button_pip_cut) {
            setTab(9);
            this.selectedButtonId = -1;
            // Request 9 leads through onActivityResult to CutActivity and back as request 10,
            // where the cut image becomes a sticker.
            openImagePicker(9);
        } else if (clickedId == R.id.button_pip_dispersion) {
            // Dispersion only returns to the main toolbar here.
            setTab(9);
            this.selectedButtonId = -1;
        } else if (clickedId == R.id.button_pip_motion) {
            showEraser();
        } else if (clickedId == R.id.button_pip_watermark) {
            setTab(6);
            this.selectedButtonId = clickedId;
        } else if (clickedId == R.id.button_pip_pip) {
            showPipFragment();
        } else if (clickedId == R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (clickedId == R.id.button_pip_color) {
            openColorSplash();
        } else if (clickedId == R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (clickedId == R.id.btn_sticker_echo) {
            showEchoFragment();
        } else if (this.filterFragment != null && this.filterFragment.isVisible()) {
            this.filterFragment.myClickHandler(view);
        }
    }

    /**
     * Re-places each decoration whose data holds a saved image matrix: its matrix becomes its own
     * canvas matrix followed by baseMatrix, then it is redrawn. Every child must be a
     * DecorateView; a null matrix or an empty container does nothing.
     */
    public void applyMatrixToDecorations(Matrix matrix) {
        if (matrix != null && this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            int count = this.stickerContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                DecorateView decorateView = (DecorateView) this.stickerContainer.getChildAt(i);
                BaseData baseData = decorateView.getData();
                MyMatrix saveMatrix = baseData.getImageSaveMatrix();
                if (saveMatrix != null) {
                    decorateView.setMatrix(saveMatrix);
                    MyMatrix newMatrix = new MyMatrix(baseData.getCanvasMatrix());
                    newMatrix.postConcat(this.baseMatrix);
                    decorateView.setMatrix(newMatrix);
                    decorateView.postInvalidate();
                }
            }
        }
    }

    /**
     * blurLevel holds the index of the highlighted tool button, or -1 for none, and must stay
     * within toolButtons. The old button gets back its normal icon and white text. The new one
     * takes its icon from toolIconsSelected. An index outside toolIconsSelected only clears the highlight.
     */
    public final void selectToolButton(int buttonIndex) {
        // Builds toolButtons on first use.
        if (this.toolButtons == null) {
            initToolButtons();
        }
        // The previous highlight is reset only when one exists.
        if (this.blurLevel >= 0) {
            Button oldButton = this.toolButtons[this.blurLevel];
            oldButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIcons[this.blurLevel]), null, null);
            oldButton.setTextColor(ContextCompat.getColor(this, com.ironsource.sdk.mediation.R.color.white));
        }
        if (buttonIndex >= 0 && buttonIndex < toolIconsSelected.length) {
            Button selectedButton = this.toolButtons[buttonIndex];
            selectedButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconsSelected[buttonIndex]), null, null);
        }
        this.blurLevel = buttonIndex;
    }

    /**
     * Shows the filter fragment when it is hidden or hides it when it is visible, and raises its
     * container in both cases; filterFragment must not be null.
     */
    public void toggleEffectFragment(boolean isVisible) {
        if (isVisible && this.filterFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(this.filterFragment).commitAllowingStateLoss();
        }
        if (!isVisible && this.filterFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(this.filterFragment).commitAllowingStateLoss();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Handles replies: 2311 sticker shop, 9 photo picked for cutting, 10 cut result, 1 photo
     * picker, 216 new background photo, 2312 frame shop and 2313 background pack shop; other codes
     * and failed results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                String selectedName = data.getStringExtra("is_use_sticker");
                // After a download the package list is refreshed and the pack is selected at the
                // index looked up before the refresh; otherwise a named pack is selected by name.
                if (data.getBooleanExtra("is_download_completed", false)) {
                    if (this.shopFragment != null) {
                        int position = this.shopFragment.indexOfPackage(selectedName);
                        this.shopFragment.refreshPackages();
                        this.shopFragment.selectPackage(position);
                    }
                } else if (selectedName != null && !selectedName.equals("")) {
                    if (this.shopFragment != null) {
                        this.shopFragment.selectPackage(selectedName);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // With RESULT_OK, data must be non-null here, as it is read without a check.
            Uri imageUri = data.getData();
            final int orientation = readImageOrientation(imageUri);
            // The picker reports loading through the dialog and, once the image is ready, opens
            // CutActivity with its path, the orientation and a from value of -2; the cut comes
            // back as request 10.
            final PhotoPicker picker = new PhotoPicker(this);
            picker.setListener(new PhotoPicker.PhotoPickerListener() {

                @Override
                public void onImageReady() {
                    Intent intent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", picker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("from", -2);
                    FrameEditorActivity.safeStartActivityForResult(FrameEditorActivity.this, intent, 10);
                }

                @Override
                public void onLoadingStarted() {
                    FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
                }

                @Override
                public void onLoadingFinished() {
                    FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
                }
            });
            picker.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // The cut image comes back through a private temporary file.
            Bitmap bitmap = null;
            try {
                // A missing file is logged and no sticker is added.
                bitmap = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                addBitmapSticker(bitmap, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (this.photoPicker != null) {
                // The reply is passed on only when a photo picker is waiting.
                this.photoPicker.handleResult(data, 1);
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // The picked photo is loaded at full size, turned upright by its orientation and made
            // both working bitmaps; a failed orientation read leaves the orientation at 0.
            String imagePath = UriResolver.getPath(this, data.getData());
            int orientation = 0;
            try {
                orientation = ImageUtils.getOrientation(imagePath);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Bitmap bitmap = ImageUtils.rotateBitmap(BitmapFactory.decodeFile(imagePath), imagePath, orientation);
            setSourceBitmaps(bitmap);
            // The canvas and the filter panel work on the new photo from now on.
            this.editorView.imageWidth = this.currentBitmap.getWidth();
            this.editorView.imageHeight = this.currentBitmap.getHeight();
            this.filterFragment.setSourceBitmap(this.currentBitmap);
            if (this.activeStickerView != null) {
                // An existing active sticker is refit to the screen.
                fitStickerMatrix(this.activeStickerView);
            }
            if (this.frameAdapter != null) {
                // -1 clears the pattern highlight.
                this.frameAdapter.setSelectedPosition(-1);
            }
            if (this.editorView != null) {
                this.editorView.fitBitmapToView();
                this.editorView.invalidate();
            }

            // Transparent-photo mode is set and the watermark is rebuilt from the new photo.
            setTransparentMode(true);
            createWaterMarkView(bitmap);
        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (data != null) {
                // Only a visible frame fragment takes the reply: after a download its frames are
                // refreshed, and a named frame is selected.
                this.frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (this.frameImageFragment != null && this.frameImageFragment.isVisible()) {
                    if (data.getBooleanExtra("is_download_completed", false)) {
                        this.frameImageFragment.refreshFrames();
                    }
                    String selectedFileName = data.getStringExtra("is_use_sticker");
                    if (selectedFileName != null && !selectedFileName.equals("")) {
                        this.frameImageFragment.selectFrame(selectedFileName);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == RESULT_OK) {
            if (data != null) {

                if (data.getBooleanExtra("is_download_completed", false)) {
                    // Rebuilding packCovers also refreshes patternNames, which showPackByName
                    // searches; the pattern list itself is rebuilt only when a name came back.
                    this.packCovers = buildStickerList();
                }
                String selectedFileName = data.getStringExtra("is_use_sticker");
                if (selectedFileName != null && !selectedFileName.equals("")) {
                    showPackByName(selectedFileName);
                }
            }
        }
    }

    // Closes the innermost open tool, panel or fragment; only with nothing open does it ask to discard.
    @Override
    public void onBackPressed() {
        // With hasChanges false, editing ends and the first open sticker sub-mode closes, checked
        // in the order skew, eraser, hair colour, transparency, blur. With none open, handling
        // falls through to the fragment checks below.
        if (!this.hasChanges) {
            this.isEditing = false;
            if (this.isAdjusting) {
                if (this.blendFragment != null) {
                    finishSkewEdit(false);
                }
                return;
            }
            if (this.isCropping) {
                this.isCropping = false;
                if (this.cropHelper != null) {
                    finishEraserSticker(false);
                }
                return;
            }
            if (this.isHairColorMode) {
                this.isHairColorMode = false;
                hideHairColorPanel();
                return;
            }
            if (this.isStickerAlphaMode) {
                this.isStickerAlphaMode = false;
                hideTransparentPanel();
                return;
            }
            if (this.isStickerBlurMode) {
                this.isStickerBlurMode = false;
                hideBlurPanel();
                return;
            }
        }
        // While editing, crop is checked before adjust, the reverse of the order above. With no
        // mode, sticker panel or Echo open, the editor is reset.
        if (this.isEditing) {
            // Guides and pointer tracking stop before the open mode is closed.
            this.editorView.endEditing();
            if (this.isCropping) {
                this.isCropping = false;
                finishEraserSticker(false);
                return;
            } else if (this.isAdjusting) {
                finishSkewEdit(false);
                return;
            } else if (this.isHairColorMode) {
                this.isHairColorMode = false;
                hideHairColorPanel();
                return;
            } else if (this.isStickerAlphaMode) {
                this.isStickerAlphaMode = false;
                hideTransparentPanel();
                return;
            } else if (this.isStickerBlurMode) {
                this.isStickerBlurMode = false;
                hideBlurPanel();
                return;
            } else if (this.motionBlurPanel.getVisibility() == View.VISIBLE || this.focalZoomPanel.getVisibility() == View.VISIBLE) {
                // The motion blur and focal zoom panels close as their done buttons close them.
                this.motionBlurPanel.setVisibility(View.GONE);
                this.focalZoomPanel.setVisibility(View.GONE);
                this.bottomPanel.setVisibility(View.VISIBLE);
                return;
            } else if (this.echoFragment != null && this.echoFragment.isVisible()) {
                this.echoFragment.onBackPressed();
                return;
            } else {
                resetEditor();
                return;
            }
        }
        // Both helpers are recreated when missing so the checks below can call them.
        if (this.backgroundHelper == null) {
            this.backgroundHelper = new BackgroundHelper();
        }
        if (this.textRenderer == null) {
            this.textRenderer = new TextRenderer();
        }
        // Fragments are tried in this order, and only the first whose isVisible() check holds gets the
        // press.
        if (this.cropFragment != null && this.cropFragment.isVisible()) {
            this.cropFragment.onBackPressed();
        } else if (this.brushFragment != null && this.brushFragment.isVisible()) {
            this.brushFragment.onBackPressed();
        } else if (this.blurFragment != null && this.blurFragment.isVisible()) {
            this.blurFragment.onBackPressed();
        } else if (this.motionFragment != null && this.motionFragment.isVisible()) {
            this.motionFragment.onBackPressed();
        } else if (this.pipFragment != null && this.pipFragment.isVisible()) {
            this.pipFragment.onBackPressed();
        } else if (this.glitchFragment != null && this.glitchFragment.isVisible()) {
            this.glitchFragment.onBackPressed();
        } else if (this.frameImageFragment != null && this.frameImageFragment.isVisible()) {
            this.frameImageFragment.onBackPressed();
        } else if (this.blurFragment != null && this.blurFragment.isVisible()) {
            this.blurFragment.onBackPressed();
        } else if (this.textRenderer != null && this.textRenderer.onBackPressed(this.hostActivity)) {
        } else if (this.watermarkFragment != null && this.watermarkFragment.isVisible()) {
            this.watermarkFragment.onBackPressed();
        } else if (this.glitchFragment2 != null && this.glitchFragment2.isVisible()) {
            this.glitchFragment2.onBackPressed();
        } else if (this.echoFragment != null && this.echoFragment.isVisible()) {
            this.echoFragment.onBackPressed();
        } else if (this.filterFragment != null && this.filterFragment.isVisible()) {
            // Without an open sub-panel the filter fragment is hidden; with one, only that panel
            // closes.
            if (!this.filterFragment.hasOpenPanel()) {
                toggleEffectFragment(false);
            } else if (this.filterFragment != null && this.filterFragment.isVisible()) {
                this.filterFragment.closePanel();
            }
        } else if (this.viewFlipper.getDisplayedChild() != 9) {
            // Any tool panel still shown returns to the main toolbar.
            setTab(9);
            this.selectedButtonId = -1;
        } else if (this.textRenderer != null && this.textRenderer.onBackPressed(this.hostActivity)) {
        } else {
            // A background helper that consumes the press ends handling.
            if (this.backgroundHelper != null && this.backgroundHelper.onBackPressed()) {
                return;
            }
            // When deselectAll reports a deselected text, the option bar is hidden and the press
            // ends; only with nothing selected does the discard dialog open.
            if (this.textRenderer != null && this.stickerContainer != null && TextRenderer.deselectAll(this.stickerContainer)) {
                if (this.bottomPanel.getVisibility() == View.VISIBLE) {
                    this.bottomPanel.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            confirmDiscard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean hasStickers = true;
        // Window features must be requested
        // before setContentView, or the platform throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nactivity_frame);
        // Measures the screen and sets up ads before anything sizes the canvas.
        initScreenAndAds();
        initStickerEdit();
        loadStickerIcons();
        initSeekBars();
        initViews();
        // initFromIntent loads the photo that the canvas view built by initPipViews needs.
        initFromIntent();
        if (isFinishing()) {
            return;
        }
        initPipViews();
        initEffectFragment();
        initStickerContainer();
        // The overlay tool is set up only when OverlayHolder holds overlays.
        if (OverlayHolder.overlays == null || OverlayHolder.overlays.size() <= 0) {
            hasStickers = false;
        }
        this.hasStickerAssets = hasStickers;
        if (this.hasStickerAssets) {
            initOverlay();
        }
        initFrameOverlay();
        initWatermarkViews();
        // Uses stickerContainer, so initStickerContainer must run before it; showInitialPanels
        // then comes last.
        setupPipViews(savedInstanceState);
        showInitialPanels();
    }


    /**
     * Writes the edited image on a background thread, then acts by mode: save, toast and finish;
     * share to one app; or open the save-and-share screen through requestStickerImage. mode and
     * savedUri carry results from doInBackground to onPostExecute.
     */
    public class SaveShareTask extends MyAsyncTask<Object, Object, Object> {

        public int mode = 0;
        public Uri savedUri = null;

        public SaveShareTask() {
        }

        @Override
        public Object doInBackground(Object... params) {
            // The first parameter must be the Integer mode that saveFrame passes.
            if (params != null)
                mode = (int) params[0];

            // saveImage renders the photo, stickers, text and watermark and returns the saved
            // file's URI.
            savedUri = EditCanvasView.getSavedImageUri(FrameEditorActivity.this.editorView);
            return null;

        }

        @Override
        public void onPreExecute() {
            getLoadingDialog(FrameEditorActivity.this).show();
        }

        @Override
        public void onPostExecute(Object result) {
            getLoadingDialog(FrameEditorActivity.this).dismiss();
            // The checks run in the order rotationStep, shareMode, currentStickerId, so a mode
            // equal to several acts only on the first.
            if (mode == rotationStep) {
                super.onPostExecute(result);
                String message = String.format(getString(R.string.save_image_message), getString(R.string.directory));
                Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                finish();
            } else if (mode == shareMode) { // share instagram

                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");

                    // From API 24 the receiving app needs a read grant for a content URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    intent.putExtra(Intent.EXTRA_STREAM, savedUri);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hashtag_twitter) + " ");
                    // setPackage limits delivery to that one app; if it is not installed,
                    // startActivity throws and the catch shows a toast and opens the
                    // save-and-share screen instead.
                    intent.setPackage("com.instagram.android");
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(FrameEditorActivity.this, intent);

                } catch (Exception e) {
                    String message = getString(R.string.no_instagram_app_install);
                    Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    requestStickerImage(savedUri);
                }
            } else if (mode == currentStickerId) {
                // The default mode opens the save-and-share screen through requestStickerImage.
                requestStickerImage(savedUri);
            }
        }

        /**
         * Logs the call, ignores a null intent and starts the activity.
         */
        public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

            if(intent==null)
                return;

            activity. startActivity(intent);
        }
    }

    /**
     * Recycles the mask, frame, photo and tint bitmaps when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (maskBitmap != null)
            maskBitmap.recycle();
        maskBitmap = null;
        if (frameBitmap != null)
            frameBitmap.recycle();
        frameBitmap = null;
        if(currentBitmap != null)
            currentBitmap.recycle();
        currentBitmap = null;
        if(backupBitmap != null)
            backupBitmap.recycle();
        super.onDestroy();
    }

    /**
     * Click handler for the sticker edit panels. Eraser undo and redo need cropHelper, and the
     * branches that read selectedSticker need a selected sticker.
     */
    public void onEditStickerBtnClick(View v) {
        int id = v.getId();
        if (id == R.id.apply_skew) {
            finishSkewEdit(true);
        } else if (id == R.id.btn_blur_sticker_done) {
            hideBlurPanel();
        } else if (id == R.id.btn_eraser_redo) {
            cropHelper.redo();
        } else if (id == R.id.btn_eraser_sticker_done) {
            finishEraserSticker(true);
        } else if (id == R.id.btn_eraser_undo) {
            cropHelper.undo();
        } else if (id == R.id.btn_focal_zoom_sticker_done) {
            bottomPanel.setVisibility(View.VISIBLE);
            focalZoomPanel.setVisibility(View.GONE);
        } else if (id == R.id.btn_frame_hair_color) {
            showHairColorPanel();
        } else if (id == R.id.btn_frame_hair_color_back) {
            hideHairColorPanel();
        } else if (id == R.id.btn_frame_hair_color_none) {
            // The none choice restores the sticker's untinted bitmap.
            selectedSticker.setColorBitmap(selectedSticker.stickerBitmap);
        } else if (id == R.id.btn_motion_blur_sticker_done) {
            bottomPanel.setVisibility(View.VISIBLE);
            motionBlurPanel.setVisibility(View.GONE);
        } else if (id == R.id.btn_sticker_blur) {
            showBlurPanel();
        } else if (id == R.id.btn_sticker_eraser) {
            startEraserMode();
        } else if (id == R.id.btn_sticker_focal_zoom) {
            bottomPanel.setVisibility(View.GONE);
            focalZoomPanel.setVisibility(View.VISIBLE);
            // The focal zoom bars start from the sticker's stored values.
            focalZoomHorizontalBar.setProgress(selectedSticker.getFocalZoomHorizontal());
            focalZoomVerticalSeekBar.setProgress(selectedSticker.getFocalZoomVertical());
        } else if (id == R.id.btn_sticker_motion_blur) {
            bottomPanel.setVisibility(View.GONE);
            motionBlurPanel.setVisibility(View.VISIBLE);
            int progress = (int) (selectedSticker.getMotionBlurDistance() * 1.0f);
            motionBlurDistanceSeekBar.setProgress(progress);
            motionBlurDistanceSeekBar.setMax(100);
            // Inverse of the 3.6 scaling in seekBarListener: an angle of 90 degrees gives progress
            // 25.
            progress = (int) (selectedSticker.getMotionBlurAngle() / 3.6f);
            motionBlurAngleSeekBar.setProgress(progress);
            motionBlurAngleSeekBar.setMax(100);
        } else if (id == R.id.btn_sticker_skew) {
            startSkewEdit();
        } else if (id == R.id.btn_sticker_transparent) {
            showAlphaPanel();
        } else if (id == R.id.btn_transparent_sticker_done) {
            hideTransparentPanel();
        } else if (id == R.id.resetSkew) {
            // Resets the skew editor, which must be open.
            blendFragment.reset();
        }
    }

    /**
     * Restores text stickers after recreation; the two containers are looked up when onCreate has
     * not set them.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.textRenderer == null) {
            this.textRenderer = new TextRenderer();
        }
        if (this.backgroundHelper == null) {
            this.backgroundHelper = new BackgroundHelper();
        }

        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout) this.findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
        }
        if (this.overlayContainer == null) {
            this.overlayContainer = (FrameLayout) this.findViewById(R.id.watermark_view_container);
            this.overlayContainer.bringToFront();
        }
        if (this.textRenderer != null) {
            this.textRenderer.restoreState(this.hostActivity, savedInstanceState, this.stickerContainer, this.bitmapIndex);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Text sticker state goes into the same bundle the platform saves.
        if (this.textRenderer != null) {
            this.textRenderer.saveState(outState, this.stickerContainer);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A running load task is cancelled, with interruption, when the screen stops.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
    }

    /**
     * True when the cut asset folder lists any entry; an IO failure counts as false.
     */
    public final boolean hasCutAssets() {
        try {
            return getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void invalidateStickerViews() {
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View v = this.stickerContainer.getChildAt(i);
            if (v instanceof StickerView) {
                ((StickerView) v).invalidate();
            }
        }
    }

    /**
     * Shows the sticker button when either asset sticker folder has entries, or when a downloaded
     * folder that ImageUtils.isStickerFolder accepts holds more than one file; otherwise hides it.
     * An asset listing failure leaves the button as it was.
     */
    public final void updatePipStickerVisibility() {
        try {
            String[] stickerFiles = getAssets().list("stickers");
            String[] defaultStickers = getAssets().list("stickerDefault");
            File stickerDir = ImageUtils.getStorageDir(this, "/s/", "");
            // getStorageDir must return a folder here, as listFiles is called on it directly.
            File[] stickerFolders = stickerDir.listFiles();

            if (stickerFiles != null && stickerFiles.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (defaultStickers != null && defaultStickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (stickerFolders != null && stickerFolders.length > 0) {
                // a downloaded sticker pack counts only if its folder holds more than one file
                boolean hasValidStickers = false;
                for (int i = 0; i < stickerFolders.length; i++) {
                    if (stickerFolders[i].isDirectory()) {
                        if (ImageUtils.isStickerFolder(stickerFolders[i].getName())) {
                            int fileCount = stickerFolders[i].listFiles().length;
                            if (fileCount > 1) {
                                hasValidStickers = true;
                                break;
                            }
                        }
                    }
                }
                if (hasValidStickers) {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void animateBottomPanels() {
        // A zero-length animation first moves the footer below its own height, then 200 ms
        // animations bring it and the flipper back to 0.
        this.toolScrollView.animate()
                .translationY((float) this.toolScrollView.getHeight())
                .setDuration(0).start();
        this.toolScrollView.animate()
                .translationY(0)
                .setDuration(200).start();
        this.viewFlipper.animate()
                .translationY(0)
                .setDuration(200).start();
    }

    /**
     * An opaque black bitmap of the source's size, used as the mask so the photo shows over the
     * frame's whole area.
     */
    public Bitmap createBlackBitmap(Bitmap source) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        return bitmap;
    }

    public final void hideWatermarkIfNeeded() {
        // Only acts when toggleWaterMark found the watermark hidden and a watermark view exists.
        if (this.waterMarkWasHidden && this.waterMarkView != null) {
            this.waterMarkView.setEditMode(false);
        }
    }

    /**
     * Creates the loading dialog, measures the screen into canvasWidth and canvasHeight, and sets
     * scaleFactor to the banner height when ads are enabled. For premium users the banner
     * container is hidden.
     */
    public final void initScreenAndAds() {
        this.loadingDialog = new LoadingDialog(this);
        // headerOffset is 140 dp in pixels; updateViewSize subtracts it from the screen height.
        this.headerOffset = getResources().getDisplayMetrics().density * 140.0f;

        WindowManager windowManager = getWindowManager();
        // Before API 13 only Display's width and height getters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            Display display = windowManager.getDefaultDisplay();
            display.getSize(size);
            this.canvasWidth = size.x;
            this.canvasHeight = size.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            this.canvasWidth = display.getWidth();
            this.canvasHeight = display.getHeight();
        }
        this.canvasLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);

        if (AdsConfig.isAdsEnabled()) {
            this.scaleFactor = (float) AdSize.SMART_BANNER.getHeightInPixels(this);

        } else {
            this.scaleFactor = 0.0f;
            // Without ads the banner container takes no height.
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        if (PremiumHelper.isPremium(this.appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else if (AdsConfig.isAdsEnabled()) {
            AdHelper.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }

    }

    /**
     * Deselects every StickerView; an empty or missing container does nothing.
     */
    public final void clearStickerSelections() {
        if (this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View v = this.stickerContainer.getChildAt(i);
                if (v != null && v instanceof StickerView) {
                    ((StickerView) v).setViewSelected(false);
                }
            }
        }
    }

    /**
     * Makes the bitmap the new photo: both working bitmaps are replaced, the filter fragment gets
     * it with any texture or overlay parameters, and the canvas view is replaced by a new one
     * whose constructor refits it. The watermark is then rebuilt.
     */
    public final void applyBitmapAndRefresh(Bitmap newBitmap) {
        setSourceBitmaps(newBitmap);

        if (this.filterFragment != null) {
            this.filterFragment.setSourceBitmap(this.currentBitmap);
            // Parameters are passed on only when a texture or an overlay is chosen.
            if (this.frameParameter.selectedTextureIndex != 0 || this.frameParameter.selectedOverlayIndex != 0) {
                this.filterFragment.setParameter(this.frameParameter);
            }
            this.filterFragment.applyOverlay(this.stickerSelectedIndex, this.frameParameter);
        }
        this.canvasLayout.removeView(this.editorView);
        this.editorView = new EditCanvasView(this.hostActivity);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.editorView.bitmapPaint.setAlpha(this.foregroundAlpha);
        // Index 0 keeps the canvas behind the other children of canvasLayout.
        this.canvasLayout.addView(this.editorView, 0, layoutParams);
        refreshBlurView();
    }

    /**
     * Both fields get a bitmap created from the same source.
     */
    public final void setSourceBitmaps(Bitmap bitmap) {
        this.currentBitmap = Bitmap.createBitmap(bitmap);
        this.sourceBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * The order here defines the button indexes used by setTab and the icon arrays.
     */
    public final void initToolButtons() {
        this.toolButtons = new Button[9];
        this.toolButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
        this.toolButtons[1] = (Button) findViewById(R.id.button_pip);
        this.toolButtons[2] = (Button) findViewById(R.id.button_pip_layout);
        this.toolButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
        this.toolButtons[4] = (Button) findViewById(R.id.button_pip_blender);
        this.toolButtons[5] = (Button) findViewById(R.id.button_pip_blur);
        this.toolButtons[6] = (Button) findViewById(R.id.button_pip_watermark);
        this.toolButtons[7] = (Button) findViewById(R.id.button_pip_cartoon);
        this.toolButtons[8] = (Button) findViewById(R.id.button_overlay);
    }

    /**
     * Installs or clears the frame. With both bitmaps, the position goes into defaultPosition, the
     * old frame and mask are recycled and replaced, the view refits and ImageUtils clears its
     * cache; with either missing, frame and mask are dropped, defaultPosition returns to -1 and
     * the view refits. Negative positions become 0.
     */
    public final void setPreviewBitmaps(int position, Bitmap bitmap, Bitmap selectedBitmap) {
        if (position < 0) {
            position = 0;
        }
        if (bitmap != null && selectedBitmap != null) {
            defaultPosition = position;
            if (frameBitmap != null) {
                frameBitmap.recycle();
            }
            frameBitmap = bitmap;

            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = selectedBitmap;
            if (editorView != null) {
                editorView.fitBitmapToView();
                editorView.invalidate();
            }

            ImageUtils.clearCache(appContext);
        } else {
            frameBitmap = null;
            maskBitmap = null;
            defaultPosition = -1;
            if (editorView != null) {
                editorView.fitBitmapToView();
                editorView.invalidate();
            }
        }
    }

    public final void hideBlurPanel() {
        this.isStickerBlurMode = false;
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.stickerBlurPanel.setVisibility(View.GONE);
    }

    public final void hideHairColorPanel() {
        this.isHairColorMode = false;
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.hairColorPanel.setVisibility(View.GONE);
    }

    /**
     * Closes the eraser: applyChanges copies the erased bitmap into the sticker and resets its
     * effects. Either way the helper is released and removed, the sticker takes the helper's alpha
     * and the option bar returns. Without an open eraser nothing happens.
     */
    public final void finishEraserSticker(boolean applyChanges) {
        if (this.cropHelper == null) {
            return;
        }
        if (applyChanges) {
            this.selectedSticker.setBitmapSticker(this.cropHelper.getErasedBitmap());
            this.selectedSticker.applyEffects(0.0f, 0.0f, 0, 0, 0);
        }
        this.cropHelper.release();
        invalidateStickerViews();
        // The alpha is read from the helper after its release.
        this.selectedSticker.setBitmapAlpha(this.cropHelper.getBitmapAlpha());
        this.editorContainer.removeView(this.cropHelper);
        this.cropHelper = null;
        this.pipEditPanel.setVisibility(View.GONE);
        this.bottomPanel.setVisibility(View.VISIBLE);
        if (!this.hasChanges) {
            hideWatermarkIfNeeded();
        }

    }

    /**
     * Closes the skew editor the same way: applying replaces the sticker bitmap, and either way
     * the sticker's alpha goes back to 255.
     */
    public final void finishSkewEdit(boolean applyChanges) {
        if (this.blendFragment == null) {
            return;
        }
        if (applyChanges) {
            this.selectedSticker.setBitmapSticker(this.blendFragment.getSkewedBitmap());
            this.selectedSticker.applyEffects(0.0f, 0.0f, 0, 0, 0);
        }
        this.selectedSticker.setBitmapAlpha(255);
        this.editorContainer.removeView(this.blendFragment);
        this.blendFragment = null;
        this.stickerPanel.setVisibility(View.GONE);
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.isAdjusting = false;
    }

    public final void hideTransparentPanel() {
        this.isStickerAlphaMode = false;
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.alphaPanel.setVisibility(View.GONE);
    }

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

        if(intent==null)
            return;

        activity. startActivity(intent);
    }

    /**
     * Like the start wrapper, but the result comes back to onActivityResult under requestCode.
     */
    public static void safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");

        if(intent==null)
            return;

        activity. startActivityForResult(intent, requestCode);
    }

    // maps a 0..100 percentage linearly onto the range [min, max]
    public float percentToValue(int percent, float min, float max) {
        // Example: percent 25 with min 0 and max 8 gives 2.0; values outside 0 to 100 extend the
        // same line.
        return (percent * (max - min)) / 100.0f + min;
    }

    public final void setStickerList(List<StickerGridItem> list, boolean z) {
    }

    public final void clearOverlays() {
    }


    public static LoadingDialog getLoadingDialog(FrameEditorActivity activity) {
        return activity.loadingDialog;
    }

    public static ArrayList<View> getChildViews(FrameEditorActivity activity) {
        return activity.childViews;
    }

    public static void reattachChildViews(FrameEditorActivity activity) {
        activity.attachChildViews();
    }

    public static StickerView getSelectedSticker(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    /**
     * Writes the same field as setStickerView.
     */
    public static void setSelectedSticker(FrameEditorActivity activity, StickerView stickerView) {
        activity.selectedSticker = stickerView;
    }

    public static StickerView getStickerView(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    public static void setStickerView(FrameEditorActivity activity, StickerView stickerView) {
        activity.selectedSticker = stickerView;
    }

    public static StickerView getCurrentSticker(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    public static StickerView.StickerListener getStickerListener(FrameEditorActivity activity) {
        return activity.stickerListener;
    }

    public static void applyBitmapTo(FrameEditorActivity activity, Bitmap bitmap, boolean clear) {
        activity.addBitmapSticker(bitmap, clear);
    }

    public static void applyBitmapToView(FrameEditorActivity activity, Bitmap bitmap) {
        activity.applyBitmapAndRefresh(bitmap);
    }

    public static LinearLayout getStickerBlurPanel(FrameEditorActivity activity) {
        return activity.stickerBlurPanel;
    }

    public static LinearLayout getHairColorPanel(FrameEditorActivity activity) {
        return activity.hairColorPanel;
    }

    public static RelativeLayout getMotionBlurPanel(FrameEditorActivity activity) {
        return activity.motionBlurPanel;
    }

    public static RelativeLayout getFocalZoomPanel(FrameEditorActivity activity) {
        return activity.focalZoomPanel;
    }

    public static SeekBar getMotionBlurDistanceSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceSeekBar;
    }

    public static void setForegroundAlpha(FrameEditorActivity activity, int alpha) {
        activity.foregroundAlpha = alpha;
    }

    public static int getForegroundAlpha(FrameEditorActivity activity) {
        return activity.foregroundAlpha;
    }

    public static FullFragment getFullFragment(FrameEditorActivity activity) {
        return activity.fullFragment;
    }

    public static GPUImage getGpuImage(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    public static Parameter getParameter(FrameEditorActivity activity) {
        return activity.frameParameter;
    }

    public static void setParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.frameParameter = parameter;
    }

    public static float getScaleFactor(FrameEditorActivity activity) {
        return activity.scaleFactor;
    }

    public static int getStickerSelectedIndex(FrameEditorActivity activity) {
        return activity.stickerSelectedIndex;
    }

    public static void setStickerSelectedIndex(FrameEditorActivity activity, int index) {
        activity.stickerSelectedIndex = index;
    }

    public static FilterFragment getFilterFragment(FrameEditorActivity activity) {
        return activity.filterFragment;
    }

    public static HorizontalScrollView getToolScrollView(FrameEditorActivity activity) {
        return activity.toolScrollView;
    }

    public static void setToolbarHeight(FrameEditorActivity activity, int toolbarHeight) {
        activity.toolbarHeight = toolbarHeight;
    }

    public static int getToolbarHeight(FrameEditorActivity activity) {
        return activity.toolbarHeight;
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    public static boolean isEditing(FrameEditorActivity activity) {
        return activity.isEditing;
    }

    public static boolean isEraserActive(FrameEditorActivity activity) {
        return activity.eraserActive;
    }

    public static void setEraserActive(FrameEditorActivity activity, boolean eraserActive) {
        activity.eraserActive = eraserActive;
    }

    public static void setEraserTap(FrameEditorActivity activity, boolean eraserTap) {
        activity.eraserTap = eraserTap;
    }

    public static void refreshBlurViewFor(FrameEditorActivity activity) {
        activity.refreshBlurView();
    }

    public static void refreshStickerView(FrameEditorActivity activity) {
        activity.applySelectedColor();
    }

    public static void updateToolPanels(FrameEditorActivity activity) {
        activity.updateToolButtons();
    }

    public static void startActivitySafely(FrameEditorActivity activity, Intent intent) {
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
    }

    public static void safeStartActivityForResult(FrameEditorActivity activity, Intent intent, int requestCode) {
        safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(activity, intent, requestCode);
    }

    // Reads the launch extras and opens the photo they name, scaled to MAX_SIZE and turned upright.
    public final void initFromIntent() {
        readIntentExtras();
        // Loads the photo scaled to loadMaxSize; a null result leaves currentBitmap null, which
        // finishIfNoImage then acts on.
        Bitmap bitmap = BitmapLoader.loadFile(selectedImagePath, loadMaxSize);
        if (bitmap != null) {
            setSourceBitmaps(ImageUtils.rotateBitmap(bitmap, selectedImagePath, imageOrientation));
        }
        finishIfNoImage();
    }

    public final void loadStickerIcons() {
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.nic_delete);
        stickerIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nic_zoom);
    }

    // Runs last in onCreate: the sticker panel gets its sticker list, the main toolbar shows with
    // every tool icon in its normal state, then the launch options act.
    public final void showInitialPanels() {
        showShopFragment();
        setTab(9);
        applyLaunchOptions();
    }

    /**
     * Runs on the thread started in setupPipViews.
     */
    public final void markLoading() {
        isLoading = true;
    }

    /**
     * The opacity and blur bars share seekBarListener. The eraser size bar updates its label, the
     * preview circle and any open eraser while dragging, and shows the circle only during a drag;
     * the hardness bar updates its label and the eraser.
     */
    public final void bindSeekBars() {
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        stickerBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                eraserSizeText.setText(String.valueOf(progress));
                circleSizePaint.setCircleSize(progress);
                if (cropHelper != null) {
                    cropHelper.setBrushSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                circleSizePaint.setShow(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                circleSizePaint.setShow(false);
            }
        });
        eraserHardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                eraserHardnessText.setText(String.valueOf(progress));
                if (cropHelper != null) {
                    cropHelper.setHardness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * These buttons belong to the eraser panel and use cropHelper, which exists only while
     * startEraserMode's editor is open.
     */
    public final void bindToolClicks() {
        eraserCutButton.setOnClickListener(v -> {
            eraserCutButton.setSelected(true);
            redrawCutButton.setSelected(false);
            cropHelper.setEraseMode(true);
        });
        redrawCutButton.setOnClickListener(v -> {
            redrawCutButton.setSelected(true);
            eraserCutButton.setSelected(false);
            cropHelper.setEraseMode(false);
        });
        backEraserButton.setOnClickListener(v -> finishEraserSticker(false));
    }

    // One item per background pack (its first image); the pack names go to patternNames.
    public final List<StickerGridItem> buildStickerList() {
        List<StickerGridItem> items = new ArrayList<>();
        patternNames = new ArrayList<>();
        try {
            // Asset packs come first, then downloaded ones, so items and patternNames share
            // indexes; packs with no files are skipped in both.
            for (String pack : getAssets().list("cut")) {
                String[] files = getAssets().list("cut/" + pack);
                if (files.length > 0) {
                    StickerGridItem item = new StickerGridItem(-1, "cut/" + pack + "/" + files[0]);
                    item.setType(3);
                    items.add(item);
                    patternNames.add(pack);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // listFiles returns null when the folder is missing, which skips the downloaded packs.
        File[] packs = new File("/data/data/sweet.snap.art.filters.snapchat/files/bg/").listFiles();
        if (packs != null) {
            for (File pack : packs) {
                String[] files = pack.list();
                if (pack.isDirectory() && files != null && files.length > 0) {
                    StickerGridItem item = new StickerGridItem(-1, pack.getPath() + "/" + files[0]);
                    item.setType(0);
                    items.add(item);
                    patternNames.add(pack.getName());
                }
            }
        }
        return items;
    }

    // A pack opens its images; an image from an open pack is placed as a sticker.
    public final void onStickerChosen(boolean isBackground, StickerGridItem item, int position) {
        if (isBackground) {
            // The pack is looked up by name again in showPackByName, which matches by substring.
            showPackByName(patternNames.get(position));
            return;
        }
        // Type 3 images load from assets, others from the file path stored in pathAssets; a failed
        // load adds nothing.
        Bitmap bitmap = item.getType() == 3 ? BitmapLoader.loadAsset(this, item.pathAssets, -1)
                : BitmapLoader.loadFile(item.pathAssets, -1);
        if (bitmap != null) {
            addBitmapSticker(bitmap, false);
        }
    }

    public final void updateStickerSelection(int prevPosition, String pattern) {
        // The pattern argument is ignored.
        frameAdapter.notifyItemChanged(prevPosition);
    }

    public final void startStickerLoad(StickerGridItem item, int position) {
        onStickerClick(item, position);
    }

    public final void applyStickerLayer(LinearLayout layout, StickerGridItem item, int position) {
        overlayAdapter.setSelectedPosition(position);
        filterFragment.setFrameConfig(true, item.resId);
        filterFragment.startRender();
        layout.setVisibility(View.VISIBLE);
    }

    public final void onWatermarkNoneClick(WatermarkAdapter watermarkAdapter, View view) {
        // The none button clears the list highlight and takes the watermark view out of
        // overlayContainer.
        watermarkAdapter.setSelectedPosition(-1);
        overlayContainer.removeView(waterMarkView);
        // Hidden too, so that the saved image has no watermark either.
        waterMarkView.shown = false;
    }

    // A tap on the watermark opens the watermark tab.
    public final void openWatermarkTab() {
        setTab(6);
        selectedButtonId = R.id.button_pip_watermark;
    }

    public final void bringPipContainerToFront() {
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public final void onAddBackgroundClick(View view) {
        openImagePicker(216);
    }

    public final void onStickerTabClick(View view) {
        // Hides the back button and shows the pack covers again.
        backFrameView.setVisibility(View.GONE);
        initPatternList(packCovers, true);
    }

    public final void onBackgroundTabClick(View view) {
        setStickerList(loadPatternFrames(), true);
    }

    public final void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    public final void setStickerEnabled(boolean enabled) {
        stickerEditLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        bottomPanel.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public final StickerView findSelectedStickerView() {
        // A sticker deleted since the click is no longer a child of the container and is not
        // returned.
        return clickedSticker != null && clickedSticker.getParent() == stickerContainer ? clickedSticker : null;
    }

    public final void resetToolState() {
        setTab(9);
        selectedButtonId = -1;
    }

    public final void updateToolButtons() {
        showEditorHeader();
        animateBottomPanels();
    }

    public final void openPackage(String packName) {
        selectPipSticker(packName);
    }

    public final void showShopPage(int page) {
        showShopFragment();
    }

    public final void refreshFrameList() {
        if (frameImageFragment != null) {
            frameImageFragment.refreshFrames();
        }
    }

    public final void showFramePicker() {
        showFrameImageFragment();
    }

    public final void applyFrameResource(int resId) {
        applyDecodedResource(0, resId);
    }

    public final void applyDecodedResource(int position, int resId) {
        applyFrame(BitmapFactory.decodeResource(getResources(), resId), position);
    }

    public final void setDirty(boolean changed) {
        isDirty = changed;
    }

    // The filter panel is added on first use and shown again when hidden.
    public final void showAdjustment() {
        if (!filterFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pip_effect_fragment_container, filterFragment, "filter_fragment").commitAllowingStateLoss();
        }
        toggleEffectFragment(true);
    }

    public final void showHairColorPanel() {
        isHairColorMode = true;
        bottomPanel.setVisibility(View.GONE);
        hairColorPanel.setVisibility(View.VISIBLE);
        applySelectedColor();
    }

    public final void showBlurPanel() {
        isStickerBlurMode = true;
        bottomPanel.setVisibility(View.GONE);
        stickerBlurPanel.setVisibility(View.VISIBLE);
    }

    public final void showAlphaPanel() {
        isStickerAlphaMode = true;
        bottomPanel.setVisibility(View.GONE);
        alphaPanel.setVisibility(View.VISIBLE);
    }

    // The eraser works on the selected sticker's bitmap in its own view over the canvas.
    public final void startEraserMode() {
        isCropping = true;
        // The helper starts from the sticker's saved bitmap, canvas matrix and current alpha, so a
        // sticker must be selected.
        cropHelper = new CropHelper(this, selectedSticker.getSavedStickerBitmap(),
                selectedSticker.getStickerData().getCanvasMatrix(), selectedSticker.stickerPaint.getAlpha());
        cropHelper.setUndoListener(eraserUndoListener);
        editorContainer.addView(cropHelper);
        bottomPanel.setVisibility(View.GONE);
        pipEditPanel.setVisibility(View.VISIBLE);
    }

    // The skew/blend editor works on the selected sticker in its own view over the canvas.
    public final void startSkewEdit() {
        isAdjusting = true;
        blendFragment = new BlendFragment(this, selectedSticker.getSavedStickerBitmap(),
                selectedSticker.getStickerData().getCanvasMatrix());
        editorContainer.addView(blendFragment);
        bottomPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The canvas view: it draws the photo with an optional mask, frame and rotation guides, turns
     * drags, pinches and rotations into changes of the activity's imageMatrix, computes the fit
     * for the screen, and renders the output for saving and flattening.
     */
    public class EditCanvasView extends View {
        public int maxOutputSize;
        public float offsetX;
        public float offsetY;
        /**
         * Scale from bitmap to screen used in the no-frame fit; it is passed to the watermark
         * view.
         */
        public float imageScale;
        /**
         * Height left for the image: the screen height less padding, the banner and two header
         * heights. fitsHeight compares against it.
         */
        public float targetHeight;
        /**
         * The frame area is the screen width by the screen height less headerOffset, set by
         * updateViewSize.
         */
        public float frameHeight;
        public float canvasWidth;
        public float frameWidth;
        public RectF imageBounds;
        public RectF originalBounds;
        /**
         * Pointer id being dragged in the framed layout, -1 when none.
         */
        public int activePointerId;
        /**
         * The mask's screen rectangle; a drag must begin inside it.
         */
        public RectF clipRect;
        public float minScale;
        public Paint bitmapPaint;
        public Paint maskPaint;
        public float[] maskCenter;
        public RectF canvasRect;
        public boolean touchStartedOutsideMask;
        public Paint backgroundPaint;
        public float[] centerBuffer;
        public PointF centerPoint;
        public Path screenGuideA;
        public Path screenGuideB;
        public boolean showGuides;

        /**
         * Angle last reported by the rotation detector, in degrees; reset to 0 when a finger
         * lifts.
         */
        public float currentRotation;
        public float snapTolerance;
        /**
         * Copy of imageMatrix taken by saveMatrix and restored by resetTransform.
         */
        public Matrix initialMatrix;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public RotationDetector rotationDetector;
        public float pinchCenterX;
        public float pinchCenterY;
        public Paint guidePaint;
        public Path guideA;
        public Path guideB;
        public float imageWidth;
        public float imageHeight;
        public RectF bounds;

        public int appliedBlurLevel;
        /**
         * Net quarter turns applied by the rotate buttons, in degrees; applyTransform(0) rotates
         * the selected sticker by it and fitBitmapToView resets it.
         */
        public int rotatedDegrees;
        public float lastTouchX, lastTouchY;
        /**
         * Scale that fits the frame, or the photo when there is no frame, into the canvas area.
         */
        public float fitScale;

        public float fitTranslateY;
        public float fitTranslateX;
        public float lastX;
        public float lastY;
        public float startX;
        public float startY;
        public float pivotX;
        public float pivotY;
        public static float getPinchCenterX(EditCanvasView view) {
            return view.pinchCenterX;
        }

        public static float getPinchCenterY(EditCanvasView view) {
            return view.pinchCenterY;
        }

        /**
         * Static route to updateBounds used by the gesture listeners.
         */
        public static void refreshEditor(EditCanvasView view) {
            view.updateBounds();
        }


        /**
         * Static route to saveImage used by SaveShareTask off the UI thread.
         */
        public static Uri getSavedImageUri(EditCanvasView view) {
            return view.saveImage();

        }

        public static float getImageScale(EditCanvasView view) {
            return view.imageScale;
        }

        /**
         * Recomputes the image's screen rectangle and the bitmap rectangle, then re-places the
         * decorations; called after every pan or scale.
         */
        public final void updateBounds() {
            imageBounds.set(0, 0,
                    (float) currentBitmap.getWidth(),
                    (float) currentBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);
            originalBounds.set(0, 0,
                    (float) currentBitmap.getWidth(),
                    (float) currentBitmap.getHeight());
            applyMatrixToDecorations(getImageMatrix());
        }


        /**
         * With a frame, the mask is drawn into an offscreen layer, the photo drawn with SRC_IN
         * keeps only the pixels inside the mask, and the frame goes on top. Without a frame only
         * the photo is drawn. Guides come last.
         */
        public final void drawEditor(Canvas canvas) {


            if (defaultPosition != -1) {
                canvasRect.set(0, 0, FrameEditorActivity.this.canvasWidth, canvasHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // saveLayer limits SRC_IN to this layer, so the photo blends with the mask
                    // only and not with anything already on the canvas.
                    int saveCount = canvas.saveLayer(canvasRect, null);
                    canvas.drawBitmap(maskBitmap, fitMatrix, backgroundPaint);
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            if (currentMode3 == 0 || currentMode3 == 2) {
                                canvas.drawBitmap(sourceBitmap, imageMatrix, maskPaint);
                            } else {
                                canvas.drawBitmap(currentBitmap, imageMatrix, maskPaint);
                            }
                        } else {
                            canvas.drawBitmap(currentBitmap, imageMatrix, maskPaint);
                        }
                    }
                    canvas.restoreToCount(saveCount);
                }

                if (frameBitmap != null && !frameBitmap.isRecycled()) {

                    // The frame is drawn outside the layer, so the mask does not clip it.
                    canvas.drawBitmap(frameBitmap, frameMatrix, bitmapPaint);
                }

            } else {
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        if (currentMode3 == 0 || currentMode3 == 2) {
                            canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
                        } else {
                            canvas.drawBitmap(currentBitmap, imageMatrix, bitmapPaint);
                        }
                    } else {
                        canvas.drawBitmap(currentBitmap, imageMatrix, bitmapPaint);
                    }
                }
            }

            if (showGuides) {
                // Guides are defined in bitmap coordinates and mapped into the view with
                // imageMatrix on every draw.
                guideA.transform(imageMatrix, screenGuideA);
                guideB.transform(imageMatrix, screenGuideB);
                canvas.drawPath(screenGuideA, guidePaint);
                canvas.drawPath(screenGuideB, guidePaint);
            }

        }

        /**
         * Maps the bitmap centre (imageWidth and imageHeight hold the bitmap's size) to view
         * coordinates; this is the rotation pivot. The returned PointF is reused and overwritten
         * on the next call, so copy it to keep it.
         */
        public PointF getCenterOfImage() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }
            if (centerBuffer == null) {
                this.centerBuffer = new float[2];
            }
            float cx = imageHeight / 2.0f;
            this.centerBuffer[0] = imageWidth / 2.0f;
            this.centerBuffer[1] = cx;
            imageMatrix.mapPoints(centerBuffer);
            centerPoint.set(centerBuffer[0], centerBuffer[1]);
            return centerPoint;
        }

        /**
         * Returns the shared maskCenter array, overwritten on each call. Without a mask it holds
         * the image's centre.
         */
        public float[] getCenterOfMask() {
            if (maskBitmap == null) {
                PointF center = getCenterOfImage();
                maskCenter[0] = center.x;
                maskCenter[1] = center.y;
                return maskCenter;
            }

            maskCenter[0] = (float) maskBitmap.getWidth() / 2;
            maskCenter[1] = (float) maskBitmap.getHeight() / 2;
            fitMatrix.mapPoints(maskCenter);
            return maskCenter;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        /**
         * atan2 gives radians and 57.29577951308232 converts them to degrees, rounded. Example:
         * after postRotate(90), MSCALE_X is 0 and MSKEW_X is -1, so the result is -90.
         */
        public float extractRotation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            return Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 57.29577951308232);
        }


        /**
         * Whether the bitmap, scaled to the canvas width, still fits targetHeight. Example: canvas
         * width 1080 and a 1000 x 1500 bitmap give scale 1.08 and height 1620, which fits only if
         * targetHeight is at least 1620.
         */
        public boolean fitsHeight(Bitmap bm) {
            float scale = canvasWidth / (float) bm.getWidth();
            return targetHeight >= (float) (bm.getHeight()) * scale;
        }

        /**
         * Returns to the matrix stored by saveMatrix.
         */
        public void resetTransform() {
            imageMatrix.set(initialMatrix);
            updateBounds();
            invalidate();
        }

        /**
         * Builds a transformed copy of currentBitmap and makes it the photo; applyBitmapToView
         * replaces this view with a new canvas view.
         */
        public void applyMatrixToBitmap(Matrix matrix) {
            Bitmap bmp1 = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
            FrameEditorActivity.applyBitmapToView(FrameEditorActivity.this, bmp1);
        }

        // Renders the edited image with stickers, texts and watermark and saves it to the app directory.
        public final Uri saveImage() {
            // maxOutputSize, 1280, goes to ImageUtils.getMaxImageSize, and the result becomes the
            // length of the output's longer side.
            int maxSize = ImageUtils.getMaxImageSize(appContext, maxOutputSize);
            float left;
            float top;
            float outputScale;
            Bitmap bitmap;
            Canvas canvas;
            // Without a frame, the image's screen rectangle is recomputed the way fitBitmapToView
            // places it, so left and top are its corner on screen.
            if (defaultPosition == -1) {
                float width = currentBitmap.getWidth();
                float height = currentBitmap.getHeight();
                float scale;
                if (fitsHeight(currentBitmap)) {
                    scale = canvasWidth / currentBitmap.getWidth();
                    left = (int) ((FrameEditorActivity.this.canvasWidth - frameWidth) / 2.0F);
                } else {
                    scale = targetHeight / currentBitmap.getHeight();
                    left = FrameEditorActivity.this.canvasWidth / 2.0F - currentBitmap.getWidth() * scale / 2.0F;
                }
                top = (canvasHeight + FrameEditorActivity.getScaleFactor(FrameEditorActivity.this)) / 2.0F
                        - currentBitmap.getHeight() * scale / 2.0F;
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                // Example: a 1080 x 1620 screen rectangle with maxSize 1280 gives outputScale
                // about 0.79 and an output about 853 x 1280.
                outputScale = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                // If scaling rounds a side to 0, the unscaled size is used for it.
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                // Translate first, then scale: the image's top-left on screen lands at output (0,
                // 0) and screen distances shrink by outputScale.
                matrix.postTranslate(-left, -top);
                matrix.postScale(outputScale, outputScale);
                canvas.setMatrix(matrix);
            } else {
                // With a frame, the output covers the frame's screen rectangle, starting at the
                // canvas offsets.
                left = offsetX;
                top = offsetY;
                float width = frameBitmap.getWidth();
                float height = frameBitmap.getHeight();
                float scale;
                if (fitsHeight(frameBitmap)) {
                    scale = Math.min(frameWidth / width, frameHeight / height);
                } else {
                    scale = fitScale;
                }
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                outputScale = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(outputScale, outputScale);
                canvas.setMatrix(matrix);
            }
            // The view's own drawing is reused under the output matrix.
            drawEditor(canvas);
            // Saved so that the stickers' own matrices can be undone before the watermark is
            // drawn.
            canvas.save();
            boolean hasTransparency = false;
            for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                Matrix matrix = new Matrix();
                View child = stickerContainer.getChildAt(index);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    StickerData stickerData = stickerView.getStickerData();
                    // Each sticker's canvas matrix is in screen coordinates, so it is followed by
                    // the same translate and scale as the image.
                    matrix.set(stickerData.getCanvasMatrix());
                    matrix.postTranslate(-left, -top);
                    matrix.postScale(outputScale, outputScale);
                    canvas.setMatrix(matrix);
                    Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                        canvas.drawBitmap(savedStickerBitmap, stickerData.xPos, stickerData.yPos, stickerView.stickerPaint);
                    }
                } else if (child instanceof TextStickerView) {
                    TextData textData = ((TextStickerView) child).getTextData();
                    // In snap mode the text keeps an identity matrix before the shift and scale.
                    if (!textData.getSnapMode()) {
                        matrix.set(textData.getCanvasMatrix());
                    }
                    matrix.postTranslate(-left, -top);
                    matrix.postScale(outputScale, outputScale);
                    canvas.setMatrix(matrix);
                    TextRenderer.drawText(canvas, textData, FrameEditorActivity.this.canvasWidth);
                }
            }
            // restore returns to the output matrix, so the watermark position is given in screen
            // coordinates too.
            canvas.restore();
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null
                    && FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isVisible()) {
                canvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // The file name is the current time in milliseconds with the chosen extension.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String fileName;
            // Any transparency in the drawn layers requires PNG output.
            if (editorView.bitmapPaint.getAlpha() >= 255 && editorView.backgroundPaint.getAlpha() >= 255) {
                fileName = timestamp + ".jpg";
            } else {
                fileName = timestamp + ".png";
                hasTransparency = true;
            }
            // The folder name comes from the directory string resource; hasTransparency tells
            // BitmapSaver which format was chosen.
            Uri uri = BitmapSaver.saveBitmap(FrameEditorActivity.this, bitmap, fileName,
                    "/" + FrameEditorActivity.this.getString(sweet.snap.art.filters.snapchat.R.string.directory), hasTransparency);
            // The output bitmap is recycled once saved; only the URI is returned.
            bitmap.recycle();
            return uri;
        }

        // Renders the edited image with its stickers into a new bitmap.
        public Bitmap renderBitmap() {
            // Uses the same output geometry as saveImage.
            int maxSize = ImageUtils.getMaxImageSize(appContext, maxOutputSize);
            float left;
            float top;
            float outputScale;
            Bitmap bitmap;
            Canvas canvas;
            if (defaultPosition == -1) {
                float width = currentBitmap.getWidth();
                float height = currentBitmap.getHeight();
                float scale;
                if (fitsHeight(currentBitmap)) {
                    scale = canvasWidth / currentBitmap.getWidth();
                    left = (int) ((FrameEditorActivity.this.canvasWidth - frameWidth) / 2.0F);
                } else {
                    scale = targetHeight / currentBitmap.getHeight();
                    left = FrameEditorActivity.this.canvasWidth / 2.0F - currentBitmap.getWidth() * scale / 2.0F;
                }
                top = (canvasHeight + FrameEditorActivity.getScaleFactor(FrameEditorActivity.this)) / 2.0F
                        - currentBitmap.getHeight() * scale / 2.0F;
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                outputScale = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(outputScale, outputScale);
                canvas.setMatrix(matrix);
            } else {
                left = offsetX;
                top = offsetY;
                float width = frameBitmap.getWidth();
                float height = frameBitmap.getHeight();
                float scale;
                if (fitsHeight(frameBitmap)) {
                    scale = Math.min(frameWidth / width, frameHeight / height);
                } else {
                    scale = fitScale;
                }
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                outputScale = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(outputScale, outputScale);
                canvas.setMatrix(matrix);
            }
            drawEditor(canvas);
            canvas.save();
            // Only StickerView children are drawn; text and the watermark are left out.
            for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                Matrix matrix = new Matrix();
                View child = stickerContainer.getChildAt(index);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    StickerData stickerData = stickerView.getStickerData();
                    matrix.set(stickerData.getCanvasMatrix());
                    matrix.postTranslate(-left, -top);
                    matrix.postScale(outputScale, outputScale);
                    canvas.setMatrix(matrix);
                    Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                        canvas.drawBitmap(savedStickerBitmap, stickerData.xPos, stickerData.yPos, stickerView.stickerPaint);
                    }
                }
            }
            canvas.restore();
            // The caller owns the returned bitmap.
            return bitmap;
        }

        /**
         * currentBitmap must be non-null, as its size is read here; the image is fitted before the
         * gesture detectors are created.
         */
        public EditCanvasView(Context context) {
            super(context);
            maxOutputSize = 1280;
            imageBounds = new RectF();
            originalBounds = new RectF();
            activePointerId = -1;
            clipRect = new RectF();
            minScale = 0.05f;
            // Flag 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG.
            bitmapPaint = new Paint(3);
            maskPaint = new Paint(3);
            maskCenter = new float[2];
            canvasRect = new RectF();
            touchStartedOutsideMask = true;
            backgroundPaint = new Paint(3);
            centerBuffer = new float[2];
            centerPoint = new PointF();
            screenGuideA = new Path();
            screenGuideB = new Path();
            showGuides = false;
            bounds = new RectF();
            currentRotation = 0;
            // The rotation listener below uses this as its tolerance, in degrees.
            snapTolerance = 4.0f;
            // Rotates the image about its centre by the change since the last event and shows the
            // guides when the result nears 0, 90, 180 or -90 degrees.
            rotationListener = new RotationDetector.RotationListener() {
                @Override
                public void onRotation(RotationDetector rotationDetector) {
                    float angle = rotationDetector.getAngle();
                    float imageRotation = extractRotation(FrameEditorActivity.this.imageMatrix);
                    // Near a right angle the image keeps its rotation and the guide lines are shown.
                    if (imageRotation == 0 || imageRotation == 90 || imageRotation == 180 || imageRotation == -180 || imageRotation == -90) {
                        // With the image already at a right angle, a turn within 4 degrees of the
                        // last angle is not applied; for example currentRotation 10 and angle 12.
                        if (Math.abs(currentRotation - angle) < snapTolerance) {
                            showGuides = true;
                            return;
                        }
                    }
                    // Example: an image at 88 degrees with currentRotation 10 and angle 13 gives
                    // 88 - 10 + 13 = 91, within 4 of 90, so the 90 check below turns the guides
                    // on.
                    if (Math.abs((imageRotation - currentRotation + angle)) < snapTolerance) {
                        showGuides = true;
                    } else if (Math.abs(90 - (imageRotation - currentRotation + angle)) < snapTolerance) {
                        showGuides = true;
                    } else if (Math.abs(180 - (imageRotation - currentRotation + angle)) < snapTolerance) {
                        showGuides = true;
                    } else if (Math.abs(-180 - (imageRotation - currentRotation + angle)) < snapTolerance) {
                        showGuides = true;
                    } else if (Math.abs(-90 - (imageRotation - currentRotation + angle)) < snapTolerance) {
                        showGuides = true;
                    } else {
                        showGuides = false;
                    }
                    PointF center = getCenterOfImage();
                    // Rotates by the difference since the last event: currentRotation 10 and angle
                    // 13 turn the image by -3 degrees.
                    FrameEditorActivity.this.imageMatrix.postRotate(currentRotation - angle, center.x, center.y);
                    currentRotation = angle;
                    invalidate();
                }
            };
            guidePaint = new Paint();
            initialMatrix = new Matrix();
            guideA = new Path();
            guideB = new Path();
            appliedBlurLevel = 0;
            rotatedDegrees = 0;
            pinchCenterX = 0.0f;
            pinchCenterY = 0.0f;


            // SRC_IN keeps the photo only where the mask already has pixels.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.canvasWidth = (float) FrameEditorActivity.this.canvasWidth;

            // Sets frameWidth and frameHeight before the fit uses them.
            updateViewSize();
            fitBitmapToView();


            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new GestureListener());
            this.imageWidth = (float) currentBitmap.getWidth();
            this.imageHeight = (float) currentBitmap.getHeight();

            this.rotationDetector = new RotationDetector(rotationListener);
            bounds.set(0.0f, 0.0f, imageWidth, imageHeight);
            // Dash length is one fortieth of the screen width; a 1080 px screen gives 27 px dashes
            // and a 4.5 px stroke.
            float dashInterval = (float) FrameEditorActivity.this.canvasWidth / 40.0f;
            if (dashInterval <= 0.0f) {
                dashInterval = 5.0f;
            }
            float strokeWidth = dashInterval / 6.0f;
            if (strokeWidth <= 0.0f) {
                strokeWidth = 5.0f;
            }
            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{dashInterval, dashInterval}, 0.0f));
            guidePaint.setStyle(Paint.Style.STROKE);
            updateGuideLines();
        }

        public RotationDetector.RotationListener rotationListener;

        /**
         * Only scrolling is handled; double taps keep the default behaviour.
         */
        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            /**
             * dx and dy are the distance scrolled since the last event, old position minus new, so
             * they are negated to move the image with the finger.
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // With a mask, onTouchEvent drags the image itself, for a touch begun inside it.
                if (FrameEditorActivity.this.defaultPosition != -1) {
                    return false;
                }
                imageMatrix.postTranslate(-dx, -dy);
                EditCanvasView.refreshEditor(EditCanvasView.this);
                invalidate();
                return true;
            }
        }


        /**
         * Crops the working bitmap. right and bottom are clamped to the current bitmap size; left
         * and top are not. An empty or inverted rectangle does nothing. Example: imageWidth 1000,
         * left 200, right 1200 gives right 1000 and width 800.
         */
        public void cropBitmap(int left, int top, int right, int bottom) {
            Bitmap oldBitmap = currentBitmap;
            if (right > imageWidth) {
                right = (int) imageWidth;
            }
            if (bottom > imageHeight) {
                bottom = (int) imageHeight;
            }
            if (right - left > 0 && bottom - top > 0) {
                currentBitmap = Bitmap.createBitmap(oldBitmap, left, top, right - left, bottom - top);
                // sourceBitmap points at the same cropped bitmap.
                sourceBitmap = currentBitmap;
                getFilterFragment(FrameEditorActivity.this).setSourceBitmap(currentBitmap);
                if (getParameter(FrameEditorActivity.this).selectedTextureIndex != 0 || getParameter(FrameEditorActivity.this).selectedOverlayIndex != 0) {
                    getFilterFragment(FrameEditorActivity.this).setParameter(getParameter(FrameEditorActivity.this));
                }
                getFilterFragment(FrameEditorActivity.this).applyOverlay(getStickerSelectedIndex(FrameEditorActivity.this), getParameter(FrameEditorActivity.this));
                editorView.bitmapPaint.setAlpha(getForegroundAlpha(FrameEditorActivity.this));
                // The old bitmap is recycled only when the crop made a new one.
                if (oldBitmap != currentBitmap) {
                    oldBitmap.recycle();
                }
                imageHeight = currentBitmap.getHeight();
                imageWidth = (float) currentBitmap.getWidth();

                bounds.set(0, 0, this.imageWidth, this.imageHeight);
                updateViewSize();
                updateGuideLines();
                // applyTransform(0) refits the view to the new size.
                applyTransform(0);
            }
        }

        /**
         * Computes the fit for the canvas: targetHeight and fitScale, offsets that centre the
         * frame or photo, imageMatrix for the current layout, frameMatrix and fitMatrix, and with
         * a frame the clip rectangle. Does nothing without currentBitmap.
         */
        public void fitBitmapToView() {
            if (FrameEditorActivity.this.currentBitmap != null) {
                updateViewSize();
                rotatedDegrees = 0;
                canvasWidth = FrameEditorActivity.this.canvasWidth;
                float maskWidth;
                int maskHeightPx;
                if (FrameEditorActivity.this.maskBitmap == null) {
                    maskWidth = FrameEditorActivity.this.currentBitmap.getWidth();
                    maskHeightPx = FrameEditorActivity.this.currentBitmap.getHeight();
                } else {
                    maskWidth = FrameEditorActivity.this.maskBitmap.getWidth();
                    maskHeightPx = FrameEditorActivity.this.maskBitmap.getHeight();
                }
                float maskHeight = maskHeightPx;
                float sourceWidth = FrameEditorActivity.this.currentBitmap.getWidth();
                float sourceHeight = FrameEditorActivity.this.currentBitmap.getHeight();
                // Cover scale so the photo fills the mask. Example: a 600 x 600 mask and a 1200 x
                // 800 photo give max(0.5, 0.75) = 0.75, a 900 x 600 photo.
                float scaleFactor = Math.max(maskWidth / sourceWidth, maskHeight / sourceHeight);
                // Before the footer is measured, header_height stands in for its height.
                float heightOffset = FrameEditorActivity.getToolbarHeight(FrameEditorActivity.this) == 0
                        ? getResources().getDimension(sweet.snap.art.filters.snapchat.R.dimen.header_height)
                        : FrameEditorActivity.getToolbarHeight(FrameEditorActivity.this);
                targetHeight = FrameEditorActivity.this.canvasHeight
                        - getResources().getDimension(sweet.snap.art.filters.snapchat.R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getScaleFactor(FrameEditorActivity.this)
                        - getResources().getDimension(sweet.snap.art.filters.snapchat.R.dimen.header_height) - heightOffset;
                boolean bitmapFitsBetter;
                int bitmapWidth;
                int bitmapHeight;
                if (FrameEditorActivity.this.frameBitmap == null) {
                    bitmapFitsBetter = fitsHeight(FrameEditorActivity.this.currentBitmap);
                    bitmapWidth = FrameEditorActivity.this.currentBitmap.getWidth();
                    bitmapHeight = FrameEditorActivity.this.currentBitmap.getHeight();
                } else {
                    bitmapFitsBetter = fitsHeight(FrameEditorActivity.this.frameBitmap);
                    bitmapWidth = FrameEditorActivity.this.frameBitmap.getWidth();
                    bitmapHeight = FrameEditorActivity.this.frameBitmap.getHeight();
                }
                // Fits by width when the height still fits, otherwise by height; offsetX centres
                // the result horizontally.
                if (bitmapFitsBetter) {
                    fitScale = canvasWidth / bitmapWidth;
                    // frameWidth equals the screen width after updateViewSize, so this offset is
                    // 0.
                    offsetX = (int) ((FrameEditorActivity.this.canvasWidth - frameWidth) / 2.0F);
                } else {
                    fitScale = targetHeight / bitmapHeight;
                    offsetX = FrameEditorActivity.this.canvasWidth / 2.0F - bitmapWidth * fitScale / 2.0F;
                }
                // Centred vertically around half of the screen height plus the banner height.
                offsetY = (FrameEditorActivity.this.canvasHeight + FrameEditorActivity.getScaleFactor(FrameEditorActivity.this)) / 2.0F - bitmapHeight * fitScale / 2.0F;
                if (FrameEditorActivity.this.defaultPosition == -1) {
                    if (FrameEditorActivity.this.imageMatrix == null) {
                        FrameEditorActivity.this.imageMatrix = new Matrix();
                    }
                    FrameEditorActivity.this.imageMatrix.reset();
                    if (fitsHeight(FrameEditorActivity.this.currentBitmap)) {
                        imageScale = canvasWidth / FrameEditorActivity.this.currentBitmap.getWidth();
                        fitTranslateX = (int) ((FrameEditorActivity.this.canvasWidth - frameWidth) / 2.0F);
                    } else {
                        imageScale = targetHeight / FrameEditorActivity.this.currentBitmap.getHeight();
                        fitTranslateX = FrameEditorActivity.this.canvasWidth / 2.0F - FrameEditorActivity.this.currentBitmap.getWidth() * imageScale / 2.0F;
                    }
                    fitTranslateY = (FrameEditorActivity.this.canvasHeight + FrameEditorActivity.getScaleFactor(FrameEditorActivity.this)) / 2.0F - FrameEditorActivity.this.currentBitmap.getHeight() * imageScale / 2.0F;
                    FrameEditorActivity.this.imageMatrix.postScale(imageScale, imageScale);
                    FrameEditorActivity.this.imageMatrix.postTranslate(fitTranslateX, fitTranslateY);
                } else {
                    if (FrameEditorActivity.this.imageMatrix == null) {
                        FrameEditorActivity.this.imageMatrix = new Matrix();
                    }
                    imageScale = fitScale;
                    FrameEditorActivity.this.imageMatrix.reset();
                    // With a frame, imageMatrix starts from the cover scale; fitScale and the
                    // offsets are added below.
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor, scaleFactor);
                }
                // Centring shifts in mask pixels. Example: the 900 x 600 photo over a 600 x 600
                // mask gives dx = -150 and dy = 0.
                float dx = -(sourceWidth * scaleFactor - maskWidth) / 2.0F;
                float dy = -(scaleFactor * sourceHeight - maskHeight) / 2.0F;
                FrameEditorActivity.this.frameMatrix = new Matrix();
                FrameEditorActivity.this.frameMatrix.reset();
                // frameMatrix and fitMatrix get the same scale and translation.
                FrameEditorActivity.this.frameMatrix.postScale(fitScale, fitScale);
                FrameEditorActivity.this.frameMatrix.postTranslate(offsetX, offsetY);
                FrameEditorActivity.this.fitMatrix = new Matrix();
                FrameEditorActivity.this.fitMatrix.reset();
                FrameEditorActivity.this.fitMatrix.postScale(fitScale, fitScale);
                if (FrameEditorActivity.this.defaultPosition != -1) {
                    FrameEditorActivity.this.imageMatrix.postScale(fitScale, fitScale);
                }
                FrameEditorActivity.this.fitMatrix.postTranslate(offsetX, offsetY);
                if (FrameEditorActivity.this.defaultPosition != -1) {
                    // Applied after the scale, so this translation is in screen pixels and the
                    // centring offsets, in mask pixels, are scaled with it.
                    FrameEditorActivity.this.imageMatrix.postTranslate(offsetX + dx * fitScale, offsetY + dy * fitScale);
                    // clipRect becomes the mask's screen rectangle, which onTouchEvent uses to
                    // accept drags.
                    clipRect.set(0.0F, 0.0F, FrameEditorActivity.this.maskBitmap.getWidth(), FrameEditorActivity.this.maskBitmap.getHeight());
                    FrameEditorActivity.this.fitMatrix.mapRect(clipRect);
                }
                FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.getImageMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawEditor(canvas);
        }

        /**
         * Every event goes to the scale and gesture detectors first.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (FrameEditorActivity.isTextMode(FrameEditorActivity.this) && FrameEditorActivity.isEraserActive(FrameEditorActivity.this)) {
                // Only the pinch center is tracked here; scaling itself is done by the scale listener
                if (event.getPointerCount() == 2) {
                    pinchCenterX = (event.getX(0) + event.getX(1)) / 2.0F;
                    pinchCenterY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            }
            rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            // Without a mask, drags and pinches are left to the detectors, which have seen the event;
            // it is consumed so that they get the rest of the gesture.
            if (FrameEditorActivity.this.defaultPosition == -1) {
                return true;
            }
            // ACTION_MASK strips the pointer index from the action.
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(0);
                // A drag counts only if it begins inside the mask's screen rectangle.
                if (lastTouchX >= clipRect.left && lastTouchX <= clipRect.right && lastTouchY >= clipRect.top && lastTouchY <= clipRect.bottom) {
                    touchStartedOutsideMask = false;
                } else {
                    touchStartedOutsideMask = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                showGuides = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                showGuides = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchStartedOutsideMask) {
                    return false;
                }
                // activePointerId is a pointer id, so it is converted to the index that is current in
                // this event.
                int pointerIndex = event.findPointerIndex(activePointerId);
                float currentX = event.getX(pointerIndex);
                float currentY = event.getY(pointerIndex);
                // Moves the image by the pointer's change since the last event.
                FrameEditorActivity.this.imageMatrix.postTranslate(currentX - lastTouchX, currentY - lastTouchY);
                updateBounds();
                lastTouchX = currentX;
                lastTouchY = currentY;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted finger resets the rotation baseline and hides the guides.
                currentRotation = 0.0F;
                showGuides = false;
                // Extracts the index of the pointer that went up from the action bits.
                int pointUpIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointUpId = event.getPointerId(pointUpIndex);
                // Hand tracking over to the remaining pointer when the active one goes up
                if (pointUpId == activePointerId) {
                    int newPointer = pointUpIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointer);
                    lastTouchY = event.getY(newPointer);
                    activePointerId = event.getPointerId(newPointer);
                }
            }
            // After every handled event the decorations follow the image.
            FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.getImageMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Scales to cover the frame area and centres the overflow. Example: a 1080 x 1600 frame
         * area and a 600 x 600 mask give scale about 2.67, a 1600 x 1600 image and tx = offsetX -
         * 260.
         */
        public void fitMatrixInto(Matrix matrix, float width, float height) {
            matrix.reset();
            float scale = Math.max(frameWidth / width, frameHeight / height);
            float tx = offsetX + (frameWidth - width * scale) / 2.0F;
            float ty = offsetY + (frameHeight - height * scale) / 2.0F;
            matrix.postScale(scale, scale);
            matrix.postTranslate(tx, ty);
        }

        public final void updateGuideLines() {
            guideA.reset();
            guideB.reset();
            // The guides are centre lines that extend one fifth past each edge. Example: with
            // imageWidth 1000 the horizontal guide runs from -200 to 1200.
            guideA.moveTo(imageWidth / 2.0F, -imageHeight / 5.0F);
            guideA.lineTo(imageWidth / 2.0F, imageHeight * 6.0F / 5.0F);
            guideB.moveTo(-imageWidth / 5.0F, imageHeight / 2.0F);
            guideB.lineTo(imageWidth * 6.0F / 5.0F, imageHeight / 2.0F);
        }

        public void saveMatrix() {
            // Stores a copy of imageMatrix for resetTransform.
            initialMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        public void updateViewSize() {
            // The frame area is the screen width by the screen height less headerOffset.
            frameWidth = FrameEditorActivity.this.canvasWidth;
            frameHeight = FrameEditorActivity.this.canvasHeight - FrameEditorActivity.this.headerOffset;
            updateGuideLines();
        }

        /**
         * Negative levels are treated as 0. The blurred copy goes into sourceBitmap and
         * currentBitmap is left as is. Because appliedBlurLevel starts at 0, level 0 is not applied
         * until another level has been.
         */
        public void setBlurBitmap(int blurLevel) {
            if (blurLevel < 0) {
                blurLevel = 0;
            }
            if (appliedBlurLevel != blurLevel) {
                BlurParams params = new BlurParams();
                params.width = currentBitmap.getWidth();
                params.height = currentBitmap.getHeight();
                params.radius = blurLevel;
                // The result is stored in sourceBitmap; appliedBlurLevel keeps the same level from
                // being applied twice.
                sourceBitmap = BlurHelper.blur(appContext, currentBitmap, params);
                appliedBlurLevel = blurLevel;
                postInvalidate();
            }
        }

        /**
         * The common entry for tool results: the bitmap becomes currentBitmap, sourceBitmap is
         * cleared so it is drawn as is, the filter fragment gets it, and applyTransform(0) refits
         * the view and refreshes the watermark view, which must exist.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            sourceBitmap = null;
            currentBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(currentBitmap);
            imageHeight = currentBitmap.getHeight();
            imageWidth = currentBitmap.getWidth();
            applyTransform(0);
        }

        /**
         * Like setBlurEraserBitmap, but keeps sourceBitmap and reruns the filter render.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            currentBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(currentBitmap);
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).startRender();
            imageHeight = currentBitmap.getHeight();
            imageWidth = currentBitmap.getWidth();
            applyTransform(0);
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            currentBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(currentBitmap);
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).startRender();
            imageHeight = currentBitmap.getHeight();
            imageWidth = currentBitmap.getWidth();
            applyTransform(0);
        }

        /**
         * Code 0 refits, code 1 cover-fits the mask into the frame area (maskBitmap must exist),
         * and codes 2 to 5 rebuild the photo turned or flipped about its centre and move the
         * selected sticker to match. Decorations follow afterwards.
         */
        public void applyTransform(int transformType) {
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (transformType == 0) {
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    // Undoes the accumulated rotation on the selected sticker. This must run
                    // before fitBitmapToView resets rotatedDegrees to 0.
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).rotate(rotatedDegrees);
                }
                fitBitmapToView();
                // The watermark view must exist, as refresh is called on it.
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).refresh();
            } else if (transformType == 1) {
                fitMatrixInto(FrameEditorActivity.this.imageMatrix, FrameEditorActivity.this.maskBitmap.getWidth(), FrameEditorActivity.this.maskBitmap.getHeight());
            } else if (transformType == 3) {
                // Each rotate-left subtracts 90 from the running total and the selected sticker
                // gets rotate(90).
                rotatedDegrees -= 90;
                matrix.postRotate(-90.0F, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0F, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0F);
                applyMatrixToBitmap(matrix);
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).rotate(90.0F);
                }
            } else if (transformType == 2) {
                rotatedDegrees += 90;
                matrix.postRotate(90.0F, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0F, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0F);
                applyMatrixToBitmap(matrix);
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).rotate(-90.0F);
                }
            } else if (transformType == 4) {
                matrix.postScale(-1.0F, 1.0F, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0F, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0F);
                applyMatrixToBitmap(matrix);
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).flip();
                }
            } else if (transformType == 5) {
                matrix.postScale(1.0F, -1.0F, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0F, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0F);
                applyMatrixToBitmap(matrix);
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).flip();
                }
            }
            FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.getImageMatrix());
            postInvalidate();
        }

        public void applyParameter(Parameter param) {
            // Stores a copy, so later changes to param do not reach the activity.
            setParameter(FrameEditorActivity.this, new Parameter(param));
        }


        public void clearSelection() {
            // Forgets the dragged pointer.
            activePointerId = -1;
        }

        public void endEditing() {
            activePointerId = -1;
            showGuides = false;
            invalidate();
        }

        public void hideGuides() {
            showGuides = false;
            invalidate();
        }

        /**
         * Pinch zoom on the activity's imageMatrix.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                // In text mode with the eraser flag set, the image scales about the last pinch
                // centre recorded by onTouchEvent.
                if (FrameEditorActivity.isTextMode(FrameEditorActivity.this) && FrameEditorActivity.isEraserActive(FrameEditorActivity.this)) {
                    FrameEditorActivity.this.imageMatrix.postScale(scale, scale, EditCanvasView.getPinchCenterX(EditCanvasView.this), EditCanvasView.getPinchCenterY(EditCanvasView.this));
                    EditCanvasView.refreshEditor(EditCanvasView.this);
                    EditCanvasView.this.invalidate();
                    return true;
                }
                // Scale around the mask center, clamping the per-event factor
                if (detector.isInProgress()) {
                    float[] centerOfMask = EditCanvasView.this.getCenterOfMask();
                    // Each event's factor is clamped to 0.1 to 5, so a factor of 6 applies as 5.
                    // The scaling is about the mask centre, or the image centre without a mask.
                    float clampedScale = Math.max(0.1F, Math.min(scale, 5.0F));
                    FrameEditorActivity.this.imageMatrix.postScale(clampedScale, clampedScale, centerOfMask[0], centerOfMask[1]);
                } else {
                    float[] centerOfMask = EditCanvasView.this.getCenterOfMask();
                    float clampedScale = Math.max(0.1F, Math.min(scale, 5.0F));
                    FrameEditorActivity.this.imageMatrix.postScale(clampedScale, clampedScale, centerOfMask[0], centerOfMask[1]);
                }
                EditCanvasView.refreshEditor(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }
    }
}
