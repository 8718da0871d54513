/*
 * Extends the kiosk content adapter with DFP banner cards. buildPositionTypeMap lays out the list
 * as KioskItem type and index pairs. The order is the front page card, an optional demo card,
 * podcast modules, one type-19 banner per targeting value in the phone or tablet array, and
 * appendix cards. After these come web view, YouTube, RSS and teaser or category cards,
 * interleaved by priority. Type 19 gets its own layout and is bound by a new helper using the
 * value at the item's index; every other type goes to the base adapter.
 */
package com.velrotor.areader.kiosk

import android.view.ViewGroup
import androidx.annotation.Keep
import no.kvinnheringen.areader.R
import com.velrotor.areader.dfp.AmediaDfpKioskHelper
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.ui.YoutubeContentItem
import com.velrotor.reader.ui.kioskcontent.AdCardViewHolder
import com.velrotor.reader.ui.kioskcontent.KioskContentAdapter
import com.velrotor.reader.ui.kioskcontent.OnListCollapsedListener
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import java.util.ArrayList

@Keep
class AmediaKioskContentAdapter(activity: BaseActivity, provisional: ProvisionalKt.ProvisionalItem, teasers: MutableList<out Teaser>, youtubeContentItems : MutableList<out YoutubeContentItem>, rssList: MutableList<out FullRSS>, isFirstKioskTab: Boolean, demoProvisional: ProvisionalKt.ProvisionalItem?, isSectionUnderCoverCard: Boolean, collapsedListener: OnListCollapsedListener?) : KioskContentAdapter(activity, provisional, teasers, youtubeContentItems, rssList, isFirstKioskTab, demoProvisional, isSectionUnderCoverCard, collapsedListener) {

    /**
     * The targeting index of the type-19 card bound last: each banner card takes the value at its
     * own item index, so a recycled card bound again keeps its value.
     */
    var dfpAdIndex: Int = 0

