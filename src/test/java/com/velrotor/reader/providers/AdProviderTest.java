/*
 * Checks the DFP and Adtech ad providers and the helpers that place ads between the reader's
 * spreads. setUp runs AsyncTask work inline and records every spread sent in a REMOVE_SPREAD local
 * broadcast, which is how a provider asks to drop an ad spread that got no ad. Tests queue an ad
 * in AdLoader.nextAd or AdtechInterstitialView.succeedNext and show the provider's fragment in a
 * resumed BaseActivity. They idle the main looper so load callbacks run, then read the ad view's
 * tag, the impressions and the recorded request or configuration.
 */
package com.velrotor.reader.providers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.adtech.mobilesdk.publisher.view.BaseAdtechContainer;
import com.google.android.gms.ads.AdLoader;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.adtech.AdtechAdProvider;
import com.velrotor.reader.adtech.AdtechHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.Pages;
import com.velrotor.reader.base.model.Spread;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.dfp.DfpAdProvider;
import com.velrotor.reader.dfp.DfpInterstitialDetailFragment;
import com.velrotor.reader.dfp.DfpNativeAdHelper;
import com.velrotor.reader.dfp.NativeCustomAdView;
import com.velrotor.reader.dfp.FakeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdProviderTest {
    private static final Catalog CATALOG = new Catalog("kvh", "1001", "2024-05-02");
    /**
     * FRONT and BACK use the negative page pairs that the helpers map to the cover ad unit and
     * alias.
     */
    private static final Spread FRONT = new Spread(new Pages(-2, -2)), BACK = new Spread(new Pages(-3, -3));
    private static final Spread P45 = new Spread(new Pages(4, 5)), P67 = new Spread(new Pages(6, 7));
    private final List<Spread> removed = new ArrayList<>();
    private ActivityController<BaseActivity> controller;

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so preloads finish within constructors and
        // idle() calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        LocalBroadcastManager.getInstance(controller.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps removals in arrival order, which the first test compares against.
                removed.add(intent.getParcelableExtra("spread"));
            }
        }, new IntentFilter("com.velrotor.reader.action.REMOVE_SPREAD"));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View show(Fragment page) {
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The first child of the fragment's root is the ad view or container that the tests
        // inspect.
        return ((ViewGroup) page.getView()).getChildAt(0);
    }

    private String load(FakeAd ad) {
        AdLoader.nextAd = ad;
        // Builds the native ad view for P45 directly through the helper, without a fragment.
        View view = new DfpNativeAdHelper().createAdView(controller.get(), P45, CATALOG, null);
        idle();
        return ((NativeCustomAdView) view).getAssetName();
    }

    @Test
    public void dfpPageShowsAdWithImpressionAndNoFillRemovesSpread() {
        // With no ad queued, the cover preloads get no fill, so both covers are removed, front
        // first.
        DfpAdProvider provider = new DfpAdProvider(controller.get(), CATALOG);
        idle();
        assertEquals(Arrays.asList(FRONT, BACK), removed);
        FakeAd ad = new FakeAd("any", "");
        AdLoader.nextAd = ad;
        View view = show(provider.getAdFragment(3, P45));
        // Page index 3 with pages 4 and 5 asks for the page4 unit, targeted by orientation,
        // publication date, issue and folder id.
        assertEquals("/6499/example/page4", AdLoader.lastAdUnitId);
        assertEquals(Map.of("orientation", "portrait", "publicationdate", "2024-05-02", "issue", "kvh", "folderid", "1001"),
                AdLoader.lastRequest.customTargeting);
        idle();
        assertEquals("SUCCESS", view.getTag());
        // Shown and resumed, the page records exactly one impression.
        assertEquals(1, ad.impressions);
    }

    @Test
    public void adtechPageUsesCachedAdWhileEnabledViewableWhileResumedFailureRemovesSpread() {
        AdtechInterstitialView.succeedNext = true; // the front cover's preload fills, the back cover's fails
        // Constructing the provider preloads both covers, so only the failed back cover is
        // removed.
        AdtechAdProvider provider = new AdtechAdProvider(controller.get(), CATALOG);
        idle();
        assertEquals(Arrays.asList(BACK), removed);
        Fragment page = provider.getAdFragment(1, FRONT);
        // The front page uses the preloaded ad, so it is filled at once.
        BaseAdtechContainer front = (BaseAdtechContainer) show(page);
        assertEquals("SUCCESS", front.getTag());
        // viewable follows the activity's resume and pause and the fragment's user-visible hint.
        assertTrue(front.viewable);
        controller.pause();
        assertFalse(front.viewable);
        controller.resume();
        assertTrue(front.viewable);
        page.setUserVisibleHint(false);
        assertFalse(front.viewable);
        View back = show(provider.getAdFragment(2, BACK));
        // The back cover has no cached ad, so its page starts enabled and untagged and loads
        // again; that failure removes BACK once more after idling.
        assertTrue(back.isEnabled() && back.getTag() == null);
        removed.clear();
        idle();
        assertTrue(removed.contains(BACK));
        // Adtech key values leave out the issue that the DFP targeting carries.
        AdtechAdConfiguration config = AdtechInterstitialView.lastConfiguration;
        assertEquals(Arrays.asList("adserver.example.com", 1000, 1, "cover-interstitial", Map.of("orientation", "portrait",
                "publicationdate", "2024-05-02", "folderid", "1001")),
                Arrays.asList(config.domain, config.networkId, config.subnetworkId, config.alias, config.keyValues));
    }

    @Test
    public void adIdAndAliasByPageCoverRandomOrEmpty() {
        DfpNativeAdHelper dfp = new DfpNativeAdHelper();
        AdtechHelper adtech = new AdtechHelper();
        // Pages 3 and 4 give page4 and pages 10 and 11 give page10-interstitial, while the covers
        // use the cover unit and alias.
        assertEquals("/6499/example/page4", dfp.chooseAdId(new Spread(new Pages(3, 4))));
        assertEquals("page10-interstitial", adtech.getAlias(new Spread(new Pages(10, 11))));
        assertEquals("/6499/example/cover", dfp.chooseAdId(BACK));
        assertEquals("cover-interstitial", adtech.getAlias(FRONT));
        HashSet<String> chosen = new HashSet<>();
        // Pages 6 and 7 get a random choice; together the two helpers have six values, and 200
        // draws into one set are expected to reach all of them.
        for (int i = 0; i < 200; i++) {
            chosen.add(dfp.chooseAdId(P67));
            chosen.add(adtech.getAlias(P67));
        }
        assertEquals(6, chosen.size());
        // Replacing the app's static VolatileResources with one that returns empty int arrays
        // leaves both helpers nothing to choose, so each returns an empty string.
        ReflectionHelpers.setStaticField(Application.class, "volatileResources", new VolatileResources(controller.get().getResources()) {
            @Override
            public int[] getIntArray(int id) {
                return new int[0];
            }
        });
        assertEquals("", dfp.chooseAdId(P45) + adtech.getAlias(P45));
    }

    @Test
    public void dfpAssetOrderHtmlFallbacksNoAssetRemovesSpreadImpressionOnlyWhenVisible() {
        // On a portrait phone, portrait_phone beats any_phone and any.
        assertEquals("portrait_phone", load(new FakeAd("any", "", "any_phone", "", "portrait_phone", "")));
        assertEquals("html_url", load(new FakeAd("html_url", "http://ads.example/", "html", "<p>ad</p>")));
        // An ad without a usable asset gives no asset name and removes P45.
        assertEquals(null, load(new FakeAd("Headline", "Hi")));
        assertEquals(Arrays.asList(P45), removed);
        FakeAd ad = new FakeAd("any", "");
        AdLoader.nextAd = ad;
        DfpInterstitialDetailFragment page = DfpInterstitialDetailFragment.newInstance(1, P45, CATALOG);
        show(page);
        // Hidden when the load completes, the page holds back the impression and records it once
        // it becomes visible.
        page.setUserVisibleHint(false);
        idle();
        assertEquals(0, ad.impressions);
        page.setUserVisibleHint(true);
        assertEquals(1, ad.impressions);
        // On a landscape tablet, landscape_tablet wins over any_tablet.
        RuntimeEnvironment.setQualifiers("+sw600dp-land");
        assertEquals("landscape_tablet", load(new FakeAd("any_tablet", "", "landscape_tablet", "")));
    }
}
