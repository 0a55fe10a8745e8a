/*
 * Shows a sticker list in a ViewPager, one full image per page loaded by Picasso. newInstance
 * stores the starting position in the arguments, and onCreateView reads it after the adapter is
 * set. The page count and images come from the stickers field. Close removes the fragment
 * directly.
 */
package preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import sweet.snap.art.filters.snapchat.R;

/**
 * Full-size previews of a sticker list, one page each, opened at a position.
 */
public class PreviewThumbnailFragment extends Fragment {
    public List<StickerGridItem> stickers = new ArrayList<>();
    public ViewPager pager;

    /**
     * Of the three arguments, only position is read in this class.
     */
    public static PreviewThumbnailFragment newInstance(int position, boolean isDownloadProduct, boolean isCheckDeleteMode) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("isDownloadProduct", isDownloadProduct);
        args.putBoolean("isCheckDeleteMode", isCheckDeleteMode);
        PreviewThumbnailFragment fragment = new PreviewThumbnailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the list reference; the adapter reads the field on each call but is not notified of
     * the change.
     */
    public void setStickers(List<StickerGridItem> stickers) {
        this.stickers = stickers;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nfragment_preview_thumb, container, false);
        pager = view.findViewById(R.id.vp_preview_thumb);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return stickers.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so identity is the test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = inflater.inflate(R.layout.nitem_preview_thumb, container, false);
                ImageView image = page.findViewById(R.id.imv_preview_thumb);
                Picasso.get().load(stickers.get(position).getReviewUrl()).into(image);
                // The page is added to the container here, and destroyItem removes the same view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so the pager knows the count; this needs the arguments set by
        // newInstance.
        pager.setCurrentItem(getArguments().getInt("position"));
        view.findViewById(R.id.btn_preview_thumb_close).setOnClickListener(v -> closePreview());
        return view;
    }

    public boolean isPreviewShowing() {
        // True only while the fragment is attached and not hidden.
        return isAdded() && !isHidden();
    }

    public void closePreview() {
        // Allows state loss, so the removal still goes through after the activity has saved its
        // state.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
