/*
 * Encodes a bitmap into a file in a named subfolder of the app's external pictures directory and
 * returns a file Uri. A folder that cannot be created or a write that throws gives null instead.
 */
package storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a rendered image into a folder of the app's pictures directory: PNG when it has
 * transparency, JPEG otherwise. Returns the file's Uri, or null when it cannot be written.
 */
public class BitmapSaver {

    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, String folder, boolean transparent) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 applies to JPEG only; PNG is lossless and ignores it. An existing file of
            // the same name is overwritten.
            bitmap.compress(transparent ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }
}
