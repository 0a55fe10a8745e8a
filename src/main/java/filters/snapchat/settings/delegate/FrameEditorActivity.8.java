package filters.snapchat.settings.delegate;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.leading.provider.WaterMarkView;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import h5.RotationDetector;
import h7.StickerView;
import java.util.List;
import app.sticker.grid.StickerGridAdapter;
import t8.BlurHelper;
import t8.BlurParams;
import v7.BackgroundHelper;
import app.filters.FilterFragment;
import app.filters.StickerClickListener;
import app.filters.ToolAdapter;

/**
 * Activity that edits a single image inside a frame or mask, with stickers and decorations
 * overlaid on the canvas view.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerClickListener {

    public static final int[] HAIR_COLORS;

    public Bitmap sourceBitmap;

    public RelativeLayout canvasLayout;

    public Matrix imageMatrix;

    public Matrix baseMatrix2;

    public Matrix fitMatrix;

    public EditCanvasView editorView;

    public LinearLayout bottomLayout;

    public Animation slideInAnimation;

    public RelativeLayout pipEditPanel;

    public Animation slideOutAnimation;

    public Animation fadeInAnimation;

    public Animation fadeOutAnimation;

    public BackgroundHelper backgroundHelper;

    public Button[] toolButtons;

    public FrameLayout stickerContainer;

    public FrameLayout overlayContainer;

    public float headerOffset;

    public View addBackgroundButton;

    public String[] frameFiles;

    public FilterFragment effectFragment;

    public ImageView previewImage;

    public ToolAdapter toolAdapter;

    public boolean isPipMode;

    public StickerGridAdapter overlayAdapter;

    public StickerView activeStickerView;

    public StickerGridAdapter overlayFilter;

    public WaterMarkView waterMarkView;

    public View fadeView;

    public int currentMode;

    public Bitmap maskBitmap;

    public Bitmap frameBitmap;

    public Bitmap currentBitmap;

    public final int canvasSizeMin;

    public final int canvasSizeMax;

    public final int themeBackground;

    public final int displayWidth;

    public final int iconSize;

    public final int itemWidth;

    public final int padding;

    public final int gridRows;

    public final int defaultStickerSize;

    public final int maxStickerCount;

    public final int maxStickerCount2;

    public final int gridSpacing;

    public final String directoryName;

    public int cellWidth;

    public final int defaultBlendMode;

    public int cellHeight;

    public int rotationStep;

    public int bitmapIndex;

    public FragmentActivity hostActivity;

    public Context appContext;

    public int currentStickerId;

    public final int maxStickerCount3;

    public Matrix baseMatrix;

    public int canvasHeight;

    public int canvasWidth;

    public int defaultPosition;

    public int gridColumns;

    public int shareMode;

    public boolean hasChanges;

    public boolean isLoading;

    public boolean isBusy;

    public boolean isDirty;

    public boolean editorReady;

    public List<StickerGridItem> stickerItems;

    public List<StickerGridItem> stickerItems2;

    public boolean isMotionMode;

    public v4.BlurFragment.Listener blurListener;

    /**
     * Renders the editor to a bitmap off the UI thread, then installs the result as the new
     * working bitmap. A loading dialog stays up for the whole run.
     */
    public class BlurLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... params) {
            // This runs on a worker thread, so renderToBitmap must not touch view state that the
            // UI thread changes meanwhile.
            return FrameEditorActivity.this.editorView.renderToBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            getLoadingDialog(FrameEditorActivity.this).dismiss();

            // The container is emptied and the selection cleared before the rendered bitmap is
            // installed. This way setBlurEraserBitmap refits an editor with no sticker selected,
            // so no sticker is rotated back by setScaleMatrix(0).
            stickerContainer.removeAllViews();
            // The post-blur refresh runs only when the undo stack holds entries.
            if (!getUndoStack(FrameEditorActivity.this).isEmpty()) {
                refreshAfterBlur(FrameEditorActivity.this);
            }
            setSelectedSticker(FrameEditorActivity.this, null);
            editorView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Every child added to the watched group is cast to DecorateView. Adding any other view type
     * throws ClassCastException.
     */
    public class ChildChangeListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {
                            @Override
                            public void onTouchUp(BaseData baseData) {
                                // When a touch on a decoration ends, the current image matrix is
                                // stored with its data so it can be placed relative to the image
                                // later.
                                baseData.setImageSaveMatrix(FrameEditorActivity.this.getImageMatrix());
                            }
                        }
            );
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public class EditCanvasView extends View {

        public float targetHeight;
        public float targetWidth;
        public float fitTranslateY;
        public float fitTranslateX;
        public float lastTouchX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float frameHeight;
        public float frameWidth;
        public float fallbackScale;
        public int canvasSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF originalBounds = new RectF();
        /**
         * Pointer id of the finger that drives dragging. -1 means no finger is tracked.
         */
        public int activeIndex = -1;
        public RectF clipRect = new RectF();
        public float minScale = 0.05F;
        /**
         * Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG, which smooths scaled bitmap drawing.
         */
        public Paint bitmapPaint = new Paint(3);
        public float[] maskCenter = new float[2];
        public RectF canvasRect = new RectF();
        /**
         * When true, ACTION_MOVE is not consumed and the image does not move. It is set false only
         * when a touch starts inside clipRect.
         */
        public boolean isEditable = true;
        public float[] matrixBuffer = new float[9];
        public Paint blurPaint = new Paint(3);
        public float[] centerBuffer = new float[2];
        public PointF centerPoint = new PointF();
        public Path eraserPath = new Path();
        public boolean hasBlur = false;
        public RectF bounds = new RectF();
        public float currentRotation = 0.0F;
        public float maxScale = 4.0F;
        public Paint guidePaint = new Paint();
        /**
         * Holds the last blur radius applied by setBlurBitmap, so the same radius is not blurred
         * again.
         */
        public int gestureMode = 0;
        /**
         * Accumulated rotation in degrees: +90 or -90 per rotate step. fitBitmapToView resets it
         * to 0.
         */
        public int pointerCount = 0;
        public float pinchCenterX = 0.0F;
        public float translateY = 0.0F;
        public Matrix initialMatrix = new Matrix();
        public Path guideA = new Path();
        public Path guideB = new Path();
        public float canvasWidthView;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float viewWidth;
        public float viewHeight;
        public RotationDetector rotationDetector;

        /**
         * Crops the working bitmap. right and bottom are clamped to the current bitmap size; left
         * and top are not. An empty or inverted rectangle does nothing. Example: viewWidth 1000,
         * left 200, right 1200 gives right 1000 and width 800.
         */
        public void cropBitmap(int left, int top, int right, int bottom) {
            Bitmap oldBitmap = currentBitmap;
            if (right > viewWidth) {
                right = (int) viewWidth;
            }
            if (bottom > viewHeight) {
                bottom = (int) viewHeight;
            }
            if (right - left > 0 && bottom - top > 0) {
                currentBitmap = Bitmap.createBitmap(oldBitmap, left, top, right - left, bottom - top);
                sourceBitmap = currentBitmap;
                getToolAdapter(FrameEditorActivity.this).setSourceBitmap(currentBitmap);
                // The parameter is pushed again only when a texture or overlay is selected,
                // meaning either index is non-zero.
                if (getParameter(FrameEditorActivity.this).selectedTextureIndex != 0 || getParameter(FrameEditorActivity.this).selectedOverlayIndex != 0) {
                    getToolAdapter(FrameEditorActivity.this).setParameter(getParameter(FrameEditorActivity.this));
                }
                getToolAdapter(FrameEditorActivity.this).applyOverlay(getStickerSelectedIndex(FrameEditorActivity.this), getParameter(FrameEditorActivity.this));
                editorView.bitmapPaint.setAlpha(getEraserSizeValue(FrameEditorActivity.this));
                // Bitmap.createBitmap can return the source itself when the rectangle covers the
                // whole bitmap. Recycling in that case would destroy the bitmap now in use.
                if (oldBitmap != currentBitmap) {
                    oldBitmap.recycle();
                }
                // The sizes must come from the cropped bitmap before bounds, the guides and the
                // refit are computed.
                viewHeight = currentBitmap.getHeight();
                viewWidth = (float) currentBitmap.getWidth();

                bounds.set(0, 0, this.viewWidth, this.viewHeight);
                updateViewSize();
                updateGuideLines();
                setScaleMatrix(0);
            }
        }

        /**
         * Computes the screen placement of the image. If there is a mask, it also computes the
         * placement of the mask (fitMatrix, clipRect) and the image matrix that covers the mask.
         * It does nothing while currentBitmap is null.
         */
        public void fitBitmapToView() {
            if (FrameEditorActivity.this.currentBitmap != null) {
                updateViewSize();
                pointerCount = 0;
                canvasWidthView = FrameEditorActivity.this.canvasWidth;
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
                // Cover scale: the source is scaled so it fills the mask in both directions.
                // Example: mask 600x600 and source 1200x800 gives max(0.5, 0.75) = 0.75, a 900x600
                // result that overflows the mask horizontally.
                float scaleFactor = Math.max(maskWidth / sourceWidth, maskHeight / sourceHeight);
                // Falls back to the header_height dimension when the toolbar height is still 0.
                float heightOffset = FrameEditorActivity.getToolbarHeight(FrameEditorActivity.this) == 0
                        ? getResources().getDimension(sweet.snap.art.filters.snapchat.R.dimen.header_height)
                        : FrameEditorActivity.getToolbarHeight(FrameEditorActivity.this);
                // Height left for the image once padding, the scale-factor value, the header and
                // the toolbar offset are taken from the canvas height.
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
                // fitsHeight true selects a width fit, otherwise a height fit. The frame bitmap
                // decides when present. Example: canvas 1080 wide and bitmap 540 wide gives scale
                // 2.
                if (bitmapFitsBetter) {
                    fallbackScale = canvasWidthView / bitmapWidth;
                    // updateViewSize has just set frameWidth to canvasWidth, so this evaluates to
                    // 0.
                    offsetX = (int) ((FrameEditorActivity.this.canvasWidth - frameWidth) / 2.0F);
                } else {
                    fallbackScale = targetHeight / bitmapHeight;
                    offsetX = FrameEditorActivity.this.canvasWidth / 2.0F - bitmapWidth * fallbackScale / 2.0F;
                }
                // Centres the scaled bitmap vertically about (canvasHeight + scale factor) / 2.
                offsetY = (FrameEditorActivity.this.canvasHeight + FrameEditorActivity.getScaleFactor(FrameEditorActivity.this)) / 2.0F - bitmapHeight * fallbackScale / 2.0F;
                // defaultPosition -1 means the image is fitted directly to the view. Any other
                // value places the image under the mask.
                if (FrameEditorActivity.this.defaultPosition == -1) {
                    if (FrameEditorActivity.this.imageMatrix == null) {
                        FrameEditorActivity.this.imageMatrix = new Matrix();
                    }
                    FrameEditorActivity.this.imageMatrix.reset();
                    if (fitsHeight(FrameEditorActivity.this.currentBitmap)) {
                        targetWidth = canvasWidthView / FrameEditorActivity.this.currentBitmap.getWidth();
                        fitTranslateX = (int) ((FrameEditorActivity.this.canvasWidth - frameWidth) / 2.0F);
                    } else {
                        targetWidth = targetHeight / FrameEditorActivity.this.currentBitmap.getHeight();
                        fitTranslateX = FrameEditorActivity.this.canvasWidth / 2.0F - FrameEditorActivity.this.currentBitmap.getWidth() * targetWidth / 2.0F;
                    }
                    fitTranslateY = (FrameEditorActivity.this.canvasHeight + FrameEditorActivity.getScaleFactor(FrameEditorActivity.this)) / 2.0F - FrameEditorActivity.this.currentBitmap.getHeight() * targetWidth / 2.0F;
                    FrameEditorActivity.this.imageMatrix.postScale(targetWidth, targetWidth);
                    FrameEditorActivity.this.imageMatrix.postTranslate(fitTranslateX, fitTranslateY);
                } else {
                    if (FrameEditorActivity.this.imageMatrix == null) {
                        FrameEditorActivity.this.imageMatrix = new Matrix();
                    }
                    targetWidth = fallbackScale;
                    FrameEditorActivity.this.imageMatrix.reset();
                    // Maps the source into mask space first. The later postScale and postTranslate
                    // then carry it to screen space, the same way fitMatrix carries the mask.
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor, scaleFactor);
                }
                // Offsets that centre the cover-scaled source over the mask. With the example
                // above: dx = -(900 - 600) / 2 = -150 and dy = 0.
                float dx = -(sourceWidth * scaleFactor - maskWidth) / 2.0F;
                float dy = -(scaleFactor * sourceHeight - maskHeight) / 2.0F;
                FrameEditorActivity.this.baseMatrix2 = new Matrix();
                FrameEditorActivity.this.baseMatrix2.reset();
                // baseMatrix2 and fitMatrix get the same scale and translation.
                FrameEditorActivity.this.baseMatrix2.postScale(fallbackScale, fallbackScale);
                FrameEditorActivity.this.baseMatrix2.postTranslate(offsetX, offsetY);
                FrameEditorActivity.this.fitMatrix = new Matrix();
                FrameEditorActivity.this.fitMatrix.reset();
                FrameEditorActivity.this.fitMatrix.postScale(fallbackScale, fallbackScale);
                if (FrameEditorActivity.this.defaultPosition != -1) {
                    FrameEditorActivity.this.imageMatrix.postScale(fallbackScale, fallbackScale);
                }
                FrameEditorActivity.this.fitMatrix.postTranslate(offsetX, offsetY);
                if (FrameEditorActivity.this.defaultPosition != -1) {
                    // Applied after the scale, so this translation is in screen pixels.
                    FrameEditorActivity.this.imageMatrix.postTranslate(offsetX + dx, offsetY + dy);
                    // Mask bounds on screen, which onTouchEvent uses to decide whether a drag
                    // moves the image. maskBitmap must be non-null whenever defaultPosition is not
                    // -1.
                    clipRect.set(0.0F, 0.0F, FrameEditorActivity.this.maskBitmap.getWidth(), FrameEditorActivity.this.maskBitmap.getHeight());
                    FrameEditorActivity.this.fitMatrix.mapRect(clipRect);
                }
                // Decorations are aligned to the image matrix only after it is final.
                FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.getImageMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawEditor(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors always see the event before any early return, so their state stays
            // consistent across mode changes.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // In text mode with the eraser active, every event is consumed and only the two-finger
            // midpoint is recorded.
            if (FrameEditorActivity.isTextMode(FrameEditorActivity.this) && FrameEditorActivity.isEraserActive(FrameEditorActivity.this)) {
                // Only the pinch center is tracked here; scaling itself is done by the scale listener
                if (event.getPointerCount() == 2) {
                    pinchCenterX = (event.getX(0) + event.getX(1)) / 2.0F;
                    translateY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            }
            rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            // Without a mask, drags are left to the detectors and the event is not consumed here.
            if (FrameEditorActivity.this.defaultPosition == -1) {
                return false;
            }
            // 255 is MotionEvent.ACTION_MASK, which strips the pointer index from the action.
            switch (action & 255) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activeIndex = event.getPointerId(0);
                // A touch that starts inside the mask bounds enables dragging.
                if (lastTouchX >= clipRect.left && lastTouchX <= clipRect.right && lastTouchY >= clipRect.top && lastTouchY <= clipRect.bottom) {
                    isEditable = false;
                } else {
                    isEditable = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                activeIndex = -1;
                hasBlur = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                activeIndex = -1;
                hasBlur = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isEditable) {
                    return false;
                }
                // activeIndex is a pointer id, so it is converted to the index that is current in
                // this event.
                int pointerIndex = event.findPointerIndex(activeIndex);
                float currentX = event.getX(pointerIndex);
                float currentY = event.getY(pointerIndex);
                FrameEditorActivity.this.imageMatrix.postTranslate(currentX - lastTouchX, currentY - lastTouchY);
                updateBounds();
                lastTouchX = currentX;
                lastTouchY = currentY;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                currentRotation = 0.0F;
                hasBlur = false;
                // Pointer index carried in bits 8–15 of the action. Example: action 0x0106 is
                // ACTION_POINTER_UP for index 1.
                int pointUpIndex = (action & 0xff00) >> 8;
                int pointUpId = event.getPointerId(pointUpIndex);
                // Hand tracking over to the remaining pointer when the active one goes up
                if (pointUpId == activeIndex) {
                    // Takes the other of the first two pointers, which assumes two fingers were
                    // down.
                    int newPointer = pointUpIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointer);
                    lastTouchY = event.getY(newPointer);
                    activeIndex = event.getPointerId(newPointer);
                }
            }
            FrameEditorActivity.this.applyMatrixToDecorations(FrameEditorActivity.this.getImageMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Cover-fits a width x height source into the frame area and centres it at
         * offsetX/offsetY. Example: frame 1080x1500 and source 500x1000 gives scale 2.16 and size
         * 1080x2160, so ty = offsetY - 330.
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
            // viewWidth 1000 the horizontal guide runs from -200 to 1200.
            guideA.moveTo(viewWidth / 2.0F, -viewHeight / 5.0F);
            guideA.lineTo(viewWidth / 2.0F, viewHeight * 6.0F / 5.0F);
            guideB.moveTo(-viewWidth / 5.0F, viewHeight / 2.0F);
            guideB.lineTo(viewWidth * 6.0F / 5.0F, viewHeight / 2.0F);
        }

        public void saveMatrix() {
            initialMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        public void updateViewSize() {
            frameWidth = FrameEditorActivity.this.canvasWidth;
            // The frame area excludes headerOffset from the canvas height.
            frameHeight = FrameEditorActivity.this.canvasHeight - FrameEditorActivity.this.headerOffset;
            updateGuideLines();
        }

        /**
         * Negative levels are treated as 0. The blurred copy goes into sourceBitmap and
         * currentBitmap is left as is. Because gestureMode starts at 0, level 0 is not applied
         * until another level has been.
         */
        public void setBlurBitmap(int blurLevel) {
            if (blurLevel < 0) {
                blurLevel = 0;
            }
            if (gestureMode != blurLevel) {
                BlurParams params = new BlurParams();
                params.width = currentBitmap.getWidth();
                params.height = currentBitmap.getHeight();
                params.radius = blurLevel;
                sourceBitmap = BlurHelper.blur(appContext, currentBitmap, params);
                gestureMode = blurLevel;
                postInvalidate();
            }
        }

        /**
         * Clears sourceBitmap and, unlike the brushes and dispersion setters, does not call
         * startRender.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            sourceBitmap = null;
            currentBitmap = bitmap;
            FrameEditorActivity.getToolAdapter(FrameEditorActivity.this).setSourceBitmap(currentBitmap);
            viewHeight = currentBitmap.getHeight();
            viewWidth = currentBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            currentBitmap = bitmap;
            FrameEditorActivity.getToolAdapter(FrameEditorActivity.this).setSourceBitmap(currentBitmap);
            FrameEditorActivity.getToolAdapter(FrameEditorActivity.this).startRender();
            viewHeight = currentBitmap.getHeight();
            viewWidth = currentBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            currentBitmap = bitmap;
            FrameEditorActivity.getToolAdapter(FrameEditorActivity.this).setSourceBitmap(currentBitmap);
            FrameEditorActivity.getToolAdapter(FrameEditorActivity.this).startRender();
            viewHeight = currentBitmap.getHeight();
            viewWidth = currentBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Codes: 0 refit, 1 cover-fit the image to the mask (needs maskBitmap), 2 rotate +90°, 3
         * rotate -90°, 4 horizontal flip, 5 vertical flip. Rotations and flips pivot on the bitmap
         * centre. Any other value only realigns decorations and redraws.
         */
        public void setScaleMatrix(int transformType) {
            getCenterOfImage();
            Matrix matrix = new Matrix();
            if (transformType == 0) {
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    // Undoes the accumulated rotation on the selected sticker. This must run
                    // before fitBitmapToView resets pointerCount to 0.
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).rotate(-pointerCount);
                }
                fitBitmapToView();
                FrameEditorActivity.getWatermarkView2(FrameEditorActivity.this).refresh();
            } else if (transformType == 1) {
                fitMatrixInto(FrameEditorActivity.this.imageMatrix, FrameEditorActivity.this.maskBitmap.getWidth(), FrameEditorActivity.this.maskBitmap.getHeight());
            } else if (transformType == 3) {
                pointerCount -= 90;
                matrix.postRotate(-90.0F, FrameEditorActivity.this.currentBitmap.getWidth() / 2.0F, FrameEditorActivity.this.currentBitmap.getHeight() / 2.0F);
                applyMatrixToBitmap(matrix);
                if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                    // The sticker is turned the opposite way from the bitmap rotation.
                    FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).rotate(90.0F);
                }
            } else if (transformType == 2) {
                pointerCount += 90;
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
            // Stores a new Parameter built from param, not param itself.
            setParameter(FrameEditorActivity.this, new Parameter(param));
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to make the image follow the finger.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                EditCanvasView.refreshEditor(EditCanvasView.this);
                EditCanvasView.this.invalidate();
                return true;
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                if (FrameEditorActivity.isTextMode(FrameEditorActivity.this) && FrameEditorActivity.isEraserActive(FrameEditorActivity.this)) {
                    FrameEditorActivity.this.imageMatrix.postScale(scale, scale, EditCanvasView.getTranslateX(EditCanvasView.this), EditCanvasView.getTranslateY(EditCanvasView.this));
                    EditCanvasView.refreshEditor(EditCanvasView.this);
                    EditCanvasView.this.invalidate();
                    return true;
                }
                // Scale around the mask center, clamping the per-event factor
                if (detector.isInProgress()) {
                    float[] centerOfMask = EditCanvasView.this.getCenterOfMask();
                    // Each event's factor is clamped to [0.1, 5]. Example: a factor of 7 is
                    // applied as 5.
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
