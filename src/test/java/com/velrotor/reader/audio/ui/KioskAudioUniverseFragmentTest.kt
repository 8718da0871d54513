/*
 * Adds the audio universe tab built by newInstance to a bare FragmentActivity and checks its view:
 * the root id, a text view showing the two arguments joined by a slash, and the my-audio section
 * shown.
 */
package com.velrotor.reader.audio.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velrotor.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KioskAudioUniverseFragmentTest {

    @Test
    fun audioTabOpensItsLayoutWithItsArguments() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = KioskAudioUniverseFragment.newInstance("catalogs/kvh", "audio.json")
        // commitNow attaches the fragment synchronously, so requireView succeeds on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val view = fragment.requireView()
        assertEquals(R.id.kiosk_audio_universe, view.id)
        assertEquals("catalogs/kvh/audio.json", view.requireViewById<TextView>(R.id.audio_universe_file).text.toString())
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.audio_universe_my_audio).visibility)
    }
}
