package com.velrotor.reader.base.preferences

import com.velrotor.reader.Application
import com.velrotor.reader.R

/**
 * App-wide switches: stored settings, with the app's resources as their defaults.
 */
class AppPrefs private constructor() {

    fun isLinkPulseEnabled(): Boolean =
        ReaderPreferenceUtilities.getBoolean("linkpulse_enabled", Application.getVR().getBoolean(R.bool.linkpulse_enabled))

    fun allowPersonalizedAds(): Boolean = ReaderPreferenceUtilities.getBoolean("allow_personalized_ads", true)

    companion object {
        private val instance = AppPrefs()

        fun getInstance(): AppPrefs = instance
    }
}
