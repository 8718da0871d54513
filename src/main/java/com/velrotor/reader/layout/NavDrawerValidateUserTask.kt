/*
 * Each execute call launches one validation on a main-thread coroutine scope and then dispatches
 * on the access flag to the drawer item. Only the result is used from the validation response.
 */
package com.velrotor.reader.layout

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.utils.L
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Validates the user for a drawer item, then starts the item or tells the user there is no
 * access. A failed validation counts as no access.
 */
class NavDrawerValidateUserTask {

    companion object {
        fun execute(manager: AuthenticateManager, activity: BaseActivity, item: NavDrawerItemLayout) {
            MainScope().launch {
                val access = try {
                    manager.validateUser().access
                } catch (e: Exception) {
                    L.error("NavDrawerValidateUserTask", "Validation failed: " + e.message)
                    false
                }
                // Progress is hidden before either outcome, including after an exception.
                activity.showProgress(false)
                if (access) item.startActivity() else item.handleValidationNoAccess()
            }
        }
    }
}
