package com.velrotor.reader.base.model

import org.json.JSONArray

/**
 * A provisional (an issue as the kiosk shows it) and its top story.
 */
class ProvisionalKt {

    class TopStory(val title: String, val width: Int, val height: Int)

    /**
     * The cover and the cards listed with it in the kiosk document.
     */
    class ProvisionalItem(
        val title: String,
        val topStory: TopStory?,
        val frontPageType: Int,
        val webViewUrls: List<String>,
        val podcastModules: List<String>,
        val appendixCards: JSONArray?,
        val categories: List<String>?,
        val rssCategories: List<String>?
    )
}
