/*
 * Builds a fixed 320x250 banner ad inside a kiosk card and shows or hides the card depending on
 * whether the ad loads. fillDfpCard picks the ad unit ID, full-width or normal, from a resource
 * flag and the tablet check. It wires a listener and then passes the card's view to createAdView.
 * createAdView adds a new ad view to the card's container and requests an ad tagged with one
 * key-value targeting pair.
 */
package com.velrotor.areader.dfp

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.utils.Screen
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.dfp.DfpKioskHelper
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import no.kvinnheringen.areader.R

@Keep
class AmediaDfpKioskHelper(val activity: BaseActivity, val fullSpan: Boolean) : DfpKioskHelper(activity, fullSpan) {

    val resources: VolatileResources = Application.getVR()

    fun createAdView(context: Context, unitId: String, listener: AdListener, view: View, dfpValue: String) {
        val titleView = view.findViewById<TextView>(R.id.dfp_banner_card_title)
        val bannerContainerView = view.findViewById<View>(R.id.dfp_banner_container)
        val bannerView = PublisherAdView(context)
        titleView?.text = resources.getString(R.string.kiosk_dfp_card_title)
        // Without the container nothing is added or loaded, so the listener never fires and the
        // card keeps its layout visibility; the title is still set.
        if (bannerContainerView != null) {
            (bannerContainerView as RelativeLayout).addView(bannerView)
            // Specify the ad unit ID.
            bannerView.adUnitId = unitId
            bannerView.adListener = listener
            bannerView.setAdSizes(AdSize(320, 250))
            val adBuilder = PublisherAdRequest.Builder()
            // The key comes from resources and the value is the one the caller passes, so each
            // card can target a different value.
            adBuilder.addCustomTargeting(resources.getString(R.string.kiosk_dfp_key), dfpValue)
            bannerView.loadAd(adBuilder.build())
        }
    }

    fun fillDfpCard(holder: ViewHolder?, dfpValue: String) {
        // Hides the card when no ad could be loaded and shows it once one has loaded
        val adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                holder!!.contentView.findViewById<View>(R.id.dfp_banner_card)!!.visibility = View.GONE
            }

            override fun onAdLoaded() {
                // Widening the card on load needs both the constructor flag and a tablet.
                if (fullSpan && Screen.isTablet()) {
                    setFullSpan(holder)
                }
                holder!!.contentView.findViewById<View>(R.id.dfp_banner_card)!!.visibility = View.VISIBLE
            }
        }
        val unitId = if (resources.getBoolean(R.bool.kiosk_dfp_view_full_span) && Screen.isTablet()) {
            resources.getString(R.string.kiosk_dfp_unit_id_full)
        } else {
            resources.getString(R.string.kiosk_dfp_unit_id_normal)
        }
        createAdView(activity, unitId, adListener, holder!!.contentView, dfpValue)
    }
}
