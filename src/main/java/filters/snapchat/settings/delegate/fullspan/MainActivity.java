/*
 * Runs the home screen: it builds a vertical sticker-shop list that holds one native ad row, and
 * routes most tool buttons through a gallery pick, a crop or a camera capture into a follow-up
 * editor activity. Fields such as selectedSticker, selectedPackageName, frameType, requestMode and
 * orientation carry the user's choice from the moment a pick starts to the moment its result
 * arrives in onActivityResult or in PhotoPicker's onImageReady. openFrameEditor then reads most of
 * these fields and resets them. Startup work is driven by broadcasts: the shop list, ads file and
 * update prompt load either at once or after a process-response broadcast. A connectivity receiver
 * triggers a remote load once the device is online, and a local broadcast removes deleted packages
 * from the adapter. Back presses close the topmost visible fragment first, and exiting takes two
 * presses within two seconds.
 */
package filters.snapchat.settings.delegate.fullspan;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StickerAdapter;

import ads.AdHelper;
import ads.ViewCallback;

import app.filters.AdsConfig;
import app.filters.AnalyticsTracker;
import app.filters.AppNavigator;
import app.filters.AppState;
import app.filters.BaseActivity;
import base.BitmapHandler;
import app.filters.BuyPremiumDialogFragment;
import app.filters.DialogHelper;
import app.filters.DimensionUtils;
import app.filters.FlagHolder;
import app.filters.LoadingDialog;
import app.filters.ProgressController;
import app.filters.ScreenLogger;
import app.filters.StickerClickListener;

import bitmap.BitmapScaler;

import blur.BlurFragment;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.frame.model.Ads;
import com.photo.frame.model.AdsResponse;
import com.photo.frame.network.Download;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import editor.EditorNavigator;

import effect.EffectFragment;

import filter.FilterFragment;

import filters.snapchat.animator.animation.source.CutActivity;
import filters.snapchat.animator.reflect.GalleryActivity;
import filters.snapchat.animator.tabs.loadmore.ListPhotoActivity;
import filters.snapchat.leading.provider.AbstractActivity;
import filters.snapchat.leading.provider.CollageArtActivity;
import filters.snapchat.settings.component.dialogs.SlimBodyActivity;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import filters.snapchat.settings.delegate.FrameEditorActivity;

import app.sticker.fragments.FragmentNavigator;

import gallery.GalleryFragment;

import media.UriResolver;

import overlay.OverlayHolder;

import permission.DialogCallback;

import picker.PhotoPicker;

import pl.droidsonroids.gif.GifImageView;

import preview.PreviewThumbnailFragment;

import remote.RemoteDataLoader;
import remote.ResponseReceiver;
import remote.SubscriptionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shop.StickerShopFragment;

import sweet.snap.art.filters.snapchat.R;

import app.filters.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements StickerClickListener itself, so initialize points stickerListener at this activity
 * and the adapter callback forwards taps on non-type-1 items back into onStickerClick here.
 */
public class MainActivity extends BaseActivity implements ViewCallback, StickerClickListener {

    /**
     * Shop item last tapped. While it is non-null, openFrameEditor and the -3 CutActivity launch
     * send "shop" true with its keyword and package name, then set it back to null; closing the
     * shop fragment with back also clears it.
     */
    public StickerGridItem selectedSticker;
    /**
     * Assigned to this in initialize; the adapter callback checks it for null before forwarding a
     * tap.
     */
    public StickerClickListener stickerListener;

    public StickerAdapter stickerAdapter;
    public RecyclerView stickerRecyclerView;
    /**
     * Toggled with noNetworkView by updateShopVisibility: one of the two is visible depending on
     * AdsConfig.isOnline.
     */
    public GifImageView loadingGif;
    public View noNetworkView;

    /**
     * Behavior attached to moreMenuLayout. onClickMore expands it, and both the back press and
     * hideBottomSheet collapse it.
     */
    public BottomSheetBehavior bottomSheet;
    public RelativeLayout moreMenuLayout;

    /**
     * The ad picked from ads.json by loadAdsFile, and the ad row view handed over by the adapter.
     * bindNativeAd fills the row only once both are present, so whichever arrives second triggers
     * the binding.
     */
    public Ads ads;
    public View adView;

    /**
     * When non-null, openFrameEditor replaces the "selectedSticker" extra with this package name
     * and adds selectedStickerPos; both are reset after each launch.
     */
    public String selectedPackageName;
    public int selectedStickerPos = -1;

    /**
     * Chooses the branch taken in onImageReady and handleCutResult, and decides in
     * onActivityResult whether an editor pick goes to the crop screen (9 and -4) or to
     * photoPicker.
     */
    public int requestMode;
    /**
     * Value returned by ImageUtils.getOrientation for the most recently picked or captured image,
     * sent to the editors as "orientationImage".
     */
    public int orientation = 0;
    /**
     * -1 is the reset value. -2 is set before picking through the camera, pickPhotoForFrameEditor, onNewIntent and
     * non-keyword shop items, and openFrameEditor passes the value as "selectedFrameType".
     */
    public int frameType = -1;
    public int pendingIndex;
    /**
     * When true, openFrameEditor adds "hideFrame" and writes "sticker" as the last value of the
     * "selectedSticker" extra, overriding both the overlay and the package choice.
     */
    public boolean hideFrame;

    //region Camera
    public final int REQUEST_EDITOR = 409;
    /**
     * Request code for the capture intent. onActivityResult skips reading data.getData() for it,
     * because the photo is read back from the temp file the intent named as EXTRA_OUTPUT.
     */
    public final int REQUEST_CAMERA = 509;

