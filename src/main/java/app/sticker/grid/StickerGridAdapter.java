/*
 * Binds a list of StickerGridItem to RecyclerView cells. Each cell's image is loaded with Picasso
 * from a source chosen by the item's type, and optional text, badge, selection and delete views
 * are filled when the layout has them. allItems keeps the full list and displayedItems the current
 * view of it. The Filter narrows displayedItems by package name, and setItems resets both lists.
 * Taps reach whichever listener fields the owner has set. setSelectedPosition rebinds the old and
 * new rows so only one shows the selection mark.
 */
package app.sticker.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import sweet.snap.art.filters.snapchat.R;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerViewHolder> implements Filterable {

    /**
     * The list counted and bound. The constructor and setItems point it and allItems at the same
     * list, and a filter replaces it.
     */
    public List<StickerGridItem> displayedItems;
    /**
     * The unfiltered source that each filter pass searches. An empty query returns this same list
     * object rather than a copy.
     */
    public List<StickerGridItem> allItems;
    public Context context;

    /**
     * Read only when fadeIn is false. It then makes images fit the view with a center crop.
     */
    public boolean showPlaceholder = true;
    public boolean useBackground = true;
    public boolean showDeleteButton = false;
    /**
     * Starts at NO_POSITION (-1), so no row is marked until setSelectedPosition receives a
     * non-negative index.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public int layoutResId;
    public boolean fadeIn;
    /**
     * Read only in onCreateViewHolder and truncated to int there. It must be set before holders
     * are created, and a value below 1 (e.g. 0.7f becomes 0) leaves the layout's height unchanged.
     */
    public float itemHeight;
    public float itemWidth;
    public boolean showAds;
    public ItemCallback callback;
    public boolean roundCorners;
    public int cornerRadius;
    public OnStickerClickListener itemClickListener;
    /**
     * A color value: the constructor resolves the placeholder_bg resource, and a bind may replace
     * it with a value parsed from the item's color string. The field outlives a single bind, so an
     * item with an empty color string reuses whatever the last bind left.
     */
    public int placeholderColor = R.color.placeholder_bg;
    public OnStickerSelectedListener selectListener;
    public OnStickerActionListener deleteListener;
    public OnStickerBoundListener bindListener;

    public interface OnStickerClickListener {
        void onClick(StickerGridItem item, int position);
    }

    public interface OnStickerBoundListener {
        void onBind(StickerGridItem item, StickerViewHolder holder);
    }

    public interface OnStickerSelectedListener {
        void onSelected(StickerGridItem item, List<StickerGridItem> items, int position);
    }

    public interface OnStickerActionListener {
        void onAction(StickerGridItem item);
    }

    public StickerGridAdapter(List<StickerGridItem> items, Context context, int layoutResId) {
        this.displayedItems = items;
        this.allItems = items;
        this.context = context;
        this.layoutResId = layoutResId;
        // getDimension returns pixels as a float. The value is truncated to int for
        // RoundedCornersTransformation.
        cornerRadius = (int) context.getResources().getDimension(R.dimen.radius_item_main_list);
        placeholderColor = ContextCompat.getColor(context, placeholderColor);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // The new list goes to displayedItems only in publishResults, on the main thread.
                String charString = charSequence.toString();
                List<StickerGridItem> results;
                if (charString.isEmpty()) {
                    results = allItems;
                } else {
                    List<StickerGridItem> filteredList = new ArrayList<>();
                    for (StickerGridItem item : allItems) {
                        // A case-insensitive substring match on the package name. The query "CAT"
                        // keeps "mycats" and drops "dog".
                        if (item.getPackageName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast requires an ArrayList. That holds for the filtered list, and for an
                // empty query it depends on what allItems is.
                displayedItems = (ArrayList<StickerGridItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so positions passed to getItem and to the listeners index
        // displayedItems, not allItems.
        return displayedItems.size();
    }

    public StickerGridItem getItem(int position) {
        return displayedItems.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder stickerViewHolder, final int position) {
        final StickerGridItem item = displayedItems.get(position);
        // Type 4 binds nothing, not even text or listeners; its row is hidden, so a recycled
        // holder shows no earlier item and takes no taps. Types 0 to 3 each choose an image
        // source below.
        stickerViewHolder.itemView.setVisibility(item.getType() != 4 ? View.VISIBLE : View.INVISIBLE);
        if (item.getType() != 4) {
            RequestCreator requestCreator = null;
            // Type 1 loads from the review URL. Type 0 prefers the drawable resource unless resId
            // is -1, and otherwise uses a file path. If both are missing, requestCreator stays
            // null and no load or placeholder is applied.
            if (item.getType() == 1) {
                requestCreator = Picasso.get().load(item.getReviewUrl());
            } else if (item.getType() == 0) {
                if (item.resId != -1) {
                    requestCreator = Picasso.get().load(item.resId);
                } else if (!item.getPathAssets().isEmpty()) {
                    requestCreator = Picasso.get().load(new File(item.getPathAssets()));
                }
            } else if (item.getType() == 2) {
                // Type 2 uses the local file when it exists and otherwise falls back to the remote
                // review URL.
                File file = new File(item.getPath());
                if (file.exists()) {
                    requestCreator = Picasso.get().load(Uri.fromFile(file));
                } else {
                    requestCreator = Picasso.get().load(item.getReviewUrl());
                }
            } else if (item.getType() == 3) {
                requestCreator = Picasso.get().load("file:///android_asset/" + item.getPathAssets());
            }
            if (requestCreator != null) {
                // Color.parseColor throws IllegalArgumentException on strings it can't parse
                // ("#FF8800" parses). The catch falls back to the placeholder_bg color.
                try {
                    if (!TextUtils.isEmpty(item.getColorItemViewPager()))
                        placeholderColor = Color.parseColor(item.getColorItemViewPager());
                } catch (Exception e) {
                    placeholderColor = ContextCompat.getColor(context, R.color.placeholder_bg);
                }

                // The same color serves as placeholder and error image. Tagging by context groups
                // these requests so Picasso can pause or cancel them together.
                requestCreator.placeholder(new ColorDrawable(placeholderColor)).tag(context).error(new ColorDrawable(placeholderColor));
                if (useBackground) {
                    stickerViewHolder.getFrameView().setBackgroundColor(placeholderColor);
                }

                if (roundCorners) {
                    requestCreator.transform(new RoundedCornersTransformation(cornerRadius, 0));
                }

                if (fadeIn) {
                    // A target width of 300 with height 0 keeps the aspect ratio: 1200x800 becomes
                    // 300x200. onlyScaleDown leaves a 200x100 image at its own size.
                    requestCreator.resize(300, 0).onlyScaleDown();
                } else if (showPlaceholder) {
                    // fit() waits for the view to be measured. When fadeIn and showPlaceholder are
                    // both false, the image is loaded without resizing.
                    requestCreator.fit().centerCrop();
                }
                requestCreator.into(stickerViewHolder.getFrameView());
            }

            // The bind listener is called only for layouts that have the status image, so it can
            // update that view.
            if (stickerViewHolder.getStatusView() != null && bindListener != null) {
                bindListener.onBind(item, stickerViewHolder);
            }

            // Both tap listeners go on the frame view. When both are set, the selectListener set
            // below replaces this one. The position is captured at bind time.
            if (itemClickListener != null) {
                stickerViewHolder.getFrameView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onClick(item, position);
                    }
                });
            }

            if (selectListener != null) {
                stickerViewHolder.getFrameView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectListener.onSelected(item, displayedItems, position);
                    }
                });
            }

            if (stickerViewHolder.getDeleteLayout() != null) {
                // Only the last row shows the delete button. When showDeleteButton is false,
                // visibility is left as the layout or an earlier bind set it.
                if (showDeleteButton) {
                    if (position == getItemCount() - 1) {
                        stickerViewHolder.getDeleteLayout().setVisibility(View.VISIBLE);
                    } else {
                        stickerViewHolder.getDeleteLayout().setVisibility(View.GONE);
                    }

                    stickerViewHolder.getDeleteLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (deleteListener != null) {
                                deleteListener.onAction(item);
                            }
                        }
                    });
                }
            }

            if (stickerViewHolder.getSelectedView() != null) {
                if (position == selectedPosition) {
                    stickerViewHolder.getSelectedView().setVisibility(View.VISIBLE);
                } else {
                    stickerViewHolder.getSelectedView().setVisibility(View.GONE);
                }
            }

            if (stickerViewHolder.getSubView() != null) {
                // Shows the thumbnail count followed by " Sticker", e.g. 12 gives "12 Sticker".
                stickerViewHolder.getSubView().setText(item.getThumbnailLength() + " Sticker");
            }

            if (stickerViewHolder.getTitleView() != null) {
                stickerViewHolder.getTitleView().setText(item.getPackageName());
            }

            if (stickerViewHolder.getTypeView() != null) {
                // Type 1 items are labeled Premium or Free by their download type, and every other
                // type reads "Use".
                if (item.getType() == 1) {
                    if (item.isPremiumDownloadType()) {
                        stickerViewHolder.getTypeView().setText("Premium");
                    } else {
                        stickerViewHolder.getTypeView().setText("Free");
                    }
                } else {
                    stickerViewHolder.getTypeView().setText("Use");
                }
            }

            // callback only gates this listener, and the tap is passed to selectListener. The free
            // layout is not null-checked, so any layout used with a callback must contain
            // ll_shop_free.
            if (callback != null) {
                stickerViewHolder.getFreeLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectListener != null) {
                            selectListener.onSelected(item, displayedItems, position);
                        }
                    }
                });
            }
        }
    }


    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the one layout given to the constructor.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        StickerViewHolder holder = new StickerViewHolder(itemView);
        holder.setThumbnailSize((int) itemWidth, (int) itemHeight);
        return holder;
    }

    public void setOnItemClickListener(OnStickerClickListener listener) {
        itemClickListener = listener;
    }

    public void setUseBackground(boolean useBackground) {
        this.useBackground = useBackground;
    }

    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
    }

    /**
     * Does not notify the RecyclerView; the caller must refresh it after swapping lists.
     */
    public void setItems(List<StickerGridItem> items) {
        this.displayedItems = items;
        this.allItems = items;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
    }

    /**
     * Rebinds both rows so the mark moves. For example, 2 to 5 refreshes rows 5 and 2, and passing
     * -1 clears the mark while refreshing only the old row.
     */
    public void setSelectedPosition(int pos) {
        int oldPos = selectedPosition;

        selectedPosition = pos;

        if (pos >= 0) {
            notifyItemChanged(pos);
        }

        if (oldPos >= 0) {
            notifyItemChanged(oldPos);
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView frameView;
        public ImageView statusView;
        public TextView typeView;
        public LinearLayout freeLayout;
        public RelativeLayout deleteLayout;
        public FrameLayout adsBanner;
        public ImageView selectedView;

        public TextView titleView;
        public TextView subView;

        /**
         * findViewById returns null for ids missing from the inflated layout, which is why the
         * adapter checks most of these views before use.
         */
        public StickerViewHolder(View v) {
            super(v);
            frameView = v.findViewById(R.id.imv_item_sticker_frame);
            statusView = v.findViewById(R.id.imv_item_sticker_status);
            selectedView = v.findViewById(R.id.imv_item_selected);

            titleView = v.findViewById(R.id.txt_shop_title);
            typeView = v.findViewById(R.id.txtType);
            subView = v.findViewById(R.id.txt_shop_sub);

            freeLayout = v.findViewById(R.id.ll_shop_free);
            deleteLayout = v.findViewById(R.id.rlt_item_sticker_delete);
            adsBanner = v.findViewById(R.id.rlt_item_sticker_banner_ads);
        }

        public ImageView getFrameView() {
            return frameView;
        }

        public ImageView getStatusView() {
            return statusView;
        }

        public TextView getTypeView() {
            return typeView;
        }

        public LinearLayout getFreeLayout() {
            return freeLayout;
        }

        public RelativeLayout getDeleteLayout() {
            return deleteLayout;
        }

        public ImageView getSelectedView() {
            return selectedView;
        }

        public TextView getSubView() {
            return subView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        /**
         * A non-positive size leaves that dimension as the layout declared it. This assumes the
         * layout contains imv_item_sticker_frame.
         */
        public void setThumbnailSize(int width, int height) {
            if (width > 0) {
                frameView.getLayoutParams().width = width;
            }
            if (height > 0) {
                frameView.getLayoutParams().height = height;
            }
        }
    }

    /**
     * Declares no methods. The adapter only checks whether the callback field is non-null.
     */
    public interface ItemCallback {

    }
}
