/*
 * Keeps one wrapper per application object, created on the first getComponent call. The wrapper
 * hands out the application's AuthenticateManager and a lazily made AudioPlayerHelper. The same
 * helper is set into each KioskNarratedArticleFragment passed to inject.
 */
package com.velrotor.reader.core.di.app

import com.velrotor.reader.Application
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.authenticate.AuthenticateManager

/**
 * Hands out the application's shared objects and sets the @Inject fields of the screens.
 */
class GenericComponentWrapper private constructor(private val application: Application) {

    private val audioPlayerHelper by lazy { AudioPlayerHelper(application) }

    fun authenticateManager(): AuthenticateManager = application.authenticateManager

    fun audioPlayerHelper(): AudioPlayerHelper = audioPlayerHelper

    fun inject(fragment: KioskNarratedArticleFragment) {
        fragment.audioPlayerHelper = audioPlayerHelper
    }

    companion object {
        private var component: GenericComponentWrapper? = null

        fun getComponent(application: android.app.Application): GenericComponentWrapper {
            val app = application as Application
            // The cached wrapper is reused only for the identical application object; a different
            // one replaces it, along with its helper. Any android Application that is not the
            // reader's Application fails the cast.
            return component?.takeIf { it.application === app } ?: GenericComponentWrapper(app).also { component = it }
        }
    }
}