    /**
     * Shown and dismissed by the PhotoPicker loading callbacks while a picked image is being
     * prepared.
     */
    public LoadingDialog loadingDialog;
    /**
     * File polled by checkImageRunnable; it must be non-null before that runnable is posted.
     */
    public File tempImageFile;
    /**
     * Name of a one-shot boolean extra. openFrameEditor adds it as true and then sets this field
     * back to null, so it applies to a single launch only.
     */
    public String openTool;
    /**
     * Opens the editor on a prepared image with the tool extra its flow names; openFrameEditor
     * adds openTool as a true extra.
     */
    public BitmapHandler bitmapHandler = (path, tool) -> {
        // openTool has to be set before openFrameEditor runs, because that method reads the field
        // and then clears it.
        openTool = tool;
        openFrameEditor(path);
    };
    //endregion

    // region MODE_UPLOAD
    public final int MODE_SLIM = 1;
    /**
     * Mode values compared against requestMode in onImageReady. The literals 9, -3 and -4 are also
     * used as modes elsewhere, and MODE_BEAUTY has no branch in onImageReady.
     */
    public final int MODE_PHOTO_LIST = 2;
    public final int MODE_FRAME = 3;
    public final int MODE_HAIR_COLOR = 4;
    public final int MODE_BEAUTY = 5;
    public final int MODE_CUT_TO_SHARE = 202;
    public final int MODE_MOTION_HOME = 203;
    public final int MODE_PHOTO_EDIT = 204;
    public final int MODE_COLLAGE = 205;
    public final int MODE_SPLASH_HOME = 201;
    //endregion

    public boolean backPressedOnce = false;
    /**
     * Set to true on the first successful bind. After that bindNativeAd returns early, so a later
     * ads response or a recreated ad row is not filled again.
     */
    public boolean adShown = false;

    /**
     * Holds imagePath for the onImageReady branches. onActivityResult rebuilds it when it is null
     * before calling handleResult.
     */
    public PhotoPicker photoPicker;

    /**
     * Each receiver stays null until it is registered. onDestroy unregisters only the non-null
     * ones, and NetworkChangeReceiver nulls its own field once it has unregistered.
     */
    public ResponseReceiver responseReceiver = null;
    public NetworkChangeReceiver networkReceiver = null;
    public MaterialRemovedReceiver materialReceiver = null;

    /**
     * Every second it checks if image exists in path or not
     */
    public Handler handler = new Handler();
    /**
     * Reschedules itself every 1000 ms until tempImageFile exists. When the file appears it sets
     * FlagHolder.currentFlag to doneFlag and removes any pending posts of itself.
     */
    public Runnable checkImageRunnable = new Runnable() {
        @Override
        public void run() {

            if (tempImageFile.exists()) {
                FlagHolder.currentFlag = FlagHolder.doneFlag;
                handler.removeCallbacks(checkImageRunnable);
                Log.e("camera", "image exists");
            } else {
                Log.e("camera", "image =null");
                handler.postDelayed(checkImageRunnable, 1000L);
            }
        }
    };

    public View loadingView;
    /**
     * Set to this in initialize; showStickerPreview uses it as the host for the preview fragment.
     */
    public FragmentActivity fragmentHost;
    public View moreButton;


