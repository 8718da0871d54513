/*
 * Nav drawer app-link item whose start opens, or offers to install, the app in applicationId and
 * then calls trackScreen; a null applicationId does nothing.
 */
package com.velrotor.areader.navdrawer

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import com.velrotor.areader.utility.AmediaApplicationUtility
import com.velrotor.reader.layout.NavDrawerItemAppLink

@Keep
class AmediaNavDrawerItemAppLink @JvmOverloads constructor(context: Context, attrs: AttributeSet) : NavDrawerItemAppLink(context, attrs) {

    override fun startActivity() {
        applicationId?.let {
            AmediaApplicationUtility.launchAppOrInstall(mActivity, it)
            trackScreen()
        }
    }
}
