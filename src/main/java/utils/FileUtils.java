/*
 * Small file helpers for downloads: checking a folder name, placing a file under the app's private
 * files dir, copying a file, and formatting download progress.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    /**
     * A download folder name must be given.
     */
    public static boolean isInvalid(String folderName) {
        // Null and empty names both count as invalid.
        return TextUtils.isEmpty(folderName);
    }

    /**
     * The file name in folder/subFolder under the app's files dir; the folders are created.
     */
    public static File getFile(String name, Context context, String folder, String subFolder) {
        File dir = new File(new File(context.getFilesDir(), folder), subFolder);
        // The mkdirs result is ignored, so folders that already exist cause no problem.
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * Copies src into the folder dirPath under its own name; returns false when it cannot.
     */
    public static boolean copyFile(File src, String dirPath) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(new File(dirPath, src.getName()))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Bytes written and total as megabytes, "0.5/2.0 MB"; an unknown total (0 or less) is left out.
     */
    public static String formatProgress(float written, float total) {
        float mb = 1024f * 1024f;
        // Locale.US keeps the decimal point a dot; 1572864 bytes with an unknown total give 1.5
        // MB.
        if (total <= 0) return String.format(Locale.US, "%.1f MB", written / mb);
        return String.format(Locale.US, "%.1f/%.1f MB", written / mb, total / mb);
    }
}
