package filters.snapchat.settings.delegate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdSize;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.safedk.android.utils.Logger;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.leading.provider.WaterMarkView;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

import ads.AdHelper;
import background.BackgroundHelper;
import blend.BlendFragment;
import blur.BlurFragment;
import crop.CropHelper;
import app.filters.AdsConfig;
import app.filters.FilterFragment;
import app.filters.LoadingDialog;
import app.filters.StickerClickListener;
import app.filters.TextRenderer;
import imaging.ImageUtils;
import premium.PremiumHelper;
import sticker.StickerView;
import sweet.snap.art.filters.snapchat.R;

/**
 * This annotation only silences lint. It does not guard anything at runtime.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements StickerClickListener {

	public static final int[] PRESET_SIZES;
	public static final int[] HAIR_COLORS;
	public Bitmap sourceBitmap;
	public Parameter frameParameter;
	public int currentMode;
	public RelativeLayout canvasLayout;
	public SeekBar eraserSizeSeekBar;
	public FrameLayout editorContainer;
	public LinearLayout bottomPanel;
	public EditCanvasView editorView;
	public LinearLayout stickerPanel;
	public RelativeLayout pipEditPanel;
	public LinearLayout alphaPanel;
	public LinearLayout blurPanel;
	public BackgroundHelper backgroundHelper;
	public Button[] toolButtons;
	public CropHelper cropHelper;
	public FrameLayout stickerContainer;
	public StickerView selectedSticker;
	public FrameLayout overlayContainer;
	public RelativeLayout eraserPanel;
	public LinearLayout blendLayout;
	public TextRenderer blurStickerView;
	public RelativeLayout drawPanel;
	public float headerOffset;
	public ViewFlipper viewFlipper;
	public SeekBar brightnessSeekBar;
	public SeekBar hardnessSeekBar;
	public SeekBar focalZoomHorizontalBar;
	public SeekBar alphaSeekBar;
	public View addBackgroundButton;
	public Bitmap backupBitmap;
	public ImageView previewImage;
	public FilterFragment effectFragment;
	public boolean isEditing;
	public BlendFragment blendFragment;
	public WaterMarkView waterMarkView;
	public MyAsyncTask loadTask;
	public HorizontalScrollView toolScrollView;
	public boolean footerMeasured;
	public String imagePath;
	public LoadingDialog loadingDialog;
	public BlurFragment blurFragment;
	public Bitmap maskBitmap;
	public Bitmap frameBitmap;
	public Bitmap currentBitmap;
	public float scaleFactor;
	public final int iconSize;
	public final int canvasSizeMin;
	public final int canvasSizeMax;
	public final int pageOffset;
	public final int defaultBlendMode;
	public final int stickerRequestCode;
	public final int galleryRequestCode;
	public final String directoryName;
	public int editMode;
	public int rotationStep;
	public int shareMode;
	public int currentStickerId;
	public FragmentActivity hostActivity;
	public Context appContext;
	public int layoutIndex;
	public Matrix baseMatrix;
	public int canvasHeight;
	public int canvasWidth;
	public int defaultPosition;
	public int bitmapIndex;
	public int eraserSizeValue;
	public BlurFragment.Style blurStyle;
	public List<String> patternNames;
	public boolean isCropping;
	public boolean isAdjusting;
	public boolean eraserActive;
	public boolean isMotionMode;
	public boolean isTransparencyMode;
	public boolean isPipMode;
	public boolean hasChanges;
	public List<StickerGridItem> frameStickers;
	public List<StickerGridItem> singleFrameStickers;
	public List<StickerGridItem> assetStickers;
	public List<StickerGridItem> customStickers;
	public boolean isBusy;
	public int stickerSelectedIndex;
	public StickerView.Listener stickerListener;

	/**
	 * Every child added to the watched container is cast to DecorateView, so adding any other view
	 * type throws ClassCastException.
	 */
	public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener
	{
		@Override
		public void onChildViewAdded(View view, View child) {
			((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {
				@Override
				public void onDecorateTouchUp(BaseData info) {
					// Each touch-up stores the current image matrix in that item's data.
					info.setImageSaveMatrix(FrameEditorActivity.this.getImageMatrix());
				}
			});
		}

		@Override
		public void onChildViewRemoved(View view, View child) {
		}
	}

	public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		public Bitmap doInBackground(Void... params) {
			// Rendering runs off the main thread. The result may be null, and it is handed to the
			// canvas as-is.
			return editorView.renderToBitmap();
		}
		@Override
		public void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
			FrameEditorActivity.this.stickerContainer.removeAllViews();
			// The blur view is refreshed only when there is something on the undo stack.
			if (!FrameEditorActivity.getUndoStack(FrameEditorActivity.this).isEmpty()) {
				FrameEditorActivity.refreshAfterBlur(FrameEditorActivity.this);
			}
			FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
			FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
		}
	}

	public class EditCanvasView extends View {
		public float lastX;
		public float lastY;
		public float lastTouchX;
		public float lastTouchY;
		public float startX;
		public float startY;
		public float frameWidth;
		public float frameHeight;
		public float pivotX;
		public float pivotY;
		public float fallbackScale;
		public int canvasSize = 1280;
		public RectF imageBounds = new RectF();
		public RectF originalBounds = new RectF();
		public int activeIndex = -1;
		public RectF clipRect = new RectF();
		public float minScale = 0.05f;
		/**
		 * Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
		 */
		public Paint bitmapPaint = new Paint(3);
		public Paint maskPaint = new Paint(3);
		public float[] maskCenter = new float[2];
		public RectF canvasRect = new RectF();
		public boolean isEditable = true;
		public float[] matrixBuffer = new float[9];
		public Paint croppedPaint = new Paint(3);
		public float[] centerBuffer = new float[2];
		public PointF centerPoint = new PointF();
		public Path startPath = new Path();
		public Path croppedPath = new Path();
		public boolean hasBlur = false;
		public RectF bounds = new RectF();
		public float currentRotation = 0.0f;
		public float currentScale = 4.0f;
	}

	public class SaveShareTask extends MyAsyncTask<Object, Object, Object> {

		public int mode = 0;
		public Uri savedUri = null;

		public SaveShareTask() {
		}

		@Override
		public Object doInBackground(Object... params) {
			// A null params array leaves mode at 0. A non-null array must hold an Integer at index
			// 0, or the unboxing cast throws.
			if (params != null)
				mode = (int) params[0];

			// The image is saved on the background thread. savedUri is read later in onPostExecute
			// on the main thread.
			savedUri = EditCanvasView.getSavedImageUri(FrameEditorActivity.this.editorView);
			return null;

		}

		@Override
		public void onPreExecute() {
			getLoadingDialog(FrameEditorActivity.this).show();
		}

		@Override
		public void onPostExecute(Object obj) {
			getLoadingDialog(FrameEditorActivity.this).dismiss();
			// mode is compared against instance fields, not constants, so the branches are checked
			// in this order and the first match wins. If none of the three fields matches, nothing
			// happens after the dialog closes.
			if (mode == rotationStep) {
				super.onPostExecute(obj);
				String message = String.format(getString(R.string.save_image_message), getString(R.string.directory));
				Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
				finish();
			} else if (mode == shareMode) { // share instagram

				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");

					// From Android N a content URI has to carry a read grant for another app to
					// open it. setFlags replaces any flags already on the intent.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}

					intent.putExtra(Intent.EXTRA_STREAM, savedUri);
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hashtag_twitter) + " ");
					// setPackage limits the share to that one app. If it is not installed,
					// startActivity throws, and the catch block shows a message and then loads the
					// saved image instead.
					intent.setPackage("com.instagram.android");
					safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(FrameEditorActivity.this, intent);

				} catch (Exception e) {
					String message = getString(R.string.no_instagram_app_install);
					Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
					toast.show();
					loadImageAsync(savedUri);
				}
			} else if (mode == currentStickerId) {
				loadImageAsync(savedUri);
			}
		}

		/**
		 * A null intent is ignored instead of starting anything.
		 */
		public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
			Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

			if(intent==null)
				return;

			activity. startActivity(intent);
		}
	}

	/**
	 * Each bitmap is recycled before super.onDestroy, and most references are then nulled so later
	 * code sees null rather than a recycled bitmap.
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
	 * Click dispatcher for the sticker edit buttons. Several cases assume selectedSticker is
	 * non-null.
	 */
	public void onEditStickerBtnClick(View v) {
		switch (v.getId()) {
			case R.id.apply_skew:
				finishStickerEdit(true);
				break;
			case R.id.btn_blur_sticker_done:
				hideBlurPanel();
				break;
			case R.id.btn_eraser_redo:
				cropHelper.redo();
				break;
			case R.id.btn_eraser_sticker_done:
				finishEraserSticker(true);
				break;
			case R.id.btn_eraser_undo:
				cropHelper.undo();
				break;
			case R.id.btn_focal_zoom_sticker_done:
				bottomPanel.setVisibility(View.VISIBLE);
				drawPanel.setVisibility(View.GONE);
				break;
			case R.id.btn_frame_hair_color:
				showEraserPanel();
				break;
			case R.id.btn_frame_hair_color_back:
				hideHairColorPanel();
				break;
			case R.id.btn_frame_hair_color_none:
				selectedSticker.setColorBitmap(selectedSticker.originalBitmap);
				break;
			case R.id.btn_motion_blur_sticker_done:
				bottomPanel.setVisibility(View.VISIBLE);
				eraserPanel.setVisibility(View.GONE);
				break;
			case R.id.btn_sticker_blur:
				showBlurPanel();
				break;
			case R.id.btn_sticker_eraser:
				startEraserMode();
				break;
			case R.id.btn_sticker_focal_zoom:
				bottomPanel.setVisibility(View.GONE);
				drawPanel.setVisibility(View.VISIBLE);
				focalZoomHorizontalBar.setProgress(selectedSticker.getFocalZoomHorizontal());
				alphaSeekBar.setProgress(selectedSticker.getFocalZoomVertical());
				break;
			case R.id.btn_sticker_motion_blur:
				bottomPanel.setVisibility(View.GONE);
				eraserPanel.setVisibility(View.VISIBLE);
				// The float is truncated to an int progress value.
				int v5 = (int) (selectedSticker.getMotionBlurDistance() * 1.0f);
				brightnessSeekBar.setProgress(v5);
				brightnessSeekBar.setMax(100);
				v5 = (int) (selectedSticker.getMotionBlurAngle() * 1.0f);
				hardnessSeekBar.setProgress(v5);
				hardnessSeekBar.setMax(100);
				break;
			case R.id.btn_sticker_skew:
				startPipMode();
				break;
			case R.id.btn_sticker_transparent:
				showAlphaPanel();
				break;
			case R.id.btn_transparent_sticker_done:
				hideTransparentPanel();
				break;
			case R.id.resetSkew:
				blendFragment.reset();
				break;
		}
	}

    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (this.blurStickerView == null) {
			this.blurStickerView = new TextRenderer();
		}
		if (this.backgroundHelper == null) {
			this.backgroundHelper = new BackgroundHelper();
		}

		// Both containers are brought to the front so they draw above the canvas view.
		if (this.stickerContainer == null) {
			this.stickerContainer = (FrameLayout) this.findViewById(R.id.sticker_view_container);
			this.stickerContainer.bringToFront();
		}
		if (this.overlayContainer == null) {
			this.overlayContainer = (FrameLayout) this.findViewById(R.id.watermark_view_container);
			this.overlayContainer.bringToFront();
		}
		if (this.blurStickerView != null) {
			this.blurStickerView.restoreState(this.hostActivity, savedInstanceState, this.stickerContainer, this.bitmapIndex, null);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Sticker state is written before super saves the view hierarchy.
		if (this.blurStickerView != null) {
			this.blurStickerView.saveState(outState, this.stickerContainer, null);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// true lets the running load be interrupted once the activity is no longer visible.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
		}
	}

	/**
	 * Returns true only if the "cut" asset folder lists at least one entry. A read error counts as
	 * empty.
	 */
	public final boolean hasCutAssets() {
		try {
			return getAssets().list("cut").length > 0;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public final void deselectStickerViews() {
		for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
			View v = this.stickerContainer.getChildAt(i);
			if (v instanceof StickerView) {
				((StickerView) v).refreshState();
			}
		}
	}

	/**
	 * The sticker button is shown if either asset folder has entries, or if some downloaded folder
	 * passes isStickerFolder. An IOException leaves the visibility unchanged.
	 */
	public final void updatePipStickerVisibility() {
		try {
			String[] stickerFiles = getAssets().list("stickers");
			String[] defaultStickers = getAssets().list("stickerDefault");
			File stickerDir = ImageUtils.getStorageDir(this, "/s/", "");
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

	/**
	 * The first animation moves the tool strip down by its own height at once. The second brings
	 * it back to 0 over 200 ms.
	 */
	public final void animateBottomPanels() {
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
	 * Returns a new opaque black ARGB_8888 bitmap the size of source. Source pixels are never
	 * read.
	 */
	public Bitmap createBlackBitmap(Bitmap source) {
		Bitmap bitmap1 = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap1);
		canvas.drawColor(Color.BLACK);
		return bitmap1;
	}

	public final void hideWatermarkIfNeeded() {
		// Only acts after the footer has been measured and a watermark view exists.
		if (this.footerMeasured && this.waterMarkView != null) {
			this.waterMarkView.setEditing(false);
		}
	}

	public final void initScreenAndAds() {
		this.loadingDialog = new LoadingDialog(this);
		// 140 dp converted to pixels. At density 2.0 this gives 280 px.
		this.headerOffset = getResources().getDisplayMetrics().density * 140.0f;

		WindowManager windowManager = getWindowManager();
		// Display.getSize exists from API 13. Older devices fall back to getWidth and getHeight.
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

		// scaleFactor holds the smart banner's height in pixels when ads are on. Otherwise it is 0
		// and the sponsored frame collapses to height 0.
		if (AdsConfig.isEnabled()) {
			this.scaleFactor = (float) AdSize.SMART_BANNER.getHeightInPixels(this);

		} else {
			this.scaleFactor = 0.0f;
			findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
		}
		// Premium users never get a banner, even with ads enabled.
		if (PremiumHelper.isPremium(this.appContext)) {
			((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
		} else if (AdsConfig.isEnabled()) {
			AdHelper.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
		}

	}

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
	 * Order matters here. The bitmaps are stored first so the effect fragment gets the new
	 * currentBitmap. The old canvas view is then dropped and a fresh one is built, so no drawing
	 * state carries over.
	 */
	public final void applyBitmapAndRefresh(Bitmap newBitmap) {
		setSourceBitmaps(newBitmap);

		if (this.effectFragment != null) {
			this.effectFragment.setSourceBitmap(this.currentBitmap);
			// The saved parameter is applied only when a texture or an overlay index is non-zero.
			if (this.frameParameter.selectedTextureIndex != 0 || this.frameParameter.selectedOverlayIndex != 0) {
				this.effectFragment.setParameter(this.frameParameter);
			}
			this.effectFragment.applyOverlay(this.stickerSelectedIndex, this.frameParameter);
		}
		this.canvasLayout.removeView(this.editorView);
		this.editorView = new EditCanvasView(this.hostActivity);

		// -2 is WRAP_CONTENT. Rule 13 with -1 centres the view in its parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
		layoutParams.addRule(13, -1);
		this.editorView.bitmapPaint.setAlpha(this.eraserSizeValue);
		// Index 0 puts the canvas beneath the containers that were brought to the front.
		this.canvasLayout.addView(this.editorView, 0, layoutParams);
		refreshBlurView();
	}

	public final void setSourceBitmaps(Bitmap bitmap) {
		this.currentBitmap = Bitmap.createBitmap(bitmap);
		this.sourceBitmap = Bitmap.createBitmap(bitmap);
	}

	public final void initToolButtons() {
		// Indices 0 to 8 map to these ids, so code that indexes toolButtons depends on this order.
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
	 * Negative positions are clamped to 0. The activity takes ownership of both bitmaps and
	 * recycles them on the next replacement or in onDestroy, so passing the instance that is
	 * already stored would recycle it.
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
		this.isPipMode = false;
		this.bottomPanel.setVisibility(View.VISIBLE);
		this.blendLayout.setVisibility(View.GONE);
	}

	public final void hideHairColorPanel() {
		this.isMotionMode = false;
		this.bottomPanel.setVisibility(View.VISIBLE);
		this.blurPanel.setVisibility(View.GONE);
	}

	/**
	 * Does nothing if no crop helper is active. The sticker takes the helper's alpha, read after
	 * release(), before the helper is removed and dropped.
	 */
	public final void finishEraserSticker(boolean applyChanges) {
		if (this.cropHelper == null) {
			return;
		}
		if (applyChanges) {
			this.selectedSticker.setBitmapSticker(this.cropHelper.getSourceBitmap());
			// Zero arguments reset the sticker's effects after its bitmap is replaced.
			this.selectedSticker.applyEffects(0.0f, 0.0f, 0, 0, 0);
		}
		this.cropHelper.release();
		deselectStickerViews();
		this.selectedSticker.setBitmapAlpha(this.cropHelper.getBitmapAlpha());
		this.editorContainer.removeView(this.cropHelper);
		this.cropHelper = null;
		this.pipEditPanel.setVisibility(View.GONE);
		this.bottomPanel.setVisibility(View.VISIBLE);
		// The watermark is hidden only when no changes have been recorded.
		if (!this.hasChanges) {
			hideWatermarkIfNeeded();
		}

	}

	/**
	 * Does nothing if no blend fragment is active. Alpha goes back to fully opaque (255) whether
	 * or not the edit is applied.
	 */
	public final void finishStickerEdit(boolean applyChanges) {
		if (this.blendFragment == null) {
			return;
		}
		if (applyChanges) {
			this.selectedSticker.setStickerSource(this.blendFragment.getSourceBitmap());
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
		this.isTransparencyMode = false;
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
	 * Same null guard as above, for startActivityForResult.
	 */
	public static void safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(FragmentActivity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");

		if(intent==null)
			return;

		activity. startActivityForResult(intent, requestCode);
	}

	// maps a 0..100 percentage linearly onto the range [min, max]
	public float percentToValue(int percent, float min, float max) {
        return (percent * (max - min)) / 100.0f + min;
    }

    public final void setStickerList(List<StickerGridItem> list, boolean z) {
	}

    public final void clearOverlays() {
	}
}
