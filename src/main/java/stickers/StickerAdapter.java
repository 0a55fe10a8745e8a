/*
 * Shows items in pages: getShownCount limits the list to loadedPages × page size, and each adapter
 * position is one more than its index in items because position 0 is always the ad row. Filtering
 * rebuilds items from allItems and resets paging and scroll, while loadNextPage raises loadedPages
 * and announces only the newly shown rows. A click reports the item together with the current
 * filtered list, so callers index into that list and not into allItems.
 */
package stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.filters.LayoutSettings;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import sweet.snap.art.filters.snapchat.R;

/**
 * The shop's paged list: an ad row, then the items, LayoutSettings.getPageSize() per page.
 * items is the list shown (a topic filter narrows it), allItems the unfiltered one.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_AD = 0;
    public static final int TYPE_STICKER = 1;

    public ProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    public ArrayList<String> topicFilter;
    public FragmentActivity activity;
    public List<StickerGridItem> items;
    public List<StickerGridItem> allItems;
    public Context context;
    public ItemClickListener itemClickListener;
    public LoadingListener loadingListener;
    public DownloadClickListener downloadClickListener;
    /**
     * Starts at 1, so the first page shows without any load call.
     */
    public int loadedPages = 1;
    /**
     * The last index passed to scrollTo, kept for callers; filtering resets it to 0.
     */
    public int scrollOffset = 0;

    public StickerAdapter(ProgressBar progressBar, LinearLayoutManager layoutManager, ArrayList<String> topicFilter,
                          FragmentActivity activity, List<StickerGridItem> items, List<StickerGridItem> allItems,
                          Context context, ItemClickListener itemClickListener) {
        this.progressBar = progressBar;
        this.layoutManager = layoutManager;
        this.activity = activity;
        this.items = items;
        this.allItems = allItems;
        this.context = context;
        this.itemClickListener = itemClickListener;
        // With a filter, the given items list is replaced by a filtered copy; with null, it is
        // shown as passed.
        if (topicFilter != null) {
            filterByTopic(topicFilter);
        }
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setDownloadClickListener(DownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    /**
     * Number of items on the loaded pages.
     */
    public int getShownCount() {
        // With a page size of 20 and 45 items, 1 page shows 20, 2 pages show 40 and 3 pages show
        // 45.
        return Math.min(items.size(), loadedPages * LayoutSettings.getPageSize());
    }

    public boolean hasMorePages() {
        return getShownCount() < items.size();
    }

    public void loadNextPage() {
        if (loadingListener != null) {
            loadingListener.onLoadingStarted();
        }
        // The bar is shown and hidden within this same call, and nothing in between waits.
        progressBar.setVisibility(View.VISIBLE);
        // The adapter position after the last shown item, counting the ad row: when 20 are shown
        // this is 21, and once the page grows to 40, rows 21 to 40 are announced, 20 of them.
        int start = getShownCount() + 1;
        // Nothing here checks hasMorePages; when all items are shown, loadedPages still grows and
        // zero rows are inserted.
        loadedPages++;
        notifyItemRangeInserted(start, getShownCount() + 1 - start);
        progressBar.setVisibility(View.GONE);
        if (loadingListener != null) {
            loadingListener.onLoadingFinished();
        }
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getScrollStep() {
        // One page of items per step.
        return LayoutSettings.getPageSize();
    }

    /**
     * Scrolls to the item at this index (the ad row comes before it).
     */
    public void scrollTo(int offset) {
        scrollOffset = offset;
        // Item 0 sits at adapter position 1.
        layoutManager.scrollToPosition(offset + 1);
    }

    /**
     * Shows only the items whose keyword is one of the topics, from the first page.
     */
    public void filterByTopic(ArrayList<String> topics) {
        topicFilter = topics;
        // A new list, so the list given to the constructor is never changed; topics.contains
        // matches keywords by equals.
        items = new ArrayList<>();
        for (StickerGridItem item : allItems) {
            if (topics.contains(item.getKeyword())) {
                items.add(item);
            }
        }
        // Paging restarts, so a narrower list does not keep an earlier page count.
        loadedPages = 1;
        scrollOffset = 0;
        // A full refresh, since every position may have changed.
        notifyDataSetChanged();
    }

    public void clearFilter() {
        topicFilter = null;
        // A copy, so later filtering never touches allItems.
        items = new ArrayList<>(allItems);
        loadedPages = 1;
        scrollOffset = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_AD : TYPE_STICKER;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the ad row, which shows even when the list is empty.
        return getShownCount() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.nitem_shop_ads, parent, false));
        }
        return new StickerViewHolder(inflater.inflate(R.layout.nitem_shop_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            // The ad view goes to the listener on every bind, including rebinds after scrolling.
            if (downloadClickListener != null) {
                downloadClickListener.onDownload(holder.itemView);
            }
            return;
        }
        StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        // Subtracting 1 removes the ad row offset.
        StickerGridItem item = items.get(position - 1);
        stickerHolder.name.setText(item.getPackageName());
        // Picasso loads asynchronously and drops any earlier request for a recycled ImageView.
        Picasso.get().load(item.getReviewUrl()).into(stickerHolder.preview);
        stickerHolder.itemView.setOnClickListener(v -> {
            // The position is read when tapped rather than when bound, so the index stays right
            // after later inserts or refreshes.
            int index = holder.getAdapterPosition() - 1;
            // items is read when tapped, so a filter applied since binding yields the filtered
            // list.
            itemClickListener.onItemClick(items.get(index), items, index);
        });
    }

    public interface ItemClickListener {
        void onItemClick(StickerGridItem item, List<StickerGridItem> stickerGridItems, int position);
    }

    public interface LoadingListener {
        void onLoadingStarted();

        void onLoadingFinished();
    }

    /**
     * Gets the ad row's view when it is bound.
     */
    public interface DownloadClickListener {
        void onDownload(View adView);
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public TextView name;

        public StickerViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.imv_shop_sticker_preview);
            name = itemView.findViewById(R.id.tv_shop_sticker_name);
        }
    }
}
