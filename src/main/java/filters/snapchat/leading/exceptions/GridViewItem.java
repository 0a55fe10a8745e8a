/*
 * Describes one picker-grid image by its path and caches a thumbnail, decoded lazily on the first
 * getImage when none was supplied. decodeThumbnail reads the file's size first, picks a
 * power-of-two sample size, then decodes the file and fits the result in a square.
 */
package filters.snapchat.leading.exceptions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.filters.ImageUtils;

/**
 * An image of a picker grid: its file path and its thumbnail, decoded from the file on first use
 * when none was given.
 */
public class GridViewItem {
    public static final int THUMBNAIL_SIZE = 200;

    public String imagePath;
    public Bitmap image;

    public GridViewItem(String imagePath, Bitmap image) {
        this.imagePath = imagePath;
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getImage() {
        // Decoded once and then cached; an item with neither an image nor a path stays null.
        if (image == null && imagePath != null) {
            image = decodeThumbnail(THUMBNAIL_SIZE);
        }
        return image;
    }

    /**
     * Decodes the file sub-sampled close to size, then scales it to fit size x size.
     */
    public Bitmap decodeThumbnail(int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the width and height, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = 1;
        // Doubles while both sides stay at least size: 1600 x 1200 with size 200 stops at 4 (400 x
        // 300), since 8 would leave only 150 rows.
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        return bitmap == null ? null : ImageUtils.scaleToFit(bitmap, size, size);
    }
}
