/*
 * Drives StickerShopFragment against a MockWebServer that serves the ads list, checking how the ad
 * card is bound, where its buttons lead, and how back presses and the downloaded-materials screen
 * behave. setUp points Download.baseUrl at the server and builds an activity holding the shop and
 * preview containers. openShop queues one JSON ads response, shows the shop through
 * FragmentNavigator and waits until the fragment reports its ad bound. The response has to be
 * queued before the shop is shown, since the server answers requests from its queue in order.
 */
package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.network.Download;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.filters.DimensionUtils;
import app.sticker.fragments.FragmentNavigator;
import filter.FilterFragment;
import filters.snapchat.settings.coroutines.tools.StickerGridItem;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class StickerShopFragmentTest {
    private final MockWebServer server = new MockWebServer();
    private AppCompatActivity activity;
    private final List<String> closed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // PicassoProvider gives Picasso its context, as the manifest does on a device.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server.start();
        // baseUrl must be set before any shop opens so that the ads request reaches the local
        // server. server.url("/") is its root, and the first test expects the request path
        // /ads.json under it.
        Download.baseUrl = server.url("/").toString();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout shopContainer = new FrameLayout(activity);
        // openShop shows the shop in fml_main_sticker_shop_fragment, and
        // fml_preview_thumb_fragment is a second container in the same root for the preview
        // fragment.
        shopContainer.setId(R.id.fml_main_sticker_shop_fragment);
        FrameLayout previewContainer = new FrameLayout(activity);
        previewContainer.setId(R.id.fml_preview_thumb_fragment);
        root.addView(shopContainer);
        root.addView(previewContainer);
        activity.setContentView(root);
        DimensionUtils.init(activity);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit builds a new test instance, and with it a new server, for every test, so each test
        // shuts down its own server.
        server.shutdown();
    }

    /**
     * Builds one ad entry as JSON text carrying the fields the card shows: appName as headline,
     * "About " plus appName as description, and actionText on the button. The values are spliced
     * in without escaping, so they must not contain quotes.
     */
    private static String ad(String packageName, String appName) {
        return "{\"packageName\":\"" + packageName + "\",\"appName\":\"" + appName
                + "\",\"description\":\"About " + appName + "\",\"actionText\":\"Install\"}";
    }

    private StickerShopFragment openShop(String... ads) {
        // The body wraps the entries in an arrayAds array, for example {"arrayAds":[{...},{...}]}
        // for two ads.
        server.enqueue(new MockResponse().setBody("{\"arrayAds\":[" + String.join(",", ads) + "]}"));
        StickerShopFragment shop = FragmentNavigator.showShopFragment(activity, R.id.fml_main_sticker_shop_fragment, () -> closed.add("close"));
        // The ad arrives over the network, so the test polls adBound instead of idling the looper
        // once.
        waitFor(() -> shop.adBound);
        return shop;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Each round idles the main looper, to run anything posted back, then sleeps 20 ms. After
        // 200 rounds, about four seconds, the final assert fails if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private String headline(StickerShopFragment shop) {
        return ((TextView) shop.adView.findViewById(R.id.ad_headline)).getText().toString();
    }

    @Test
    public void opensAndBindsTheAdsCardFromTheServedFile() throws Exception {
        StickerShopFragment shop = openShop(ad("com.example.other", "Other"));

        // takeRequest returns the first request the server received, which shows that the ads list
        // is fetched from ads.json under baseUrl.
        assertEquals("/ads.json", server.takeRequest().getPath());
        assertEquals("Other", headline(shop));
        assertEquals("About Other", ((TextView) shop.adView.findViewById(R.id.advertiserView)).getText().toString());
        assertEquals("Install", ((TextView) shop.adView.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals(View.GONE, shop.getView().findViewById(R.id.rcvTopicMaterial).getVisibility());
        assertEquals(View.GONE, shop.getView().findViewById(R.id.viewNoConnected).getVisibility());
        assertEquals("Materials Shop", ((TextView) shop.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void skipsTheFirstOfTwoAdsWhenItIsThisApp() {
        // The first entry's packageName is this app's own, and the card is expected to show the
        // second entry instead.
        StickerShopFragment shop = openShop(ad(activity.getPackageName(), "This"), ad("com.example.other", "Other"));
        assertEquals("Other", headline(shop));
    }

    @Test
    public void theAdOpensTheStoreOnlyForAnAppThatIsNotInstalled() {
        StickerShopFragment shop = openShop(ad("com.example.other", "Other"));

        shop.adView.findViewById(R.id.ad_call_to_action).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", store.getDataString());

        // After the package is installed in the shadow package manager, a click on the cover
        // starts no activity at all.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        shop.adView.findViewById(R.id.imvCover).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesAnOpenPreviewFirstThenTheShop() {
        StickerShopFragment shop = openShop(ad("com.example.other", "Other"));
        // A one-item list of type 1 is enough to open the preview at position 0.
        StickerGridItem item = new StickerGridItem();
        item.setType(1);
        List<StickerGridItem> items = new ArrayList<>();
        items.add(item);
        shop.openPreview(items, 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FragmentNavigator.findPreviewThumbnailFragment(activity));

        // While a preview is open, onBackPressed returns false and closes just the preview. The
        // next press returns true and removes the shop itself.
        assertEquals(false, shop.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FragmentNavigator.findPreviewThumbnailFragment(activity));
        assertNotNull(FragmentNavigator.findShopFragment(activity));

        assertEquals(true, shop.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FragmentNavigator.findShopFragment(activity));
    }

    @Test
    public void myMaterialsListsTheDownloadedMaterialsUntilClosed() {
        StickerShopFragment shop = openShop(ad("com.example.other", "Other"));
        // The folder is created after the shop opens but before the materials screen is opened,
        // and its name is expected as the first entry of the list.
        new File(activity.getFilesDir(), "love_pack").mkdirs();

        shop.getView().findViewById(R.id.buttonDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterFragment materials = FragmentNavigator.findMaterialDownloadedFragment(activity);
        RecyclerView list = materials.getView().findViewById(R.id.rcv_material_downloaded);
        // idleFor advances the looper clock by 100 ms so that delayed posts run before the list's
        // first child is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("love_pack", ((TextView) list.getChildAt(0)).getText().toString());

        materials.closeFilter();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FragmentNavigator.findMaterialDownloadedFragment(activity));
    }
}
