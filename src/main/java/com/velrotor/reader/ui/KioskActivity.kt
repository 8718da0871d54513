/*
 * Kiosk screen. onCreate sets up the drawer, starts authentication in the background and loads the
 * kiosk JSON from the reader server. The document is fetched and parsed off the main thread;
 * showKiosk then fills the card list through an AmediaKioskContentAdapter and adds one button per
 * tab. Tapping a button switches between the card list and a tab fragment in the container. Every
 * coroutine runs in scope, which onDestroy cancels.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.velrotor.areader.kiosk.AmediaKioskContentAdapter
import com.velrotor.areader.navdrawer.AmediaNavDrawerItemAppLink
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.audio.ui.KioskAudioUniverseFragment
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.layout.NavDrawerItemLayout
import com.velrotor.reader.layout.NavDrawerItemWeb
import com.velrotor.reader.layout.NavDrawerItemWebLink
import com.velrotor.reader.layout.NavDrawerItemYoutube
import com.velrotor.reader.ui.kioskcontent.KioskFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The kiosk: its tabs come from the kiosk document on the reader server; tab 0 is the card list,
 * the others are the narrated-articles and audio tabs the document names. The drawer holds the
 * menu items.
 */
class KioskActivity : BaseActivity(), KioskFragment.OnScrolledListener {

