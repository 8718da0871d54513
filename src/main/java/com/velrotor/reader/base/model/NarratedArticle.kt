package com.velrotor.reader.base.model

/**
 * An article read aloud: its audio, title and image. Equal content gives an equal hashCode, which
 * the lists use as the item's stable id.
 */
data class NarratedArticle(private val mediaId: String, val title: String, val imageUrl: String, val audioUrl: String) {
    fun getMediaId() = mediaId
}
