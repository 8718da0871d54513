/*
 * Checks how the kiosk DFP helpers fill an ad card under Robolectric. Each test first sets what
 * the next ad load returns, through AdLoader.nextAd or PublisherAdView.fillNext. It then fills a
 * card through DfpKioskHelper or AmediaDfpKioskHelper and idles the main looper so the load
 * callbacks run. Finally it reads the card's visibility and the request that was recorded. The
 * activity and both inflated cards are instance fields, so JUnit gives each test fresh views.
 */
package com.velrotor.reader.dfp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.velrotor.areader.dfp.AmediaDfpKioskHelper;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.ui.kioskcontent.AdCardViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DfpKioskHelperTest {
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private final View card = LayoutInflater.from(activity).inflate(R.layout.kiosk_dfp_card, null);
    private final View banner = LayoutInflater.from(activity).inflate(R.layout.kiosk_dfp_banner_card, null);

    /**
     * Loads whatever AdLoader.nextAd holds into the native card and returns its ad view;
     * fill(null) still records AdLoader.lastRequest, which the targeting test reads.
     */
    private NativeCustomKioskAdView fill(FakeAd ad) {
        AdLoader.nextAd = ad;
        new DfpKioskHelper(activity, false).fillDfpCard(new AdCardViewHolder(card));
        // Ad callbacks posted to the main looper run only when it is idled, so every assertion on
        // the card must come after this.
        shadowOf(Looper.getMainLooper()).idle();
        return card.findViewById(R.id.dfp_kiosk_view);
    }

    private String fillBanner(String value) {
        new AmediaDfpKioskHelper(activity, true).fillDfpCard(new AdCardViewHolder(banner), value);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = banner.findViewById(R.id.dfp_banner_container);
        // The helper adds a PublisherAdView to the container; taking the last child reads the view
        // added by this call even if the container already held children.
        return ((PublisherAdView) container.getChildAt(container.getChildCount() - 1)).getAdUnitId();
    }

    @Test
    public void bannerCardTargetsValueHidesOnNoFillAndSpansOnTablets() {
        banner.setVisibility(View.VISIBLE);
        assertEquals("/6499/example/kiosk", fillBanner("top"));
        assertEquals(Map.of("pos", "top"), PublisherAdView.lastRequest.customTargeting);
        // No fill was queued, so the banner that was made visible above must now be hidden.
        assertEquals(View.GONE, banner.getVisibility());
        // +sw600dp makes the device count as a tablet; with StaggeredGridLayoutManager params on
        // the card the helper can mark it full span, and the ad unit switches to the _full one.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        banner.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(100, 100));
        PublisherAdView.fillNext = true;
        assertEquals("/6499/example/kiosk_full", fillBanner("middle"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) banner.getLayoutParams()).isFullSpan());
    }

    @Test
    public void nativeCardShowsAssetsInOrderOrHides() {
        // On a phone the phone-specific asset wins over "any", and Headline is not an asset the
        // view chooses.
        NativeCustomKioskAdView view = fill(new FakeAd("any", "", "any_phone", "", "Headline", "Ad"));
        assertEquals("/6499/example/kiosk", AdLoader.lastAdUnitId);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("any_phone", view.getAssetName());
        assertEquals("SUCCESS", view.getTag());
        // html_url is preferred to html when both exist and html alone is used; an ad with none of
        // these assets hides the card.
        assertEquals("html_url", fill(new FakeAd("html_url", "http://ads.example/", "html", "<p>ad</p>")).getAssetName());
        assertEquals("html", fill(new FakeAd("html", "<p>ad</p>")).getAssetName());
        fill(new FakeAd("Headline", "Ad"));
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void regionalTargetingOnlyWithSlashAndNpaWhenNotPersonalised() {
        // With default preferences the request targets issue and folder id and carries no network
        // extras.
        fill(null);
        assertEquals(Map.of("issue", "kvh", "folderid", "1001"), AdLoader.lastRequest.customTargeting);
        assertEquals(0, AdLoader.lastRequest.networkExtras.size());
        // With region set to "south" the request carries no custom targeting at all, and turning
        // off personalised ads adds npa=1 to the AdMob adapter extras.
        ReaderPreferenceUtilities.putString("region", "south");
        ReaderPreferenceUtilities.putBoolean("allow_personalized_ads", false);
        fill(null);
        assertEquals(0, AdLoader.lastRequest.customTargeting.size());
        assertEquals("1", AdLoader.lastRequest.networkExtras.get(AdMobAdapter.class).getString("npa"));
    }
}
