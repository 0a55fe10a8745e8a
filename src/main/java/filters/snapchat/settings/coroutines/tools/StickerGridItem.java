/*
 * Plain holder for one grid entry's image sources, store metadata and an optional ready bitmap.
 * Code such as FrameAdapter picks a source from these fields by priority.
 */
package filters.snapchat.settings.coroutines.tools;

import android.graphics.Bitmap;

/**
 * One sticker, frame, overlay or pack in a grid. type: 0 drawable resource or asset/file path,
 * 1 remote pack (preview URL), 2 downloaded file (falls back to the preview URL), 3 asset path or
 * bitmap, 4 not bound.
 */
public class StickerGridItem {
    public int type;
    /**
     * -1 means no drawable resource; FrameAdapter then falls back to the paths.
     */
    public int resId = -1;
    /**
     * Empty means no asset path; FrameAdapter then decodes path as a file.
     */
    public String pathAssets = "";
    public String path = "";
    public String reviewUrl;
    public String keyword;
    public String packageName;
    public String colorItemViewPager;
    public int thumbnailLength;
    public boolean premiumDownloadType;
    /**
     * When set, it is used as it is, before any decoding.
     */
    public Bitmap bitmap;

    public StickerGridItem() {
    }

    public StickerGridItem(int resId) {
        this.resId = resId;
    }

    public StickerGridItem(int resId, String pathAssets) {
        this.resId = resId;
        this.pathAssets = pathAssets;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPathAssets() {
        return pathAssets;
    }

    public String getPath() {
        return path;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getColorItemViewPager() {
        return colorItemViewPager;
    }

    public int getThumbnailLength() {
        return thumbnailLength;
    }

    public boolean isPremiumDownloadType() {
        return premiumDownloadType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
