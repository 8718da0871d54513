package com.velrotor.reader.audio.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.velrotor.reader.R

class NarratedArticlesGridAdapter(private val glide: RequestManager) :
        RecyclerView.Adapter<NarratedArticlesGridAdapter.NarratedArticleViewHolder>() {

    private var items: List<NarratedArticleItem> = emptyList()

    class NarratedArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.requireViewById(R.id.narrated_article_image)
        val title: TextView = view.requireViewById(R.id.narrated_article_title)
        val marker: TextView = view.requireViewById(R.id.narrated_article_marker)
        val playAll: View = view.requireViewById(R.id.narrated_article_play_all)
    }

    fun getItems() = items

    fun setItems(items: List<NarratedArticleItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].getNarratedArticle().hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NarratedArticleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.narrated_article_item, parent, false))

    override fun onBindViewHolder(holder: NarratedArticleViewHolder, position: Int) =
            items[position].bind(holder, glide, position == 0)
}
