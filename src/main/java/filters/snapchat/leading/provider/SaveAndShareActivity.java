/*
 * Shows one image and offers ways to share it, set it as wallpaper or leave the screen. setupViews
 * reads the image URI, title and source from the launching intent, displays a scaled bitmap and
 * builds the share texts, so it must run before any handler. Per-app buttons go through
 * shareToApp, which checks that the app is installed and then calls shareImageToApp to send an
 * ACTION_SEND intent restricted to that package. The generic share uses a chooser instead. The
 * wallpaper action confirms first, then SetWallpaperTask loads a larger bitmap off the UI thread
 * behind the shared progressHelper dialog. Every activity start goes through safeStartActivity.
 */
package filters.snapchat.leading.provider;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

import java.io.IOException;

import ads.AdHelper;

import app.filters.AppNavigator;
import app.filters.BaseActivity;
import app.filters.DialogHelper;
import app.filters.DimensionUtils;
import app.filters.LoadingDialog;

import imaging.ImageLoader;

import app.filters.ImageUtils;

import sweet.snap.art.filters.snapchat.R;

public class SaveAndShareActivity extends BaseActivity {

    public ImageView imageView;
    public Uri imageUri;

    /**
     * Starts with two blank lines, then the localized caption, the app name and a store link built
     * from this app's package name; for package a.b the link ends in id=a.b.
     */
    public String shareText;

    /**
     * Used as the whole text for Twitter and as the attached text for Instagram.
     */
    public String hashtagText;

    /**
     * These package names serve both for the install check and as the explicit target in
     * setPackage.
     */
    public String messengerPackage = "com.facebook.orca";
    public String instagramPackage = "com.instagram.android";
    public String whatsappPackage = "com.whatsapp";
    public String twitterPackage = "com.twitter.android";
    public String facebookPackage = "com.facebook.katana";
    public String snapchatPackage = "com.snapchat.android";
    public LoadingDialog progressHelper;
    public String title;
    /**
     * Holds -1 when the extra is missing; only the value 1 makes onEditMore reopen the home
     * screen.
     */
    public int source;


    @Override
    public void onPostLoad() {

    }


    @Override
    public void setupViews() {
        // Without a launching intent there is nothing to show, so the activity closes before any
        // field is set.
        if (getIntent() == null) {
            finish();
            return;
        }
        String strImageUri = getIntent().getStringExtra("KEY_CHOOSE");
        title = getIntent().getStringExtra("param_title");
        source = getIntent().getIntExtra("fromAct", -1);
        imageUri = Uri.parse(strImageUri);
        // May return null; that case is handled below with a placeholder colour.
        Bitmap bitmap = ImageLoader.loadBitmap(this, imageUri, 0.0F, 1500);
        imageView = findViewById(R.id.img_choose);
        progressHelper = new LoadingDialog(this);
        String appName = getAppName(this);


        shareText = "\n\n" + getString(R.string.save_image_created) + " " + appName + ".\n\n https://play.google.com/store/apps/details?id=" + getPackageName();
        hashtagText = getString(R.string.hashtag_twitter) + " ";

        // The cast requires the image's parent to be a LinearLayout, otherwise a
        // ClassCastException is thrown here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.height = DimensionUtils.getImageSize();
        params.weight = DimensionUtils.getImageSize();
        params.setMargins(DimensionUtils.getMargin(), DimensionUtils.getMargin(), DimensionUtils.getMargin(), DimensionUtils.getMargin());
        imageView.setLayoutParams(params);
        // A failed load leaves the image empty and paints a placeholder background instead.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.place_holder_even));
        }

        AdHelper.loadSponsoredAd(this, (FrameLayout) findViewById(R.id.fml_save_sponsored), 2);

