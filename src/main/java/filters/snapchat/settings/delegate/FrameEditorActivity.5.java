package filters.snapchat.settings.delegate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import adapter.FrameAdapter;
import background.BackgroundHelper;
import blend.BlendFragment;
import blur.BlurFragment;
import blurtool.BlurToolFragment;
import crop.CropHelper;
import app.filters.FilterFragment;
import editor.FrameSeekBarListener;
import app.filters.ScreenLogger;
import app.filters.StickerClickListener;
import app.filters.TextRenderer;
import effect.EffectFragment;
import filters.snapchat.animator.animation.source.CutActivity;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import frameimage.FrameImageFragment;
import glitch.GlitchFragment;
import glitcheffect.GlitchEffectFragment;
import imageutil.ImageUtils;
import overlay.OverlayHolder;
import picker.PhotoPicker;
import pip.PipFragment;
import sticker.StickerView;
import sweet.snap.art.filters.snapchat.R;
import texteditor.TextEditorFragment;
import transform.ImageTransform;
import uriutil.UriResolver;
import watermark.WatermarkFragment;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements FrameSeekBarListener {
    /**
     * Both arrays are indexed by tool button index. toolIconsNormal gives the idle icon and
     * HAIR_COLORS the highlighted one. The length of HAIR_COLORS bounds which indices can be
     * highlighted.
     */
    public static final int[] toolIconsNormal;
    public static final int[] HAIR_COLORS;

    public View fadeView;
    public View overlayView;
    public PhotoPicker dialogHelper;

    public StickerView activeStickerView;
    public StickerView selectedSticker;

    public BlurEraserView editorView;
    public ViewFlipper viewFlipper;
    public LinearLayout bottomBarLayout;
    public RelativeLayout eraserPanel;
    public LinearLayout stickerPanel;
    public LinearLayout bottomPanel;
    public LinearLayout alphaPanel;
    public LinearLayout blendLayout;
    public LinearLayout blurPanel;
    public FrameLayout stickerContainer;

    public LinearLayout frameOptionsLayout;
    public TextView frameTransparentText;

    public SeekBar brightnessSeekBar;
    public SeekBar alphaSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar2;

    public TextView alphaValueText;

    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;

    public Matrix baseMatrix;
    public FrameAdapter frameAdapter;
    public int alphaValue;
    public int currentIndex;
    public int defaultPosition;

    public View currentToolView;
    public int selectedButtonId;
    public Button[] toolButtons;
    public Bitmap currentBitmap;
    public Bitmap previewBitmap;
    public int currentMode;

    public List<String> stickerPaths;
    public List<StickerGridItem> stickerItems3;
    public List<StickerGridItem> stickerItems2;
    public int blurLevel;
    public boolean hasChanges;
    public boolean hasPendingChanges;
    public boolean isEditing;
    public int bitmapIndex;

    public FilterFragment effectFragment;
    public StickerClickListener stickerClickListener;

    public BlurToolFragment blurFragment;
    public WatermarkFragment watermarkFragment;
    public EffectFragment colorFragment;
    public PipFragment pipFragment;
    public BlendFragment blendFragment;
    public BlurFragment blurFragment2;
    public GlitchFragment glitchFragment;
    public GlitchEffectFragment glitchFragment2;
    public FrameImageFragment frameImageFragment;
    public TextEditorFragment textEditorFragment;

    public boolean isPipMode;
    public boolean blurInitialized;
    public boolean eraserActive;
    public boolean isMotionMode;
    public boolean isMotionMode2;

    public boolean isFrameHidden;
    public boolean isAdjusting;
    public boolean isCropping;

    public BackgroundHelper backgroundHelper;
    public ImageTransform imageTransform;
    public LinearLayoutManager overlayLayoutManager;
    public LinearLayoutManager gridLayoutManager;

    public List<StickerGridItem> stickerItems;

    public CropHelper cropHelper;
    public TextRenderer textRenderer;
    public View addTextWatermarkView;
    public boolean isDirty;
    public Bitmap backupBitmap;

    public Context appContext;
    public FragmentActivity hostActivity;
    public Bundle savedInstanceBundle;
    public int currentStickerId;
    public ImageView previewImage;
    public int alphaValue2;
    public boolean isDirty2;
    public int blurLevel2;
    public boolean hasStickerAssets;
    public boolean footerMeasured;

    public final int canvasSizeMin;
    public final int canvasSizeMax;
    public final int defaultStickerSize;
    public final int cellWidth;
    public final int cellHeight;
    public final int maxStickerCount2;
    public final int defaultBlendMode;

    // Stores the current image matrix on every decoration when the user lifts a finger from it.
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {

        /**
         * Every child added to the container is cast to DecorateView, so adding any other view
         * type throws ClassCastException.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {

                @Override
                public void onTouchUp(BaseData baseData) {
                    baseData.setImageSaveMatrix(FrameEditorActivity.this.getImageMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public final void setToolbarMargins(int left, int top, int right, int bottom) {
        setViewMargins(stickerPanel, left, top, right, bottom);
        setViewMargins(bottomPanel, left, top, right, bottom);
        setViewMargins(alphaPanel, left, top, right, bottom);
        setViewMargins(blendLayout, left, top, right, bottom);
        setViewMargins(blurPanel, left, top, right, bottom);
    }

    /**
     * The blender button is hidden here, and the opaque branch only shows the frame options again.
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
     * Layout params without margins leave the view unchanged. requestLayout makes new margins take
     * effect.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public final void checkLibraryLoaded() {
        if (this.currentBitmap == null) {
            // Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER. The method does
            // not return early, so the caller keeps running after finish is requested.
            Toast toast = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), 1);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    // Switches the tool panel shown by the flipper; child 9 is the main toolbar.
    public void setTab(int buttonId) {
        // With no flipper assigned this does nothing.
        if (this.viewFlipper != null) {
            int currentDisplayedIndex = this.viewFlipper.getDisplayedChild();
            // Each branch highlights its button before the early return, so picking the panel
            // already shown still updates the highlight. Panels 0 and 8 always slide in. Panel 1
            // fades in when coming from panel 0. Panels 2 to 7 slide in only when coming from the
            // main toolbar (9) and fade in otherwise.
            if (buttonId == 0) {
                selectToolButton(0);
                if (currentDisplayedIndex == 0) {
                    return;
                }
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
                selectToolButton(-1);
                if (currentDisplayedIndex != 9) {
                    setFlipAnimations(this.fadeInAnimation, this.slideOutAnimation);
                    this.viewFlipper.setDisplayedChild(9);
                }
            }
        }
    }

    /**
     * Any click first ends eraser-sticker mode without keeping it and deselects the selected
     * sticker. selectedButtonId holds the view id of the button whose panel is open, or -1. Panel
     * buttons set it and one-shot actions reset it.
     */
    public void myClickHandler(View view) {
        finishEraserSticker(false);
        if (this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
        int clickedId = view.getId();
        // Clicking the button whose panel is already open returns to the main toolbar.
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
            this.alphaValue = this.defaultPosition;
            setPreviewBitmaps(0, null, null);
            setTab(3);
            this.selectedButtonId = clickedId;
            ScreenLogger.logEvent(this, "Frame-Sticker");
            this.editorView.clearSelection();
        } else if (clickedId == R.id.button_pip_text) {
            setTab(9);
            if (this.textRenderer != null) {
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
            // With no changes the editing flag is dropped, so save goes straight to saveFrame.
            if (!this.hasChanges) {
                this.isEditing = false;
            }
            // While editing, save only ends the edit and restores the toolbar. The next press then
            // reaches saveFrame.
            if (this.isEditing) {
                this.editorView.endEditing();
                this.isEditing = false;
                removeFrameViews();
                updateToolbar(true);
                return;
            }
            saveFrame(Integer.valueOf(this.currentStickerId));
        } else if (clickedId == R.id.button_cancel_pip_image) {
            if (!this.hasChanges) {
                this.isEditing = false;
            }
            // Cancel during an edit only resets the editor. Only outside an edit does it ask to
            // discard.
            if (this.isEditing) {
                this.editorView.endEditing();
                resetEditor();
                return;
            }
            confirmDiscard();
        }  else if (clickedId == R.id.button_pip_layout) {
            setTab(2);
            this.selectedButtonId = clickedId;
            ScreenLogger.logEvent(this, "Frame-Tool");
        } else if (clickedId == R.id.button_straighten_rotate_left) {
            // Straighten codes for setScaleMatrix are 3 rotate left, 2 rotate right, 5 flip
            // horizontal and 4 flip vertical.
            this.editorView.setScaleMatrix(3);
        }
        else if (clickedId == R.id.button_straighten_rotate_right) {
            this.editorView.setScaleMatrix(2);
        }
        else if (clickedId == R.id.button_straighten_flip_horizontal) {
            this.editorView.setScaleMatrix(5);
        }
        else if (clickedId == R.id.button_straighten_flip_vertical) {
            this.editorView.setScaleMatrix(4);
        }  else if (clickedId == R.id.button_pip_crop) {
            setTab(9);
            showCrop();
            this.selectedButtonId = -1;
            ScreenLogger.logEvent(this, "Frame-Crop");
        }
        else if (clickedId == R.id.button_pip_blur) {
            showBlur();
        }  else if (clickedId == R.id.button_pip_brush) {
            showBrush();
        } else if (clickedId == R.id.button_pip_blender) {
            setTab(4);
            this.selectedButtonId = clickedId;
        } else if (clickedId == R.id.btn_sticker_shop) {
            // Request 2311 is matched in onActivityResult to refresh or pick sticker packages.
            openStickerShop(2311);
        } else if (clickedId == R.id.button_pip_cut) {
            setTab(9);
            this.selectedButtonId = -1;
            openGallery(9);
        } else if (clickedId == R.id.button_pip_dispersion) {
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
            showColor();
        } else if (clickedId == R.id.button_pip_blur_effect) {
            showBlurEffect();
        } else if (clickedId == R.id.btn_sticker_echo) {
            showEcho();
        } else if (this.effectFragment != null && this.effectFragment.i0()) {
            this.effectFragment.myClickHandler(view);
        }
    }

    /**
     * Only decorations with a saved matrix are moved. A decoration gets one on its first touch-up,
     * so untouched ones are skipped. Each moved one gets its canvas matrix with baseMatrix applied
     * after it (postConcat). Every child must be a DecorateView or the cast throws.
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
     * takes its icon from HAIR_COLORS. An index outside HAIR_COLORS only clears the highlight.
     */
    public final void selectToolButton(int buttonIndex) {
        if (this.toolButtons == null) {
            initToolButtons();
        }
        if (this.blurLevel >= 0) {
            Button oldButton = this.toolButtons[this.blurLevel];
            oldButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIconsNormal[this.blurLevel]), null, null);
            oldButton.setTextColor(ContextCompat.getColor(this, com.ironsource.sdk.mediation.R.color.white));
        }
        if (buttonIndex >= 0 && buttonIndex < HAIR_COLORS.length) {
            Button selectedButton = this.toolButtons[buttonIndex];
            selectedButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, HAIR_COLORS[buttonIndex]), null, null);
        }
        this.blurLevel = buttonIndex;
    }

    public void toggleEffectFragment(boolean isVisible) {
        if (isVisible && this.effectFragment.a0()) {
            getSupportFragmentManager().a().t(this.effectFragment).h();
        }
        if (!isVisible && this.effectFragment.i0()) {
            getSupportFragmentManager().a().n(this.effectFragment).h();
        }
        // The container is brought to the front even when no transaction runs.
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, and 0 in the later branch is RESULT_CANCELED.
        if (requestCode == 2311 && resultCode == -1) {
            if (data != null) {
                String selectedName = data.getStringExtra("is_use_sticker");
                if (data.getBooleanExtra("is_download_completed", false)) {
                    if (this.imageTransform != null) {
                        // The position is looked up before refreshPackages runs and is then
                        // selected in the refreshed list.
                        int position = this.imageTransform.indexOfPackage(selectedName);
                        this.imageTransform.refreshPackages();
                        this.imageTransform.selectPackage(position);
                    }
                } else if (selectedName != null && !selectedName.equals("")) {
                    if (this.imageTransform != null) {
                        this.imageTransform.selectSticker(selectedName);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == -1) {
            Uri imageUri = data.getData();
            final int orientation = getImageOrientation(imageUri);
            // Request 9 starts a chain: the picked photo goes through PhotoPicker to CutActivity
            // under request 10, and that result is read back and added as a bitmap sticker. The
            // orientation is read from the original uri and passed along with the picker's path.
            final PhotoPicker localDialogHelper = new PhotoPicker(this);
            localDialogHelper.setListener(new PhotoPicker.PhotoPickerListener() {

                @Override
                public void onPhotoReady() {
                    Intent intent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", localDialogHelper.path);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("from", -2);
                    FrameEditorActivity.safeStartActivityForResult(FrameEditorActivity.this, intent, 10);
                }

                @Override
                public void onLoadingStarted() {
                    FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).showProgress();
                }

                @Override
                public void onLoadingFinished() {
                    FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).hideProgress();
                }
            });
            localDialogHelper.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == -1) {
            // The cut image comes back through a private temporary file.
            Bitmap bitmap = null;
            // A missing file is only logged, and no sticker is added.
            try {
                bitmap = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                addBitmapSticker(bitmap, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == -1) {
            if (this.dialogHelper != null) {
                this.dialogHelper.handleResult(data, 1);
            }
        } else if (requestCode == 1 && resultCode == 0) {
        } else if (requestCode == 216 && resultCode == -1) {
            String imagePath = UriResolver.getPath(this, data.getData());
            // If reading the orientation fails it stays 0, and rotateBitmap receives that value.
            int orientation2 = 0;
            try {
                orientation2 = ImageUtils.getOrientation(imagePath);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Bitmap bitmap2 = ImageUtils.rotateBitmap(BitmapFactory.decodeFile(imagePath), imagePath, orientation2);
            setSourceBitmaps(bitmap2);
            if (this.activeStickerView != null) {
                fitStickerMatrix(this.activeStickerView);
            }
            // The adapter selection is set to -1 so no preset frame stays marked as selected.
            if (this.frameAdapter != null) {
                this.frameAdapter.setSelectedPosition(-1);
            }
            if (this.editorView != null) {
                this.editorView.reloadImage();
                this.editorView.invalidate();
            }

            // A picked photo switches to transparent-photo mode, which hides the blender button.
            setTransparentMode(true);
            createWaterMarkView(bitmap2);
        } else if (requestCode == 2312 && resultCode == -1) {
            if (data != null) {
                // The fragment is re-fetched by tag so the update reaches the instance the
                // fragment manager holds now.
                this.frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (this.frameImageFragment != null && this.frameImageFragment.i0()) {
                    if (data.getBooleanExtra("is_download_completed", false)) {
                        this.frameImageFragment.refreshFrames();
                    }
                    String selectedFileName = data.getStringExtra("is_use_sticker");
                    if (selectedFileName != null && !selectedFileName.equals("")) {
                        this.frameImageFragment.selectFrame(selectedFileName);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == -1) {
            if (data != null) {

                // The list is rebuilt only after a finished download. A selected name is added
                // either way.
                if (data.getBooleanExtra("is_download_completed", false)) {
                    this.stickerItems2 = buildStickerList();
                }
                String selectedFileName2 = data.getStringExtra("is_use_sticker");
                if (selectedFileName2 != null && !selectedFileName2.equals("")) {
                    addSticker(selectedFileName2);
                }
            }
        }
    }

    // Closes the innermost open tool, panel or fragment; only with nothing open does it ask to discard.
    @Override
    public void onBackPressed() {
        // With no changes pending, one open mode is closed per press, in this order: adjust, crop,
        // motion, motion 2, pip.
        if (!this.hasChanges) {
            this.isEditing = false;
            if (this.isAdjusting) {
                if (this.blendFragment != null) {
                    finishStickerEdit(false);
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
            if (this.isMotionMode) {
                this.isMotionMode = false;
                hideHairColorPanel();
                return;
            }
            if (this.isMotionMode2) {
                this.isMotionMode2 = false;
                hideTransparentPanel();
                return;
            }
            if (this.isPipMode) {
                this.isPipMode = false;
                hideBlurPanel();
                return;
            }
        }
        // While editing, crop is checked before adjust, the reverse of the order above. With no
        // mode open, the editor is reset.
        if (this.isEditing) {
            this.editorView.endEditing();
            if (this.isCropping) {
                this.isCropping = false;
                finishEraserSticker(false);
                return;
            } else if (this.isAdjusting) {
                finishStickerEdit(false);
                return;
            } else if (this.isMotionMode) {
                this.isMotionMode = false;
                hideHairColorPanel();
                return;
            } else if (this.isMotionMode2) {
                this.isMotionMode2 = false;
                hideTransparentPanel();
                return;
            } else if (this.isPipMode) {
                this.isPipMode = false;
                hideBlurPanel();
                return;
            } else {
                resetEditor();
                return;
            }
        }
        // Both helpers are created here, so the checks below find them set.
        if (this.backgroundHelper == null) {
            this.backgroundHelper = new BackgroundHelper();
        }
        if (this.textRenderer == null) {
            this.textRenderer = new TextRenderer();
        }
        // Fragments are tried in this order, and only the first whose i0() check holds gets the
        // press.
        if (this.blurFragment != null && this.blurFragment.i0()) {
            this.blurFragment.onBackPressed();
        } else if (this.colorFragment != null && this.colorFragment.i0()) {
            this.colorFragment.onBackPressed();
        } else if (this.pipFragment != null && this.pipFragment.i0()) {
            this.pipFragment.onBackPressed();
        } else if (this.glitchFragment != null && this.glitchFragment.i0()) {
            this.glitchFragment.onBackPressed();
        } else if (this.frameImageFragment != null && this.frameImageFragment.i0()) {
            this.frameImageFragment.onBackPressed();
        } else if (this.blurFragment2 != null && this.blurFragment2.i0()) {
            this.blurFragment2.onBackPressed();
        } else if (this.textRenderer != null && this.textRenderer.onBackPressed(this.hostActivity)) {
        } else if (this.watermarkFragment != null && this.watermarkFragment.i0()) {
            this.watermarkFragment.onBackPressed();
        } else if (this.glitchFragment2 != null && this.glitchFragment2.i0()) {
            this.glitchFragment2.onBackPressed();
        } else if (this.textEditorFragment != null && this.textEditorFragment.i0()) {
            this.textEditorFragment.onBackPressed();
        } else if (this.effectFragment != null && this.effectFragment.i0()) {
            // An open panel inside the effect fragment is closed first. The fragment itself is
            // hidden only when no panel is open.
            if (!this.effectFragment.hasOpenPanel()) {
                toggleEffectFragment(false);
            } else if (this.effectFragment != null && this.effectFragment.i0()) {
                this.effectFragment.closePanel();
            }
        } else if (this.viewFlipper.getDisplayedChild() != 9) {
            setTab(9);
            this.selectedButtonId = -1;
        } else if (this.textRenderer != null && this.textRenderer.hidePanel(this.hostActivity)) {
        } else {
            if (this.backgroundHelper != null && this.backgroundHelper.onBackPressed()) {
                return;
            }
            // A press that deselects text only deselects and hides the bottom panel. Discard is
            // asked only when nothing was selected.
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
        // The flag starts true and is cleared when OverlayHolder.overlays is null or empty, which
        // skips initOverlay.
        boolean hasStickers = true;
        // 1 is FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN. Window features must be requested
        // before setContentView, or the platform throws.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nactivity_frame);
        initScreenAndAds();
        initStickerEdit();
        refreshStickers();
        initSeekBars();
        initViews();
        initFromIntent();
        initPipViews();
        initEffectFragment();
        initStickerContainer();
        if (OverlayHolder.overlays == null || OverlayHolder.overlays.size() <= 0) {
            hasStickers = false;
        }
        this.hasStickerAssets = hasStickers;
        if (this.hasStickerAssets) {
            initOverlay();
        }
        initFrameOverlay();
        initWatermarkViews();
        setupPipViews(savedInstanceState);
        prepareSavedDrawableStates();
    }

}
