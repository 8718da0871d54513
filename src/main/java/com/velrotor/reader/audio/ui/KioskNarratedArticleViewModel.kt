package com.velrotor.reader.audio.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import org.json.JSONArray
import kotlin.concurrent.thread

/**
 * Loads the narrated articles of a customer's catalog from the reader server and plays them.
 */
class KioskNarratedArticleViewModel : ViewModel() {

    private val narratedArticles = MutableLiveData<List<NarratedArticle>>()
    private val audioPlayerHelper = GenericComponentWrapper.getComponent(Application.getAppContext() as android.app.Application)
            .audioPlayerHelper()

    fun getNarratedArticles(): LiveData<List<NarratedArticle>> = narratedArticles

    fun loadNarratedArticles(customer: String, catalogId: Int) {
        val url = Application.getVR().getString(R.string.reader_server_url) +
                "narrated-articles/$customer/$catalogId.json"
        thread {
            try {
                val json = JSONArray(URLHelper.getResponse(url).use { it.body()!!.string() })
                narratedArticles.postValue((0 until json.length()).map { i ->
                    json.getJSONObject(i).run {
                        NarratedArticle(getString("mediaId"), getString("title"), getString("imageUrl"), getString("audioUrl"))
                    }
                })
            } catch (e: Exception) {
                L.error("KioskNarratedArticleViewModel", "Loading $url failed", e)
            }
        }
    }

    fun playNarratedArticle(narratedArticle: NarratedArticle) = audioPlayerHelper.play(listOf(narratedArticle))

    fun playNarratedArticles(narratedArticles: List<NarratedArticle>) = audioPlayerHelper.play(narratedArticles)
}