    @Override
    public int getLayoutResId() {
        return R.layout.nactivity_main;
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    /**
     * Setup order matters. Views are looked up before showLoadingList and loadStickerShop use
     * them, and the shop is built either right away or only after a process-response broadcast
     * when AppState.updateState is still -1.
     */
    @Override
    public void initialize() {
        ProgressController.hide(this);
        loadingDialog = new LoadingDialog(this);
        try {
            stickerListener = this;
        } catch (ClassCastException e) {
        }
        loadingGif = findViewById(R.id.viewLoadingGif);
        noNetworkView = findViewById(R.id.viewNoneNetwork);

        moreButton = findViewById(R.id.btnMore);
        moreMenuLayout = findViewById(R.id.rlt_home_more_menu);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the layout's parameters
        // carry a BottomSheetBehavior, so the XML must attach one to this view.
        bottomSheet = BottomSheetBehavior.from(moreMenuLayout);

        moreButton.setOnClickListener(view -> onMoreButtonClicked(view));
        initPhotoPicker();
        fragmentHost = this;
        /* Keep the keyboard hidden */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        DimensionUtils.init(this);
        stickerRecyclerView = findViewById(R.id.rcv_shop_free_list_home);
        // Makes the loading view visible before the shop exists; loadStickerShop later hides it
        // with hideLoading.
        showLoadingList();
        setEditLabel();
        /* Only check update then load sticker when not yet to do it! */
        if (AppState.updateState == -1) {
            // Filter for broadcast receiver
            IntentFilter filter = new IntentFilter("com.photo.frame.PROCESS_RESPONSE");
            // Category for broadcast receiver
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Broadcast receiver
            responseReceiver = new ResponseReceiver();
            // Register receiver
            responseReceiver.setListener(new ResponseReceiver.ResponseListener() {
                // Runs the same three steps as the else branch, but only after the response
                // broadcast has arrived.
                @Override
                public void onSuccess() {
                    showUpdatePrompt();
                    loadAdsFile();
                    loadStickerShop();
                }

                // Does nothing, so after a failure the shop list stays unbuilt and the loading
                // view stays visible.
                @Override
                public void onFailure() {

                }
            });
            // The receiver is unregistered in onDestroy only when it is non-null, which holds only
            // on this branch.
            registerReceiver(responseReceiver, filter);

        } else {
            showUpdatePrompt();
            loadAdsFile();
            loadStickerShop();
        }
        // Registered on every start; onDestroy unregisters it through LocalBroadcastManager.
        registerMaterialReceiver();

        /* Disallow get sticker and download when cannot connect Internet */
        if (!AdsConfig.isOnline()) {
            // Created only while offline; the receiver unregisters itself the first time it sees
            // the device online.
            networkReceiver = new NetworkChangeReceiver();
            registerConnectivityReceiver();
        }
    }
    
    //region Method
    public final void showLoadingList() {
        // loadingView is assigned only here, so hideLoading depends on this method having run
        // first.
        loadingView = findViewById(R.id.rlt_home_loading_list);
        loadingView.setVisibility(View.VISIBLE);
        updateShopVisibility();
    }

    /**
     * Both lists are handed to the adapter empty; the adapter's own code decides how they get
     * filled.
     */
    public final void loadStickerShop() {
        ArrayList<StickerGridItem> listTitle = new ArrayList<>();
        ArrayList<StickerGridItem> listData = new ArrayList<>();

        // Items of type 1 open the preview fragment at the tapped position, and all other items go
        // through stickerListener to onStickerClick.
        StickerAdapter.StickerSelectCallback callback = (item, list, position) -> {
            if (item.getType() == 1) {
                showStickerPreview(list, position, false);
            } else {
                if (stickerListener != null)
                    stickerListener.onStickerClick(item, position);
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        stickerRecyclerView.setLayoutManager(linearLayoutManager);
        // Turns off nested scrolling so the list scrolls together with its parent rather than on
        // its own.
        ViewCompat.setNestedScrollingEnabled(stickerRecyclerView, false);

        this.stickerAdapter = new StickerAdapter(linearLayoutManager, this, listData, listTitle, this, callback);
        // When the adapter creates its ad row, bindNativeAd keeps the view and fills it if an ad
        // has already arrived from loadAdsFile.
        StickerAdapter.AdViewListener l = new StickerAdapter.AdViewListener() {
            @Override
            public void onAdViewCreated(View view) {
                bindNativeAd(view);
            }

        };
        stickerAdapter.setAdViewListener(l);
        stickerAdapter.setSelection(0);
        stickerRecyclerView.setAdapter(stickerAdapter);


        // The list is made visible first, and updateShopVisibility then hides it again when
        // offline. The loading view is removed in both cases.
        stickerRecyclerView.setVisibility(View.VISIBLE);
        updateShopVisibility();
        hideLoading();
        moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * While offline, shows the no-network view and hides the gif and the list. While online, hides
     * the no-network view and shows the gif, but leaves the list's visibility as it was.
     */
    public final void updateShopVisibility() {
        if (!AdsConfig.isOnline()) {
            noNetworkView.setVisibility(View.VISIBLE);
            loadingGif.setVisibility(View.GONE);
            stickerRecyclerView.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            loadingGif.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks an editor mode from the item keyword, compared without regard to case. "background"
     * uses -3, while "frame" and "sticker" use MODE_FRAME. resetSelection runs first, so frameType
     * stays -1 for those keywords. Only other keywords on non-type-1 items set the package and
     * frameType -2 before picking.
     */
    @Override
    public void onStickerClick(StickerGridItem item, int position) {
        selectedSticker = item;
        resetSelection();

        if (item.getKeyword().equalsIgnoreCase("background")) {
            EditorNavigator.pickImage(this, REQUEST_EDITOR, -3);
        } else if (item.getKeyword().equalsIgnoreCase("frame")) {
            EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_FRAME);
        } else if(item.getKeyword().equalsIgnoreCase("sticker")){
            EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_FRAME);
        }else {
            // Type-1 items whose keyword matches none of the three above are ignored here; the
            // adapter callback already sends type-1 taps to the preview.
            if (item.getType() != 1) {
                selectedPackageName = item.getPackageName();
                frameType = -2;
                EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_FRAME);
            }
        }
    }

    /**
     * Builds the frame-editor intent from the selection fields. The "selectedSticker" extra is
     * written up to three times and the last write wins. For example, with a package set and
     * hideFrame true, the overlay value is replaced by the package name, and the package name is
     * then replaced by "sticker".
     */
    public void openFrameEditor(String path) {
        // getMaxImageSize with these arguments is also used for the camera decode check in
        // onActivityResult, so both paths size the image the same way.
        int size = ImageUtils.getMaxImageSize(this, 1, 1500.0f);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("MAX_SIZE", size);
        intent.putExtra("orientationImage", orientation);

        if (OverlayHolder.overlay != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }

        if (selectedPackageName != null) {
            intent.putExtra("selectedSticker", selectedPackageName);
            intent.putExtra("selectedStickerPos", selectedStickerPos);
        }

        /* Hide Frame */
        if (hideFrame) {
            intent.putExtra("hideFrame", true);
            intent.putExtra("selectedSticker", "sticker");
        }

        /* Shop */
        if (selectedSticker != null) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", selectedSticker.getKeyword());
            intent.putExtra("package", selectedSticker.getPackageName());
        } else {
            intent.putExtra("shop", false);
        }

        // Sends -2 when a camera, frame-pick, edit-more or non-keyword shop flow set it, and -1
        // otherwise.
        intent.putExtra("selectedFrameType", frameType);
        if (openTool != null) {
            intent.putExtra(openTool, true);
            openTool = null;
        }

        // prepareEditing runs before the launch. Request code 404 leads to the fragment check at
        // the end of onActivityResult.
        ImageUtils.prepareEditing(this);
        startActivityForResult(intent, 404);
        // Reset value to set for next
        pendingIndex = -1;
        // Clearing selectedSticker means the next launch sends "shop" false unless a shop item is
        // picked again. frameType goes back to -1, so callers that need -2 must set it after
        // resetSelection, as pickPhotoForFrameEditor and onNewIntent do.
        selectedPackageName = null;
        selectedStickerPos = -1;
        frameType = -1;
        selectedSticker = null;
    }

    /**
     * Leaves selectedSticker untouched, so a shop item stored by onStickerClick survives until
     * openFrameEditor or the -3 CutActivity launch sends it.
     */
    public final void resetSelection() {
        selectedPackageName = null;
        selectedStickerPos = -1;
        pendingIndex = -1;
        frameType = -1;
    }

    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The label text is set here in code and replaces whatever the layout holds.
     */
    public final void setEditLabel() {
        TextView txtEdit = findViewById(R.id.txt_home_edit);
        txtEdit.setText("Edit");
    }

    /**
     * A state of 2 shows the required-update dialog on every call. A state of 1 shows the optional
     * dialog once, because it first sets the state to 0. Any other value shows nothing.
     */
    public final void showUpdatePrompt() {
        switch (AppState.updateState) {
            case 2:
                showUpdateDialog(true);
                break;
            case 1:
                AppState.updateState = 0;
                showUpdateDialog(false);
                break;
        }
    }

    /**
     * Fetches "ads.json" through Download with a Retrofit callback. Only lists of exactly one or
     * two entries are used. With two entries, the first is skipped if its package is this app:
     * [thisApp, other] picks other, and [other, thisApp] picks the first entry.
     */
    public void loadAdsFile() {
        Download.downAdsFile(new Callback<AdsResponse>() {
            @Override
            public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                AdsResponse adsResponse = response.body();
                // Retrofit returns a null body for unsuccessful responses, and in that case no ad
                // is set.
                if (adsResponse == null) return;

                ArrayList<Ads> ads = adsResponse.getArrayAds();
                if (ads == null) return;

                String currentPackage = getApplicationContext().getPackageName();

                if (ads.size() == 1) {
                    // Load first Ad to show
                    setAdsAndShow(ads.get(0));
                } else if (ads.size() == 2) {
                    // Load another app or get first Ad
                    if (ads.get(0).getPackageName().equalsIgnoreCase(currentPackage)) {
                        setAdsAndShow(ads.get(1));
                    } else {
                        setAdsAndShow(ads.get(0));
                    }
                }

            }

            // Failures are ignored, so the ad row stays unfilled.
            @Override
            public void onFailure(Call<AdsResponse> call, Throwable t) {

            }
        }, "ads.json");
    }

    /**
     * First reads the orientation of any non-camera image returned with RESULT_OK, then dispatches
     * on the request code, and finally hides the progress indicator.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Camera results return their image through the EXTRA_OUTPUT file rather than
            // data.getData(), so their orientation is read in the REQUEST_CAMERA case instead.
            if (requestCode != REQUEST_CAMERA && data.getData() != null) {
                String path = UriResolver.getPath(this, data.getData());
                try {
                    orientation = ImageUtils.getOrientation(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (photoPicker == null)
            initPhotoPicker();

        switch (requestCode) {
            // Crop results arrive here from startCrop and are passed to handleCutResult together
            // with the current requestMode.
            case UCrop.REQUEST_CROP:
                handleCutResult(data);
                break;
            case REQUEST_EDITOR:
                if (resultCode == RESULT_OK) {
                    // Modes 9 and -4 are cropped first. All other modes go to photoPicker, whose
                    // onImageReady then dispatches on requestMode.
                    if ((requestMode != 9) && (requestMode != -4)) {
                        photoPicker.handleResult(data, 0);
                    } else {
                        startCrop(data.getData());
                    }
                }
                break;
            // Rebuilds the same temp-file path that openCameraForResult gave the camera, chosen by
            // SDK level in both places; the two must stay in step.
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    File cameraFile = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraFile = ImageUtils.getCacheFile("tmppic141218.jpg", this, "", "");
                    } else {
                        cameraFile = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                    }
                    Uri tmpFileUri = ImageUtils.getOutputUri(this, cameraFile, true);
                    try {
                        orientation = ImageUtils.getOrientation(cameraFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoPicker.imagePath = tmpFileUri.getPath();
                    if (photoPicker.imagePath != null) {
                        // The scaled decode only checks that the capture is readable. A null
                        // bitmap means the editor is not opened.
                        Bitmap bitmap = BitmapScaler.decodeScaled(new File(photoPicker.imagePath),
                                ImageUtils.getMaxImageSize(this, 1, 1500.0f));
                        if (bitmap != null)
                            openFrameEditor(photoPicker.imagePath);
                    }
                }
                break;
            // A successful result for request code 10 only sets the shared flag to done.
            case 10:
                if (resultCode == RESULT_OK) {
                    FlagHolder.currentFlag = FlagHolder.doneFlag;
                }
        }
        // The progress indicator is always hidden after a result. For request code 404 it is shown
        // again when the gallery fragment is found and its isVisible() check passes.
        ProgressController.hide(this);

        if (requestCode == 404) {
            Fragment fragment = FragmentNavigator.findGalleryFragment(this);
            if (fragment != null && fragment.isVisible()) {
                ProgressController.show(this);
            }
        }
    }
    //endregion

    @Override
    public void initListeners() {

    }

    /**
     * These overrides are left empty; the activity's setup happens in initialize.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {

    }

    //region Init photo picker
    public void initPhotoPicker() {
        // A new picker replaces any earlier one. Its onImageReady sends imagePath to the tool
        // matching requestMode, and any other mode such as MODE_BEAUTY, 9 or -4 falls through with
        // no action.
        photoPicker = new PhotoPicker(this);
        photoPicker.setListener(new PhotoPicker.PhotoPickerListener() {
            @Override
            public void onImageReady() {
                // The photo-list screen gets the picked path together with KEY_CHOOSE 1 and
                // KEY_MAX_COUNT 4.
                if (requestMode == MODE_PHOTO_LIST) {
                    Bundle data = new Bundle();
                    data.putString("IMAGE_PATH", photoPicker.imagePath);
                    data.putInt("KEY_CHOOSE", 1);
                    data.putInt("KEY_MAX_COUNT", 4);
                    AppNavigator.openWithExtras(context, ListPhotoActivity.class, data);
                } else if (requestMode == MODE_FRAME) {
                    openFrameEditor(photoPicker.imagePath);
                } else if (requestMode == MODE_SLIM) {
                    Intent intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", photoPicker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    startActivityForResult(intent, 404);
                } else if (requestMode == MODE_HAIR_COLOR) {
                    Intent intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", photoPicker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("HairColor", true);
                    startActivityForResult(intent, 404);
                }else if (requestMode == -3) {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("from", -3);
                    intent.putExtra("path", photoPicker.imagePath);
                    intent.putExtra("orientationImage", orientation);
                    if (selectedSticker != null) {
                        intent.putExtra("shop", true);
                        intent.putExtra("typeItem", selectedSticker.getKeyword());
                        intent.putExtra("package", selectedSticker.getPackageName());
                        selectedSticker = null;
                    }else{
                        intent.putExtra("shop", false);
                    }
                    startActivityForResult(intent, 404);
                } else if (requestMode == MODE_SPLASH_HOME) {
                    decodeAndSaveSplashImage(photoPicker.imagePath, orientation);
                    ProgressController.show(MainActivity.this);
                } else if (requestMode == MODE_CUT_TO_SHARE) {
                    openCutActivity(photoPicker.imagePath, orientation);
                } else if (requestMode == MODE_MOTION_HOME) {
                    decodeAndSaveImage(photoPicker.imagePath, orientation);
                    ProgressController.show(MainActivity.this);
                } else if (requestMode == MODE_COLLAGE) {
                    int[] orientations = new int[]{orientation};
                    startCollageActivity(photoPicker.imagePath, orientations);
                }
            }

            // Dismisses the dialog that onLoadingStarted showed.
            @Override
            public void onLoadingFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onLoadingStarted() {
                loadingDialog.show();
            }
        });
    }
    //endregion

    //region Init method
    @Override
    public void onDestroy() {
        // Only receivers that were actually registered are non-null, so these checks keep
        // unregisterReceiver from being called on one that was never registered.
        if (responseReceiver != null)
            unregisterReceiver(responseReceiver);
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);

        /* Remove receive material remove from user */
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(materialReceiver);
        super.onDestroy();
    }

