package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import filters.snapchat.motion.home.layoutmanager.StickerData;

/**
 * A sticker over the photo. Only the members the tool fragments read are here; the sticker system
 * (another part of the work) writes the rest.
 */
public class StickerView extends View {
    public Bitmap stickerBitmap;
    public Bitmap savedStickerBitmap;
    public StickerData stickerData;

    public StickerView(Context context, Bitmap bitmap, StickerData data, Bitmap deleteIcon, Bitmap resizeIcon,
                       int resId, String path) {
        super(context);
        this.stickerBitmap = bitmap;
        this.savedStickerBitmap = bitmap;
        this.stickerData = data != null ? data : new StickerData();
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    public Bitmap getSavedStickerBitmap() {
        return savedStickerBitmap;
    }
}
