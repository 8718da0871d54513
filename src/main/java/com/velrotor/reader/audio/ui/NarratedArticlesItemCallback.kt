package com.velrotor.reader.audio.ui

import com.velrotor.reader.base.model.NarratedArticle

interface NarratedArticlesItemCallback {
    fun onNarratedArticleClicked(narratedArticle: NarratedArticle)
    fun onPlayAllClicked()
}
