/*
 * Shows a shop of downloadable materials: a horizontal strip of topics above a paged sticker list
 * inside one nested scroll view, plus a house ad card filled from a remote ads.json. onCreateView
 * wires the views and, only when AdsConfig enables ads, builds the topic and sticker adapters,
 * starts the ad download and highlights the topic named by contentType. Paging is driven by the
 * outer scroll view reaching its bottom, because the list's own vertical scrolling is turned off.
 * The ad card is bound from two sides, the network reply through setAds and the adapter's view
 * callback through bindAdView, and adBound stops a second binding. Back presses, the back button
 * and sticker taps are passed to the preview fragment, the close listener and the host activity.
 */
package shop;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import filter.FilterFragment;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.frame.model.Ads;
import com.photo.frame.model.AdsResponse;
import com.photo.frame.network.Download;
import com.squareup.picasso.Picasso;

import ads.AdHelper;
import app.filters.AdsConfig;
import app.filters.AppNavigator;
import app.filters.AppState;
import app.filters.DimensionUtils;
import app.filters.LayoutSettings;
import app.filters.LoadingDialog;
import common.SpacingItemDecoration;
import app.filters.StickerClickListener;
import app.sticker.fragments.FragmentNavigator;
import app.filters.ImageUtils;

import filters.snapchat.leading.provider.NestedScrollViewClickFixed;
import filters.snapchat.leading.provider.TextViewProximaRegular;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sweet.snap.art.filters.snapchat.R;

import topics.TopicAdapter;

import preview.PreviewThumbnailFragment;

import stickers.StickerAdapter;

public class StickerShopFragment extends Fragment {
    /**
     * This is set once the ad card has been filled. Only the topic strip's onReset clears it, so
     * that a later bindAdView call can fill a fresh card.
     */
    public boolean adBound = false;
    public boolean searchActive;
    public final int requestCode = 123;
    /**
     * The back button finishes the activity only when this is set.
     */
    public OnCloseListener closeListener;
    public RecyclerView shopList;
    public RecyclerView downloadedList;
    public RecyclerView topicList;
    public StickerClickListener clickListener;
    public LoadingDialog progressDialog;
    public ProgressBar progressBar;
    public int currentPage;
    public Ads ads;
    public int lastIndex = -1;
    public int lastPosition = -1;
    public int lastGroup = -1;
    public TopicAdapter topicAdapter;

    public ArrayList<String> topics;
    public StickerAdapter stickerAdapter;
    public EditText searchBox;
    public NestedScrollViewClickFixed scrollView;
    /**
     * Holds the last view passed to bindAdView, so setAds can bind it when the ad data arrives
     * later.
     */
    public View adView;
    public View downloadButton;
    /**
     * This is captured in onCreate. Most methods use it without a null check and so rely on
     * onCreate having run.
     */
    public FragmentActivity activity;
    /**
     * Empty means no type filter. It must be set through setContentTypeById before onCreateView to
     * hide the download button and to highlight the matching topic.
     */
    public String contentType = "";
    public int pageOffset = 0;
    /**
     * Holds the start offsets of the initial pages, filled by setupStickerGrid.
     */
    public List<Integer> pageKeys;
    public LinearLayout noDataView;
    public LinearLayout noConnectionView;
    public int loadedPages = 0;
    /**
     * Static, so every instance shares it; onCreate sets it and highlightTopic clears it.
     */
    public static boolean firstLoad = true;

