package com.velrotor.reader.base.tracking

/**
 * Hands every tracked event to each tracker that was added.
 */
object TrackingUtilities {

    interface Tracker {
        fun trackScreen(screenName: String)
        fun onAuthenticationChanged()
    }

    private val trackers = mutableListOf<Tracker>()

    fun addTracker(tracker: Tracker) {
        trackers.add(tracker)
    }

    fun trackScreen(screenName: String) {
        trackers.forEach { it.trackScreen(screenName) }
    }

    fun onAuthenticationChanged() {
        trackers.forEach { it.onAuthenticationChanged() }
    }
}