        imageView.setOnClickListener(this::onImageClick);


    }

    private void onImageClick(View view) {
        showPreview(imageView.getContext());
    }

    @Override
    public void applyTitle() {
        // An absent or empty title extra falls back to the generic save label.
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle(getString(R.string.save));
        }
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NAVI;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nsave, menu);
        MenuItem menuItem = menu.findItem(R.id.save_home);
        // Clicks on the custom action view are routed through performIdentifierAction, so they
        // reach onOptionsItemSelected like a plain tap on save_home.
        menuItem.getActionView().setOnClickListener(v -> performMenuAction(menu, menuItem, v));
        return true;
    }

    public static void performMenuAction(Menu menu, MenuItem menuItem, View v) {
        menu.performIdentifierAction(menuItem.getItemId(), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.nactivity_share;
    }


    public void onEditMore(View view) {
        // With source 1, this screen closes and home is restarted with the image path and an
        // editMore flag. Any other source just closes and returns to the previous screen.
        if (source == 1) {
            finish();
            Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
            intent.putExtra("editMore", true);
            intent.putExtra("imagePath", imageUri.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            safeStartActivity(this, intent);
        } else {
            finish();
        }
    }

    public void onSnapchat(View view) {
        shareToApp(snapchatPackage, shareText, "Snapchat");
    }

    public void onWhatsapp(View view) {
        shareToApp(whatsappPackage, shareText, "Whatsapp");
    }

    public void onTwitter(View view) {
        // Twitter bypasses shareToApp and uses ImageUtils with the hashtag text, but keeps the
        // same install check and toast.
        if (AppNavigator.isAppInstalled(twitterPackage, getPackageManager())) {
            ImageUtils.shareToTwitter(this, hashtagText, imageUri);
        } else {
            Toast.makeText(this, String.format(getString(R.string.no_messager_app), "Twitter"), Toast.LENGTH_SHORT).show();
        }
    }

    public void onMessenger(View view) {
        // Passing null text means no EXTRA_TEXT is attached, since TextUtils.isEmpty treats null
        // as empty.
        shareToApp(messengerPackage, null, "Messenger");
    }

    public void onInstagram(View view) {
        shareToApp(instagramPackage, hashtagText, "Instagram");
    }

    public void onFacebook(View view) {
        shareToApp(facebookPackage, null, "Facebook");
    }

    public void onShare(View view) {
        shareImage();
    }

    public void onSetWallpaper(View view) {
        // Nothing happens until the dialog is confirmed, which starts a fresh SetWallpaperTask.
        DialogHelper.show(this, null, "Do you want to set wallpaper?", "Ok",
                true, true, this::onWallpaperConfirmed);
    }

    private void onWallpaperConfirmed(DialogInterface dialog, int which) {
        new SetWallpaperTask().execute();
    }

    /**
     * Static accessor that the inner task uses to reach the shared dialog.
     */
    public static LoadingDialog getProgressHelper(SaveAndShareActivity instance) {
        return instance.progressHelper;
    }

    /**
     * appName only feeds the "not installed" toast; appPackage decides both the check and the
     * target.
     */
    public final void shareToApp(String appPackage, String shareText, String appName) {
        if (AppNavigator.isAppInstalled(appPackage, getPackageManager())) {
            shareImageToApp(appPackage, shareText);
        } else {
            Toast.makeText(this, String.format(getString(R.string.no_messager_app), appName), Toast.LENGTH_SHORT).show();
        }
    }

    public final void shareImage() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Let the receiving app read the image URI
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The chooser lets the user pick any app that accepts image/jpeg. Any exception while
            // building or starting the intent shows a centred toast instead.
            safeStartActivity(this, Intent.createChooser(sendIntent, "Share"));
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
            // The toast is centred, and its default offsets are halved so it sits nearer the exact
            // centre.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    public final void shareImageToApp(String appPackage, String shareText) {
        try {
            //Create a new Intent to send messages
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            //Set the MIME type
            sendIntent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Let the receiving app read the image URI
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            //Add the URI to the Intent.
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            // Text is attached only when non-empty, so null or "" sends the image alone.
            if (!TextUtils.isEmpty(shareText)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            }

            //Send the Intent to the target app.
            sendIntent.setPackage(appPackage);
            // Because the intent is pinned to one package, a target that cannot handle it makes
            // startActivity throw, and that lands in the catch below.
            safeStartActivity(this, sendIntent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_app_install), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the dialog is
     * shown before the slow load and dismissed after it. As an inner class, the task reaches the
     * activity's image URI and dialog through the static accessors.
     */
    public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public void onPreExecute() {
            SaveAndShareActivity.getProgressHelper(SaveAndShareActivity.this).show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Loads with 4000 as the last argument, where the screen and preview use 1500.
            Bitmap bitmap = ImageLoader.loadBitmap(SaveAndShareActivity.this, getImageUri(SaveAndShareActivity.this),
                    0.0F, 4000);
            if (bitmap != null) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                try {
                    wallpaperManager.setBitmap(bitmap);
                    // True only when the bitmap loaded and setBitmap succeeded. A null bitmap or
                    // an IOException both fall through to false, while other exceptions are not
                    // caught.
                    return true;
                } catch (IOException ignore) {
                }
            }
            return false;
        }


        @Override
        public void onPostExecute(Boolean result) {
            // The dialog is dismissed in both outcomes before the result toast appears.
            SaveAndShareActivity.getProgressHelper(SaveAndShareActivity.this).dismiss();
            if (result) {
                AppNavigator.showToast(context, R.string.photo_has_been_set_wallpaper);
            } else {
                AppNavigator.showToast(context, R.string.error_set_wallpaper);
            }
        }
    }

    /**
     * Requires the application label to be a string resource, because its resource id is passed
     * straight to getString.
     */
    public static String getAppName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Static accessor the background task uses to read the image URI.
     */
    public static Uri getImageUri(SaveAndShareActivity instance) {
        return instance.imageUri;
    }

    /**
     * CLEAR_TOP clears the activities above an existing home instance in the task, rather than
     * stacking a new home on top.
     */
    public final void goHome() {
        finish();
        Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        safeStartActivity(this, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        if (idItem == R.id.save_home) {
            // goHome is passed as a callback to AdHelper.runAfterAd instead of being called
            // directly.
            AdHelper.runAfterAd(this, this::goHome);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void showPreview(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.ndialog_view_image_previewer,
                null);
        TouchImageView imvPreview = dialogView.findViewById(R.id.imvPreviewer);
        ImageView imvClose = dialogView.findViewById(R.id.imvClose);
        // The bitmap is reloaded from the URI each time the preview opens. If loading fails, the
        // previewer stays blank but the dialog still shows.
        Bitmap bitmap = ImageLoader.loadBitmap(this, imageUri, 0.0F, 1500);
        if (bitmap != null) {
            imvPreview.setImageBitmap(bitmap);
        }

        Dialog dialog = new Dialog(context, R.style.ImagePreviewerTheme);
        dialog.setContentView(dialogView);
        dialog.show();

        imvClose.setOnClickListener(view -> dismissDialog(dialog, view));
        // Raises the close button above the preview image so it stays visible and clickable.
        imvClose.bringToFront();

    }

    /**
     * The view argument only matches the click listener's shape.
     */
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    // Logs the call and skips a null intent before starting the activity
    public static void safeStartActivity(Activity activity, Intent intent) {
        // The log line is written before the null check, so even a skipped start is logged.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored silently rather than passed to startActivity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}
