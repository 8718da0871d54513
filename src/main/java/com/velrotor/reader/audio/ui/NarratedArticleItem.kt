package com.velrotor.reader.audio.ui

import android.view.View
import com.bumptech.glide.RequestManager
import com.velrotor.reader.R
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.utils.VolatileResources

/**
 * One narrated article of the grid; the first one also offers to play them all.
 */
class NarratedArticleItem(
        private val narratedArticle: NarratedArticle,
        private val resources: VolatileResources,
        private val callback: NarratedArticlesItemCallback
) {

    fun getNarratedArticle() = narratedArticle

    fun bind(holder: NarratedArticlesGridAdapter.NarratedArticleViewHolder, glide: RequestManager, first: Boolean) {
        holder.title.text = narratedArticle.title
        glide.load(narratedArticle.imageUrl).into(holder.image)
        holder.itemView.setOnClickListener { callback.onNarratedArticleClicked(narratedArticle) }
        holder.playAll.visibility = if (first) View.VISIBLE else View.GONE
        holder.playAll.setOnClickListener { callback.onPlayAllClicked() }
        setPlaying(holder, false)
    }

    fun setPlaying(holder: NarratedArticlesGridAdapter.NarratedArticleViewHolder, playing: Boolean) =
            mark(holder, playing, R.string.narrated_article_playing)

    fun setBuffering(holder: NarratedArticlesGridAdapter.NarratedArticleViewHolder, buffering: Boolean) =
            mark(holder, buffering, R.string.narrated_article_buffering)

    private fun mark(holder: NarratedArticlesGridAdapter.NarratedArticleViewHolder, marked: Boolean, text: Int) {
        holder.marker.text = resources.getString(text)
        holder.marker.visibility = if (marked) View.VISIBLE else View.GONE
    }
}
