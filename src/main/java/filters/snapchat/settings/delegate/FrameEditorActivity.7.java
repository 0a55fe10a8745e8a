package filters.snapchat.settings.delegate;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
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
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.textsticker.BaseData;
import app.filters.StickerClickListener;
import app.filters.TextRenderer;
import filters.snapchat.differ.services.TextData;
import filters.snapchat.leading.auth.DecorateView;
import filters.snapchat.leading.provider.WaterMarkView;
import filters.snapchat.motion.home.layoutmanager.StickerData;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import gesture.RotationDetector;
import java.util.List;
import picker.PhotoPicker;
import sticker.StickerView;
import storage.BitmapSaver;
import textview.TextStickerView;
import util.ImageUtils;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerClickListener {

    public int currentStickerId;
    public boolean isLoading;
    public Bitmap currentBitmap;
    public Bitmap frameBitmap;
    public Bitmap maskBitmap;
    public Context appContext;
    public int bitmapIndex;
    public PhotoPicker dialogHelper;
    public ImageView previewImage;
    public LinearLayout bottomLayout;
    public FragmentActivity hostActivity;
    public MyAsyncTask loadTask;
    public Button[] toolButtons;
    public int currentIndex;
    public EditCanvasView editorView;


    public List<StickerGridItem> frameStickers;
    public List<StickerGridItem> stickerItems;
    public final int maxStickerCount2;
    public Matrix baseMatrix2;
    public Matrix baseMatrix;
    public FrameLayout overlayContainer;
    public int currentMode3;
    public StickerView.StickerListener stickerListener;
    public boolean hasChanges;
    public final int defaultBlendMode;
    public Bitmap sourceBitmap;
    public FrameLayout stickerContainer;
    public RelativeLayout canvasLayout;

    public Matrix imageMatrix;


    public final int displayWidth;


    public static final int[] HAIR_COLORS;

    public final int canvasSizeMin;
    public final int canvasSizeMax;
    public final int defaultStickerSize;
    public final int pageOffset;
    public final String directoryName;
    public final int gridRows;
    public final int cellWidth;
    public final int cellHeight;
    public final int padding;
    public final int maxStickerCount;
    public final int itemWidth;
    public final int iconSize;
    public final int displayHeight;
    public List<StickerGridItem> stickerItems3;
    public Matrix fitMatrix;
    public int rotationStep;
    public boolean isPipMode;
    public int currentMode;
    public int defaultPosition;
    public int canvasWidth;
    public int canvasHeight;


    public Matrix tempMatrix;

    public Animation fadeOutAnimation;
    public Animation fadeInAnimation;

    public View fadeView;
    public WaterMarkView waterMarkView;

    /**
     * Hooks every view added to the container. Each added child is cast to DecorateView, so only
     * DecorateView instances may be added there, or the cast throws.
     */
    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUp() {
                @Override
                public void onTouchUp(BaseData data) {
                    // Stores the image matrix at release time with the decoration's data, so its
                    // placement can be related to the photo's transform when saved.
                    data.setImageSaveMatrix(FrameEditorActivity.this.getImageMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Editor surface that draws the photo, with optional mask and frame, and handles drag and
     * rotate gestures. Its canvasWidth field shadows the activity's; code here reaches the
     * activity's value through FrameEditorActivity.this.
     */
    public class EditCanvasView extends View {
        public int canvasSize;
        public float offsetX;
        public float offsetY;
        public float targetWidth;
        public float targetHeight;
        public float frameHeight;
        public float canvasWidth;
        public float frameWidth;
        public RectF imageBounds;
        public RectF originalBounds;
        public int activeIndex;
        public RectF clipRect;
        public float minScale;
        public Paint bitmapPaint;
        public Paint maskPaint;
        public float[] maskCenter;
        public RectF canvasRect;
        public boolean isEditable;
        public Paint blurPaint;
        public float[] centerBuffer;
        public PointF centerPoint;
        public Path eraserPath;
        public Path blurPath;
        public boolean hasBlur;

        public float currentRotation;
        public float maxScale;
        public Matrix initialMatrix;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public RotationDetector rotationDetector;
        public float translateX;
        public float translateY;
        public Paint guidePaint;
        public Path guideA;
        public Path guideB;
        public float viewWidth;
        public float viewHeight;
        public RectF bounds;

        public int gestureMode;
        public int pointerCount;
        public float lastTouchX, lastTouchY;
        public float fallbackScale;

        public static float getTranslateX(EditCanvasView view) {
            return view.translateX;
        }

        public static float getTranslateY(EditCanvasView view) {
            return view.translateY;
        }

        public static void refreshEditor(EditCanvasView view) {
            view.updateBounds();
        }


        public static Uri getSavedImageUri(EditCanvasView view) {
            return view.saveImage();

        }

        public static float getTargetWidth(EditCanvasView view) {
            return view.targetWidth;
        }

        /**
         * imageBounds becomes the on-screen rectangle of the transformed image, originalBounds its
         * untransformed size. Call after every change to imageMatrix so the decorations move with
         * the image.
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
         * Draws into whatever canvas it is given, so the same code serves the screen and the
         * full-size output in saveImage and renderBitmap.
         */
        public final void drawEditor(Canvas canvas) {


            // A value other than -1 means a frame is in use: the photo is clipped to the mask and
            // the frame is drawn over it.
            if (defaultPosition != -1) {
                canvasRect.set(0, 0, FrameEditorActivity.this.canvasWidth, canvasHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The offscreen layer confines the SRC_IN blend to the mask, so the photo
                    // keeps only pixels where the mask drew something rather than blending with
                    // what lies beneath on the canvas.
                    int saveCount = canvas.saveLayer(canvasRect, null, Canvas.ALL_SAVE_FLAGS);
                    canvas.drawBitmap(maskBitmap, fitMatrix, blurPaint);
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            // Modes 0 and 2 show sourceBitmap in place of currentBitmap whenever
                            // it exists and is not recycled.
                            if (currentMode3 == 0 || currentMode3 == 2) {
                                canvas.drawBitmap(sourceBitmap, imageMatrix, maskPaint);
                            } else {
                                canvas.drawBitmap(currentBitmap, imageMatrix, maskPaint);
                            }
                        } else {
                            canvas.drawBitmap(currentBitmap, imageMatrix, maskPaint);
                        }
                    }
                    // The layer is composited back before the frame is drawn, which keeps the
                    // frame out of the SRC_IN clip.
                    canvas.restoreToCount(saveCount);
                }

                if (frameBitmap != null && !frameBitmap.isRecycled()) {

                    canvas.drawBitmap(frameBitmap, baseMatrix2, bitmapPaint);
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

            // The guide paths are held in image coordinates and mapped through imageMatrix into
            // reused paths on each draw, so they turn and move with the photo.
            if (hasBlur) {
                guideA.transform(imageMatrix, eraserPath);
                guideB.transform(imageMatrix, blurPath);
                canvas.drawPath(eraserPath, guidePaint);
                canvas.drawPath(blurPath, guidePaint);
            }

        }

        /**
         * Maps the bitmap centre (viewWidth and viewHeight hold the bitmap's size) to view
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
            float cx = viewHeight / 2.0f;
            this.centerBuffer[0] = viewWidth / 2.0f;
            this.centerBuffer[1] = cx;
            imageMatrix.mapPoints(centerBuffer);
            centerPoint.set(centerBuffer[0], centerBuffer[1]);
            return centerPoint;
        }

        /**
         * Returns the shared maskCenter array, overwritten on each call. maskBitmap must be
         * non-null.
         */
        public float[] getCenterOfMask() {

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
         * Angle of the matrix in whole degrees, from -180 to 180; scale cancels out. For a matrix
         * scaled by 2 and then postRotate(90), MSCALE_X is 0 and MSKEW_X is -2, so atan2 gives
         * -90. Rounding lets the rotation listener compare with exact right angles. The factor is
         * 180/π.
         */
        public float extractRotation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            return Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 57.29577951308232);
        }


        /**
         * True when the bitmap, scaled to this view's width, is no taller than targetHeight.
         * Example: width 1080 and a 2000x1000 bitmap give scale 0.54 and height 540, which fits
         * any targetHeight of 540 or more.
         */
        public boolean fitsHeight(Bitmap bm) {
            float scale = canvasWidth / (float) bm.getWidth();
            return targetHeight >= (float) (bm.getHeight()) * scale;
        }

        /**
         * updateBounds is needed so decorations follow the reset as well.
         */
        public void resetTransform() {
            imageMatrix.set(initialMatrix);
            updateBounds();
            invalidate();
        }

        /**
         * Filtering is on for smoother edges after scale or rotation. The new bitmap is handed to
         * the activity; currentBitmap is not recycled here.
         */
        public void applyMatrixToBitmap(Matrix matrix) {
            Bitmap bmp1 = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
            FrameEditorActivity.applyBitmapToView(FrameEditorActivity.this, bmp1);
        }

        // Renders the edited image with stickers, texts and watermark and saves it to the app directory.
        public final Uri saveImage() {
            // maxSize is the length of the output's longer side.
            int maxSize = ImageUtils.getMaxImageSize(appContext, canvasSize);
            float left;
            float top;
            float outputScale;
            Bitmap bitmap;
            Canvas canvas;
            // Without a frame the output covers the photo's on-screen rectangle; with a frame it
            // starts at offsetX, offsetY.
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
                // Vertical centring uses canvasHeight plus the activity's top offset.
                top = (canvasHeight + FrameEditorActivity.getTopOffset(FrameEditorActivity.this)) / 2.0F
                        - currentBitmap.getHeight() * scale / 2.0F;
                int scaledWidth = (int) (width * scale);
                int scaledHeight = (int) (height * scale);
                // Scales the longer side to maxSize. Example: 1080x720 on screen with maxSize 2048
                // gives outputScale about 1.896 and an output of 2048x1365.
                outputScale = (float) maxSize / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * outputScale);
                int outputHeight = (int) (scaledHeight * outputScale);
                // Falls back to the on-screen size when the scaled size truncates to zero.
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                // Translate comes before scale, so left and top are in view pixels; the view
                // region lands at the bitmap's origin at output resolution.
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
                    scale = fallbackScale;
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
            // setMatrix below replaces the whole matrix for each sticker; save and restore bring
            // back the output matrix for the watermark.
            canvas.save();
            boolean hasTransparency = false;
            for (int index = 0; index < stickerContainer.getChildCount(); index++) {
                Matrix matrix = new Matrix();
                View child = stickerContainer.getChildAt(index);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    StickerData stickerData = stickerView.getStickerData();
                    // Each sticker gets its own canvas matrix plus the same translate and scale as
                    // the photo, so it lands where it sat on screen.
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
                    // In snap mode the matrix stays identity before translate and scale, so the
                    // text is drawn in plain view coordinates.
                    if (!textData.getSnapMode()) {
                        matrix.set(textData.getCanvasMatrix());
                    }
                    matrix.postTranslate(-left, -top);
                    matrix.postScale(outputScale, outputScale);
                    canvas.setMatrix(matrix);
                    TextRenderer.drawText(canvas, textData, FrameEditorActivity.this.canvasWidth);
                }
            }
            canvas.restore();
            // Drawn after restore, so the watermark position is in view coordinates mapped by the
            // output matrix.
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null
                    && !FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isHidden()) {
                canvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            String timestamp = String.valueOf(System.currentTimeMillis());
            String fileName;
            // Any transparency in the drawn layers requires PNG output.
            if (editorView.bitmapPaint.getAlpha() >= 255 && editorView.blurPaint.getAlpha() >= 255) {
                fileName = timestamp + ".jpg";
            } else {
                fileName = timestamp + ".png";
                hasTransparency = true;
            }
            Uri uri = BitmapSaver.saveBitmap(FrameEditorActivity.this, bitmap, fileName,
                    "/" + FrameEditorActivity.this.getString(sweet.snap.art.filters.snapchat.R.string.directory), hasTransparency);
            // The bitmap is recycled once written; only the Uri leaves this method.
            bitmap.recycle();
            return uri;
        }

        // Renders the edited image with its stickers into a new bitmap.
        public Bitmap renderBitmap() {
            // Same geometry as saveImage, but without texts or watermark and nothing is written to
            // storage. The caller owns the returned bitmap. Keep both methods in step when
            // changing the output layout.
            int maxSize = ImageUtils.getMaxImageSize(appContext, canvasSize);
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
                top = (canvasHeight + FrameEditorActivity.getTopOffset(FrameEditorActivity.this)) / 2.0F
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
                    scale = fallbackScale;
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
            return bitmap;
        }

        public EditCanvasView(Context context) {
            super(context);
            // Passed to ImageUtils.getMaxImageSize when building the output bitmap.
            canvasSize = 1280;
            imageBounds = new RectF();
            originalBounds = new RectF();
            activeIndex = -1;
            clipRect = new RectF();
            minScale = 0.05f;
            // Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
            bitmapPaint = new Paint(3);
            maskPaint = new Paint(3);
            maskCenter = new float[2];
            canvasRect = new RectF();
            isEditable = true;
            blurPaint = new Paint(3);
            centerBuffer = new float[2];
            centerPoint = new PointF();
            eraserPath = new Path();
            blurPath = new Path();
            hasBlur = false;
            bounds = new RectF();
            currentRotation = 0;
            // The rotation listener below also uses this value as its tolerance, in degrees.
            maxScale = 4.0f;
            rotationListener = new RotationDetector.RotationListener() {
                @Override
                public void onRotation(RotationDetector rotationDetector) {
                    float angle = rotationDetector.getAngle();
                    float imageRotation = extractRotation(FrameEditorActivity.this.imageMatrix);
                    // Near a right angle the image keeps its rotation and the guide lines are shown.
                    if (imageRotation == 0 || imageRotation == 90 || imageRotation == 180 || imageRotation == -180 || imageRotation == -90) {
                        // The early return skips both postRotate and the update of
                        // currentRotation, so small moves add up against the last applied angle
                        // until the gesture leaves the tolerance.
                        if (Math.abs(currentRotation - angle) < maxScale) {
                            hasBlur = true;
                            return;
                        }
                    }
                    if (Math.abs((imageRotation - currentRotation + angle)) < maxScale) {
                        hasBlur = true;
                    }
                    if (Math.abs(90 - (imageRotation - currentRotation + angle)) < maxScale) {
                        hasBlur = true;
                    }
                    if (Math.abs(180 - (imageRotation - currentRotation + angle)) < maxScale) {
                        hasBlur = true;
                    }
                    if (Math.abs(-180 - (imageRotation - currentRotation + angle)) < maxScale) {
                        hasBlur = true;
                    }
                    if (Math.abs(-90 - (imageRotation - currentRotation + angle)) < maxScale) {
                        hasBlur = true;
                    } else {
                        hasBlur = false;
                    }
                    PointF center = getCenterOfImage();
                    // Only the change since the previous event is applied, around the image
                    // centre; currentRotation then records the angle already applied.
                    FrameEditorActivity.this.imageMatrix.postRotate(currentRotation - angle, center.x, center.y);
                    currentRotation = angle;
                    invalidate();
                }
            };
            guidePaint = new Paint();
            initialMatrix = new Matrix();
            guideA = new Path();
            guideB = new Path();
            gestureMode = 0;
            pointerCount = 0;
            translateX = 0.0f;
            translateY = 0.0f;


            // SRC_IN makes the photo draw only where the mask in the same layer is opaque.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.canvasWidth = (float) FrameEditorActivity.this.canvasWidth;

            updateViewSize();
            fitBitmapToView();


            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new GestureListener());
            // currentBitmap must already be set when this view is built.
            this.viewWidth = (float) currentBitmap.getWidth();
            this.viewHeight = (float) currentBitmap.getHeight();

            this.rotationDetector = new RotationDetector(rotationListener);
            bounds.set(0.0f, 0.0f, viewWidth, viewHeight);
            // Dash and gap are 1/40 of the canvas width and the stroke a sixth of that: width 1080
            // gives 27 px dashes and a 4.5 px line. Width 0 falls back to 5 px dashes.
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

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are previous position minus current, so negating them moves the
                // image with the finger.
                imageMatrix.postTranslate(-dx, -dy);
                // Keeps bounds and decorations in step with the drag.
                EditCanvasView.refreshEditor(EditCanvasView.this);
                invalidate();
                return true;
            }
        }

    }



}