    override fun buildPositionTypeMap(): MutableList<KioskItem?> {

        val cardPriorityWebViewUrl = mResources.getInteger(R.integer.card_priority_webview)
        val cardPriorityYoutube = mResources.getInteger(R.integer.card_priority_youtube)
        val cardPriorityRss = mResources.getInteger(R.integer.card_priority_rss)
        val cardPriorityTeaser = mResources.getInteger(R.integer.card_priority_article_teaser)
        val youtubeCardCount = mListOfYoutubeItems?.size ?: 0
        // Mobile edition counts categories and RSS categories, the other edition counts teasers
        // and RSS items, and a null list counts as zero.
        val otherCardCount = if (Application.isMobileEdition()) mCategories?.size ?: 0  else mTeasers?.size ?: 0
        val rssCardCount = if (Application.isMobileEdition()) mRssCategories?.size ?: 0  else mRssItems?.size ?: 0
        val webViewCardCount = mWebViewUrls?.size ?: 0

        var teaserIndex = 0
        var youtubeIndex = 0
        var rssIndex = 0
        var webUrlIndex = 0

        val positionTypeList: MutableList<KioskItem?> = ArrayList()

        if (mProvisional?.topStory != null) {
            // A top story wider than 1.2 times its height gets type 15, otherwise 16. For example,
            // 1300 by 1000 compares 1300 with 1200 and gives 15, while 1200 by 1000 is not greater
            // and gives 16.
            if (mProvisional.topStory!!.width > mProvisional.topStory!!.height * 1.2f) {
                positionTypeList.add(KioskItem(15, 0))
            } else {
                positionTypeList.add(KioskItem(16, 0))
            }
        } else if (mProvisional != null) {
            // With no top story the front page card uses index -1, with type 1 on mobile edition
            // and the base frontPageType otherwise.
            positionTypeList.add(KioskItem(if (Application.isMobileEdition()) 1 else frontPageType, -1, false))
        }

        // a demo provisional is set and the demo catalog has not been downloaded yet
        if (mIsFirstKioskTab && mDemoProvisional != null &&(ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded", false)).not()) {
            positionTypeList.add(KioskItem(10, -1, false))
        }

        if (mIsFirstKioskTab && !mPodcastModules.isEmpty()){
            for (i in mPodcastModules.indices) {
                positionTypeList.add(KioskItem(20, i))
            }
        }

        // one DFP banner card (type 19) per configured targeting value
        val kioskDfpAdValues: Array<String> = if (Screen.isTablet()) { Application.getVR().getStringArray(R.array.kiosk_dfp_ads_values_tablet) } else { Application.getVR().getStringArray(R.array.kiosk_dfp_ads_values_phone) }
        // The banner index here is the array position, which onBindViewHolder later uses to pick
        // the targeting value.
        for (kdaIndex in kioskDfpAdValues.indices) {
            positionTypeList.add(KioskItem(19, kdaIndex, false))
        }

        if (mIsFirstKioskTab && mAppendixCards != null && mAppendixCards.length() > 0) {
            for (i in 0 until mAppendixCards.length()) {
                positionTypeList.add(KioskItem(18, i, false))
            }
        }

        // True unless the resource limits web view cards to the first tab and this is not the
        // first tab; when false, the web URLs are stepped over without adding cards.
        val kioskWebUrlCardOnlyFirstTab = (mResources.getBoolean(R.bool.kiosk_web_view_only_in_first_kiosk_tab).not() || mIsFirstKioskTab)
        var priority = 1
        // Each pass checks the four kinds in a fixed order (web view, YouTube, RSS, teaser), and a
        // kind takes its turn once the running priority reaches its configured value. With
        // priorities 1, 2, 3 and 4, the first pass reaches all four thresholds, so every later
        // pass adds at most one card of each kind in that order until all the lists run out.
        while (teaserIndex < otherCardCount || youtubeIndex < youtubeCardCount || rssIndex < rssCardCount || webUrlIndex < webViewCardCount) {
            if (priority >= cardPriorityWebViewUrl) {
                if (webUrlIndex < webViewCardCount) {
                    if (kioskWebUrlCardOnlyFirstTab) {
                        webUrlIndex = addWebViewCard(webUrlIndex, positionTypeList)
                    } else {
                        webUrlIndex += 1
                    }
                }
                priority++
            }
            if (priority >= cardPriorityYoutube) {
                if (youtubeIndex < youtubeCardCount) {
                    positionTypeList.add(KioskItem(5, youtubeIndex))
                    youtubeIndex += 1
                }
                priority++
            }
            // Unlike the other blocks, the RSS block raises priority only when it adds a card.
            if ((priority >= cardPriorityRss) && rssIndex < rssCardCount) {
                if (Application.isMobileEdition()) {
                    positionTypeList.add(KioskItem(17, rssIndex++))
                } else {
                    rssIndex = addRssCard(rssIndex, positionTypeList)
                }
                priority++
            }
            if (priority >= cardPriorityTeaser) {
                if (teaserIndex < otherCardCount) {
                    if (Application.isMobileEdition()) {
                        // The last flag is true when there is exactly one category.
                        addCategoryListCard(teaserIndex++, positionTypeList, mCategories?.size == 1)
                    } else {
                        teaserIndex = addTeaserCard(teaserIndex, positionTypeList)
                    }
                }
                priority++
            }
        }

        return positionTypeList
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The type is read at holder.adapterPosition, not at the position argument.
        if (mPositionTypeList[holder.adapterPosition].type == 19) {

            val kioskDfpAdValues: Array<String> = if (Screen.isTablet()) { Application.getVR().getStringArray(R.array.kiosk_dfp_ads_values_tablet) } else { Application.getVR().getStringArray(R.array.kiosk_dfp_ads_values_phone) }
            dfpAdIndex = mPositionTypeList[holder.adapterPosition].index
            // An index past the end of the current array skips loading and leaves the card as
            // inflated.
            if (kioskDfpAdValues.size > dfpAdIndex) {
                val helper = AmediaDfpKioskHelper(mActivity, mResources.getBoolean(R.bool.kiosk_dfp_view_full_span))
                val kdaValue = kioskDfpAdValues[dfpAdIndex]

                helper.fillDfpCard(holder, kdaValue)
            }

        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 19 is inflated from the banner card layout into an AdCardViewHolder, and all other
        // types come from the base adapter.
        if ( viewType == 19 ) {
            return AdCardViewHolder(mInflater.inflate(R.layout.kiosk_dfp_banner_card, parent, false))
        } else {
            return super.onCreateViewHolder(parent, viewType)
        }
    }
}