    /**
     * Checks the fragments in a fixed order: filter, gallery, shop, buy dialog, preview, effect,
     * blur. Only the first visible one handles the press. With none visible, the press collapses
     * an open bottom sheet or starts the two-press exit.
     */
    @Override
    public void onBackPressed() {

        GalleryFragment galleryFragment = FragmentNavigator.findGalleryFragment(this);

        StickerShopFragment shopFragment = FragmentNavigator.findShopFragment(this);

        BuyPremiumDialogFragment buyDialog = FragmentNavigator.findBuyPremiumDialog(this);

        PreviewThumbnailFragment previewFragment = FragmentNavigator.findPreviewThumbnailFragment(this);

        EffectFragment fragmentEffect = FragmentNavigator.findMotionFragment(this);

        BlurFragment fragmentBlur = FragmentNavigator.findBlurFragment(this);

        FilterFragment fragmentFilter = FragmentNavigator.findMaterialDownloadedFragment(this);

        if (fragmentFilter != null && fragmentFilter.isVisible()) {
            fragmentFilter.closeFilter();
        } else if (galleryFragment != null && galleryFragment.isVisible()) {
            galleryFragment.closeGallery();

        } else if (shopFragment != null && shopFragment.isVisible()) {
            // Leaving the shop drops the shop item it picked, so the next editor launch sends
            // "shop" false.
            selectedSticker = null;
            shopFragment.onBackPressed();

        } else if (buyDialog != null && buyDialog.isVisible()) {
            buyDialog.dismissDialog();

        } else if (previewFragment != null && previewFragment.isVisible()) {
            previewFragment.closePreview();

        } else if (fragmentEffect != null && fragmentEffect.isVisible()) {
            fragmentEffect.onBackPressed();

        } else if (fragmentBlur != null && fragmentBlur.isVisible()) {
            fragmentBlur.onBackPressed();
        } else {
            // An expanded sheet absorbs the press and does not count toward exiting.
            if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return;
            }

            // A second press while the flag is set, which means within 2000 ms of the first, exits
            // through the default back handling.
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }

