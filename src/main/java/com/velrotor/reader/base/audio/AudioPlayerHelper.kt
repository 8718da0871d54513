package com.velrotor.reader.base.audio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.utils.L
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Plays narrated articles one after another and publishes what the player is doing. Playing the
 * article that is already playing or paused pauses or resumes it.
 */
class AudioPlayerHelper(private val context: Context) {

    sealed class AudioPlayerState {
        object Idle : AudioPlayerState()
        class Buffering(private val mediaId: String) : AudioPlayerState() { fun getMediaId() = mediaId }
        class Playing(private val mediaId: String) : AudioPlayerState() { fun getMediaId() = mediaId }
        class Pause(private val mediaId: String) : AudioPlayerState() { fun getMediaId() = mediaId }
    }

    private val playerState = BehaviorSubject.createDefault<AudioPlayerState>(AudioPlayerState.Idle)
    private var mediaPlayer: MediaPlayer? = null
    private var current: NarratedArticle? = null
    private var queue: List<NarratedArticle> = emptyList()

    fun observePlayerState(): Observable<AudioPlayerState> = playerState

    fun play(articles: List<NarratedArticle>) {
        val state = playerState.value
        val player = mediaPlayer
        if (player != null && articles == listOf(current)) {
            if (state is AudioPlayerState.Playing) {
                player.pause()
                playerState.onNext(AudioPlayerState.Pause(state.getMediaId()))
                return
            } else if (state is AudioPlayerState.Pause) {
                player.start()
                playerState.onNext(AudioPlayerState.Playing(state.getMediaId()))
                return
            }
        }
        release()
        queue = articles
        playNext()
    }

    private fun playNext() {
        val article = queue.firstOrNull()
        current = article
        if (article == null) {
            playerState.onNext(AudioPlayerState.Idle)
            return
        }
        queue = queue.drop(1)
        playerState.onNext(AudioPlayerState.Buffering(article.getMediaId()))
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener {
            it.start()
            playerState.onNext(AudioPlayerState.Playing(article.getMediaId()))
        }
        player.setOnCompletionListener { release(); playNext() }
        player.setOnErrorListener { _, what, extra ->
            L.error("AudioPlayerHelper", "Playing ${article.audioUrl} failed: $what/$extra")
            release()
            playNext()
            true
        }
        try {
            player.setDataSource(context, Uri.parse(article.audioUrl))
            player.prepareAsync()
        } catch (e: Exception) {
            L.error("AudioPlayerHelper", "Cannot play ${article.audioUrl}", e)
            release()
            playNext()
        }
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
