/*
 * Shows one preview per filter in a RecyclerView. Each row blends a texture (mode 10) or an
 * overlay (mode 20) onto a small centre crop of the user's image and displays the result. All
 * blend settings live in one shared Paint: loadTexture or loadOverlay sets its transfer mode,
 * onBindViewHolder sets its alpha, and only then does composite draw with it. Taps come back
 * through the adapter's onClick, which moves the selection background and notifies the
 * SelectionListener and then the ClickListener. highlight does the same from code, using the
 * layout manager.
 */
package app.filters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import sweet.snap.art.filters.snapchat.R;

/**
 * InflateParams is suppressed because onCreateViewHolder inflates rows without a parent view.
 */
@SuppressLint("InflateParams")
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {

    /**
     * Shared by every bind, and its xfermode and alpha are overwritten for each row.
     * onBindViewHolder must keep the order: load, then set alpha, then composite.
     */
    public Paint paint;
    public PorterDuffXfermode xfermode;
    public int[] filterIds;
    public Bitmap thumbnail;
    public ClickListener clickListener;
    public int freeCount = 1000;
    public boolean locked = false;
    public int normalBackground;
    public int selectedBackground;
    /**
     * Starts at 0, so row 0 is drawn selected until a click or highlight moves the selection.
     */
    public int selectedPosition;
    public int mode;
    public SelectionListener selectionListener;

    public int thumbSize;

    public FilterAdapter(
            Bitmap bitmap,
            int[] filterIds,
            ClickListener clickListener,
            int normalBackground,
            int selectedBackground
            , int freeCount
            , boolean locked
            , Context context
            , int mode
    ) {
        this.filterIds = filterIds;
        this.clickListener = clickListener;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        this.freeCount = freeCount;
        this.locked = locked;
        // The thumbnail's size also sets the size that every texture and overlay is scaled to in
        // loadTexture and loadOverlay.
        thumbnail = ImageUtils.centerCrop(bitmap, 100,100);
        this.context = context;
        this.mode = mode;
        paint = new Paint();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);

        paint.setFilterBitmap(true);

        paint.setXfermode(xfermode);

        // Smaller side of the original bitmap, not of the thumbnail.
        thumbSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The output has the image's size and config. The sticker is scaled by the larger of the two
     * ratios so that it covers the whole image, and anything past the edges is clipped. For
     * example, a 100x100 image and a 200x50 sticker give ratios 0.5 and 2, so the sticker is drawn
     * at 400x100. The image is drawn without a paint, then the sticker with paint, so the paint's
     * xfermode and alpha decide the blend.
     */
    public Bitmap composite(Bitmap sticker, Bitmap image) {

        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());

        Matrix transform = new Matrix();
        float scaleWidth = (float) image.getWidth() / sticker.getWidth();
        float scaleHeight = (float) image.getHeight() / sticker.getHeight();

        transform.reset();


        Canvas canvas = new Canvas(out);
        transform.postScale(Math.max(scaleWidth, scaleHeight), Math.max(scaleWidth, scaleHeight));


        canvas.drawBitmap(image, 0, 0, null);

        canvas.drawBitmap(sticker, transform, paint);

        return out;

    }

    public Context context;

    /**
     * Returns null when position is outside drawables. It also sets the paint's transfer
     * mode, so call it right before composite.
     */
    public Bitmap loadOverlay(int position, Context context, int[] drawables) {
        Bitmap bitmap = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // With more than 1.024E7 bytes free the resource is decoded at full size; otherwise
        // inSampleSize 2 halves the width and height, leaving a quarter of the pixels.
        if ( FilterConfig.availableMemory() > 1.024E7){
            opts.inSampleSize = 1;
        }else{
            opts.inSampleSize = 2;
        }

        // Outside the array the bitmap stays null, but the transfer mode below is still set.
        if (position > -1 && position < drawables.length) {


            bitmap = BitmapFactory.decodeResource(context.getResources(), drawables[position], opts);

            // Rotate the overlay when its orientation differs from the thumbnail's
            if(
                    (thumbnail.getHeight() > thumbnail.getWidth() && bitmap.getHeight() < bitmap.getWidth())
                    || (thumbnail.getHeight() < thumbnail.getWidth() && bitmap.getHeight() > bitmap.getWidth())
            ) {
                // Example: with a 100x150 thumbnail, a 400x300 overlay is turned into 300x400. A
                // square thumbnail never triggers rotation, because both tests are strict.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // Both branches scale the result to the thumbnail size. When a copy is made first, the
            // decoded bitmap is recycled unless it is the one being kept.
            if(bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                Bitmap scaled = Bitmap.createScaledBitmap(out, thumbnail.getWidth(), thumbnail.getHeight(), true);
                if(scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }else{
                bitmap = Bitmap.createScaledBitmap(bitmap, thumbnail.getWidth(), thumbnail.getHeight(), true);
            }
        }

        PorterDuffXfermode xfermode = null;
        // Position 2 gets a null xfermode, so that overlay is drawn with plain source-over; every
        // other position uses SCREEN.
        int blendMode = blendModeFor(position);

        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SCREEN;
        if (blendMode == 0) {
            porterDuffMode = PorterDuff.Mode.OVERLAY;
        }
        xfermode = new PorterDuffXfermode(porterDuffMode);
        if (blendMode == 2) {
            xfermode = null;
        }

        paint.setXfermode(xfermode);

        return bitmap;
    }

    /**
     * Returns 2 only for position 2, and 1 for every other position.
     */
    public final int blendModeFor(int position) {
        if(position == 2){
            return 2;
        }
        return 1;
    }

    public int getSelected() {
        return selectedPosition;
    }

    /**
     * position must be a valid index into FilterConfig.textureBlendTypes even when it is outside
     * drawables, because that array is read without a bounds check.
     */
    public Bitmap loadTexture(int position, Context context, int[] drawables) {
        Bitmap bitmap = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        if ( FilterConfig.availableMemory() > 1.024E7){
            opts.inSampleSize = 1;
        }else{
            opts.inSampleSize = 2;
        }

        if (position > -1 && position < drawables.length) {

            bitmap = BitmapFactory.decodeResource(context.getResources(), drawables[position], opts);

            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                Bitmap scaled = Bitmap.createScaledBitmap(out, thumbnail.getWidth(), thumbnail.getHeight(), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, thumbnail.getWidth(), thumbnail.getHeight(), true);
            }
        }

        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SCREEN;
        // The blend code is read at the texture's own position. Positions 20 and 21 hold 1 and get
        // MULTIPLY; position 0 (-1) and position 2 (3) keep SCREEN.
        if(FilterConfig.textureBlendTypes[position] == FilterConfig.multiplyType){
            porterDuffMode = PorterDuff.Mode.MULTIPLY;
        }else if( (FilterConfig.textureBlendTypes[position] == FilterConfig.overlayType && Build.VERSION.SDK_INT > 10)) {
            porterDuffMode = PorterDuff.Mode.OVERLAY;
        }else if( (FilterConfig.textureBlendTypes[position] == FilterConfig.overlayType && Build.VERSION.SDK_INT <= 10)) {
            porterDuffMode = PorterDuff.Mode.MULTIPLY;
        }

        PorterDuffXfermode xfermode = new PorterDuffXfermode(porterDuffMode);
        paint.setXfermode(xfermode);

        return bitmap;

    }


    @Override
    public int getItemCount() {
        // The row count comes from filterIds, not from the drawable arrays.
        return filterIds.length;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {

        // A row is locked only when locking is on and the row lies past freeCount. With freeCount
        // 5, rows 6 and up are locked and row 5 stays free.
        boolean locked = (this.locked && position > freeCount);

        Bitmap image = null;
        // mode selects the source: 10 uses textures and 20 uses overlays. With any other mode,
        // image stays null.
        if(mode == 10){
            image = loadTexture(position, context, FilterConfig.textureDrawables);
        }

        if(mode == 20){
            image = loadOverlay(position, context, FilterConfig.overlayDrawables);
        }



        // Alpha 0 on row 0 makes the sticker invisible, so the first row shows the plain
        // thumbnail.
        if(position == 0){
            paint.setAlpha(0);
        }else{
            paint.setAlpha(255);
        }


        // A new bitmap is composited on every bind, including rebinds caused by notifyItemChanged.
        Bitmap out = composite(image, thumbnail);

        holder.bind(out, locked, context);
        // Unselected rows get the bg_main2 colour here, while highlight restores normalBackground.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(selectedBackground);
        } else {
            holder.itemView.setBackgroundResource(R.color.bg_main2);
        }


    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nitem_filter_fragment, null);
        FilterViewHolder viewHolder = new FilterViewHolder(itemView);
        viewHolder.setListener(clickListener);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    /**
     * Recrops from the new image and rebinds every row, so all previews are recomposited against
     * it.
     */
    public void setThumbnail(Bitmap image) {
        thumbnail = ImageUtils.centerCrop(image, 100,100);
        notifyDataSetChanged();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ClickListener listener;

        public FilterViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.filter_image);

        }


        public void bind(Bitmap bitmap, boolean locked, Context context) {
            image.setImageBitmap(bitmap);
        }

        public void setListener(ClickListener listener) {
            this.listener = listener;
        }
    }

    public interface ClickListener {
        void onFilterClicked(int position);
    }

    /**
     * Updates the field and notifies the SelectionListener without rebinding any rows;
     * setSelectionListener must have been called first.
     */
    public void selectPosition(int position) {
        this.selectedPosition = position;
        selectionListener.onFilterSelected(position);
    }

    public interface SelectionListener {
        void onFilterSelected(int position);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Resets the previously highlighted view to normalBackground, finds the view now showing
     * position through the layout manager, gives it selectedBackground, and then records the
     * selection.
     */
    public void highlight(int position) {

        if (selectedView != null) {
            selectedView.setBackgroundResource(normalBackground);
        }


        // The row shown for the adapter position, or null when it is scrolled out of view.
        selectedView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (selectedView != null) {
            selectedView.setBackgroundResource(selectedBackground);

        }


        selectPosition(position);
    }


    public RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public View selectedView;


    @Override
    public void onClick(View v) {

        // Adapter position of the tapped row, found through the RecyclerView saved on attach.
        int pos = recyclerView.getChildPosition(v);

        // Tapping the row that is already selected returns early, so neither listener fires.
        if (pos == this.selectedPosition) return;

        // The old row's background is reset directly if that row is laid out, and the row is then
        // rebound through notifyItemChanged.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(this.selectedPosition);

        if(holder != null) {

            if (holder.itemView != null) {
                holder.itemView.setBackgroundResource(R.color.bg_main2);
            }

        }

        notifyItemChanged(this.selectedPosition);
        if (this.selectedView != null) {

            // The SelectionListener hears the new position before the ClickListener does; both
            // listeners must be set.
            this.selectedPosition = pos;
            selectionListener.onFilterSelected(pos);
            v.setBackgroundResource(selectedBackground);
            this.selectedView = v;

            clickListener.onFilterClicked(pos);

        } else {
            this.selectedPosition = pos;
            selectionListener.onFilterSelected(pos);
            v.setBackgroundResource(selectedBackground);
            this.selectedView = v;

            clickListener.onFilterClicked(pos);
        }

    }

}
