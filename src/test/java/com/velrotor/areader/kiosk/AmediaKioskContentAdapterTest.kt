/*
 * Builds the kiosk card adapter with chosen numbers of teasers, videos and RSS items and checks
 * the sequence of card view types it produces. That sequence shows which cover card is picked,
 * when the demo card appears, how content cards rotate, which cards only the first tab gets and
 * where the DFP banners sit. The last test lays the cards out in a real RecyclerView to check
 * banner targeting when cards are bound again.
 */
package com.velrotor.areader.kiosk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.ui.YoutubeContentItem
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AmediaKioskContentAdapterTest {

    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    /**
     * Only the top story, the number of web view URLs and the extras vary; extras adds one podcast
     * and a one-element JSON array.
     */
    private fun provisional(topStory: ProvisionalKt.TopStory? = null, webViewUrls: Int = 0, extras: Boolean = false) =
        ProvisionalKt.ProvisionalItem("Issue", topStory, 7, List(webViewUrls) { "http://localhost/$it" },
            if (extras) listOf("podcast") else emptyList(), if (extras) JSONArray("[{\"title\":\"appendix\"}]") else null, null, null)

    /**
     * Each list holds numbered placeholder items, so only the counts shape the card sequence.
     */
    private fun adapter(provisional: ProvisionalKt.ProvisionalItem, firstTab: Boolean = true, demo: ProvisionalKt.ProvisionalItem? = null,
                        teasers: Int = 0, youtube: Int = 0, rss: Int = 0) =
        AmediaKioskContentAdapter(activity, provisional, MutableList(teasers) { Teaser("t$it") }, MutableList(youtube) { YoutubeContentItem("y$it") },
            MutableList(rss) { FullRSS("r$it", "http://localhost/r$it", "") }, firstTab, demo, false, null)

    /** The card types in order, without the DFP banners. */
    private fun types(adapter: AmediaKioskContentAdapter) = (0 until adapter.itemCount).map(adapter::getItemViewType).filter { it != 19 }

    @Test
    fun coverCardByTopStoryShapeAndDemoCardOnlyBeforeTheDemoIsDownloaded() {
        // The two top stories differ only in their first dimension, 1300 against 1200, which alone
        // switches the cover between type 15 and type 16; without a top story the cover is type 7.
        assertEquals(listOf(15), types(adapter(provisional(ProvisionalKt.TopStory("t", 1300, 1000)))))
        assertEquals(listOf(16), types(adapter(provisional(ProvisionalKt.TopStory("t", 1200, 1000)))))
        assertEquals(listOf(7), types(adapter(provisional())))

        val demo = provisional()
        assertEquals(listOf(7, 10), types(adapter(provisional(), demo = demo)))
        assertEquals(listOf(7), types(adapter(provisional(), firstTab = false, demo = demo)))
        // Only adapters built after the flag is set drop the demo card.
        ReaderPreferenceUtilities.putBoolean("has_demo_catalog_been_downloaded", true)
        assertEquals(listOf(7), types(adapter(provisional(), demo = demo)))
    }

    @Test
    fun contentCardsRotateAndWebPodcastAndAppendixCardsOnlyInTheFirstTab() {
        val provisional = provisional(webViewUrls = 2, extras = true)
        // In the first tab the cover 7 is followed by 20 and 18, then the content cycles web (2),
        // video (5), RSS (3), teaser (4) and skips a kind once it runs out: 2,5,3,4,2,3,4,3. The
        // other tab loses 20, 18 and both web cards, leaving 5,3,4,3,4,3.
        assertEquals(listOf(7, 20, 18, 2, 5, 3, 4, 2, 3, 4, 3), types(adapter(provisional, teasers = 2, youtube = 1, rss = 3)))
        assertEquals(listOf(7, 5, 3, 4, 3, 4, 3), types(adapter(provisional, firstTab = false, teasers = 2, youtube = 1, rss = 3)))
    }

    @Test
    fun eachDfpBannerCardKeepsItsTargetingValueWhenBoundAgain() {
        val adapter = adapter(provisional(), teasers = 1)
        // Banners are type 19, so a single teaser gives the cover, two banners and then the
        // teaser.
        assertEquals(listOf(7, 19, 19, 4), (0 until adapter.itemCount).map(adapter::getItemViewType))
        val list = RecyclerView(activity)
        list.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        list.adapter = adapter
        // An exact height of 20000 pixels lays out every card in one pass, so both banners are
        // bound and request ads.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 20000)
        // Binding runs in adapter order, so the last request comes from the banner at position 2.
        assertEquals("bottom", PublisherAdView.lastRequest.customTargeting["pos"])

        // bound again in the other order, as when scrolling back
        val banners = listOf(1, 2).map { list.findViewHolderForAdapterPosition(it)!! as com.velrotor.reader.ui.kioskcontent.ViewHolder }
        // Cleared so that each check reads only the request made by the bind just before it.
        PublisherAdView.lastRequest = null
        adapter.onBindViewHolder(banners[1], 2)
        assertEquals("bottom", PublisherAdView.lastRequest.customTargeting["pos"])
        adapter.onBindViewHolder(banners[0], 1)
        // Position 1 still targets top after position 2 was bound first, so the value follows the
        // banner's position and not the order of binding.
        assertEquals("top", PublisherAdView.lastRequest.customTargeting["pos"])
    }
}