            backPressedOnce = true;
            AppNavigator.showToast(context, R.string.please_click_back_to_exit);

            // Clears the flag after 2000 ms. Presses at 0 s and 1.5 s exit; presses at 0 s and 2.5
            // s show the toast again.
            new Handler().postDelayed(this::resetBackPressed, 2000L);
        }
    }


    private void resetBackPressed() {
        backPressedOnce = false;
    }
    //endregion

    //region Click Method
    public final void setAdsAndShow(Ads ads) {
        // Binds right away only when the adapter has already supplied the row and nothing has been
        // shown yet; otherwise bindNativeAd does it when the row arrives.
        this.ads = ads;

        if (!adShown && adView != null) {
            bindNativeAd(adView);
        }
    }

    public final void bindNativeAd(View view) {
        // The view is stored even when the method returns early, so a later setAdsAndShow can bind
        // it.
        this.adView = view;

        if (this.ads == null || adShown) return;

        adShown = true;

        // NativeAdView serves only as a container here; every field below is filled from the Ads
        // model.
        NativeAdView adView = view.findViewById(R.id.tnaRoot);

        // Locate the view that will hold the icon image
        RoundedImageView iconView = adView.findViewById(R.id.ad_app_icon);

        // Locate the view that will hold the headline
        TextView textHeadline = adView.findViewById(R.id.ad_headline);

        // Locate the view that will hold the body text
        TextView textBody = adView.findViewById(R.id.ad_body);

        // Locate the view that will hold the cover image
        ImageView imageViewCover = adView.findViewById(R.id.imvCover);

        // Locate the button
        Button button = adView.findViewById(R.id.ad_call_to_action);

        // Locate the advertiser
        TextView advertiseView = adView.findViewById(R.id.advertiserView);


        // Set the description on the advertiser view
        advertiseView.setText(this.ads.getDescription());
        iconView.postInvalidate();
        // Picasso loads the icon and cover in the background and sets them on the views when they
        // are ready.
        Picasso.get().load(this.ads.getIconLink()).into(iconView);

        Picasso.get().load(this.ads.getCoverLink()).into(imageViewCover);

        textHeadline.setText(this.ads.getAppName());

        textBody.setText(this.ads.getDescription());

        button.setText(this.ads.getActionText());

        // The cover takes the screen width minus dimen_5x at a 16:9 ratio. For example, 1080 px
        // minus 40 px gives a width of 1040 and a height of 1040*9/16 = 585.
        int width = getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(R.dimen.dimen_5x);
        int height = (int) ((float) width * 9f / 16f);

        imageViewCover.getLayoutParams().height = height;
        // requestLayout makes the changed height take effect.
        imageViewCover.requestLayout();

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdApp(v);
            }
        });
    }

    /**
     * Does nothing when the advertised package is already installed; otherwise opens its store
     * page.
     */
    private void openAdApp(View v) {
        if (ImageUtils.isAppInstalled(ads.getPackageName())) return;

        ImageUtils.openPlayStore(ads.getPackageName(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("editMore", false)) {
            // The share screen sends the image as a Uri string; the editor takes a file path.
            String pathName = UriResolver.getPath(this, Uri.parse(intent.getStringExtra("imagePath")));
            // resetSelection runs before frameType is set to -2, because reset would turn it back
            // to -1.
            resetSelection();
            frameType = -2;
            // If reading the orientation throws, openFrameEditor is skipped as well, because both
            // calls sit in the same try block.
            try {
                orientation = ImageUtils.getOrientation(pathName);
                openFrameEditor(pathName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The more button opens the sticker shop. The bottom sheet is toggled separately by
     * onClickMore.
     */
    private void onMoreButtonClicked(View view) {
        openStickerShop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are handed to EditorNavigator, which owns the permission flow for its
        // picks.
        EditorNavigator.onPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Makes the layout visible before expanding, because hideBottomSheet sets it to GONE.
     */
    public void onClickMore(View view) {

        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            moreMenuLayout.setVisibility(View.VISIBLE);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Premium users open the editor directly. Everyone else first sees an ad and gets the editor
     * through the callback. Collage, collection, beauty and camera follow the same pattern.
     */
    public void onPhoto(View view) {
        if (SubscriptionManager.getInstance().isPremium()) {
            openPhotoEditor();
        } else {
            AdHelper.showAd(this, this::onPhotoAllowed);
        }
    }

    private void onPhotoAllowed() {
        openPhotoEditor();
    }

    public void onCollage(View view) {
        if (SubscriptionManager.getInstance().isPremium()) {
            openCollageEditor();
        } else {
            AdHelper.showAd(this, this::onCollageAllowed);
        }
    }

    private void onCollageAllowed() {
        openCollageEditor();
    }

    /**
     * Mode 9 sends the pick through the crop screen, and handleCutResult then opens CutActivity
     * with from -5.
     */
    public void onCut(View view) {
        EditorNavigator.pickImage(this, REQUEST_EDITOR, 9);
    }

    public void onClickCollection(View view) {
        if (SubscriptionManager.getInstance().isPremium()) {
            EditorNavigator.openCollection(this);
        } else {
            AdHelper.showAd(this, this::onCollectionAllowed);
        }
    }

    private void onCollectionAllowed() {
        EditorNavigator.openCollection(this);
    }

    public void onBeautyClick(View view) {
        if (!SubscriptionManager.getInstance().isPremium()) {
            AdHelper.showAd(this, this::onBeautyAllowed);
        } else {
            openBeautyEditor();
        }
    }

    private void onBeautyAllowed() {
        openBeautyEditor();
    }

    /**
     * Despite the name, this starts the same frame-editor pick as openPhotoEditor.
     */
    public void onGoToMotionInEdit(View view) {
        pickPhotoForFrameEditor();
    }

    /**
     * Mode -4 also goes through the crop screen and reaches CutActivity with from -4.
     */
    public void onCutPhoto(View view) {
        EditorNavigator.pickImage(this, REQUEST_EDITOR, -4);
    }

    /**
     * These bottom-sheet items start their pick and then hide the sheet.
     */
    public void onSplashHome(View view) {
        EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_SPLASH_HOME);
        hideBottomSheet();
    }

    public void onCutToShare(View view) {
        EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_CUT_TO_SHARE);
        hideBottomSheet();
    }

    public void onMotionBottomSheetHome(View view) {
        EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_MOTION_HOME);
        hideBottomSheet();
    }

    public void onCutBottomSheetHome(View view) {
        openBackgroundEditor();
        hideBottomSheet();
    }

    public void internalHairColor(View view) {
        hideBottomSheet();
        EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_HAIR_COLOR);
    }

    public void internalCollage(View view) {
        hideBottomSheet();
        launchCollageEditor(false, false, false);
    }

    public void onCamera(View view) {
        if (!SubscriptionManager.getInstance().isPremium()) {
            AdHelper.showAd(this, this::onCameraAllowed);
        } else {
            openCamera();
        }
    }

    private void onCameraAllowed() {
        openCamera();
    }

    public void onStickerShop(View view) {
        openStickerShop();
    }

    /**
     * Opens the store page for this app's own package.
     */
    public void onCart(View view) {
        ImageUtils.openPlayStore(getPackageName(), this);
    }

    /**
     * Shows or reuses the gallery fragment in its container and configures it before load. It
     * moves to DEFAULT_TAB only when the current tab should not be kept.
     */
    public void showGalleryFragment(boolean isPhoto, boolean isCurrentTab, boolean isGif) {
        GalleryFragment fragmentGallery = FragmentNavigator.showGalleryFragment(this, R.id.fml_main_gallery_fragment_container, true);
        fragmentGallery.setPhotoMode(isPhoto);
        fragmentGallery.setKeepCurrentTab(isCurrentTab);
        fragmentGallery.setGif(isGif);
        fragmentGallery.load();
        if (!isCurrentTab) {
            fragmentGallery.selectTab(GalleryFragment.DEFAULT_TAB);
        }
    }

    /**
     * frameType is set to -2 before the capture, so the openFrameEditor call from the camera
     * result sends -2.
     */
    public final void openCamera() {
        frameType = -2;
        openCameraForResult(REQUEST_CAMERA);
    }

    /**
     * The camera writes the photo to the temp file passed as EXTRA_OUTPUT. From Android N on, the
     * file sits in the cache via ImageUtils; before that, it sits in the external storage root.
     * Without a camera app, a toast is shown instead.
     */
    public void openCameraForResult(int request) {
        try {

            ScreenLogger.logScreen(this, "Home-Camera");
            Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File cameraFile = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces any existing flags on the intent rather than adding to them.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraFile = ImageUtils.getCacheFile("tmppic141218.jpg", this, "", "");
            } else {
                cameraFile = new File(Environment.getExternalStorageDirectory(),
                        "tmppic141218.jpg");
            }

            Uri tmpFileUri = ImageUtils.getOutputUri(this, cameraFile, false);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpFileUri);
            startActivityForResult(takePictureIntent, request);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_camera), Toast.LENGTH_LONG).show();
        }
    }

    public final void openPhotoEditor() {
        pickPhotoForFrameEditor();
    }

    /**
     * requestMode is stored before launching so the result can be routed. action_mode becomes the
     * request code of the GET_CONTENT chooser.
     */
    public void pickImageFromGallery(int action_mode, int intent_mode) {
        requestMode = intent_mode;

        ScreenLogger.logScreen(this, "Home-Frame");

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    action_mode);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MODE_FRAME makes onImageReady pass the picked image on to openFrameEditor.
     */
    public void pickPhotoForFrameEditor() {
        resetSelection();
        frameType = -2;
        EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_FRAME);
    }

    public void openBackgroundEditor() {
        EditorNavigator.pickImage(this, REQUEST_EDITOR, -3);
    }

    public void openGallery() {
        AppNavigator.open(context, GalleryActivity.class);
    }


    public final void openCollageEditor() {
        launchCollageEditor(false, false, false);
    }

    public void launchCollageEditor(boolean isPip, boolean isGif, boolean isShape) {
        EditorNavigator.openCollage(this, isPip, isGif, isShape);
    }

    /**
     * The array passed as indexOfImages is sent under "photo_orientation_list". The extras mark
     * the launch as coming from the main screen, not as a scrapbook or shape.
     */
    public void startCollageActivity(String path, int[] indexOfImages) {
        Intent intent = new Intent(this, CollageArtActivity.class);
        intent.putExtra("selected_image_path", path);
        intent.putExtra("photo_orientation_list", indexOfImages);
        intent.putExtra("is_scrap_book", false);
        intent.putExtra("is_shape", false);
        intent.putExtra("wherefrom", CollageArtActivity.WHERE_FROM_MAIN);
        startActivityForResult(intent, 404);
    }

    public final void openBeautyEditor() {
        launchBeautyEditor();
    }

    /**
     * Beauty is logged and then uses MODE_SLIM, so it continues through the slim-body branch of
     * onImageReady.
     */
    public final void launchBeautyEditor() {
        AnalyticsTracker.logBeautyOpened(this);
        EditorNavigator.pickImage(this, REQUEST_EDITOR, MODE_SLIM);
    }

    /**
     * Unlike the -3 branch in onImageReady, this launch adds no "from" extra.
     */
    public final void openCutActivity(String path, int orientation) {
        Intent intent = new Intent(getApplicationContext(), CutActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orientationImage", orientation);
        startActivityForResult(intent, 404);
    }

    /**
     * Decodes the whole file, saves it back to the same path with the given orientation, and then
     * opens the editor with the openMotion extra. The splash variant below differs only in the
     * extra, openSplash.
     */
    public final void decodeAndSaveImage(String path, int orientation) {
        ImageUtils.saveBitmap(BitmapFactory.decodeFile(path), path, orientation);
        bitmapHandler.openEditor(path, "openMotion");
    }

    public final void decodeAndSaveSplashImage(String path, int orientation) {
        ImageUtils.saveBitmap(BitmapFactory.decodeFile(path), path, orientation);
        bitmapHandler.openEditor(path, "openSplash");
    }

    public final void openStickerShop() {
        // The shop fragment gets removeStickerShopFragment as its close callback.
        FragmentNavigator.showShopFragment(this, R.id.fml_main_sticker_shop_fragment, this::removeStickerShopFragment);
    }

    private void removeStickerShopFragment() {
        StickerShopFragment fragment = FragmentNavigator.findShopFragment(this);
        if (fragment != null) {
            // commitAllowingStateLoss also commits after the activity state has been saved, where
            // a plain commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    public final void showStickerPreview(List<StickerGridItem> items, int position, boolean isCollage) {
        // Always opened with false as the last argument; isCollage is passed through from the
        // caller.
        FragmentNavigator.showPreviewThumbnailFragment(fragmentHost, R.id.fml_preview_thumb_fragment, items, position, isCollage, false);
    }
    //endregion

    //region Receiver
    public class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * Broadcasts received while offline are ignored. The first one received while online
         * starts a remote load of the shop download info with code 8, then unregisters the
         * receiver and nulls the field so onDestroy skips it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AdsConfig.isOnline()) {
                RemoteDataLoader dataLoader = new RemoteDataLoader();
                dataLoader.load(MainActivity.this, RemoteDataLoader.url("shop/downloadinfo.json"), 8);
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
                Toast.makeText(context, "Waiting for data", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public final void registerConnectivityReceiver() {
        // Registered only from initialize, and only when the device starts offline.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /* Listeners for BlurFragment and EffectFragment:
     * confirm dialog if click back while user has unsaved changes
     * */
    public BlurFragment.MaterialListener blurDialogListener = new BlurFragment.MaterialListener() {

        // Saves the bitmap to the shared cache file tmp_apply.jpg with orientation 0 and opens the
        // editor with the openBlur extra. The effect listener writes to the same file.
        @Override
        public void onBitmapReady(Bitmap bm) {
            String path = ImageUtils.getCacheFile("tmp_apply.jpg", MainActivity.this, "", "").getAbsolutePath();
            ImageUtils.saveBitmap(bm, path, 0);
            bitmapHandler.openEditor(path, "openBlur");
        }

        // With showDialog set, the fragment is removed only when the user confirms discarding;
        // otherwise it is removed at once. The progress indicator is hidden on both paths.
        @Override
        public void onCancelled(boolean showDialog) {
            if (showDialog) {
                DialogHelper.show(
                        MainActivity.this,
                        null,
                        getString(R.string.discard_unsave_change),
                        getString(R.string.discard),
                        true,
                        true,
                        (dialog, which) -> {
                            removeBlurFragment();
                            ProgressController.hide(MainActivity.this);
                        }
                );
            } else {
                removeBlurFragment();
                ProgressController.hide(MainActivity.this);
            }
        }
    };

    /**
     * Mirrors the blur listener but opens the editor with the openMotion extra and removes the
     * effect fragment.
     */
    public EffectFragment.EffectListener effectDialogListener = new EffectFragment.EffectListener()
    {
        @Override
        public void onBitmapReady(Bitmap bm) {
            String path = ImageUtils.getCacheFile("tmp_apply.jpg", MainActivity.this, "", "").getAbsolutePath();
            ImageUtils.saveBitmap(bm, path, 0);
            bitmapHandler.openEditor(path, "openMotion");
        }

        @Override
        public void onClosed(boolean showDialog) {

            if (showDialog) {
                DialogHelper.show(
                        MainActivity.this,
                        null,
                        getString(R.string.discard_unsave_change),
                        getString(R.string.discard),
                        true,
                        true,
                        (dialog, which) -> {
                            removeEffectFragment();
                            ProgressController.hide(MainActivity.this);
                        }
                );
            } else {
                removeEffectFragment();
                ProgressController.hide(MainActivity.this);
            }
        }
    };

    /**
     * Uses a plain commit, so it has to run before the activity saves its state. The blur remover
     * below follows the same rule.
     */
    public final void removeEffectFragment() {
        EffectFragment fragment = FragmentNavigator.findMotionFragment(this);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    public final void removeBlurFragment() {
        BlurFragment fragment = FragmentNavigator.findBlurFragment(this);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }
    //endregion

    //region PERMISSION
    public void showPermissionPrompt(DialogCallback callback) {
        showPermissionDialog(callback);
    }

    /**
     * The prompt and the education entry point show the same dialog.
     */
    public void showPermissionEducation(DialogCallback callback) {
        showPermissionDialog(callback);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button: positive calls proceed and
     * negative calls cancel on the callback.
     */
    public final void showPermissionDialog(final DialogCallback callback) {
        new AlertDialog.Builder(MainActivity.this)
                .setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int id) {
                        callback.proceed();
                    }
                })
                .setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int id) {
                        callback.cancel();
                    }
                })
                .setTitle(R.string.permission_education_title)
                .setCancelable(false)
                .setMessage(R.string.permission_education_message)
                .show();
    }

    //endregion

    //region Update CODE
    public final void showUpdateDialog(final boolean requiredUpdate) {
        // A required update gets no negative button and cannot be cancelled, so the store button
        // is the only way out of the dialog.
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
        updateDialog.setTitle(getString(R.string.update_app_title));
        updateDialog.setMessage(getString(R.string.update_app_message));
        updateDialog.setCancelable(false);
        updateDialog.setPositiveButton(R.string.update, (dialog, which) -> handleUpdateChoice(requiredUpdate, dialog, which));
        if (!requiredUpdate)
            updateDialog.setNegativeButton(R.string.negative_dialog_button, (dialog, which) -> onNegativeClick(dialog, which));
        updateDialog.show();
    }

    /**
     * Left empty, because an AlertDialog button dismisses its dialog by default.
     */
    public static void onNegativeClick(final DialogInterface dialog, final int which) {}

    private void handleUpdateChoice(boolean requiredUpdate, DialogInterface dialog, int which) {
        // Opens the store page and closes the dialog. For a required update it also finishes this
        // activity.
        ImageUtils.openPlayStore(getPackageName(), this);
        dialog.cancel();
        if (requiredUpdate)
            finish();
    }

    //endregion

    //region UCrop with lib

    public final void startCrop(Uri data) {
        // getFileStreamPath resolves the name inside the app's private files directory, which
        // becomes the crop output.
        Uri destinationUri = Uri.fromFile(getFileStreamPath("tmp191119"));
        UCrop uCrop = UCrop.of(data, destinationUri);
        // Configuring for lib
        UCrop.Options options = new UCrop.Options();
        // Only the status bar color of the crop screen is customised.
        options.setStatusBarColor(getResources().getColor(com.ironsource.sdk.mediation.R.color.colorPrimaryDark));

        uCrop.withOptions(options);
        // Starts the crop activity, whose result returns with UCrop.REQUEST_CROP.
        uCrop.start(this);
    }
    //endregion

    //region CUT MODE
    public final void handleCutResult(Intent resultData) {
        // Maps requestMode to the "from" extra: 9 becomes -5, -3 stays -3, and -4 stays -4. Null
        // result data or any other mode launches nothing, and each launched intent carries only
        // the "from" extra.
        Intent intent;
        if (resultData != null) {
            if (requestMode == 9) {
                intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -5);
                startActivityForResult(intent, 404);
            } else if (requestMode == -3) {
                intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -3);
                startActivityForResult(intent, 404);
            } else if (requestMode == -4) {
                intent = new Intent(getApplicationContext(), CutActivity.class);
                intent.putExtra("from", -4);
                startActivityForResult(intent, 404);
            }
        }
    }

    //endregion

    public final void hideBottomSheet() {
        // Hides the layout even when the sheet is already collapsed; onClickMore makes it visible
        // again.
        moreMenuLayout.setVisibility(View.GONE);

        if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Receives local broadcasts about removed material and drops that package from the shop
     * adapter if the adapter exists.
     */
    public class MaterialRemovedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("remove-material-broadcastintent")) {
                String packageName = intent.getStringExtra("packageNameSticker");
                if (stickerAdapter != null) {
                    stickerAdapter.removePackage(packageName);
                }
            }
        }
    }

    /**
     * Listens only for the remove-material action, registered through LocalBroadcastManager so
     * only in-app broadcasts reach it.
     */
    public final void registerMaterialReceiver() {
        /* Init remove material receiver */
        materialReceiver = new MaterialRemovedReceiver();
        /* Set local broadcast receive to get material removed from user */
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("remove-material-broadcastintent");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(materialReceiver, iFilter);
    }
}
