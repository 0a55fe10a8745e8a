package app.filters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import filters.snapchat.leading.provider.AppController;
import gallery.GalleryImage;
import sweet.snap.art.filters.snapchat.R;

public class ImageUtils {

  public static ArrayList<GalleryImage> getGalleryImages(Activity activity) {
    ArrayList<GalleryImage> images = new ArrayList<>();
    Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    Cursor cursor = activity.getContentResolver().query(uriExternal, projection, null, null, null);

    // Throws IllegalArgumentException if the provider lacks the column.
    int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
    int columnIndexFolderName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

    // Only the DATA path goes into each GalleryImage.
    while (cursor.moveToNext()) {
      String pathImage = cursor.getString(columnIndexData);
      GalleryImage img = new GalleryImage(pathImage);
      images.add(img);
    }
    cursor.close();

    return images;
  }

  /**
   * Returns null when the asset cannot be opened or decoded.
   */
  public static Bitmap loadBitmapFromAssets(Context context, String path) {
    AssetManager assetManager = context.getAssets();
    Bitmap bitmap = null;
    try {
      InputStream inputStream = assetManager.open(path);
      bitmap = BitmapFactory.decodeStream(inputStream);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return bitmap;
  }

  /**
   * Fits inside the target box, keeping the aspect ratio. A non-positive width or height returns
   * the input as is. For example, 400x200 into 300x300 gives 300x150.
   */
  public static Bitmap scaleToFit(Bitmap bitmap, int toWidth, int toHeight) {
    if (toHeight > 0 && toWidth > 0) {
      float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
      float toRatio = (float) toWidth / (float) toHeight;
      if (toRatio > bitmapRatio)
        toWidth = (int) ((float) toHeight * bitmapRatio);
      else
        toHeight = (int) ((float) toWidth / bitmapRatio);

      bitmap = Bitmap.createScaledBitmap(bitmap, toWidth, toHeight, true);
    }

    return bitmap;
  }

  /**
   * Height comes before width here. The image is scaled to cover the target and the overflow is
   * cropped evenly from both sides. For example, 400x200 into 100x100 gives scale 0.5, so 200x100
   * drawn at left -50, top 0.
   */
  public static Bitmap centerCrop(Bitmap src, int dstHeight, int dstWidth) {
    final int width = src.getWidth();
    final int height = src.getHeight();

    // Compute the scale.
    final float scale = Math.max((float) dstWidth / width, (float) dstHeight / height);

    // Compute the frame in the scaled bitmap that we want to get the source rectangle in.
    final float scaledWidth = scale * width;
    final float scaledHeight = scale * height;
    final float left = (dstWidth - scaledWidth) / 2;
    final float top = (dstHeight - scaledHeight) / 2;

    final RectF destRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

    final Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
    final Canvas canvas = new Canvas(dst);
    canvas.drawBitmap(src, null, destRect, null);

    return dst;
  }

  /**
   * Blur radius for a 0..100 bar: 0 to 25 pixels.
   */
  public static float toBlurRadius(int progress) {
    return progress * 25.0f / 100.0f;
  }

  /**
   * Longest side of a saved image: the requested size, at most twice the screen's longer side.
   */
  public static int getMaxImageSize(Context context, int size) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return Math.min(size, 2 * Math.max(metrics.widthPixels, metrics.heightPixels));
  }

  /**
   * The rotation in degrees that the image file's EXIF orientation asks for. With no path, as with
   * a file that can't be read, it throws IOException.
   */
  public static int getOrientation(String path) throws IOException {
    if (path == null) {
      throw new FileNotFoundException("no file path");
    }
    int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL);
    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
      return 90;
    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
      return 180;
    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
      return 270;
    }
    return 0;
  }

  /**
   * The bitmap turned upright by the given rotation in degrees (the bitmap itself when 0).
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, String path, int orientation) {
    if (bitmap == null || orientation == 0) {
      return bitmap;
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(orientation);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  /**
   * A folder of the app's private files, e.g. "/s/" for downloaded stickers, made if missing.
   */
  public static File getStorageDir(Context context, String folder, String name) {
    File dir = new File(context.getFilesDir(), folder + name);
    dir.mkdirs();
    return dir;
  }

  /**
   * Whether a downloaded entry is an unpacked sticker folder rather than a hidden or archive file.
   */
  public static boolean isStickerFolder(String name) {
    return !name.startsWith(".") && !name.endsWith(".io");
  }

  /**
   * Empties the app's cache folder.
   */
  public static void clearCache(Context context) {
    File[] files = context.getCacheDir().listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
  }

  /**
   * Marks the selected tab with the app's accent colour.
   */
  public static void styleTabLayout(TabLayout tabLayout, Context context) {
    int accent = ContextCompat.getColor(context, R.color.red_main);
    tabLayout.setSelectedTabIndicatorColor(accent);
    tabLayout.setTabTextColors(Color.WHITE, accent);
  }

  /**
   * Tints the bar's progress and thumb with the app's accent colour.
   */
  public static void styleSeekBar(Activity activity, SeekBar seekBar) {
    int accent = ContextCompat.getColor(activity, R.color.red_main);
    seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
    seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
  }

  /**
   * Whether an app with this package is installed on the device.
   */
  public static boolean isAppInstalled(String packageName) {
    try {
      AppController.getInstance().getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Opens the store page of the package.
   */
  public static void openPlayStore(String packageName, Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
  }

  public static void hideKeyboard(Activity activity) {
    View view = activity.getCurrentFocus();
    if (view == null) {
      view = activity.getWindow().getDecorView();
    }
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Longest side for `count` images decoded at once: what a quarter of the heap holds as ARGB
   * bitmaps, at most max.
   */
  public static int getMaxImageSize(Context context, int count, float max) {
    double side = Math.sqrt(Runtime.getRuntime().maxMemory() / 4.0 / 4.0 / count);
    return (int) Math.min(side, max);
  }

  /**
   * Frees what the heap can give back before the editor decodes its image.
   */
  public static void prepareEditing(Activity activity) {
    Runtime.getRuntime().gc();
  }

  /**
   * The file `name` in the folder `folder + subFolder` of the app's cache, created if needed.
   */
  public static File getCacheFile(String name, Context context, String folder, String subFolder) {
    File dir = new File(context.getCacheDir(), folder + subFolder);
    dir.mkdirs();
    return new File(dir, name);
  }

  /**
   * A Uri another app may write the file through (this app's FileProvider, from Android N), or
   * with forReading the file's own Uri, whose getPath() this app reads.
   */
  public static Uri getOutputUri(Context context, File file, boolean forReading) {
    if (forReading || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return Uri.fromFile(file);
    }
    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
  }

  /**
   * Writes the bitmap, turned by orientation degrees, as a JPEG to path; a null bitmap writes
   * nothing.
   */
  public static void saveBitmap(Bitmap bitmap, String path, int orientation) {
    if (bitmap == null) {
      return;
    }
    Bitmap rotated = rotateBitmap(bitmap, path, orientation);
    try (FileOutputStream out = new FileOutputStream(path)) {
      rotated.compress(Bitmap.CompressFormat.JPEG, 95, out);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the image with the text to the Twitter app.
   */
  public static void shareToTwitter(Activity activity, String text, Uri imageUri) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/*");
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.putExtra(Intent.EXTRA_TEXT, text);
    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
    intent.setPackage("com.twitter.android");
    activity.startActivity(intent);
  }
}