    /**
     * Main-thread scope for the authentication and the kiosk load. Cancelling it in onDestroy
     * stops pending work from touching a destroyed activity.
     */
    private val scope = MainScope()
    /**
     * Tab objects from the document, in button order; a button's position indexes this list.
     */
    private val tabs = ArrayList<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kiosk_activity)
        setupDrawer()
        // Authentication runs alongside the kiosk load, and a failure is only logged, so the kiosk
        // still loads. getComponent returns the cached wrapper, so this is the application's
        // single AuthenticateManager.
        scope.launch {
            try {
                GenericComponentWrapper.getComponent(application).authenticateManager().authenticate()
            } catch (e: Exception) {
                L.error(TAG, "Authentication failed", e)
            }
        }
        loadKiosk()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onScrolled(position: Int, y: Int, dy: Int) {
    }

    private fun setupDrawer() {
        val drawer = findViewById<View>(R.id.kiosk_drawer)!!
        findViewById<View>(R.id.kiosk_menu_button)!!.setOnClickListener {
            drawer.visibility = if (drawer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        val items = findViewById<ViewGroup>(R.id.navdrawer_items)!!
        // Each NavDrawerItemLayout child gets a click handler that passes this activity to the
        // item; other children are skipped.
        for (i in 0 until items.childCount) {
            (items.getChildAt(i) as? NavDrawerItemLayout)?.let { item -> item.setOnClickListener { item.handleNavDrawerClick(this) } }
        }
        findViewById<NavDrawerItemWeb>(R.id.nav_web)!!.setUrl(getString(R.string.nav_web_url))
        findViewById<NavDrawerItemWebLink>(R.id.nav_web_link)!!.setUrl(getString(R.string.nav_web_link_url))
        // One boolean resource decides for all four web items whether they open in the in-app
        // browser.
        for (id in intArrayOf(R.id.nav_web, R.id.nav_web_link, R.id.nav_help, R.id.nav_info)) {
            findViewById<NavDrawerItemWeb>(id)!!.setUseInternalBrowser(resources.getBoolean(R.bool.nav_web_items_in_app))
        }
        findViewById<NavDrawerItemYoutube>(R.id.nav_youtube)!!.setPlaylistId(getString(R.string.nav_youtube_playlist_id))
        findViewById<AmediaNavDrawerItemAppLink>(R.id.nav_app_link)!!.setApplicationId(getString(R.string.nav_app_link_application_id))
    }

    private fun loadKiosk() {
        showProgress(true)
        scope.launch {
            try {
                val url = getString(R.string.reader_server_url) + "kiosk.json"
                // The request and the JSON parse run on the IO dispatcher. use closes the
                // response, and a missing body throws inside the try.
                val document = withContext(Dispatchers.IO) { URLHelper.getResponse(url).use { JSONObject(it.body()!!.string()) } }
                showKiosk(document)
            } catch (e: Exception) {
                // Any failure, including a missing required JSON field in showKiosk, leaves the
                // list empty and is only logged. Progress is hidden either way.
                L.error(TAG, "Kiosk document not loaded", e)
            }
            showProgress(false)
        }
    }

    private fun showKiosk(document: JSONObject) {
        val list = findViewById<RecyclerView>(R.id.kiosk_list)!!
        // Two staggered columns on tablets (smallest width 600dp or more), one column on phones.
        list.layoutManager = StaggeredGridLayoutManager(if (Screen.isTablet()) 2 else 1, StaggeredGridLayoutManager.VERTICAL)
        // The document must contain "provisional": getJSONObject throws without it. Teasers,
        // YouTube items and RSS items become empty lists when their arrays are missing, and each
        // needs a title; RSS items also need a url. demoProvisional stays null when it is absent.
        list.adapter = AmediaKioskContentAdapter(this, provisional(document.getJSONObject("provisional")),
                objects(document, "teasers").map { Teaser(it.getString("title")) }.toMutableList(),
                objects(document, "youtubeItems").map { YoutubeContentItem(it.getString("title")) }.toMutableList(),
                objects(document, "rssItems").map { FullRSS(it.getString("title"), it.getString("url"), it.optString("htmlPath")) }.toMutableList(),
                true, document.optJSONObject("demoProvisional")?.let { provisional(it) }, false, null)
        // Button i is bound to tabs[i]. Because tabs only grows, a second showKiosk call would add
        // a second set of buttons.
        tabs.addAll(objects(document, "tabs"))
        val tabRow = findViewById<ViewGroup>(R.id.kiosk_tabs)!!
        tabs.forEachIndexed { position, tab ->
            tabRow.addView(Button(this).apply {
                text = tab.getString("title")
                setOnClickListener { showTab(position) }
            })
        }
    }

    /**
     * Tab 0 is the card list; another tab replaces it with the fragment the document names.
     */
    private fun showTab(position: Int) {
        val tab = tabs[position]
        // Only "narrated" and "audio" build a fragment; any other type yields null, which brings
        // the card list back. A missing key that the chosen type needs throws JSONException.
        val fragment: Fragment? = when (tab.getString("type")) {
            "narrated" -> KioskNarratedArticleFragment.newInstance(tab.getString("customer"), tab.getInt("catalogId"), position)
            "audio" -> KioskAudioUniverseFragment.newInstance(tab.getString("directory"), tab.getString("fileName"))
            else -> null
        }
        val container = findViewById<View>(R.id.kiosk_tab_container)!!
        findViewById<View>(R.id.kiosk_list)!!.visibility = if (fragment == null) View.VISIBLE else View.GONE
        container.visibility = if (fragment == null) View.GONE else View.VISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        // replace keeps at most one tab fragment in the container. Returning to the list removes
        // whatever fragment is there. The visibility changes above apply at once, while the
        // transaction runs after commit.
        if (fragment != null) {
            transaction.replace(R.id.kiosk_tab_container, fragment)
        } else {
            supportFragmentManager.findFragmentById(R.id.kiosk_tab_container)?.let { transaction.remove(it) }
        }
        transaction.commit()
    }

    /**
     * Required: title, and also title, width and height inside topStory when topStory is present.
     * webViewUrls and podcastModules become empty lists when missing, but categories and
     * rssCategories stay null. A missing frontPageType gives 0.
     */
    private fun provisional(json: JSONObject) = ProvisionalKt.ProvisionalItem(
            json.getString("title"),
            json.optJSONObject("topStory")?.let { ProvisionalKt.TopStory(it.getString("title"), it.getInt("width"), it.getInt("height")) },
            json.optInt("frontPageType"),
            strings(json.optJSONArray("webViewUrls")) ?: emptyList(),
            strings(json.optJSONArray("podcastModules")) ?: emptyList(),
            json.optJSONArray("appendixCards"),
            strings(json.optJSONArray("categories")),
            strings(json.optJSONArray("rssCategories")))

    /**
     * Null in gives null out; otherwise each element is read as a string, e.g. ["a","b"] gives [a,
     * b].
     */
    private fun strings(array: JSONArray?) = array?.let { (0 until it.length()).map(it::getString) }

    /**
     * A missing array gives an empty list; an element that is not an object throws JSONException.
     */
    private fun objects(document: JSONObject, name: String): List<JSONObject> {
        val array = document.optJSONArray(name) ?: JSONArray()
        return (0 until array.length()).map(array::getJSONObject)
    }

    companion object {
        private const val TAG = "KioskActivity"
    }
}
