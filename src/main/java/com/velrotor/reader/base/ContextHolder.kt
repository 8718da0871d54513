package com.velrotor.reader.base

import com.velrotor.reader.Application
import com.velrotor.reader.base.utils.VolatileResources

/**
 * Gives code without a context the application's resources.
 */
class ContextHolder private constructor() {

    @JvmField
    val volatileResources: VolatileResources = Application.getVR()

    companion object {
        fun getInstance(): ContextHolder = ContextHolder()
    }
}
