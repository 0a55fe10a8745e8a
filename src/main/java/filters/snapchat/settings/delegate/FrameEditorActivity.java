package filters.snapchat.settings.delegate;

import adapter.FrameAdapter;
import adjust.EffectFragment;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import background.BackgroundHelper;
import blend.BlendFragment;
import blur.BlurFragment;
import callback.EditorCallback;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import crop.ToolFragment;
import effect.GlitchEffect;
import eraser.EraserEditor;
import filter.FilterHelper;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.leading.provider.CircleSizePaint;
import filters.snapchat.leading.provider.SaveAndShareActivity;
import filters.snapchat.leading.provider.WaterMarkView;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import frame.FrameView;
import glitch.GlitchFragment;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import picker.PhotoPicker;
import pip.PipFragment;
import sticker.StickerView;
import sweet.snap.art.filters.snapchat.R;
import text.TextEditorFragment;
import tools.LayoutHelper;
import tools.PanelController;
import tools.PreviewRenderer;
import app.filters.StickerClickListener;
import tools.ToolState;
import transform.ImageTransform;
import util.ImageUtils;
import watermark.WatermarkFragment;

/**
 * Photo editor screen with frame, background, sticker, blur, watermark, eraser and overlay tools.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerClickListener {

    /**
     * Renders the blur bitmap off the main thread behind a loading dialog, then swaps it into the
     * editor. The dialog is shown in onPreExecute and hidden in onPostExecute, both on the main
     * thread.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            // Runs on a worker thread; the result reaches onPostExecute on the main thread.
            return FrameEditorActivity.this.editorView.renderBlurBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).hide();
            // All sticker views are removed before the new bitmap is installed, and the selected
            // sticker reference is cleared below so it does not point at a removed view.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // The blur view is refreshed only when the undo stack holds entries.
            if (!FrameEditorActivity.getUndoStack(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshBlurView(FrameEditorActivity.this);
            }
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            // The rendered bitmap is installed last, after the sticker layer has been emptied.
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Every child added to the watched group is cast to DecorateView; adding any other view type
     * throws ClassCastException here.
     */
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {
                @Override
                public void onDecorateTouchUp(BaseData element) {
                    // The matrix is taken at touch-up time, so each element records the image
                    // matrix as it stood when it was last released.
                    element.setImageSaveMatrix(FrameEditorActivity.this.getImageMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    // Tool rail icons: normal and selected state, in the same order.
    public static final int[] toolIcons;
    /**
     * Parallel to toolIcons: both arrays must keep the same length and order, with entry i
     * matching index constant i from indexFrame (0) to indexOverlay (8).
     */
    public static final int[] toolIconsSelected;
    public Bitmap frameBitmap;
    public Bitmap stickerIconBitmap;
    public LinearLayout stickerPanel;
    public Parameter frameParameter;
    public int selectedColor;
    public LinearLayout patternContainer;
    public RelativeLayout rootLayout;
    public TextView sizeValueText;
    public SeekBar eraserSizeSeekBar;
    public Matrix imageMatrix;
    public FrameAdapter frameAdapter;
    public SeekBar hardnessSeekBar;
    public Matrix baseMatrix;
    public RecyclerView stickerList;
    public TextView alphaValueText;
    public Matrix baseMatrix2;
    public RecyclerView patternRecycler;
    public TextView blurValueText;
    public FrameLayout stickerFrame;
    public CircleSizePaint circleSizePaint;
    public FrameLayout canvasLayout;
    public ImageButton saveButton;
    public LinearLayout stickerToolbar;
    public LinearLayout eraserLayout;
    public EditorView editorView;
    public LinearLayout blendLayout;
    public LinearLayout undoRedoLayout;
    public Animation fadeInAnimation;
    public RelativeLayout textLayout;
    public LinearLayout redrawLayout;
    public Animation fadeOutAnimation;
    public LinearLayout stickerLayout;
    public ImageButton undoButton;
    public Animation slideUpAnimation;
    public LinearLayout alphaPanel;
    public ImageButton redoButton;
    public Animation slideDownAnimation;
    public EditorCallback editorCallback;
    public ImageButton resetButton;
    public BackgroundHelper backgroundHelper;
    public SeekBar alphaSeekBar;
    public int currentToolIndex;
    public Button[] toolButtons;
    public EraserEditor eraserEditor;
    public Bundle savedBundle;
    public FrameLayout stickerContainer;
    public StickerView activeStickerView;
    public LinearLayoutManager stickerLayoutManager;
    public FrameLayout overlayContainer;
    public RelativeLayout pipLayout;
    public LinearLayoutManager patternLayoutManager;
    public LinearLayout blurLayout;
    public RecyclerView overlayRecycler;
    public LayoutHelper layoutHelper;
    public RelativeLayout eraserPanel;
    public View currentToolView;
    public float scaleFactor;
    public SeekBar blurSeekBar;
    public boolean isFirstPage;
    public ViewFlipper flipper;
    public SeekBar motionBlurAngleSeekBar;
    public boolean isPanelVisible;
    public SeekBar brightnessSeekBar;
    public boolean isAddImage;
    public ImageTransform imageTransform;
    public SeekBar focalZoomVerticalSeekBar;
    public boolean blurInitialized;
    public SeekBar focalZoomHorizontalSeekBar;
    public View addBackgroundButton;
    public PhotoPicker photoPicker;
    public Bitmap watermarkBitmap;
    public Bitmap filterBitmap;
    public GPUImage gpuImage;
    public String[] overlayNames;
    public ImageView previewImage;
    public TextEditorFragment textEditorFragment;
    public PanelController panelController;
    public ImageView frameImageView;
    public PreviewRenderer previewRenderer;
    public boolean isAdd;
    public FilterHelper filterHelper;
    public StickerView selectedSticker;
    public GPUImage blurGpuImage;
    public FilterHelper overlayFilterHelper;
    public int selectedToolId;
    public List<StickerGridItem> stickerItems;
    public BlendFragment blendFragment;
    public FrameView frameView;
    public WaterMarkView waterMarkView;
    public View fadeView;
    public GlitchFragment glitchFragment;
    public MyAsyncTask loadTask;
    public View watermarkPanel;
    public WatermarkFragment watermarkFragment;
    public HorizontalScrollView toolbarScrollView;
    public PipFragment pipFragment;
    public boolean isSaving;
    public GlitchEffect glitchEffect;
    public String savePath;
    public EffectFragment effectFragment;
    public ToolState toolState;
    public int displayWidth;
    public ToolFragment toolFragment;
    public BlurFragment blurFragment;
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
    /**
     * At 9, indexNone equals the length of both icon arrays, so it may be passed to setTab but
     * must never be used to index them.
     */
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
    public FragmentActivity activity;
    public Context context;
    public int spanCount;
    public final int stepSize;
    public Matrix drawMatrix;
    public Matrix savedMatrix;
    public int currentPage;
    public int currentPosition;
    public int selectedFramePosition;
    public int textFragmentContainerId;
    public int selectedPatternPosition;
    public int selectedOverlayPosition;
    public boolean firstLoad;
    public int foregroundAlpha;
    public ToolFragment.OnToolResultListener toolResultListener;
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    public List<String> frameFiles;
    public boolean editorReady;
    public boolean textMode;
    public boolean isAdjusting;
    public boolean isCropping;
    public boolean isMotionMode;
    public boolean isMotionMode2;
    public boolean isPipMode;
    public boolean hasChanges;
    public List<StickerGridItem> frameStickers;
    public List<StickerGridItem> singleFrameStickers;
    public List<StickerGridItem> patternItems;
    public List<StickerGridItem> overlayItems;
    public boolean isDirty;
    public int stickerSelectedIndex;
    public boolean eraserActive;
    public boolean isSaved;
    public boolean isFirstResume;
    public ArrayList<View> uiElements;
    public EraserEditor.UndoListener canvasUndoListener;
    public StickerView.StickerListener stickerListener;
    public EffectFragment.ResultListener effectResultListener;
    public EffectFragment.ResultListener watermarkResultListener;
    public BlurFragment.ResultListener blurResultListener;

    static {
        // The native library loads in the static initializer, before any instance exists; if it
        // cannot be loaded, class initialization fails with UnsatisfiedLinkError and the activity
        // cannot be created at all.
        System.loadLibrary("NativeImageProcessor");
        // Entry order here fixes the meaning of the index constants set in the constructor;
        // reordering one array means reordering the other and those constants.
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
     * Runs before onCreate, so no views exist yet; the listeners built here only reach views when
     * they are invoked.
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
        // -1 is the "nothing selected" value, also used for the frame, pattern, overlay and
        // sticker positions.
        noSelection = -1;
        thumbnailSize = 216;
        gridColumnCount = 5;
        shopFragmentTag = "ShopFragmentTab";
        maxImageSize = 600;
        requestCodeShop = 357;
        stickerColumns = 4;
        frameColumns = 5;
        patternColumns = 3;
        activity = this;
        context = this;
        spanCount = 2;
        stepSize = 1;
        drawMatrix = new Matrix();
        savedMatrix = new Matrix();
        currentPage = 0;
        currentPosition = 0;
        selectedFramePosition = -1;
        textFragmentContainerId = R.id.pip_text_view_fragment_container;
        selectedPatternPosition = -1;
        selectedOverlayPosition = -1;
        firstLoad = true;
        // 255 is full opacity on the 0 to 255 Paint alpha scale.
        foregroundAlpha = 255;
        // Both callbacks pass the tool fragment through the same fragment-manager call chain. Only
        // onApply hands the rectangle to the editor, drops the fragment's source bitmap and
        // refreshes.
        toolResultListener = new ToolFragment.OnToolResultListener() {
            @Override
            public void onCancel() {
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getToolFragment(FrameEditorActivity.this)).g();
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                FrameEditorActivity.this.editorView.applyToolResult(left, top, right, bottom);
                // The source bitmap is cleared only after the editor has taken the result.
                FrameEditorActivity.getToolFragment(FrameEditorActivity.this).setSourceBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getToolFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.callRefreshAfterEdit(FrameEditorActivity.this);
            }
        };
        seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Opacity, blur and the two pip alphas apply live on every progress step, while
                // focal zoom and motion blur wait for onStopTrackingTouch, so dragging those bars
                // changes nothing until release.
                if (bar.getId() == R.id.seekbar_sticker_opacity) {
                    // No sticker may be selected, in which case the change is skipped.
                    if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getStickerView(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                        // The cast truncates toward zero, so a converted radius of 2.9 becomes 2.
                        int radius = (int) ImageUtils.toBlurRadius(progress);
                        FrameEditorActivity.getStickerView(FrameEditorActivity.this).setBlurSticker(radius);
                    }
                } else if (bar.getId() == R.id.skb_pip_foreground) {
                    // Progress is used directly as a Paint alpha, where 0 is transparent and 255
                    // opaque; the stored foreground alpha and the paint alpha are changed together
                    // so they stay equal.
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    FrameEditorActivity.this.editorView.foregroundPaint.setAlpha(progress);
                    // postInvalidate only queues a redraw; it may be called from any thread.
                    FrameEditorActivity.this.editorView.postInvalidate();
                } else if (bar.getId() == R.id.skb_pip_background) {
                    FrameEditorActivity.this.editorView.backgroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int id = bar.getId();
                // The pip blur bar is deliberately ignored on release.
                if (id != R.id.pip_blur_seek_bar) {
                    if (id != R.id.seekbar_sticker_motion_blur_distance
                            && id != R.id.seekbar_sticker_motion_blur_angle) {
                        if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                                || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                            // Both focal zoom values are read from their bars on release, so
                            // letting go of either bar applies the current pair.
                            FrameEditorActivity.getStickerView(FrameEditorActivity.this)
                                    .setFocalZoom(FrameEditorActivity.getFocalZoomVerticalSeekBar(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalZoomHorizontalSeekBar(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getStickerView(FrameEditorActivity.this) != null) {
                        float distance = FrameEditorActivity.getMotionBlurDistanceSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        // Angle progress is scaled to degrees.
                        float angle = FrameEditorActivity.getMotionBlurAngleSeekBar(FrameEditorActivity.this).getProgress() * 3.6F;
                        // With angle progress 25 the sticker receives 90 degrees, and 100 gives
                        // 360; distance is the raw progress as a float.
                        FrameEditorActivity.getStickerView(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        };
        frameFiles = new ArrayList<>();
        editorReady = true;
        textMode = false;
        isAdjusting = false;
        isCropping = false;
        isMotionMode = false;
        isMotionMode2 = false;
        isPipMode = false;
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
        uiElements = new ArrayList<>();
        // The undo and redo buttons are looked up on every call, so these callbacks must only fire
        // after the content view holding btn_eraser_undo and btn_eraser_redo is set; otherwise
        // findViewById returns null and setEnabled throws.
        canvasUndoListener = new EraserEditor.UndoListener() {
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
        stickerListener = new StickerView.StickerListener() {
            @Override
            public void onStickerDeselected(StickerView stickerView) {
                FrameEditorActivity.setStickerView(FrameEditorActivity.this, null);
                FrameEditorActivity.getStickerFrame(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerToolbar(FrameEditorActivity.this).setVisibility(View.GONE);
                // While editing, the text and alpha flags survive deselection; otherwise both are
                // reset before the panels are updated.
                if (!FrameEditorActivity.isEditing(FrameEditorActivity.this)) {
                    FrameEditorActivity.setTextModeFlag(FrameEditorActivity.this, false);
                    FrameEditorActivity.setAlphaMode(FrameEditorActivity.this, false);
                }
                FrameEditorActivity.updateToolPanels(FrameEditorActivity.this);
            }

            @Override
            public void onStickerAdded(Bitmap resourceBitmap, Matrix matrix) {
                FrameEditorActivity editor;
                FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this,
                        new StickerView(editor = FrameEditorActivity.this, resourceBitmap, null, editor.deleteIcon, editor.stickerIconBitmap, "", ""));
                FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(BackgroundHelper.attach(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerListener(FrameEditorActivity.this));
                // This mutates the caller's matrix as well as positioning the sticker: a matrix
                // translating by (20, 40) ends up translating by (120, 40).
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setMatix(matrix);
                FrameEditorActivity editor1 = FrameEditorActivity.this;
                editor1.selectSticker(FrameEditorActivity.getSelectedSticker(editor1));
                FrameEditorActivity editor2 = FrameEditorActivity.this;
                editor2.stickerContainer.addView(FrameEditorActivity.getSelectedSticker(editor2));
            }

            @Override
            public void onStickerSelected(StickerView stickerView) {
                // setTab(9) uses indexNone to clear the tool highlight, and -1 is noSelection; the
                // other panels are then hidden so only the sticker frame and toolbar remain.
                FrameEditorActivity.setTextModeFlag(FrameEditorActivity.this, true);
                FrameEditorActivity.this.setTab(9);
                FrameEditorActivity.setModeIndex(FrameEditorActivity.this, -1);
                FrameEditorActivity.setStickerView(FrameEditorActivity.this, stickerView);
                FrameEditorActivity.getStickerFrame(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getStickerToolbar(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getTextLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                // The sticker frame is raised above its siblings in the same parent.
                FrameEditorActivity.getStickerFrame(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getEraserPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getFramePanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getDrawPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.refreshStickerView(FrameEditorActivity.this);
            }
        };
        // On a result, the editor takes the bitmap, the fragment's source is dropped and the
        // screen refreshes. onClose runs the same fragment-manager chain whether or not it was
        // cancelled.
        effectResultListener = new EffectFragment.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getEffectFragment(FrameEditorActivity.this).setSourceBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getEffectFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.callRefreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onClose(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getEffectFragment(FrameEditorActivity.this)).g();
            }
        };
        watermarkResultListener = new EffectFragment.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getWatermarkFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.callRefreshAfterEdit(FrameEditorActivity.this);
            }

            @Override
            public void onClose(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getWatermarkFragment(FrameEditorActivity.this)).g();
            }
        };
        blurResultListener = new BlurFragment.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
                // The watermark fragment may not exist yet, hence the null check before it goes
                // through the same chain.
                if (FrameEditorActivity.getWatermarkFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.getSupportFragmentManager().a()
                            .p(FrameEditorActivity.getWatermarkFragment(FrameEditorActivity.this)).g();
                }
            }

            @Override
            public void onClose(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().a()
                        .p(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
            }
        };
    }

    public static PanelController getPanelController(FrameEditorActivity activity) {
        return activity.panelController;
    }

    /**
     * Tab 1 is indexBackground; the chosen tool id is still button_pip.
     */
    private void selectPipTool() {
        setTab(1);
        selectedToolId = R.id.button_pip;
    }

    public static SeekBar getMotionBlurAngleSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurAngleSeekBar;
    }

    /**
     * The layout must already be measured, or the width read is 0 and the view does not move. When
     * isFirstPage is false it needs at least two children, because getChildAt(1) returns null
     * otherwise.
     */
    private void scrollToolbar(LinearLayout layout) {
        toolbarScrollView.scrollTo(layout.getChildAt(!isFirstPage ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static FrameView getFrameView(FrameEditorActivity activity) {
        return activity.frameView;
    }

    private void scrollToolbarToStart() {
        toolbarScrollView.fullScroll(View.FOCUS_LEFT);
    }

    public static GlitchFragment getGlitchFragment(FrameEditorActivity activity) {
        return activity.glitchFragment;
    }

    /**
     * savedBundle must be non-null here. If it has no "package" entry, getString returns null and
     * that null is passed on to openPackage.
     */
    private void onPackageSelected() {
        openPackage(savedBundle.getString("package"));
        showShopPage(0);
    }

    public static PipFragment getPipFragment(FrameEditorActivity activity) {
        return activity.pipFragment;
    }

    /**
     * Does nothing while fadeView is visible; a null fadeView does not block the toggle. INVISIBLE
     * keeps the panel's layout space. Tab 6 is indexWatermark, while tab 9 (indexNone) with -1
     * clears the selection.
     */
    private void toggleWatermark() {
        View overlayView = this.fadeView;
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (watermarkPanel.getVisibility() == View.VISIBLE) {
            watermarkPanel.setVisibility(View.INVISIBLE);
            setTab(9);
            selectedToolId = -1;
        } else {
            watermarkPanel.setVisibility(View.VISIBLE);
            setTab(6);
            selectedToolId = R.id.button_pip_watermark;
        }
    }

    public static EffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.effectFragment;
    }

    /**
     * A null uri starts nothing. The uri travels as a string under "KEY_CHOOSE", so the receiver
     * has to parse it back.
     */
    private void openSaveAndShare(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(context, SaveAndShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", uri.toString());
            intent.putExtras(bundle);
            startActivitySafely(this, intent);
        }
    }

    public static WatermarkFragment getWatermarkFragment(FrameEditorActivity activity) {
        return activity.watermarkFragment;
    }

    public static ToolFragment getToolFragment(FrameEditorActivity activity) {
        return activity.toolFragment;
    }

    /**
     * Returns the value it stores, so a call can stand where an assignment expression would.
     */
    public static boolean setCropping(FrameEditorActivity activity, boolean isCropping) {
        activity.isCropping = isCropping;
        return isCropping;
    }

    public static void callRefreshAfterEdit(FrameEditorActivity activity) {
        activity.refreshAfterEdit();
    }

    public static BlurFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    /**
     * Returns the id it stores, as setCropping does.
     */
    public static int setModeIndex(FrameEditorActivity activity, int selectedToolId) {
        activity.selectedToolId = selectedToolId;
        return selectedToolId;
    }

    public static SeekBar getFocalZoomVerticalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalSeekBar;
    }

    public static FrameLayout getStickerFrame(FrameEditorActivity activity) {
        return activity.stickerFrame;
    }

    public static SeekBar getFocalZoomHorizontalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalSeekBar;
    }

    public static LinearLayout getStickerToolbar(FrameEditorActivity activity) {
        return activity.stickerToolbar;
    }

    public static void callUpdateBitmap(FrameEditorActivity activity, Bitmap bitmap, boolean fromUser) {
        activity.updateBitmap(bitmap, fromUser);
    }

    public static boolean isTextMode(FrameEditorActivity activity) {
        return activity.textMode;
    }

    public static RelativeLayout getTextLayout(FrameEditorActivity activity) {
        return activity.textLayout;
    }

    public static boolean setTextModeFlag(FrameEditorActivity activity, boolean textMode) {
        activity.textMode = textMode;
        return textMode;
    }

    public static LinearLayout getStickerLayout(FrameEditorActivity activity) {
        return activity.stickerLayout;
    }
}
