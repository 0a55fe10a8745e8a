/*
 * RecyclerView adapter for the hair colour swatches, each one marked when it matches
 * selectedIndex. A press down fires onPreview at once. The click that follows first moves the mark
 * with selectColor and then reports onSelect. Positions are 0-based while colour numbers are
 * 1-based, so every crossing between them adds or subtracts one.
 */
package palette;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import sweet.snap.art.filters.snapchat.R;

/**
 * The hair colour list. Colours are numbered from 1 (0 is "no colour"): a tap selects colour
 * number position + 1, and pressing an item previews its colour.
 */
public class EditorCallback extends RecyclerView.Adapter<EditorCallback.ColorHolder> {
    public Context context;
    public RecyclerView recyclerView;
    public int[] colors;
    /**
     * The 1-based colour number that is marked; 0, the initial value, marks none.
     */
    public int selectedIndex;
    public ColorListener colorListener;

    public interface ColorListener {
        /** index is the 1-based colour number, color the colour itself. */
        void onSelect(int index, int color);

        void onPreview(int color);
    }

    public EditorCallback(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    public void setColorListener(ColorListener listener) {
        colorListener = listener;
    }

    /** Marks colour number index (1-based; 0 marks none) and scrolls to it. */
    public void selectColor(int index) {
        // Both the old and the new item are rebound, so only the changed rows redraw. For example,
        // going from 3 to 5 refreshes positions 2 and 4 and scrolls to 4.
        int previous = selectedIndex;
        selectedIndex = index;
        // 0 has no row, so nothing is rebound for it.
        if (previous > 0) {
            notifyItemChanged(previous - 1);
        }
        if (index > 0) {
            notifyItemChanged(index - 1);
            recyclerView.scrollToPosition(index - 1);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.nitem_hair_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, final int position) {
        holder.colorView.setBackgroundColor(colors[position]);
        // Item position + 1 is compared against the 1-based selectedIndex.
        holder.selectedView.setVisibility(position + 1 == selectedIndex ? View.VISIBLE : View.GONE);
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Fires on the press itself, before the click is decided.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && colorListener != null) {
                    colorListener.onPreview(colors[position]);
                }
                // Returning false leaves the event to the view, so the click listener still fires
                // after the preview.
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mark moves before the listener runs, so onSelect already sees the new
                // selectedIndex.
                selectColor(position + 1);
                if (colorListener != null) {
                    colorListener.onSelect(position + 1, colors[position]);
                }
            }
        });
    }

    /**
     * Looks up the swatch and its selection mark once per holder.
     */
    public static class ColorHolder extends RecyclerView.ViewHolder {
        public ImageView colorView;
        public ImageView selectedView;

        public ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.imv_hair_color);
            selectedView = itemView.findViewById(R.id.imv_item_selected);
        }
    }
}
