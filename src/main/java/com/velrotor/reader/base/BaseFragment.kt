package com.velrotor.reader.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.trello.rxlifecycle3.components.support.RxFragment
import com.velrotor.reader.Application
import com.velrotor.reader.base.utils.VolatileResources

/**
 * Base of the reader's fragments: sets their dependencies when created and hands out their view
 * models and the app's resources.
 */
abstract class BaseFragment : RxFragment() {

    open fun injectDependencies() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T = ViewModelProvider(this).get(modelClass)

    fun getAppResources(): VolatileResources = Application.getVR()
}
