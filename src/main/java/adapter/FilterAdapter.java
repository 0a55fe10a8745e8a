/*
 * Shows a list of filter items as thumbnail-and-name rows in a RecyclerView and tracks which row
 * is tapped. onCreateViewHolder inflates each row into a FilterViewHolder, and onBindViewHolder
 * fills it from the BeautyItem at that position and paints its background from
 * highlightedPosition. A tap on a new row updates highlightedPosition and selectedPosition and
 * reports the item to the ItemSelectListener. It then asks the RecyclerView to rebind the old and
 * new rows so their backgrounds switch.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sweet.snap.art.filters.snapchat.R;

import beauty.BeautyItem;

import app.filters.ItemSelectListener;

/**
 * Adapter showing item thumbnails with their names.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so one value is shared by every FilterAdapter instance; -1 means no row has been
     * tapped yet.
     */
    public static int selectedPosition = -1;
    public int getCurrentSelection() {
        return selectedPosition;
    }

    /**
     * Moves only the highlight, not selectedPosition. The row repaints on its next bind, so a
     * caller wanting it shown at once must notify the affected rows.
     */
    public void setHighlightedPosition(int position) {
        highlightedPosition = position;
    }

    public int highlightedPosition = -1;
    public int previousPosition = -1;

    public int selectedBackgroundRes = R.color.red_main;
    public int normalBackgroundRes = R.color.bg_main4;


    public List<BeautyItem> items;
    public Context context;
    public ItemSelectListener selectionListener;

    public FilterAdapter(List<BeautyItem> items, Context context, ItemSelectListener selectionListener) {
        this.items = items;
        this.context = context;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BeautyItem beautyItemModel = items.get(position);
        // The cast holds because onCreateViewHolder only creates FilterViewHolder instances.
        FilterViewHolder beautyItemViewHolder = (FilterViewHolder) holder;
        // Each bind shows a new mutable ARGB_8888 copy, leaving the item's own bitmap untouched.
        Bitmap bitmap = beautyItemModel.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        beautyItemViewHolder.thumbnail.setImageBitmap(bitmap);
        beautyItemViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        beautyItemViewHolder.nameLabel.setText(beautyItemModel.filter.getName());
        beautyItemViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is compared, so tapping the row that is
                // already selected does nothing.
                if (selectedPosition != position) {
                    holder.itemView.setBackgroundResource(normalBackgroundRes);
                    if (highlightedPosition != -1) {
                        // Rebinding the old row lets the background check below paint it with the
                        // normal colour. Example: with the highlight on 2, a tap on 5 rebinds row
                        // 2 as normal and then row 5 as red_main.
                        notifyItemChanged(highlightedPosition);
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    highlightedPosition = position;
                    // The listener is called before selectedPosition changes, so
                    // getCurrentSelection still returns the previous value during the callback.
                    selectionListener.onItemSelected(beautyItemModel, beautyItemModel.filter, position);
                    selectedPosition = position;
                    notifyItemChanged(highlightedPosition);
                }
            }
        });
        if (highlightedPosition == position) {
            holder.itemView.setBackgroundResource(selectedBackgroundRes);
        } else {
            holder.itemView.setBackgroundResource(normalBackgroundRes);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nlist_thumbnail_item, parent, false);

        return new FilterViewHolder(itemView);
    }

    /**
     * View holder for a thumbnail and its name.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameLabel;

        public FilterViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnaill);
            nameLabel = view.findViewById(R.id.filter_name);
        }
    }
}
