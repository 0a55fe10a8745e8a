/*
 * RecyclerView adapter showing StickerGridItem thumbnails with a selection marker and, when the
 * item layout has a name view, a pattern name. A click on a bound row first reports the item. If
 * that row is not already selected, it then moves the single selection, rebinding the old and new
 * rows, and reports the previous position with the new row's pattern name. Thumbnails are decoded
 * at a quarter size on every bind unless the item already holds a bitmap.
 */
package frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import sweet.snap.art.filters.snapchat.R;

/**
 * The list of frames, or of background patterns with their names. A tap reports the item and,
 * when the selection moves, the previous position and the pattern name of the new one.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    public List<StickerGridItem> items;
    public FragmentActivity activity;
    public boolean isBackground;
    public int layoutResId;
    public List<String> patternNames;
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    public OnItemClickListener itemClickListener;
    public OnSelectionChangeListener selectionChangeListener;

    public interface OnItemClickListener {
        void onItemClick(StickerGridItem item, int position);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(int prevPosition, String pattern);
    }

    public FrameAdapter(List<StickerGridItem> items, FragmentActivity activity, boolean isBackground, int layoutResId) {
        this.items = items;
        this.activity = activity;
        this.isBackground = isBackground;
        this.layoutResId = layoutResId;
    }

    public void setPatternNames(List<String> patternNames) {
        this.patternNames = patternNames;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    /** -1 clears the selection. */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound so the old marker hides and the new one shows; negative positions
        // are skipped.
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public String getPatternName(int position) {
        // Null when there are no names or the position is outside the list: with three names,
        // position 4 gives null.
        return patternNames != null && position >= 0 && position < patternNames.size() ? patternNames.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The caller chooses the layout, so some of the holder's views may be missing.
        return new FrameHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, final int position) {
        final StickerGridItem item = items.get(position);
        holder.imageView.setImageBitmap(loadThumbnail(item));
        holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // The name view exists only in layouts that have txt_pattern_name.
        if (holder.nameView != null) {
            holder.nameView.setText(getPatternName(position));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
                // Tapping the selected row again reports only the item. With row 2 selected,
                // tapping 5 calls onItemClick(item, 5), rebinds rows 2 and 5, then calls
                // onSelectionChanged(2, name of 5).
                if (position != selectedPosition) {
                    int previous = selectedPosition;
                    setSelectedPosition(position);
                    if (selectionChangeListener != null) {
                        selectionChangeListener.onSelectionChanged(previous, getPatternName(position));
                    }
                }
            }
        });
    }

    /**
     * The item's bitmap, reduced 4 times: its own, its drawable, its asset or file (pathAssets),
     * or its downloaded file (path).
     */
    public Bitmap loadThumbnail(StickerGridItem item) {
        // An item's own bitmap is returned without decoding or reducing.
        if (item.getBitmap() != null) {
            return item.getBitmap();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A power of two: a 400 x 400 drawable decodes to 100 x 100.
        options.inSampleSize = 4;
        if (item.resId != -1) {
            return BitmapFactory.decodeResource(activity.getResources(), item.resId, options);
        }
        // With no asset path, the downloaded file path is tried.
        if (item.getPathAssets().isEmpty()) {
            return BitmapFactory.decodeFile(item.getPath(), options);
        }
        try (InputStream in = activity.getAssets().open(item.getPathAssets())) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // When no asset opens under that name, the same string is read as a file path instead.
            return BitmapFactory.decodeFile(item.getPathAssets(), options);
        }
    }

    public static class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView selectedView;
        public TextView nameView;

        public FrameHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv_item_sticker_frame);
            selectedView = itemView.findViewById(R.id.imv_item_selected);
            nameView = itemView.findViewById(R.id.txt_pattern_name);
        }
    }
}
