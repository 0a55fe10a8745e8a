/*
 * Builds the sticker-pack lists each time the panel is shown and keeps them in two parallel lists,
 * packNames and packs, where index i of one names the pack at index i of the other. showPacks
 * reloads both lists, builds the pack row from the first sticker of every pack and opens one pack.
 * selectPackage then puts a new grid adapter in place for that pack. Name lookups and refreshes
 * use the same lists, so code that adds a pack must add to both together.
 */
package shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.filters.StickerClickListener;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import frame.FrameAdapter;
import sweet.snap.art.filters.snapchat.R;

/**
 * The editor's sticker panel: a row of sticker packs (the asset folders under "stickers", the
 * "stickerDefault" folder and the packs downloaded under files/s) and a grid of the selected
 * pack's stickers. A tapped sticker goes to the activity's onStickerClick.
 */
public class ShopFragment extends Fragment {
    public static final int GRID_COLUMNS = 5;

    public List<String> packNames = new ArrayList<>();
    public List<List<StickerGridItem>> packs = new ArrayList<>();
    /**
     * Index into packs of the pack whose stickers the grid shows.
     */
    public int selectedPack;
    public boolean selectLast;
    public FrameAdapter packAdapter;
    public RecyclerView packList;
    public RecyclerView stickerGrid;

    /**
     * @param selectLast open the last pack (the newest download) instead of the first
     */
    public static ShopFragment create(Bundle arguments, boolean selectLast) {
        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(arguments);
        fragment.selectLast = selectLast;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nfragment_editor_shop, container, false);
        packList = view.findViewById(R.id.rcv_sticker_packs);
        packList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        stickerGrid = view.findViewById(R.id.rcv_stickers);
        stickerGrid.setLayoutManager(new GridLayoutManager(getActivity(), GRID_COLUMNS));
        showPacks();
        return view;
    }

    public void showPacks() {
        loadPacks();
        List<StickerGridItem> packIcons = new ArrayList<>();
        for (List<StickerGridItem> pack : packs) {
            // loadPacks never adds an empty pack, so get(0) always has a sticker to serve as the
            // pack's icon.
            packIcons.add(pack.get(0));
        }
        packAdapter = new FrameAdapter(packIcons, getActivity(), false, R.layout.nitem_overlay_pattern);
        packAdapter.setOnItemClickListener((item, position) -> selectPackage(position));
        packList.setAdapter(packAdapter);
        if (!packs.isEmpty()) {
            // loadPacks orders the packs as asset packs, then stickerDefault, then downloaded
            // folders, so the last index is a downloaded pack whenever one exists.
            selectPackage(selectLast ? packs.size() - 1 : 0);
        }
    }

    public void loadPacks() {
        // Clearing first makes each call a full reload rather than an append, which
        // refreshPackages relies on.
        packNames.clear();
        packs.clear();
        // One IOException stops the remaining asset packs, stickerDefault included, but the
        // downloaded packs below are still read.
        try {
            for (String pack : getActivity().getAssets().list("stickers")) {
                addAssetPack("stickers/" + pack, pack);
            }
            addAssetPack("stickerDefault", "stickerDefault");
        } catch (IOException e) {
            e.printStackTrace();
        }
        File[] folders = new File(getActivity().getFilesDir(), "s").listFiles();
        if (folders != null) {
            for (File folder : folders) {
                File[] files = folder.listFiles();
                // listFiles gives null for a plain file, so only non-empty directories become
                // packs; each file in one becomes a sticker addressed by its absolute path.
                if (folder.isDirectory() && files != null && files.length > 0) {
                    List<StickerGridItem> items = new ArrayList<>();
                    for (File file : files) {
                        StickerGridItem item = new StickerGridItem();
                        item.path = file.getAbsolutePath();
                        item.setType(2);
                        items.add(item);
                    }
                    // The folder's name becomes the pack name that indexOfPackage searches.
                    packNames.add(folder.getName());
                    packs.add(items);
                }
            }
        }
    }

    private void addAssetPack(String folder, String name) throws IOException {
        String[] files = getActivity().getAssets().list(folder);
        // An asset folder that lists no files adds no pack, which keeps every pack non-empty.
        if (files == null || files.length == 0) {
            return;
        }
        List<StickerGridItem> items = new ArrayList<>();
        for (String file : files) {
            // Asset items keep the path relative to the assets root, for example
            // stickerDefault/a.png.
            StickerGridItem item = new StickerGridItem(-1, folder + "/" + file);
            item.setType(0);
            items.add(item);
        }
        packNames.add(name);
        packs.add(items);
    }

    /** Index of the first pack whose name contains the given name, or -1. */
    public int indexOfPackage(String name) {
        for (int i = 0; i < packNames.size(); i++) {
            // Substring match: a name of "cat" also matches a pack called "cats", and the first
            // match in list order wins; a null name always gives -1.
            if (name != null && packNames.get(i).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Reads the packs again, after a download. */
    public void refreshPackages() {
        // packList is only set in onCreateView, so a call made before the view exists does
        // nothing.
        if (packList != null) {
            showPacks();
        }
    }

    /** Shows the stickers of pack number position; out of range, nothing changes. */
    public void selectPackage(int position) {
        // The -1 from indexOfPackage ends here and leaves the current pack shown.
        if (position < 0 || position >= packs.size()) {
            return;
        }
        selectedPack = position;
        packAdapter.setSelectedPosition(position);
        // Each selection builds a new adapter, which replaces the whole grid.
        FrameAdapter stickerAdapter = new FrameAdapter(packs.get(position), getActivity(), false, R.layout.nitem_overlay_pattern);
        stickerAdapter.setOnItemClickListener((item, index) -> {
            // Taps are passed on only while the fragment's activity implements
            // StickerClickListener; otherwise they do nothing.
            if (getActivity() instanceof StickerClickListener) {
                ((StickerClickListener) getActivity()).onStickerClick(item, index);
            }
        });
        stickerGrid.setAdapter(stickerAdapter);
    }

    /** Shows the pack with the given name. */
    public void selectPackage(String name) {
        selectPackage(indexOfPackage(name));
    }
}
