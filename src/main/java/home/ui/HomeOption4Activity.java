/*
 * Builds one variant of the home screen for a wrapped StartHomeActivity, whose layout, views and
 * fragment manager it uses. setupContent inflates the layout and sizes six square buttons to a
 * third of the width left after margins. It wires each button to a navigation call and attaches an
 * ad fragment. setupViewPager fills the slider with an optional ad page and three image slides.
 * reportCurrentSlide later passes the visible page index to openSlide, so setupViewPager must have
 * run first.
 */
package home.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import filters.snapchat.leading.provider.StartHomeActivity;

import slide.ImageSlideFragment;

import java.util.ArrayList;
import java.util.List;

import ads.AdFragment;

import sweet.snap.art.filters.snapchat.R;

import app.sticker.pager.StickerPagerAdapter;

import app.filters.PolicyLink;
import app.filters.AdsConfig;

/**
 * Implements SlideActionListener so each image slide can report back to it through
 * setListener(this).
 */
public class HomeOption4Activity extends StartHomeActivity implements ImageSlideFragment.SlideActionListener {


    public ViewPager viewPager;
    public WormDotsIndicator dotsIndicator;
    public StartHomeActivity activity;

    public HomeOption4Activity(StartHomeActivity activity) {
        this.activity = activity;
    }
    // Side length of each square home button
    public float buttonWidth;
    @Override
    public void setupContent(@Nullable Bundle savedInstanceState){
        activity.setContentView(R.layout.nhome_option4_activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        // Margins sit on both sides of the row, hence the doubling; the same holds for the button
        // gaps on the next line.
        float padding = activity.getResources().getDimension(R.dimen.margin_home4)*2;
        float spaceBetweenWidth = activity.getResources().getDimension(R.dimen.home4_btn_margin)*2;
        // Example: a 1080 px screen with 16 px margins and 8 px gaps gives (1080 - 32 - 16) / 3 =
        // 344 px per side.
        buttonWidth = (screenWidth-padding-spaceBetweenWidth)/3;
        View homeFeatureView = activity.findViewById(R.id.home_feature_btn);
        View cameraButtonView = activity.findViewById(R.id.home_camera_btn);
        View homeCollageView = activity.findViewById(R.id.home_collage_btn);
        View homeGalleryView = activity.findViewById(R.id.home_gallery_btn);
        View homeRateButtonView = activity.findViewById(R.id.home_rate_btn);
        View homePolicyButtonView = activity.findViewById(R.id.home_policy_btn);

        // Must follow the width calculation above, because setButtonSize reads buttonWidth.
        setButtonSize(homeFeatureView);
        setButtonSize(cameraButtonView);
        setButtonSize(homeCollageView);
        setButtonSize(homeGalleryView);
        setButtonSize(homeRateButtonView);
        setButtonSize(homePolicyButtonView);
        // Each handler forwards to an inherited open or rate call with the wrapped activity,
        // except the policy button, which goes through PolicyLink.
        homeFeatureView.setOnClickListener(this::onFeatureClicked);
        cameraButtonView.setOnClickListener(this::onCameraClicked);
        homeCollageView.setOnClickListener(this::onCollageClicked);
        homeGalleryView.setOnClickListener(this::onGalleryClicked);
        homeRateButtonView.setOnClickListener(this::onRateClicked);
        homePolicyButtonView.setOnClickListener(this::onPolicyClicked);
        String configPath = "ads.json";
        int layout = R.layout.nads_home3_fragment;
        int adsLayout = R.layout.nlayout_admob_hom3;
        // The ad fragment is given ads.json as its config path and attached into the
        // ads_home_fragment container of the wrapped activity.
        AdFragment adFragment = AdFragment.newInstance(layout, configPath, adsLayout, false);
        AdFragment.attach(adFragment, true, 0,
                R.id.ads_home_fragment, 0, activity);
    }

    private void onFeatureClicked(View view) {
        openFeature(activity);
    }
    private void onCameraClicked(View view) {
        openCamera(activity);
    }
    private void onCollageClicked(View view) {
        openCollage(activity);
    }
    private void onGalleryClicked(View view) {
        openGallery(activity);
    }
    private void onRateClicked(View view) {
        rateApp(activity);
    }
    private void onPolicyClicked(View view) {
        PolicyLink.openPolicy(activity);
    }




    @Override
    public void setupViewPager(){
        viewPager = activity.findViewById(R.id.vpg_slider);
        dotsIndicator = activity.findViewById(R.id.wdi_slider);
        List<Fragment> fragments = new ArrayList<>();
        // The ad page is added only when AdsConfig allows ads. It then comes first and moves every
        // image slide one page later.
        if( AdsConfig.shouldShowAds() ) {
            int layout = R.layout.nads_home_matchparent_fragment;
            int adsLayout = R.layout.nlayout_admob_home_matchparent;
            AdFragment adFragment = AdFragment.newInstance(layout, "ads.json", adsLayout, false);
            adFragment.setMatchParent(true);
            fragments.add(adFragment);
        }
        ImageSlideFragment firstSlide = new ImageSlideFragment();
        firstSlide.setListener(this);
        firstSlide.setImageResource(R.drawable.b1);

        fragments.add(firstSlide);

        ImageSlideFragment secondSlide = new ImageSlideFragment();
        secondSlide.setListener(this);
        secondSlide.setImageResource(R.drawable.b2);
        fragments.add(secondSlide);

        ImageSlideFragment thirdSlide = new ImageSlideFragment();
        thirdSlide.setListener(this);
        thirdSlide.setImageResource(R.drawable.b3);
        fragments.add(thirdSlide);

        StickerPagerAdapter stickerPagerAdapter = new StickerPagerAdapter(activity.getSupportFragmentManager());
        stickerPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(stickerPagerAdapter);
        dotsIndicator.setViewPager(viewPager);
    }

    @Override
    public void reportCurrentSlide() {
        // The index counts the ad page when it is present: with ads shown the b1 slide is page 1,
        // without them it is page 0.
        openSlide(activity,viewPager.getCurrentItem());
    }


    /**
     * Makes the view square. The cast truncates, so 344.7 becomes 344. The view must already have
     * layout params from its inflated layout.
     */
    public final void setButtonSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) buttonWidth;
        params.height =(int) buttonWidth;
        view.setLayoutParams(params);
    }

    /**
     * Leaves activity null, so setupContent, setupViewPager and reportCurrentSlide need an
     * instance made with the other constructor.
     */
    public HomeOption4Activity() {}
}
