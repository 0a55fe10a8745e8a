package filters.snapchat.settings.delegate;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import filters.snapchat.gallery.trailing.requests.ShopActivity;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import blur.BlurFragment;
import brush.BrushFragment;
import callbacks.EditorCallback;
import crop.CropFragment;
import echo.EchoFragment;
import app.filters.AnalyticsTracker;
import editor.FrameDecorator;
import editor.OverlayFragment;
import app.filters.ScreenLogger;
import app.filters.StickerClickListener;
import effect.EffectFragment;
import frame.FrameImageFragment;
import helpers.CropHelper;
import imaging.ImageUtils;
import media.UriResolver;
import overlay.OverlayHolder;
import pip.PipFragment;
import sticker.StickerView;
import app.sticker.grid.StickerGridAdapter;
import sweet.snap.art.filters.snapchat.R;
import transform.ImageTransform;
import watermark.WatermarkFragment;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity
        implements StickerClickListener {
    public static final int[] HAIR_COLORS;
    public static final int[] toolIconsNormal;
    public Bitmap sourceBitmap;
    public Parameter frameParameter;
    public int currentMode;
    public Matrix imageMatrix;
    public TextView titleView;
    public RecyclerView stickerlist;
    public FrameLayout insidelBG;
    public EditCanvasView editCanvasView;
    public LinearLayout layoutBackground;
    public LinearLayout layoutBackground2;
    public LinearLayout layoutBeauty;
    public ImageButton imageRedraw;
    public LinearLayout backImage;
    public ImageButton imageEraser;
    public EditorCallback editorCallback;
    public ImageButton imageUndo;
    public SeekBar seekBar;
    public int activeTool;
    public Button[] btnNavigators;
    public CropHelper cropHelper;
    public Bundle IB;
    public FrameLayout stickerContent;
    public StickerView mCurrentSticker;
    public LinearLayoutManager linearLayoutManager;
    public boolean footerFlag;
    public ImageTransform imageTransform;
    public boolean isFrameHidden;
    public SeekBar seekBarOpacity;
    public String[] frameFiles;
    public ImageView backFrameView;
    public EchoFragment textEditorFragment;
    public FrameDecorator decorateListener;
    public ImageView previewImage;
    public OverlayFragment overlayFragment;
    public boolean beautyDone;
    public StickerGridAdapter patternsAdapter;
    public int selectedBtn;
    public FrameImageFragment frameImageFragment;
    public WatermarkFragment effectFragment;
    public HorizontalScrollView bottomLayout;
    public PipFragment pipFragment;
    public BrushFragment brushFragment;
    public String headerText;
    public int currentIndex;
    public CropFragment cropFragment;
    public BlurFragment blurFragment;
    public Bitmap workingBitmap;
    public Bitmap currentBitmap;
    public final int maxStickerCount;
    public final int cellWidth;
    public final int maxTabCount;
    public final int defaultValue;
    public final int itemWidth;
    public final int displayWidth;
    public int currentMode2;
    public final int canvasHeight;
    public int currentMode3;
    public Matrix matrix;
    public Matrix base;
    public int blurValue;
    public CropFragment.CropListener eraserListener;
    public List<String> listName;
    public boolean editorReady;
    public boolean eraserTap;
    public boolean hasChanges;
    public List<StickerGridItem> listSticker;
    public List<StickerGridItem> listSticker2;
    public List<StickerGridItem> frameStickers;
    public boolean hideProgress;
    public boolean blurInitialized;
    public boolean eraserActive;
    public boolean isDirty;
    public ArrayList<View> childViews;
    public StickerView.StickerListener stickerListener;
    public EffectFragment.EffectListener blurListener2;
    public BlurFragment.MaterialListener blurListener;

    /**
     * Renders the edit canvas on a background thread. onPreExecute and onPostExecute run on the
     * main thread and bracket the work with the loading view.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override // android.os.AsyncTask
        public Bitmap doInBackground(Void... voidArr) {
            return editCanvasView.renderToBitmap();
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingView(FrameEditorActivity.this).show();
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Bitmap bitmap2) {
            super.onPostExecute(bitmap2);
            FrameEditorActivity.getLoadingView(FrameEditorActivity.this).hide();
            // Sticker views are cleared and the current sticker reset before the rendered bitmap
            // is handed to the canvas, so no sticker stays selected over the new image.
            stickerContent.removeAllViews();
            // The blur view is refreshed only when the undo stack is not empty.
            if (!FrameEditorActivity.getUndoStack(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshAfterBlur(FrameEditorActivity.this);
            }
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            editCanvasView.setBlurEraserBitmap(bitmap2);
        }
    }

    public class ChildChangeListener
            implements ViewGroup.OnHierarchyChangeListener {
        @Override // android.view.ViewGroup.OnHierarchyChangeListener
        public void onChildViewRemoved(View view, View view2) {
        }

        @Override // android.view.ViewGroup.OnHierarchyChangeListener
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {
                @Override // filters.snapchat.leading.auth.DecorateView.DecorateTouchUpListener
                public void onTouchUp(BaseData baseData) {
                    // On each touch-up the item receives the result of getImageMatrix() at that
                    // moment.
                    baseData.setImageSaveMatrix(getImageMatrix());
                }
            });
        }
    }

    /**
     * Switches to tab 9 before the fragment is shown. selectedBtn otherwise holds a button id, and
     * -1 clears it.
     */
    public final void openBlurTool() {
        setTab(9);
        // The choice shared by every tool launcher: the untouched sourceBitmap is handed over only
        // when it exists, is not recycled and currentMode3 is 0 or 2. In every other case the tool
        // works on currentBitmap.
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            showBlurFragment("blur", currentBitmap, null);
        } else {
            showBlurFragment("blur", sourceBitmap, null);
        }
        selectedBtn = -1;
    }

    public Matrix getImageMatrix() {
        // base is reset to identity just before the concat, so the result always holds the same
        // values as imageMatrix. The same Matrix object is returned on every call and overwritten
        // by the next one, so a caller that keeps the reference sees later values.
        matrix.reset();
        base.reset();
        matrix.set(imageMatrix);
        matrix.postConcat(base);
        return matrix;
    }

    /**
     * Makes the same bitmap choice as openBlurTool but changes neither the tab nor selectedBtn.
     */
    public final void openColorSplash() {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            showBlurFragment("colorSplash", currentBitmap, null);
        } else {
            showBlurFragment("colorSplash", sourceBitmap, null);
        }
    }

    public final List<StickerGridItem> loadStickerItems(String str,
                                                        int i) {
        if (!hideProgress) {
            backFrameView.setVisibility(View.VISIBLE);
        }
        ArrayList arrayList = new ArrayList();
        // Type 3 packs come from bundled assets under "cut" and type 0 packs from the app's files
        // directory under "bg". Any other type yields an empty list.
        if (i == 3) {
            try {
                for (String str2 : getAssets().list("cut/" + str)) {
                    StickerGridItem myStickerGridItem = new StickerGridItem(-1, "cut/" + str + "/" + str2);
                    myStickerGridItem.setType(3);
                    arrayList.add(myStickerGridItem);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (i == 0) {
            for (String str22 : new File("/data/data/sweet.snap.art.filters.snapchat/files/bg/" + str).list()) {
                // Names containing ".io" are left out of the background list.
                if (!str22.contains(".io")) {
                    StickerGridItem myStickerGridItem2 = new StickerGridItem(-1, "/data/data/sweet.snap.art.filters.snapchat/files/bg/" + str + "/" + str22);
                    myStickerGridItem2.setType(0);
                    arrayList.add(myStickerGridItem2);
                }
            }
        }
        return arrayList;
    }

    public final void applyLaunchOptions() {
        boolean z2 = false;
        if (IB.getBoolean("shop", false)) {
            String string = IB.getString("typeItem");
            if (string.equals("background")) {
                // Even with a zero delay the picker opens on a later pass of the main loop, after
                // this method has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBackgroundPicker();
                    }
                }, 0L);
            } else if (string.equals("frame")) {
                z2 = true;
                FrameImageFragment frameImageFragment2 = (FrameImageFragment) getSupportFragmentManager().d("frameImageFragment");
                frameImageFragment = frameImageFragment2;
                if (frameImageFragment2 == null || !frameImageFragment2.i0()) {
                    showFrameImageFragment();
                }
                // Loading is posted 100 ms after the frame fragment is found or added, so it runs
                // on a later pass of the main loop.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFrameFragment();
                    }
                }, 100L);
            } else if (string.equals("sticker")) {
                blurInitialized = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPackageFrame();
                    }
                }, 50L);
            }
        }
        if (currentMode == -3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreFromFrame();
                }
            }, 100L);
        }
        // z2 is true only on the shop "frame" route, so that route never opens the PIP sticker
        // tool here.
        if (isDirty && !z2) {
            showPipSticker();
        }
        boolean z3 = IB.getBoolean("openMotion", false);
        boolean z4 = IB.getBoolean("openPIP", false);
        boolean z5 = IB.getBoolean("openGlitch", false);
        boolean z6 = IB.getBoolean("openSplash", false);
        boolean z7 = IB.getBoolean("openBrush", false);
        boolean z8 = IB.getBoolean("openCrop", false);
        boolean openBlurBoolean = IB.getBoolean("openBlur", false);
        String str = IB.getString("selectedSticker", null);
        // Only the first true flag in this chain acts, in the order motion, PIP, glitch, splash,
        // brush, crop, blur. footerFlag and selectedSticker are consulted only when none of them
        // is set.
        if (z3) {
            showEraser();
        } else if (z4) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (z5) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (z6) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            openColorSplash();
        } else if (z7) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (z8) {
            showCropFragment();
            showPipSticker();
        } else if (openBlurBoolean) {
            openBlurTool();
        } else if (footerFlag) {
            if (!blurInitialized && eraserActive) {
                setTab(9);
                selectedBtn = -1;
                showFrameImageFragment();
            }
        } else if (str == null || str.equals("")) {
            // Defaults to -1 when the extra is absent; -1 matches no branch, and nothing changes.
            int i = IB.getInt("selectedFrameType", -1);
            IB.getString("selectedPackFrame", null);
            if (i == 0) {
                selectSticker(IB.getInt("selectedFrameRes", 0));
                showFrameOverlay();
                if (i == 1) {
                    currentIndex = -1;
                } else if (i == 0) {
                    currentIndex = -2;
                }
            } else if (i == 2) {
                showFrameOverlay();
            } else if (i == -2) {
                setTab(9);
            }
        } else if (str.equals("_default_overlay")) {
            if (patternsAdapter != null) {
                setTab(8);
                int i = IB.getInt("selectedStickerPos", -1);
                // The stored position is used only when it lies inside OverlayHolder.items.
                if (i >= 0 && OverlayHolder.items != null && OverlayHolder.items.size() > i) {
                    StickerGridItem overlayItem = OverlayHolder.items.get(i);
                    overlayFragment.setFrameConfig(true, overlayItem.resId);
                    overlayFragment.startRender();
                    patternsAdapter.setSelectedPosition(i);
                    if (linearLayoutManager != null) {
                        linearLayoutManager.y1(i);
                    }
                }
            }
        } else {
            showPipSticker();
        }
        boolean openGlitchBoolean = IB.getBoolean("hideEffect", false);
        boolean openBlurBoolean2 = IB.getBoolean("hideBlur", false);
        boolean openBlurBoolean3 = IB.getBoolean("hideGlitch", false);
        // The hide flags are applied after the open flags, so a button made visible above still
        // ends up GONE when its hide flag is also set, for example openGlitch together with
        // hideGlitch.
        if (openGlitchBoolean) {
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }
        if (openBlurBoolean2) {
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        }
        if (openBlurBoolean3) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
        }
        if (hasChanges) {
            setToolbarMargins(0, 0, 0, 0);
        }
        // Footer setup runs in two steps posted on bottomLayout, at 500 ms and at 1500 ms.
        if (AnalyticsTracker.shouldShowFooter(this)) {
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            bottomLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupFooterContainer(linearLayout);
                }
            }, 500L);
            bottomLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runDelayedFooterSetup();
                }
            }, 1500L);
        }
    }

    public final List<StickerGridItem> loadFrameItems(String str) {
        previewImage.setVisibility(View.VISIBLE);
        ArrayList arrayList = new ArrayList();
        try {
            for (String str2 : getAssets().list("frames/" + str)) {
                StickerGridItem myStickerGridItem = new StickerGridItem(-1, "frames/" + str + "/" + str2);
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
            if (index >= listName.size()) {
                index = -1;
                break;
            }
            if (listName.get(index).contains(packName)) {
                break;
            }
            index++;
        }
        if (index != -1) {
            // listSticker is read at the same index as listName, so the two lists must stay in the
            // same order and have the same length.
            listSticker2 = loadStickerItems(listName.get(index), listSticker.get(index).getType());
            initPatternList(listSticker2, false);
        }
    }

    public final void attachChildViews() {
        // Views are added in list order, so in the FrameLayout later ones draw above earlier ones.
        for (int i = 0; i < this.childViews.size(); i++) {
            this.stickerContent.addView(this.childViews.get(i));
        }
    }

    public final Bitmap loadFirstCutBitmap() {
        // Uses the first pack and its first file in asset listing order. Only IOException is
        // caught, so both "cut" and its first pack must hold at least one entry.
        try {
            String[] packs = getAssets().list("cut");
            String[] files = getAssets().list("cut/" + packs[0]);
            return BitmapFactory.decodeStream(getAssets().open("cut/" + packs[0] + "/" + files[0]));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void applyFrameParameter() {
        this.decorateListener.applyFrame(this.currentBitmap, this.frameParameter);
        // The frame is applied to currentBitmap before setAlphaValue(true) runs.
        setAlphaValue(true);
    }

    public void showBlurFragment(String mode, Bitmap bitmap, Bitmap maskBitmap) {
        FrameLayout blurContainer = (FrameLayout) findViewById(R.id.blur_fragment_container);
        blurContainer.bringToFront();
        BlurFragment existingFragment = (BlurFragment) getSupportFragmentManager().d("blur_fragment");
        blurFragment = existingFragment;
        if (existingFragment == null) {
            blurFragment = BlurFragment.newInstance(mode);
            blurFragment.setListener(blurListener);
            if (mode.equalsIgnoreCase("eraser_sticker")) {
                blurFragment.setSticker(mCurrentSticker);
                blurFragment.setOffset(editCanvasView.getOffsetX(), editCanvasView.getOffsetY());
                // This replaces the blurListener set just above, so in "eraser_sticker" mode the
                // result goes to the current sticker instead of the canvas. mCurrentSticker must
                // still be non-null when the result arrives, because the callback dereferences it.
                blurFragment.setListener(new BlurFragment.MaterialListener() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        FrameEditorActivity.setEraserTap(FrameEditorActivity.this, false);
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().a()
                                .p(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this))
                                .g();
                    }

                    @Override
                    public void onCancelled(boolean z) {
                        FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().a()
                                .p(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this))
                                .g();
                    }
                });
            }
            // The mask is applied only when the fragment is newly created.
            if (maskBitmap != null) {
                blurFragment.setMaskBitmap(maskBitmap);
            }
            blurFragment.setBitmap(bitmap);
            getSupportFragmentManager()
                    .a()
                    .c(R.id.blur_fragment_container, blurFragment, "blur_fragment")
                    .h();
            return;
        }
        existingFragment.setListener(blurListener);
        // A fragment found by tag keeps the mode and mask it was created with. Only its listener
        // and bitmap are refreshed here, and the bitmap argument is ignored in favour of the same
        // source/current choice the launchers make.
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            blurFragment.setBitmap(currentBitmap);
        } else {
            blurFragment.setBitmap(sourceBitmap);
        }
    }

    public final List<StickerGridItem> loadPatternFrames() {
        previewImage.setVisibility(View.GONE);
        ArrayList arrayList = new ArrayList();
        try {
            frameFiles = getAssets().list("frames");
            if (frameFiles != null && frameFiles.length > 0) {
                // Each frame folder contributes one item: its first file in listing order. An
                // IOException skips only that folder. An empty folder throws out of the loop into
                // the outer catch, and the items gathered so far are returned.
                for (int i = 0; i < frameFiles.length; i++) {
                    try {
                        String[] list = getAssets().list("frames/" + frameFiles[i]);
                        StickerGridItem myStickerGridItem = new StickerGridItem(-1, "frames/" + frameFiles[i] + "/" + list[0]);
                        myStickerGridItem.setType(3);
                        arrayList.add(myStickerGridItem);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
        }
        return arrayList;
    }

    public void openImagePicker(int i) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            // The chooser result comes back through onActivityResult under request code i. If no
            // app can pick an image, a toast is shown instead.
            safeStartActivityForResult(this, Intent.createChooser(intent, "Select Picture"), i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showBrushFragment() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frameLayout.bringToFront();
        brushFragment = (BrushFragment) getSupportFragmentManager().d("brushFragment");
        if (brushFragment == null) {
            brushFragment = BrushFragment.newInstance();
        }
        // Unlike the other launchers, the listener is replaced even on a reused fragment. Done
        // hands the bitmap to the canvas, removes the fragment and refreshes the blur view; cancel
        // only removes the fragment.
        brushFragment.setListener(new BrushFragment.BrushListener() {
            @Override
            public void onBrushDone(Bitmap bitmap) {
                editCanvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().a()
                        .p(brushFragment)
                        .g();
                FrameEditorActivity.refreshBlurViewFor(FrameEditorActivity.this);
            }

            @Override
            public void onBrushCancel() {
                getSupportFragmentManager().a()
                        .p(brushFragment)
                        .g();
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
        brushFragment.x1(getIntent().getExtras());
        getSupportFragmentManager()
                .a()
                .c(R.id.motion_fragment_container, brushFragment, "brushFragmemt")
                .h();
    }

    public final void readIntentExtras() {
        IB = getIntent().getExtras();
        // A value of -3 makes applyLaunchOptions schedule restoreFromFrame. applyLaunchOptions
        // reads IB, so this method must run first.
        currentMode = IB.getInt("fromFrame", 0);
        headerText = IB.getString("selectedImagePath");
        currentMode2 = IB.getInt("MAX_SIZE");
        activeTool = IB.getInt("orientationImage");
        isFrameHidden = IB.getBoolean("hideFrame", false);
        hasChanges = true;
    }

    public void openShop(int i) {
        Intent intent = new Intent(this, ShopActivity.class);
        // The request code is also passed as the "request" extra.
        intent.putExtra("request", i);
        safeStartActivityForResult(this, intent, i);
    }

    public void showCropFragment() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.crop_fragment_container);
        frameLayout.bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().d("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(eraserListener);
            if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
                cropFragment.setBitmap(currentBitmap);
            } else {
                cropFragment.setBitmap(sourceBitmap);
            }
            cropFragment.x1(getIntent().getExtras());
            getSupportFragmentManager()
                    .a()
                    .c(
                            R.id.crop_fragment_container,
                            cropFragment,
                            "crop_fragment")
                    .h();
            return;
        }
        cropFragment.setCropListener(eraserListener);
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            cropFragment.setBitmap(currentBitmap);
        } else {
            cropFragment.setBitmap(sourceBitmap);
        }
    }

    public final int readImageOrientation(Uri uri) {
        // A null uri or an unreadable orientation yields 0.
        if (uri != null) {
            String resolvePath = UriResolver.resolvePath(this, uri);
            try {
                return ImageUtils.readOrientation(resolvePath);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public final void selectPipSticker(String str) {
        if (imageTransform != null) {
            // The index is looked up before reset and selected again afterwards.
            int findIndex = imageTransform.findIndex(str);
            imageTransform.reset();
            imageTransform.select(findIndex);
        }
        if (imageTransform != null) {
            imageTransform.setPath(str);
        }
        setTab(3);
        selectedBtn = R.id.button_pip_sticker;
        ScreenLogger.logScreen(this, "Frame-Sticker");
    }

    public final void showEffectFragment() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frameLayout.bringToFront();
        effectFragment = (WatermarkFragment) getSupportFragmentManager().d("effect_fragment");
        if (effectFragment == null) {
            effectFragment = WatermarkFragment.newInstance();
            effectFragment.setListener(blurListener2);
            if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
                effectFragment.setBitmap(currentBitmap);
            } else {
                effectFragment.setBitmap(sourceBitmap);
            }
            effectFragment.x1(getIntent().getExtras());
            getSupportFragmentManager()
                    .a()
                    .c(
                            R.id.motion_fragment_container,
                            effectFragment,
                            "effect_fragment")
                    .h();
            return;
        }
        effectFragment.setListener(blurListener2);
        if (sourceBitmap == null || sourceBitmap.isRecycled() || (currentMode3 != 0 && currentMode3 != 2)) {
            effectFragment.setBitmap(currentBitmap);
        } else {
            effectFragment.setBitmap(sourceBitmap);
        }
    }

    public final void showEchoFragment() {
        final StickerView findSelectedStickerView = findSelectedStickerView();
        // Nothing happens when no sticker is selected.
        if (findSelectedStickerView != null) {
            textEditorFragment = (EchoFragment) getSupportFragmentManager().d("echoFragment");
            if (textEditorFragment == null) {
                textEditorFragment = new EchoFragment();
                // setup runs only for a newly created fragment. A fragment found by tag keeps the
                // bitmap, matrix and sticker it was first given, while the listener below is
                // replaced every time.
                textEditorFragment.setup(currentBitmap, imageMatrix, findSelectedStickerView);
            }
            textEditorFragment.setListener(new BlurFragment.MaterialListener() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // The sticker view is removed before the edited bitmap is applied.
                    stickerContent.removeView(findSelectedStickerView);
                    FrameEditorActivity.applyBitmapTo(FrameEditorActivity.this, bitmap, true);
                    if (textEditorFragment.i0()) {
                        getSupportFragmentManager().a()
                                .p(textEditorFragment)
                                .g();
                    }
                }

                @Override
                public void onCancelled(boolean z) {
                    if (textEditorFragment.i0()) {
                        getSupportFragmentManager().a()
                                .p(textEditorFragment)
                                .g();
                    }
                }
            });
            getSupportFragmentManager()
                    .a()
                    .c(
                            R.id.blur_fragment_container,
                            textEditorFragment,
                            "echoFragment")
                    .h();
            findViewById(R.id.blur_fragment_container).bringToFront();
        }
    }

    public final void finishBlurEdit(boolean renderBlur) {
        // updateToolButtons runs right after the render task starts, not after it finishes. The
        // canvas bitmap changes later, in onPostExecute.
        resetToolState();
        if (renderBlur) {
            new BitmapLoadTask().execute(new Void[0]);
        }
        updateToolButtons();
    }
}
