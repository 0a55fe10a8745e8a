/*
 * Queries MediaStore for images, newest first, and shows them in a three-column grid under a tab
 * bar. load fills photos and folders, rebuilds the tabs and selects one. selectTab and the tab
 * listener both go through showTab, which filters photos into shown and refreshes the adapter.
 * Taps toggle entries in selected, and deliverSelection hands their ids and orientations to
 * galleryCallback. load depends on tabLayout and adapter, so it does nothing until onCreateView
 * has built them.
 */
package gallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sweet.snap.art.filters.snapchat.R;

/**
 * The device's photos from MediaStore in a grid, with a tab for all of them and one per folder.
 * In photo mode a tap picks one photo; otherwise taps select several and done hands them over.
 * Gif mode shows only GIFs.
 */
public class GalleryFragment extends Fragment {
    /**
     * Tab 0 is the all-photos tab, and folder i of folders sits at tab i + 1.
     */
    public static final int DEFAULT_TAB = 0;

    public GalleryCallback galleryCallback;
    /**
     * When true, a tap delivers at once instead of building a multi-selection.
     */
    public boolean photoMode;
    /**
     * When true, load reopens the last shown tab if that index still exists; otherwise it falls
     * back to the all tab.
     */
    public boolean keepCurrentTab;
    /**
     * Only load reads this, so a change shows on the next load.
     */
    public boolean gif;
    public int selectedTab = DEFAULT_TAB;
    /**
     * Every photo from the last load, newest first; shown is the current tab's subset and selected
     * holds the picks in tap order.
     */
    public List<Photo> photos = new ArrayList<>();
    /**
     * Distinct folder names in order of first appearance, so the newest photo's folder comes
     * first.
     */
    public List<String> folders = new ArrayList<>();
    public List<Photo> shown = new ArrayList<>();
    public List<Photo> selected = new ArrayList<>();
    public TabLayout tabLayout;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public void setGalleryCallback(GalleryCallback galleryCallback) {
        this.galleryCallback = galleryCallback;
    }

    public void setPhotoMode(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public void setKeepCurrentTab(boolean keepCurrentTab) {
        this.keepCurrentTab = keepCurrentTab;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nfragment_gallery, container, false);
        tabLayout = view.findViewById(R.id.tab_gallery);
        RecyclerView grid = view.findViewById(R.id.rcv_gallery);
        // Three columns.
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty holder subclass; bind looks its views up each time.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.nitem_gallery, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Photo photo = shown.get(position);
                ImageView image = holder.itemView.findViewById(R.id.imv_gallery_item);
                Picasso.get().load(photo.uri).fit().centerCrop().into(image);
                holder.itemView.findViewById(R.id.view_gallery_selected)
                        .setVisibility(selected.contains(photo) ? View.VISIBLE : View.GONE);
                // The position is read at click time rather than captured, so the click follows
                // the item if the list shifts.
                holder.itemView.setOnClickListener(v -> onPhotoClick(shown.get(holder.getAdapterPosition())));
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        };
        grid.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        view.findViewById(R.id.btn_gallery_close).setOnClickListener(v -> closeGallery());
        view.findViewById(R.id.btn_gallery_done).setOnClickListener(v -> deliverSelection());
        // load runs last because it needs both tabLayout and adapter.
        load();
        return view;
    }

    /**
     * Reads the photos again; before the view exists onCreateView does it.
     */
    public void load() {
        if (tabLayout == null) {
            return;
        }
        photos.clear();
        folders.clear();
        // The old selection is dropped because its Photo objects are about to be replaced.
        selected.clear();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // In gif mode the query keeps only the GIF MIME type; otherwise it has no selection.
        String selection = gif ? MediaStore.Images.Media.MIME_TYPE + " = ?" : null;
        String[] selectionArgs = gif ? new String[]{"image/gif"} : null;
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Photo photo = new Photo();
                photo.id = cursor.getLong(0);
                photo.orientation = cursor.getInt(1);
                photo.folder = cursor.getString(2);
                // The content Uri is built from the row id and is what Picasso loads in the grid.
                photo.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id);
                photos.add(photo);
                if (!folders.contains(photo.folder)) {
                    folders.add(photo.folder);
                }
            }
            cursor.close();
        }
        // A kept index is valid while it is at most folders.size(), the last folder tab. For
        // example, with 2 folders tab 2 is kept and tab 3 falls back to 0.
        int tab = keepCurrentTab && selectedTab <= folders.size() ? selectedTab : DEFAULT_TAB;
        // Tabs are added unselected, and selectTab then picks one.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText(R.string.gallery_all), false);
        for (String folder : folders) {
            tabLayout.addTab(tabLayout.newTab().setText(folder), false);
        }
        selectTab(tab);
    }

    public void selectTab(int index) {
        selectedTab = index;
        if (tabLayout != null) {
            tabLayout.getTabAt(index).select();
            // The grid is filled directly as well, since reselecting an already selected tab only
            // reaches onTabReselected, which is empty.
            showTab(index);
        }
    }

    public void showTab(int index) {
        selectedTab = index;
        shown.clear();
        for (Photo photo : photos) {
            // index - 1 maps back into folders: with folders [A, B], index 2 keeps the photos of
            // B. Objects.equals also matches null names.
            if (index == DEFAULT_TAB || Objects.equals(photo.folder, folders.get(index - 1))) {
                shown.add(photo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onPhotoClick(Photo photo) {
        // A second tap on a selected photo removes it.
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else {
            selected.add(photo);
        }
        if (photoMode) {
            deliverSelection();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void deliverSelection() {
        // Nothing is sent for an empty selection or without a callback, and the selection is then
        // kept.
        if (selected.isEmpty() || galleryCallback == null) {
            return;
        }
        // Parallel arrays in tap order.
        long[] ids = new long[selected.size()];
        int[] orientations = new int[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            ids[i] = selected.get(i).id;
            orientations[i] = selected.get(i).orientation;
        }
        // Cleared before the callback, so whatever the callback triggers sees an empty selection.
        selected.clear();
        adapter.notifyDataSetChanged();
        // This fragment always passes false for both flags.
        galleryCallback.onPhotosSelected(ids, orientations, false, false);
    }

    public void closeGallery() {
        if (galleryCallback != null) {
            galleryCallback.onCancel();
        }
    }

    public static class Photo {
        public long id;
        public int orientation;
        public String folder;
        public Uri uri;
    }

    public interface GalleryCallback {
        void onCancel();

        void onPhotosSelected(long[] mediaIds, int[] orientations, boolean isCreate, boolean isFromShape);
    }
}
