package com.velrotor.reader.audio.universe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velrotor.reader.R
import java.io.File

/**
 * The audio of one audio universe file: shows which file it is and, when asked, the own-audio
 * entry.
 */
open class AudioUniverseFragment : Fragment() {

    var directory: String? = null
    var fileName: String? = null
    var showMyAudioInList = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            directory = it.getString("audio_universe_directory_key")
            fileName = it.getString("audio_universe_file_name_key")
            showMyAudioInList = it.getBoolean("audio_universe_show_my_audio_in_list", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.audio_universe_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requireViewById<TextView>(R.id.audio_universe_file).text = File(directory, fileName.orEmpty()).path
        view.requireViewById<View>(R.id.audio_universe_my_audio).visibility = if (showMyAudioInList) View.VISIBLE else View.GONE
    }
}
