/*
 * Passes a message to L.debug under the caller object's simple class name.
 */
package com.velrotor.reader.base.utils

/**
 * Kotlin logging, tagged with the caller's class name.
 */
object Logging {
    fun debug(caller: Any, message: String) {
        L.debug(caller.javaClass.simpleName, message)
    }
}
