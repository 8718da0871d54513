/*
 * Exercises the narrated article tab, which loads a customer's catalog articles over HTTP into a
 * grid, marks the item the shared audio player is working on, and plays items one at a time or all
 * in order. IO work runs inline and Robolectric's MediaPlayer prepares in 100 ms and plays for
 * 1000 ms, so main-looper time drives every state change. Tests start a ReaderServer over the stub
 * files, or a plain HttpServer, on port 8765.
 */
package com.velrotor.reader.audio.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioPlayerHelper.AudioPlayerState
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.kioskcontent.KioskFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import readerserver.ReaderServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KioskNarratedArticleFragmentTest {

    /**
     * Implements the scroll listener with a no-op, giving the tab a host activity of that type.
     */
    class Host : FragmentActivity(), KioskFragment.OnScrolledListener {
        override fun onScrolled(position: Int, y: Int, dy: Int) {}
    }

    private var server: ReaderServer? = null

    @Before
    fun setUp() {
        // Trampoline runs IO work on the subscribing thread, so loads need no background
        // scheduler.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Every audio file prepares in 100 ms and plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 100) }
    }

    @After
    fun tearDown() {
        // server stays null in tests that never start a ReaderServer, hence the safe call.
        server?.stop()
        // Resetting restores the default schedulers for later tests.
        RxJavaPlugins.reset()
    }

    private fun show(fragment: KioskNarratedArticleFragment): RecyclerView {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView().requireViewById(R.id.audio_grid_view)
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Polls up to 100 times, sleeping 50 ms each time, until at least count items exist, and idles
     * the main looper between sleeps so results posted to it get delivered; the final 100 ms of
     * looper time runs anything scheduled shortly after.
     */
    private fun waitForItems(grid: RecyclerView, count: Int) {
        for (i in 0 until 100) {
            if (grid.adapter!!.itemCount >= count) break
            Thread.sleep(50)
            idleFor(0)
        }
        idleFor(100)
    }

    private fun markers(grid: RecyclerView) = (0 until 2).map { // the items on screen
        val marker = grid.findViewHolderForAdapterPosition(it)!!.itemView.requireViewById<TextView>(R.id.narrated_article_marker)
        // A hidden marker reads as an empty string, so the list shows exactly which of the first
        // two items is marked.
        if (marker.visibility == View.VISIBLE) marker.text.toString() else ""
    }

    /**
     * Serves the files under stubs/data on port 8765 and keeps the server so tearDown can stop it.
     */
    private fun startReaderServer() = ReaderServer(8765, File("stubs/data")).also { server = it; it.start() }

    @Test
    fun showsTheArticlesOfItsCustomerAndCatalogAndPlaysATappedOne() {
        startReaderServer()
        // Customer kvh and catalog 1001 match the stub file narrated-articles/kvh/1001.json, which
        // yields three items.
        val grid = show(KioskNarratedArticleFragment.newInstance("kvh", 1001, 1))
        waitForItems(grid, 3)

        val item = grid.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("New sports hall opens in the town centre", item.requireViewById<TextView>(R.id.narrated_article_title).text.toString())
        item.performClick()
        // 200 ms covers the 100 ms prepare, after which the tapped second item shows Playing.
        idleFor(200)
        assertEquals(listOf("", "Playing"), markers(grid))
    }

    @Test
    fun argumentsWithoutCustomerOrCatalogLoadNothing() {
        // This server answers every path with the articles, so any request would fill the grid.
        val json = File("stubs/data/narrated-articles/kvh/1001.json").readBytes()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 8765), 0)
        http.createContext("/") { it.sendResponseHeaders(200, json.size.toLong()); it.responseBody.use { body -> body.write(json) } }
        http.start()
        try {
            // Bundles built by hand carry only one of the two keys that newInstance sets.
            val noCatalog = show(KioskNarratedArticleFragment().apply { arguments = bundleOf("customer.kiosk.audio.fragment" to "kvh") })
            val noCustomer = show(KioskNarratedArticleFragment().apply { arguments = bundleOf("catalog.kiosk.audio.fragment" to 1001) })
            val complete = show(KioskNarratedArticleFragment.newInstance("kvh", 1001, 0))
            waitForItems(complete, 3)
            // All three grids are read after the same wait, and only the one with both customer
            // and catalog reaches three items.
            assertEquals(listOf(0, 0, 3), listOf(noCatalog, noCustomer, complete).map { it.adapter!!.itemCount })
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun twoColumnsOnTabletsOneOnPhones() {
        val phone = show(KioskNarratedArticleFragment.newInstance("kvh", 1001, 0))
        // The + prefix adds sw600dp to the current configuration, so only the tab shown afterwards
        // gets the tablet resources.
        RuntimeEnvironment.setQualifiers("+sw600dp")
        val tablet = show(KioskNarratedArticleFragment.newInstance("kvh", 1001, 0))
        assertEquals(listOf(1, 2), listOf(phone, tablet).map { (it.layoutManager as GridLayoutManager).spanCount })
    }

    @Test
    fun aRecreatedViewGetsTheAdapterAndLayoutAgain() {
        val fragment = KioskNarratedArticleFragment.newInstance("kvh", 1001, 0)
        show(fragment)
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        // Detaching and attaching again destroys and recreates the view while the fragment
        // instance stays, so setup done only once per instance would leave the new grid without
        // adapter or layout manager.
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        val grid = fragment.requireView().requireViewById<RecyclerView>(R.id.audio_grid_view)
        assertEquals(listOf(true, true), listOf(grid.adapter != null, grid.layoutManager != null))
    }

    @Test
    fun playerStatesMarkOnlyTheMatchingItemAndPlayAllKeepsTheOrder() {
        startReaderServer()
        val grid = show(KioskNarratedArticleFragment.newInstance("kvh", 1001, 0))
        waitForItems(grid, 3)
        val played = mutableListOf<String>()
        // Subscribes to the app-wide player state stream and records the media id of every Playing
        // state.
        GenericComponentWrapper.getComponent(RuntimeEnvironment.getApplication()).audioPlayerHelper().observePlayerState()
                .subscribe { if (it is AudioPlayerState.Playing) played.add(it.getMediaId()) }
        val second = grid.findViewHolderForAdapterPosition(1)!!.itemView

        second.performClick()
        idleFor(0)
        // Right after the click the item shows Loading… until the 100 ms prepare ends.
        assertEquals(listOf("", "Loading…"), markers(grid))
        idleFor(100)
        assertEquals(listOf("", "Playing"), markers(grid))
        second.performClick() // pause
        idleFor(0)
        // Pausing clears the marker, since only loading and playing states are shown.
        assertEquals(listOf("", ""), markers(grid))
        second.performClick() // resume
        idleFor(1100) // played to the end: idle
        assertEquals(listOf("", ""), markers(grid))

        played.clear()
        // The play-all control sits in the view at the first grid position.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.narrated_article_play_all).performClick()
        // Three items of 100 ms prepare plus 1000 ms play take about 3.3 s, so 4000 ms lets all of
        // them finish.
        idleFor(4000)
        // Each id joins customer, catalog and a running number with hyphens, and they play in grid
        // order.
        assertEquals(listOf("kvh-1001-1", "kvh-1001-2", "kvh-1001-3"), played)
    }
}
