/*
 * Launcher activity built on MainActivity: onCreate runs the parent setup, starts a remote content
 * load, and hands screen building to HomeOption4Activity. The static helpers send the home buttons
 * to MainActivity's own camera, collage and gallery methods, to the feature screen, or to the
 * store page.
 */
package filters.snapchat.leading.provider;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.filters.ImageUtils;

import filters.snapchat.settings.delegate.fullspan.MainActivity;

import home.ui.HomeOption4Activity;

import remote.RemoteDataLoader;

/**
 * The launcher. It is the feature screen's activity showing home option 4 instead, so the home
 * buttons use the feature screen's own flows (camera, collage picker, gallery, store page) and an
 * "editMore" intent from the share screen reaches onNewIntent (launchMode singleTop).
 */
public class StartHomeActivity extends MainActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load of the remote content; initialize has registered its receiver.
        new RemoteDataLoader().load(this, RemoteDataLoader.url("shop/downloadinfo.json"), 8);
        // The home screen's content and pager come from this object, which is built on this
        // activity.
        HomeOption4Activity home = new HomeOption4Activity(this);
        home.setupContent(savedInstanceState);
        home.setupViewPager();
    }

    /**
     * Empty, so nothing is set up here; the content comes from HomeOption4Activity in onCreate.
     */
    public void setupContent(@Nullable Bundle savedInstanceState) {
    }

    public void setupViewPager() {
    }

    public static void openFeature(StartHomeActivity activity) {
        // Starts a new MainActivity screen on top of this one.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static void openCamera(StartHomeActivity activity) {
        activity.openCamera();
    }

    public static void openCollage(StartHomeActivity activity) {
        activity.openCollageEditor();
    }

    public static void openGallery(StartHomeActivity activity) {
        activity.openGallery();
    }

    public static void rateApp(StartHomeActivity activity) {
        // Opens the store page for this app's own package name.
        ImageUtils.openPlayStore(activity.getPackageName(), activity);
    }

    /**
     * Every slide leads to the feature screen.
     */
    public static void openSlide(StartHomeActivity activity, int index) {
        openFeature(activity);
    }
}
