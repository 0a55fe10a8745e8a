/*
 * Flattens package titles and their items into one row list, matched by package name, behind a
 * leading null that stands for the ad row. The row list is rebuilt from listTitle and listData at
 * construction and after a package is removed. View type, binding and scrolling all read it. Title
 * rows are plain TextViews showing the package name, and item rows inflate the sticker layout.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ads.ViewCallback;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import sweet.snap.art.filters.snapchat.R;

/**
 * The home screen's material list: an ad row first, then each title row followed by the items of
 * its package. A tapped item goes to the select callback with the item list and its index there.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface StickerSelectCallback {
        void onSelect(StickerGridItem item, List<StickerGridItem> list, int position);
    }

    public interface AdViewListener {
        void onAdViewCreated(View view);
    }

    public static final int TYPE_AD = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;

    public final LinearLayoutManager layoutManager;
    public final Context context;
    public final ArrayList<StickerGridItem> listData;
    public final ArrayList<StickerGridItem> listTitle;
    public final StickerSelectCallback callback;
    public AdViewListener adViewListener;
    /**
     * The ad row (null) and the title and item rows in list order.
     */
    public final List<StickerGridItem> rows = new ArrayList<>();
    /**
     * The last title index passed to setSelection; nothing else in this adapter reads it.
     */
    public int selection;

    public StickerAdapter(LinearLayoutManager layoutManager, Context context, ArrayList<StickerGridItem> listData,
                          ArrayList<StickerGridItem> listTitle, ViewCallback host, StickerSelectCallback callback) {
        this.layoutManager = layoutManager;
        this.context = context;
        this.listData = listData;
        this.listTitle = listTitle;
        this.callback = callback;
        buildRows();
    }

    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    /**
     * Selects the title at this index and scrolls its row to the top.
     */
    public void setSelection(int position) {
        selection = position;
        // An index at or past the title count only records the selection. The row index comes from
        // indexOf, so it is the first row equal to that title.
        if (position < listTitle.size()) {
            layoutManager.scrollToPositionWithOffset(rows.indexOf(listTitle.get(position)), 0);
        }
    }

    /**
     * Drops the titles and items of a package the user removed.
     */
    public void removePackage(String packageName) {
        listTitle.removeIf(item -> TextUtils.equals(item.getPackageName(), packageName));
        listData.removeIf(item -> TextUtils.equals(item.getPackageName(), packageName));
        // Rows must be rebuilt before notifying, since getItemCount and binding read rows, not the
        // two source lists.
        buildRows();
        notifyDataSetChanged();
    }

    public void buildRows() {
        rows.clear();
        // Row 0 is always the ad row, so the first title sits at row 1.
        rows.add(null);
        for (StickerGridItem title : listTitle) {
            rows.add(title);
            // Each title scans all items, so items keep their listData order within a package, and
            // items whose package has no title never appear. Example: titles A and B with items
            // a1(A), b1(B), a2(A) give rows null, A, a1, a2, B, b1.
            for (StickerGridItem item : listData) {
                if (TextUtils.equals(item.getPackageName(), title.getPackageName())) {
                    rows.add(item);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        StickerGridItem row = rows.get(position);
        // A non-null row counts as a title when listTitle contains an equal object; otherwise it
        // is an item.
        return row == null ? TYPE_AD : listTitle.contains(row) ? TYPE_TITLE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_AD) {
            view = inflater.inflate(R.layout.nitem_shop_ads, parent, false);
            // The listener is told once per created ad view, not on every bind, so it must be set
            // before that view is created.
            if (adViewListener != null) {
                adViewListener.onAdViewCreated(view);
            }
        } else if (viewType == TYPE_TITLE) {
            view = new TextView(parent.getContext());
            view.setPadding(16, 16, 16, 8);
        } else {
            view = inflater.inflate(R.layout.nitem_shop_sticker, parent, false);
        }
        // An empty anonymous holder is enough because binding looks its views up from itemView
        // each time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StickerGridItem row = rows.get(position);
        if (row == null) {
            // The ad row gets nothing from this adapter at bind time.
            return;
        }
        if (listTitle.contains(row)) {
            ((TextView) holder.itemView).setText(row.getPackageName());
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_shop_sticker_name)).setText(row.getPackageName());
        ImageView preview = holder.itemView.findViewById(R.id.imv_shop_sticker_preview);
        // An item with an empty or null preview URL skips the Picasso load.
        if (!TextUtils.isEmpty(row.getReviewUrl())) {
            Picasso.get().load(row.getReviewUrl()).into(preview);
        }
        // The index passed is the row's place in listData, not its adapter position. With the rows
        // above, a2 at adapter position 3 is reported as index 2.
        holder.itemView.setOnClickListener(v -> callback.onSelect(row, listData, listData.indexOf(row)));
    }
}
