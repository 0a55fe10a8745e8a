/*
 * A base adapter whose public position-to-flag map records which rows are selected; subclasses
 * fill it, and clearing it rebinds every row.
 */
package adapter;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter that keeps a set of selected positions.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }
}
