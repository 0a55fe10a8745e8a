/*
 * Static helpers that find or attach fragments in an activity's support FragmentManager, each
 * keyed by a fixed string tag. Each show method first looks up its tag. If nothing is found it
 * creates the fragment, configures it and adds it to the given container. Otherwise it only shows
 * the existing instance and returns it. The find methods use the same tags as the show methods, so
 * callers can reach fragments added here. The gallery callback hides the gallery on cancel, or
 * after it starts the collage screen with the chosen photos.
 */
package app.sticker.fragments;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import blur.BlurFragment;

import com.safedk.android.utils.Logger;

import effect.EffectFragment;

import filter.FilterFragment;

import filters.snapchat.leading.provider.CollageArtActivity;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import gallery.GalleryFragment;

import java.util.List;

import app.filters.BuyPremiumDialogFragment;

import preview.PreviewThumbnailFragment;

import shop.StickerShopFragment;

public class FragmentNavigator {
    /**
     * Returns null when no fragment is registered under the tag, as does each find method here.
     * The cast throws ClassCastException if a fragment of another type holds the tag.
     */
    @Nullable
    public static GalleryFragment findGalleryFragment(FragmentActivity activity) {
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag("GalleryFragmentTag");
    }

    @Nullable
    public static StickerShopFragment findShopFragment(FragmentActivity activity) {
        return (StickerShopFragment) activity.getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
    }

