/*
 * Kiosk page that reuses AudioUniverseFragment with its own layout. newInstance packs a directory,
 * a file name and a flag set to true into the arguments. The kiosk scroll-to-top and
 * content-update notifications are accepted but ignored.
 */
package com.velrotor.reader.audio.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.velrotor.reader.R
import com.velrotor.reader.audio.universe.AudioUniverseFragment
import com.velrotor.reader.ui.kioskcontent.NotifyKioskContent

class KioskAudioUniverseFragment : AudioUniverseFragment(), NotifyKioskContent {

    companion object {
        fun newInstance(directory: String, fileName: String): KioskAudioUniverseFragment {
            return KioskAudioUniverseFragment().apply {
                arguments = bundleOf(
                    "audio_universe_directory_key" to directory,
                    "audio_universe_file_name_key" to fileName,
                    "audio_universe_show_my_audio_in_list" to true
                )
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's onCreateView still runs, but its returned view is discarded in favour
        // of the kiosk layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.kiosk_audio_universe_fragment, container, false)
    }

    /**
     * Left empty, so kiosk scroll-to-top requests have no effect on this page.
     */
    override fun notifyScrollToTop() {
    }

    override fun notifyContentUpdated() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
