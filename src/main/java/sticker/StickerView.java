package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * A sticker over the photo. Only the member the tool fragments read is here; the sticker system
 * (another part of the work) writes the rest.
 */
public class StickerView extends View {
    public Bitmap stickerBitmap;

    public StickerView(Context context) {
        super(context);
    }
}