    /**
     * The "MaterialDownloadedFragment" tag holds a FilterFragment, the same tag that
     * showMaterialDownloadedFragment adds under.
     */
    @Nullable
    public static FilterFragment findMaterialDownloadedFragment(FragmentActivity activity) {
        return (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag("MaterialDownloadedFragment");
    }

    @Nullable
    public static BuyPremiumDialogFragment findBuyPremiumDialog(FragmentActivity activity) {
        return (BuyPremiumDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BuyPremiumDialogFragment");
    }

    @Nullable
    public static PreviewThumbnailFragment findPreviewThumbnailFragment(FragmentActivity activity) {
        return (PreviewThumbnailFragment) activity.getSupportFragmentManager().findFragmentByTag("PreviewThumbnailFragmentTag");
    }

    /**
     * The blur and motion tags are looked up here, but none of the show methods in this class adds
     * a fragment under them.
     */
    @Nullable
    public static BlurFragment findBlurFragment(FragmentActivity activity) {
        return (BlurFragment) activity.getSupportFragmentManager().findFragmentByTag("blur_fragment");
    }

    @Nullable
    public static EffectFragment findMotionFragment(FragmentActivity activity) {
        return (EffectFragment) activity.getSupportFragmentManager().findFragmentByTag("motion_fragment");
    }

    /**
     * Items, position and the two flags apply only when a new fragment is created. A fragment
     * already under the tag is just shown and keeps the stickers it was given before.
     */
    public static PreviewThumbnailFragment showPreviewThumbnailFragment(FragmentActivity activity, int containerId,
                                                                        List<StickerGridItem> items, int position, boolean isDownloadProduct, boolean isCheckDeleteMode) {
        FragmentManager fm = activity.getSupportFragmentManager();
        PreviewThumbnailFragment previewFragment = (PreviewThumbnailFragment) fm.findFragmentByTag("PreviewThumbnailFragmentTag");
        if (previewFragment == null) {
            previewFragment = PreviewThumbnailFragment.newInstance(position
                    , isDownloadProduct, isCheckDeleteMode);
            // The list is handed over before the transaction is committed. The commit runs later,
            // so the stickers are in place before the fragment's views are built.
            previewFragment.setStickers(items);
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved. The transaction may then be lost if the activity is restored.
            fm.beginTransaction().add(containerId, previewFragment, "PreviewThumbnailFragmentTag")
                    .commitAllowingStateLoss();
        } else {
            // show() reverses a hide(), such as the one the gallery callbacks apply to their
            // fragment.
            fm.beginTransaction().show(previewFragment).commitAllowingStateLoss();
        }
        return previewFragment;
    }

    /**
     * The new FilterFragment is added with no configuration; only the container and the tag are
     * supplied.
     */
    public static FilterFragment showMaterialDownloadedFragment(FragmentActivity activity, int containerId,
                                                                @Nullable StickerShopFragment.OnCloseListener onCloseListener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FilterFragment fragment = (FilterFragment) fm.findFragmentByTag("MaterialDownloadedFragment");

        if (fragment == null) {
            FilterFragment materialDownloadedFragment = new FilterFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(containerId, materialDownloadedFragment, "MaterialDownloadedFragment");
            transaction.commitAllowingStateLoss();
            return materialDownloadedFragment;
        } else {
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }
    }

    /**
     * Same as showShopFragmentAt with a typeId of 0.
     */
    public static StickerShopFragment showShopFragment(FragmentActivity activity, int containerId,
                                                       @Nullable StickerShopFragment.OnCloseListener onCloseListener) {
        return showShopFragmentAt(activity, containerId, onCloseListener, 0);
    }

    public static StickerShopFragment showShopFragmentAt(FragmentActivity activity, int containerId,
                                                         @Nullable StickerShopFragment.OnCloseListener onCloseListener, int typeId) {
        // typeId and the close listener apply only when a new fragment is created; a reused
        // one keeps its earlier settings. showShopFragment passes 0 for typeId.
        FragmentManager fm = activity.getSupportFragmentManager();
        StickerShopFragment fragment = (StickerShopFragment) fm.findFragmentByTag("ShopFragmentTag");

        if (fragment == null) {
            StickerShopFragment shopFragment = new StickerShopFragment();
            shopFragment.setContentTypeById(typeId);
            shopFragment.setCloseListener(onCloseListener);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(containerId, shopFragment, "ShopFragmentTag");
            transaction.commitAllowingStateLoss();
            return shopFragment;
        } else {
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }
    }

    /**
     * isCreate reaches the callback only when the fragment is new. A reused gallery keeps the
     * callback it was given when first created.
     */
    public static GalleryFragment showGalleryFragment(FragmentActivity activity, int containerId, boolean isCreate) {
        FragmentManager fm = activity.getSupportFragmentManager();
        GalleryFragment fragment = (GalleryFragment) fm.findFragmentByTag("GalleryFragmentTag");

        if (fragment == null) {
            GalleryFragment galleryFragment = new GalleryFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(containerId, galleryFragment, "GalleryFragmentTag");
            transaction.commitAllowingStateLoss();
            // The callback is set right after the commit is scheduled. The commit runs
            // asynchronously, so this happens before the fragment goes through its lifecycle.
            galleryFragment.setGalleryCallback(createGalleryCallback(activity, galleryFragment, isCreate));
            return galleryFragment;
        } else {
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }
    }

    /**
     * lightBg and the dismiss listener take effect only on creation. A dialog already under the
     * tag is re-shown as it was.
     */
    public static BuyPremiumDialogFragment showBuyPremiumDialog(FragmentActivity activity, int containerId, boolean lightBg,
                                                                @Nullable BuyPremiumDialogFragment.DismissListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        BuyPremiumDialogFragment dialogFragment = (BuyPremiumDialogFragment) fm.findFragmentByTag("BuyPremiumDialogFragment");

        if (dialogFragment == null) {
            BuyPremiumDialogFragment buyPremiumDialogFragment = BuyPremiumDialogFragment.newInstance(lightBg);
            buyPremiumDialogFragment.setDismissListener(listener);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(containerId, buyPremiumDialogFragment, "BuyPremiumDialogFragment");
            transaction.commitAllowingStateLoss();
            return buyPremiumDialogFragment;
        } else {
            activity.getSupportFragmentManager().beginTransaction().show(dialogFragment).commitAllowingStateLoss();
            return dialogFragment;
        }
    }

    /**
     * Both callbacks hide the gallery rather than remove it. The fragment stays registered under
     * its tag, so a later showGalleryFragment finds it and simply shows it again.
     */
    public static GalleryFragment.GalleryCallback createGalleryCallback(FragmentActivity activity, GalleryFragment galleryFragment, boolean isCreate) {
        return new GalleryFragment.GalleryCallback() {
            @Override
            public void onCancel() {
                activity.getSupportFragmentManager().beginTransaction()
                        .hide(galleryFragment)
                        .commitAllowingStateLoss();
            }

            @Override
            public void onPhotosSelected(long[] mediaIds, int[] orientations, boolean isCreate, boolean isFromShape) {
                Intent intent = new Intent(activity, CollageArtActivity.class);
                intent.putExtra("photo_id_list", mediaIds);
                intent.putExtra("photo_orientation_list", orientations);
                intent.putExtra("is_scrap_book", isCreate);
                intent.putExtra("is_shape", isFromShape);
                // The result comes back to the activity's onActivityResult with request code 404.
                // The gallery is hidden after the launch is requested.
                startActivityForResultSafely(activity, intent, 404);

                activity.getSupportFragmentManager().beginTransaction()
                        .hide(galleryFragment)
                        .commitAllowingStateLoss();

            }

            // Logs the launch and skips it when no intent is given.
            public void startActivityForResultSafely(FragmentActivity fragmentActivity, Intent launchIntent, int requestCode) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
                if (launchIntent == null) {
                    return;
                }
                fragmentActivity.startActivityForResult(launchIntent, requestCode);
            }
        };
    }
}
