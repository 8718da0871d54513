/*
 * Shows one customer's narrated articles for one catalog as a grid and keeps each visible card's
 * playing or buffering state in step with the audio player. newInstance stores the arguments, and
 * onCreateView reads them and asks the view model to load. onViewCreated then wires the adapter,
 * the grid layout, the article observer and the player-state subscription. Between onStart and
 * onStop a scroll listener reports offsets, tagged with this page's position, to the host
 * activity. Card and play-all clicks are handed to the view model for playback.
 */
package com.velrotor.reader.audio.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.extensions.setupGridLayout
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.ui.kioskcontent.KioskFragment
import com.velrotor.reader.ui.kioskcontent.NotifyKioskContent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class KioskNarratedArticleFragment : BaseFragment(), NotifyKioskContent, KioskFragment, NarratedArticlesItemCallback {

    /**
     * Taken from the host context in onAttach and cleared in onDetach, so scroll reports are
     * dropped while the fragment is detached.
     */
    private var scrolledListener: KioskFragment.OnScrolledListener? = null

    @Inject
    lateinit var audioPlayerHelper: AudioPlayerHelper

    private var recyclerScrollListener: RecyclerView.OnScrollListener? = null
    private val articleViewModel by lazy { getViewModel(KioskNarratedArticleViewModel::class.java) }

    private var adapter: NarratedArticlesGridAdapter? = null

    /**
     * Stays -1 until the arguments supply it, and is sent with every scroll report so the host can
     * tell which page scrolled.
     */
    private var position = -1

    companion object {

        fun newInstance(customer: String, catalogId: Int, position: Int): KioskNarratedArticleFragment {
            return KioskNarratedArticleFragment().apply {
                arguments = bundleOf(
                        "customer.kiosk.audio.fragment" to customer,
                        "catalog.kiosk.audio.fragment" to catalogId,
                        "position.kiosk.audio.fragment" to position
                )
            }
        }
    }

    private fun scrollListViewToTop() {
        getRecyclerView()?.let {
            if (isAdded) {
                it.scrollToPosition(0)
                // The jump is repeated 100 ms later; isAdded is checked only before posting, not
                // when the delayed call runs.
                it.postDelayed({ it.scrollToPosition(0) }, 100)
            }
        }
    }

    private fun attachScrollListener() {
        recyclerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // An empty list has no child at index 0, so nothing is reported until at least one
                // card is laid out.
                recyclerView.getChildAt(0)?.let {
                    val y = recyclerView.computeVerticalScrollOffset()
                    scrolledListener?.onScrolled(position, y, dy)
                }
            }
        }
        // A new listener object is made on every onStart; onStop removes the one currently held.
        // If the view is missing, the listener is built but not added.
        getRecyclerView()?.addOnScrollListener(recyclerScrollListener!!)
    }


    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(requireActivity().application)
                .inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnScrolledListener. If it does not, the cast failure is
        // rethrown with a message that names the context.
        try {
            scrolledListener = context as KioskFragment.OnScrolledListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnScrolledListener")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        arguments?.let {
            // The customer and catalog keys are both required. A missing position falls back to
            // -1, and a null customer string becomes empty.
            if (it.containsKey("customer.kiosk.audio.fragment") && it.containsKey("catalog.kiosk.audio.fragment")) {
                val customerId = it.getString("customer.kiosk.audio.fragment") ?: ""
                val catalogId = it.getInt("catalog.kiosk.audio.fragment", -1)
                position = it.getInt("position.kiosk.audio.fragment", -1)
                // This runs on every onCreateView, so a recreated view triggers a fresh load.
                articleViewModel.loadNarratedArticles(customerId, catalogId)
            } else {
                Logging.debug(this, "Arguments in KioskNarratedArticleFragment doesn't contain data")
            }
        }
        val glideManager = Glide.with(this)
        // findViewHolderForItemId below needs stable ids; the lookups pass the article's hashCode
        // as the id.
        this.adapter = NarratedArticlesGridAdapter(glideManager).apply {
            this.setHasStableIds(true)
        }
        return inflater.inflate(R.layout.kiosk_narrated_article_fragment, container, false)
    }

    override fun notifyContentUpdated() {
        // DO nothing
    }

    override fun onDetach() {
        super.onDetach()
        scrolledListener = null
    }

    override fun onStart() {
        super.onStart()
        attachScrollListener()
    }

    override fun onStop() {
        super.onStop()
        recyclerScrollListener?.let { getRecyclerView()?.removeOnScrollListener(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getRecyclerView()?.apply {
            setAdapter(this@KioskNarratedArticleFragment.adapter)
        }
        getRecyclerView()?.apply {
            // Two columns on tablets and one otherwise.
            setupGridLayout(this, if (Screen.isTablet()) 2 else 1)
        }
        // The observer is tied to the view's lifecycle. Each emission rebuilds every item with
        // this fragment as the click callback.
        articleViewModel.getNarratedArticles().observe(viewLifecycleOwner, Observer { narratedArticles ->
            val adapterItems = narratedArticles.map {
                NarratedArticleItem(it, getAppResources(), this)
            }
            adapter?.setItems(adapterItems)
        })
        // bindToLifecycle ends the subscription with the fragment. States are delivered on the
        // main thread because the handler touches view holders.
        audioPlayerHelper.observePlayerState().compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { audioPlayerState: AudioPlayerHelper.AudioPlayerState ->
            when (audioPlayerState) {
                // Idle and Pause clear playing on every card. Buffering and Playing set it only on
                // the card whose media id matches the state's. For example, Playing for m2 over
                // items m1, m2, m3 gives false, true, false. Only cards that are laid out are
                // updated, because off-screen ids return no holder.
                AudioPlayerHelper.AudioPlayerState.Idle -> adapter?.getItems()?.forEach { adapterItem ->
                    getRecyclerView()?.findViewHolderForItemId(adapterItem.getNarratedArticle().hashCode().toLong())?.let {
                        if (it is NarratedArticlesGridAdapter.NarratedArticleViewHolder) {
                            adapterItem.setPlaying(it, false)
                        }
                    }
                }
                is AudioPlayerHelper.AudioPlayerState.Buffering -> adapter?.getItems()?.forEach { adapterItem ->
                    getRecyclerView()?.findViewHolderForItemId(adapterItem.getNarratedArticle().hashCode().toLong())?.let {
                        if (it is NarratedArticlesGridAdapter.NarratedArticleViewHolder) {
                            adapterItem.setBuffering(it, audioPlayerState.getMediaId() == adapterItem.getNarratedArticle().getMediaId())
                        }
                    }
                }
                is AudioPlayerHelper.AudioPlayerState.Playing -> adapter?.getItems()?.forEach { adapterItem ->
                    getRecyclerView()?.findViewHolderForItemId(adapterItem.getNarratedArticle().hashCode().toLong())?.let {
                        if (it is NarratedArticlesGridAdapter.NarratedArticleViewHolder) {
                            adapterItem.setPlaying(it, audioPlayerState.getMediaId() == adapterItem.getNarratedArticle().getMediaId())
                        }
                    }
                }
                is AudioPlayerHelper.AudioPlayerState.Pause -> adapter?.getItems()?.forEach { adapterItem ->
                    getRecyclerView()?.findViewHolderForItemId(adapterItem.getNarratedArticle().hashCode().toLong())?.let {
                        if (it is NarratedArticlesGridAdapter.NarratedArticleViewHolder) {
                            adapterItem.setPlaying(it, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty title.
     */
    override fun getTitle(): String = ""

    override fun notifyScrollToTop() {
        scrollListViewToTop()
    }

    /**
     * Looked up in the current view on each call, so a recreated view's list is the one used.
     */
    private fun getRecyclerView() = view?.findViewById<View>(R.id.audio_grid_view) as? RecyclerView

    override fun onNarratedArticleClicked(narratedArticle: NarratedArticle) {
        articleViewModel.playNarratedArticle(narratedArticle)
    }

    override fun onPlayAllClicked() {
        // Queues every loaded article in adapter order. Nothing is played while the adapter is
        // still null.
        val narratedArticles = adapter?.getItems()?.map { item ->
            item.getNarratedArticle()
        }
        narratedArticles?.let {
            articleViewModel.playNarratedArticles(it)
        }
    }
}
