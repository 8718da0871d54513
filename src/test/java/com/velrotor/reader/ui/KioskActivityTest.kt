/*
 * Loads the kiosk screen against ReaderServer on port 8765 serving stubs/data, then checks the
 * order of its cards, two card titles and the article an RSS card opens. The server starts before
 * each test and stops after it, so the activity's network requests always get an answer.
 */
package com.velrotor.reader.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.model.FullRSS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import readerserver.ReaderServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KioskActivityTest {

    private val server = ReaderServer(8765, File("stubs/data"))

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun kioskTabShowsTheDocumentsCardsInOrderAndRssCardOpensItsArticle() {
        val activity = Robolectric.buildActivity(KioskActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.kiosk_list)!!
        // The adapter is set only after the kiosk data arrives; this polls up to 100 times at 50
        // ms, about 5 s, idling the main looper so the response handling runs.
        for (i in 0 until 100) {
            if (list.adapter != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val adapter = list.adapter!!
        // cover (landscape top story), demo, podcast, a banner per phone value, appendix, then web, YouTube, RSS, teaser, RSS, teaser
        assertEquals(listOf(15, 10, 20, 19, 19, 18, 2, 5, 3, 4, 3, 4), (0 until adapter.itemCount).map(adapter::getItemViewType))

        // Lays the list out 20000 px tall so all twelve cards are bound and
        // findViewHolderForAdapterPosition finds each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 20000)
        fun card(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals("New bridge across the fjord", card(0).findViewById<TextView>(R.id.kiosk_card_title)!!.text.toString())
        assertEquals("Culture house opens", card(9).findViewById<TextView>(R.id.kiosk_card_title)!!.text.toString())

        // Position 10 is the second RSS card (type 3); clicking it passes its FullRSS to
        // RssDetailActivity.
        card(10).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(RssDetailActivity::class.java.name, started.component!!.className)
        assertEquals("Latest: ferry on time", (started.getSerializableExtra("extra_rss_item") as FullRSS).title)
    }
}
