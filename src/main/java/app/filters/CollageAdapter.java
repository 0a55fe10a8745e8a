/*
 * Shows a list of FilterItem images in a RecyclerView and reports taps to a CollageListener. Every
 * item view gets the adapter itself as its click listener. onClick turns the tapped view into an
 * adapter position through the RecyclerView saved in onAttachedToRecyclerView, and onItemClick
 * passes it on to the listener as a toggle or a selection. When highlightOnClick is set,
 * setSelected moves selectedPosition and rebinds the old and new rows, and onBindViewHolder paints
 * each row's container with selectedColor or normalColor. Images are fetched with Picasso from a
 * file path or from the item's order value.
 */
package app.filters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import adapter.SelectableAdapter;
import filter.model.FilterItem;
import util.DisplayUtils;
import sweet.snap.art.filters.snapchat.R;

/**
 * InflateParams is suppressed because onCreateViewHolder inflates rows without a parent view.
 */
@SuppressLint("InflateParams")
public class CollageAdapter extends SelectableAdapter<CollageAdapter.CollageViewHolder> implements View.OnClickListener {

    public ArrayList<FilterItem> items;

    public CollageListener listener;

    public boolean highlightOnClick = true;
    public boolean multiSelect = false;

    /**
     * Starts at 0, so the first row is drawn with selectedColor until clearSelection or
     * setSelected changes it; onBindViewHolder compares it against each bound position.
     */
    public int selectedPosition;

    public int itemLayout;
    public int normalColor;
    public int selectedColor;
    public int itemSize;
    public Context context;

    public CollageAdapter(
            Context context
            , ArrayList<FilterItem> items
            , CollageListener listener
            , int normalColor
            , int selectedColor
            , boolean multiSelect
            , boolean highlightOnClick
            , int layout
    ) {
        this.items = items;
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.multiSelect = multiSelect;
        this.highlightOnClick = highlightOnClick;
        this.context = context;
        this.itemLayout = layout;
        this.itemSize = DisplayUtils.applyDimension(context, 1, 500f);
    }

    @Override
    public void clearSelection() {
        // NO_POSITION is -1 and never equals a bound position, so later binds use normalColor. No
        // notify call is made, so rows already on screen keep their colour until they are rebound.
        selectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onBindViewHolder(CollageViewHolder holder, int position) {
        // The image is reloaded on every bind, including rebinds caused by setSelected. Both
        // branches set a colour because a recycled holder keeps the colour of its last position.
        loadImage(holder, items.get(position), position);
        if (selectedPosition == position) {

            CollageViewHolder.getContainer(holder).setBackgroundColor(selectedColor);
        } else {
            CollageViewHolder.getContainer(holder).setBackgroundColor(normalColor);

        }

    }

    /**
     * Receives the adapter position from onClick. In multi-select mode the listener gets the
     * FilterItem and its position; otherwise it gets only the position. listener must be non-null.
     */
    public void onItemClick(int pos) {
        if (multiSelect) {
            FilterItem item = items.get(pos);
            listener.onItemToggled(item, pos);
        } else {
            listener.onItemSelected(pos);
        }

        // Highlighting runs after the listener call, so a listener that reads selectedPosition
        // still sees the old value.
        if (highlightOnClick) {
            setSelected(pos);
        }
    }

    @Override
    public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's layout_ attributes; RecyclerView
        // generates default layout params when it adds the view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, null);
        CollageViewHolder viewHolder = new CollageViewHolder(itemView, multiSelect);

        // One listener instance serves every row; the row is identified from the clicked view at
        // click time, so recycled views still report the right position.
        itemView.setOnClickListener(this);

        return viewHolder;
    }

    /**
     * Keeps the given list reference and rebinds every row; selectedPosition is not changed.
     */
    public void setItems(ArrayList<FilterItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void loadImage(CollageViewHolder holder, FilterItem fItem, int position) {

        // For user-defined items the name is used as a file path. If no file exists there, Picasso
        // is not called and the ImageView keeps whatever the recycled holder last showed.
        if(fItem.isUserDefined){
            final File imageFile = new File(fItem.getName());
            if (imageFile.exists()) {
                // resize(300, 0) targets a width of 300 px and lets the height follow the aspect
                // ratio; onlyScaleDown leaves narrower images at their own size. For example, a
                // 1200x800 file loads as 300x200.
                Picasso.get().load(Uri.fromFile(imageFile)).resize(300, 0).onlyScaleDown().into(holder.image);
            }

        }else{
            // Built-in items pass their order field straight to Picasso.load as the image source,
            // with the same 300 px downscale.
            Picasso.get().load(fItem.order).resize(300, 0).onlyScaleDown().into(holder.image);
        }


        if (position % 2 == 0) {
            holder.image.setBackgroundResource(R.color.place_holder_even);
        } else {
            holder.image.setBackgroundResource(R.color.place_holder_even);
        }
    }


    /**
     * The old row is notified before the field changes so that both rows rebind. Moving from 2 to
     * 5 rebinds row 2 with normalColor and row 5 with selectedColor; passing the current position
     * just rebinds that row twice.
     */
    public void setSelected(int selectedPosition) {
        notifyItemChanged(this.selectedPosition);
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
    }


    public static class CollageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public RelativeLayout container;


        public CollageViewHolder(View v, boolean multiSelect) {
            super(v);

            image = v.findViewById(R.id.image_view_collage_icon);
            container = v.findViewById(R.id.itemView);

            // Single-select rows crop the image to fill the view; multi-select rows keep the scale
            // type from the layout.
            if(!multiSelect) {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }

        /**
         * Static accessor used by onBindViewHolder; it returns holder.container unchanged.
         */
        public static RelativeLayout getContainer(CollageViewHolder holder) {
            return holder.container;
        }


    }

    /**
     * Each tap fires only one of these two methods, chosen by multiSelect.
     */
    public interface CollageListener {
        void onItemSelected(int position);

        void onItemToggled(FilterItem stickerSelection, int position);
    }

    /**
     * Saved when the adapter is attached. onClick reads it, so the adapter must be attached before
     * any row can be clicked.
     */
    public RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public void onClick(View v) {

        // getChildAdapterPosition maps the clicked view back to its current adapter position,
        // which stays correct after items move.
        int pos = recyclerView.getChildAdapterPosition(v);

        onItemClick(pos);


    }

}