    /**
     * If the activity was never captured, this retries getActivity and only shows a toast. The
     * materials screen opens on a later click, once activity is known.
     */
    private void onDownloadButtonClick(View view) {
        if (activity != null) {
            openDownloadedMaterials();
        } else {
            activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, getString(R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes the downloaded materials fragment if it is shown.
     */
    private void removeDownloadedMaterials() {
        // This is passed as the dismiss callback to showMaterialDownloadedFragment.
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        FilterFragment filterFragment = FragmentNavigator.findMaterialDownloadedFragment(activity);
        if (filterFragment != null) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(filterFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The three ad click handlers behave alike and send the user to the Play Store page of the
     * advertised package unless it is already installed. ads is non-null here because bindAdView
     * attaches them only after that check.
     */
    private void onAdImageClick(View v) {
        if (!ImageUtils.isAppInstalled(ads.getPackageName())) {
            ImageUtils.openPlayStore(ads.getPackageName(), activity);
        }
    }

    private void onAdCardClick(View v) {
        if (!ImageUtils.isAppInstalled(ads.getPackageName())) {
            ImageUtils.openPlayStore(ads.getPackageName(), activity);
        }
    }

    private void onAdButtonClick(View v) {
        if (!ImageUtils.isAppInstalled(ads.getPackageName())) {
            ImageUtils.openPlayStore(ads.getPackageName(), activity);
        }
    }

    /**
     * Returns false when it only closed an open preview and true when it removed this fragment, so
     * the caller can tell whether the shop is gone.
     */
    public boolean onBackPressed() {
        ImageUtils.hideKeyboard(activity);

        PreviewThumbnailFragment previewFragment = FragmentNavigator.findPreviewThumbnailFragment(getActivity());
        if (previewFragment != null && previewFragment.isPreviewShowing()) {
            previewFragment.closePreview();
        } else {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    public final void highlightTopic(String highlighted) {
        // An empty name returns before touching any state. Otherwise the flags change even when
        // the adapter has not been built yet.
        if (TextUtils.isEmpty(highlighted)) return;

        searchActive = true;
        firstLoad = false;
        if (topicAdapter == null) return;

        final int index = topicAdapter.findIndex(highlighted);

        // View holders exist only after the strip is laid out, so the work waits for the next
        // global layout, and the listener removes itself so it runs once.
        topicList.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener needs API 16; older releases only have the
                        // deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            topicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            topicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        if (StickerShopFragment.this.topics != null) {
                            for (int i = 0; i < StickerShopFragment.this.topics.size(); i++) {
                                // The matching topic becomes unclickable and every other topic
                                // gets its overlay. findViewHolderForAdapterPosition returns null
                                // for positions not laid out, so those are skipped and keep their
                                // default look.
                                if (i == index) {
                                    TopicAdapter.TopicViewHolder holder = (TopicAdapter.TopicViewHolder) topicList.findViewHolderForAdapterPosition(i);
                                    if (holder != null) {
                                        holder.itemView.setClickable(false);
                                    }
                                } else {
                                    TopicAdapter.TopicViewHolder holder = (TopicAdapter.TopicViewHolder) topicList.findViewHolderForAdapterPosition(i);
                                    if (holder != null) {
                                        holder.overlay.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Set up sticker recycler view, manage item click
     */
    public final StickerAdapter setupStickerGrid(RecyclerView recyclerView, Context context, List<StickerGridItem> stickerIds) {
        // Vertical scrolling is off so that the outer nested scroll view moves the whole page, and
        // its scroll position decides when to page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        List<StickerGridItem> initialItems = new ArrayList<>();
        initialItems.addAll(stickerIds);
        pageOffset = 0;
        loadedPages = 0;
        pageKeys = new ArrayList<>();
        currentPage = 1;
        final List<String> folderNames = new ArrayList<>();
        final List<String> fileNames = new ArrayList<>();

        // The first pages cover at most three page sizes of items. With a page size of 10, a
        // preview mode value of 0 and 25 items, the limit is 25, the loop adds keys 0, 10 and 20,
        // and loadedPages ends at 3. With 40 items the limit is 30 and the keys are the same.
        int itemLimit = stickerIds.size() > LayoutSettings.getPageSize() * 3 ? LayoutSettings.getPageSize() * 3 : stickerIds.size();
        int page = LayoutSettings.getPreviewMode();
        // getPageSize must be positive, or this loop never ends when the start is below the limit.
        while (page < itemLimit) {
            pageKeys.add(page);
            page += LayoutSettings.getPageSize();
            loadedPages++;
        }
        StickerAdapter.ItemClickListener itemClickListener = new StickerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(StickerGridItem item, List<StickerGridItem> stickerGridItems, int position) {
                if (activity != null) {
                    ImageUtils.hideKeyboard(activity);
                }
                // Type 1 items open the preview at the tapped position. Any other type goes to the
                // host's listener, and the tap is dropped if the host did not implement it.
                if (item.getType() == 1) {
                    openPreview(stickerGridItems, position, false);
                } else if (clickListener != null) {
                    clickListener.onStickerClick(item, position);
                }
            }
        };
        stickerAdapter = new StickerAdapter(progressBar, layoutManager, null, getActivity(), initialItems, stickerIds, getContext(), itemClickListener);
        // While a page loads, the no-data view is shown and outer scrolling is blocked, so the
        // user cannot scroll until loading finishes.
        stickerAdapter.setLoadingListener(new StickerAdapter.LoadingListener() {
            @Override
            public void onLoadingStarted() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(false);
                }
            }

            @Override
            public void onLoadingFinished() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(true);
                }
            }
        });

        // scrollView must already be found, as onCreateView does before calling this method.
        scrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom counts only when scrollY exactly equals the content height minus the
                // viewport height.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()
                        && stickerAdapter != null
                        && stickerAdapter.hasMorePages()) {
                    Log.d("lena", "onScrollChange: ");
                    stickerAdapter.loadNextPage();
                    // After one second on the main thread, the adapter's scroll offset is moved
                    // forward by its scroll step.
                    new Handler(Looper.getMainLooper())
                            .postDelayed(() -> {
                                        int scrollOffset = stickerAdapter.getScrollOffset();
                                        stickerAdapter.scrollTo(scrollOffset + stickerAdapter.getScrollStep());
                                    }
                                    , 1000);
                }
            }
        });
        // The adapter hands over its ad slot view here. Binding happens now if the ad data has
        // arrived; otherwise setAds binds it later.
        stickerAdapter.setDownloadClickListener(new StickerAdapter.DownloadClickListener() {
            @Override
            public void onDownload(View adView) {
                bindAdView(adView);
            }
        });
        return stickerAdapter;
    }

    public void loadAds() {
        // Fetches ads.json through the Download helper. A failed request or an empty body leaves
        // ads unset and the card unbound.
        Download.downAdsFile(new Callback<AdsResponse>() {
            @Override
            public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                AdsResponse res = response.body();
                if (res != null) {
                    ArrayList<Ads> listAds = res.getArrayAds();
                    if (listAds == null) {
                        return;
                    }
                    // activity must still be set when the reply arrives.
                    Context context = activity.getApplicationContext();
                    final String packageName = context.getPackageName();
                    // With one ad, that ad is used as is. With two, the first is skipped only if
                    // it advertises this app's own package, compared ignoring case. Any other
                    // count sets nothing.
                    if (listAds.size() == 1) {
                        setAds(listAds.get(0));
                    } else if (listAds.size() == 2) {
                        if (listAds.get(0).getPackageName().equalsIgnoreCase(packageName)) {
                            setAds(listAds.get(1));
                        } else {
                            setAds(listAds.get(0));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdsResponse> call, Throwable t) {
            }
        }, "ads.json");
    }

    public final List<StickerGridItem> getFeaturedStickers() {
        List<StickerGridItem> itemGrids = new ArrayList<>();
        return itemGrids;
    }

    public final List<StickerGridItem> getRecentStickers() {
        List<StickerGridItem> itemGrids = new ArrayList<>();
        return itemGrids;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement StickerClickListener leaves clickListener null
            // instead of failing.
            clickListener = (StickerClickListener) context;
        } catch (ClassCastException ignored) {
        }
    }

    public void openDownloadedMaterials() {
        // Shows the downloaded materials screen in the shop's container, with
        // removeDownloadedMaterials as the way it is taken down.
        FragmentNavigator.showMaterialDownloadedFragment(activity, R.id.fml_main_sticker_shop_fragment,
                this::removeDownloadedMaterials);
    }

    public final void openPreview(List<StickerGridItem> items, int position, boolean previewMode) {
        // Opens the thumbnail preview in its own container, starting at the given position of the
        // given items.
        FragmentNavigator.showPreviewThumbnailFragment(activity,
                R.id.fml_preview_thumb_fragment,
                items,
                position,
                previewMode,
                false
        );
    }


    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is non-null during onCreate of an attached fragment. The keyboard is kept
        // hidden when the screen opens, and the static firstLoad is reset for this instance.
        this.activity = getActivity();
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        firstLoad = true;
        progressDialog = new LoadingDialog(activity);
    }

    /**
     * Set content type: sticker, frame or background
     *
     * @param typeId sticker, frame or background type id
     */
    public void setContentTypeById(int typeId) {
        // Only 0, 2311, 2312 and 2313 are mapped; any other id leaves contentType as it was.
        if (typeId == 0) {
            contentType = "";
        } else if (typeId == 2311) {
            contentType = "sticker";
        } else if (typeId == 2312) {
            contentType = "frame";
        } else if (typeId == 2313) {
            contentType = "background";
        }
    }

    public final void setAds(Ads ads) {
        // The ad is stored first so that a bindAdView call arriving later still finds it. Binding
        // here happens only if a view is already known and nothing is bound yet.
        this.ads = ads;
        if (!adBound && adView != null) {
            bindAdView(adView);
        }
    }

    public final void bindAdView(View adView) {
        // The view is stored even when binding is skipped, so setAds can use it later.
        this.adView = adView;
        if (ads == null) {
            return;
        }
        if (adBound) {
            return;
        }
        // Marked bound before filling, so later calls return early until onReset clears the flag.
        adBound = true;
        NativeAdView tnaRoot = (NativeAdView) adView.findViewById(R.id.tnaRoot);
        RoundedImageView iconApp = (RoundedImageView) tnaRoot.findViewById(R.id.ad_app_icon);
        CardView backgroundTransparent = (CardView) tnaRoot.findViewById(R.id.backgroundTransparent);
        TextView headline = (TextView) tnaRoot.findViewById(R.id.ad_headline);
        TextView description = (TextView) tnaRoot.findViewById(R.id.ad_body);
        ImageView imvCover = (ImageView) tnaRoot.findViewById(R.id.imvCover);
        TextView call_to_action = (Button) tnaRoot.findViewById(R.id.ad_call_to_action);
        TextViewProximaRegular advertiserView = (TextViewProximaRegular) tnaRoot.findViewById(R.id.advertiserView);
        advertiserView.setText(ads.getDescription());
        iconApp.postInvalidate();
        // Picasso fetches the icon and cover asynchronously, while the texts are set right away.
        Picasso.get()
                .load(ads.getIconLink())
                .into(iconApp);

        Picasso.get()
                .load(ads.getCoverLink())
                .into(imvCover);

        headline.setText(ads.getAppName());
        description.setText(ads.getDescription());
        call_to_action.setText(ads.getActionText());
        // The cover is 16:9 of the screen width less dimen_5x. For a 1080 px width and a 40 px
        // dimension, 1040 * 9 / 16 = 585 px, and the transparent card gets the same height.
        int widthImage = (int) getResources().getDimension(R.dimen.dimen_5x);
        int widthItem = (getResources()
                .getDisplayMetrics().widthPixels - widthImage);
        int heightImage = (int) (widthItem * (9f / 16f));
        imvCover.getLayoutParams().height = heightImage;
        imvCover.requestLayout();
        imvCover.setOnClickListener(v -> onAdImageClick(v));
        backgroundTransparent.getLayoutParams().height = heightImage;
        backgroundTransparent.requestLayout();
        backgroundTransparent.setOnClickListener(v -> onAdCardClick(v));
        call_to_action.setOnClickListener(v -> onAdButtonClick(v));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nfragment_shop, container, false);
        noConnectionView = view.findViewById(R.id.viewNoConnected);
        scrollView = view.findViewById(R.id.nestedScrollView);
        progressBar = view.findViewById(R.id.progressLoading);
        noDataView = view.findViewById(R.id.viewNoneData);
        // The placeholder views fill the stored screen height less 156 dp converted to pixels, and
        // the stored screen width.
        int heightScreen = DimensionUtils.screenHeight - AppNavigator.toPx(activity, 156);
        noDataView.getLayoutParams().width = DimensionUtils.screenWidth;
        noDataView.getLayoutParams().height = (heightScreen);
        noDataView.requestLayout();

        this.noConnectionView.getLayoutParams().width = DimensionUtils.screenWidth;
        this.noConnectionView.getLayoutParams().height = heightScreen;
        this.noConnectionView.requestLayout();
        searchBox = view.findViewById(R.id.edt_sticker_shop_search);
        topicList = view.findViewById(R.id.rcvTopicMaterial);
        downloadedList = view.findViewById(R.id.rcv_shop_downloaded_list);
        shopList = view.findViewById(R.id.rcvShopMaterial);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText("Materials Shop");


        // Nested scrolling is off on every list so that only the outer scroll view scrolls.
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcvTopicMaterial), false);
        ViewCompat.setNestedScrollingEnabled(shopList, false);
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcv_shop_premium_list), false);
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.rcv_shop_downloaded_list), false);


        downloadButton = view.findViewById(R.id.buttonDownload);
        // A preset content type hides the download button and marks the shop as filtered.
        if (!contentType.equals("")) {
            downloadButton.setVisibility(View.INVISIBLE);
            searchActive = true;
        }

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a close listener the back button does nothing.
                if (closeListener != null) {
                    AppNavigator.finishActivity(activity);
                    closeListener.onClose();
                }
            }
        });
        downloadButton.setOnClickListener(this::onDownloadButtonClick);
        // The topic list starts empty here, and with one topic or none the strip is hidden below.
        LinkedHashSet<String> hashSet = new LinkedHashSet();
        topics = new ArrayList<>(hashSet);
        topicAdapter = new TopicAdapter(activity, topics, new TopicAdapter.OnTopicClickListener() {
            @Override
            public void onReset() {
                // Clearing the filter also clears adBound, so the adapter's next download callback
                // fills the ad card again.
                if (stickerAdapter != null) {
                    adBound = false;
                    stickerAdapter.clearFilter();
                }
            }

            @Override
            public void onTopicSelected(ArrayList<String> topic, int position) {
                if (stickerAdapter != null) {
                    stickerAdapter.filterByTopic(topic);
                }
            }
        });
        if (topics.size() <= 1) {
            topicList.setVisibility(View.GONE);
        }
        topicList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topicList.addItemDecoration(new SpacingItemDecoration(AppNavigator.toPx(activity, 8.0F), 1));
        // All shop content is built only when ads are enabled; otherwise the no-connection view is
        // shown. setupStickerGrid must come after scrollView and progressBar are found above, and
        // highlightTopic must come after topicAdapter exists.
        if (AdsConfig.isAdsEnabled()) {
            topicList.setAdapter(topicAdapter);
            stickerAdapter = setupStickerGrid(shopList, activity, getRecentStickers());
            shopList.setAdapter(stickerAdapter);
            loadAds();
            highlightTopic(contentType);
            LayoutSettings layoutSettings = AppState.layoutSettings;
            noConnectionView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.INVISIBLE);
            AdHelper.loadAd(activity, null);
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        }
        if (getFeaturedStickers().size() <= 0) {
            downloadedList.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
