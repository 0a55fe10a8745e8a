/*
 * Resolves a Uri to a path without opening the file. File Uris need no query; anything else is
 * queried for the DATA column of its first row.
 */
package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path: a file Uri gives its path, a content Uri the
 * MediaStore DATA column. Null when there is none.
 */
public class UriResolver {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the scheme is checked here, so a file Uri skips the query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every return path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the provider does not offer DATA, and that becomes
                // null.
                return column < 0 ? null : cursor.getString(column);
            }
        }
        return null;
    }
}
