/*
 * Opens another installed app by package name, or asks the user to get it from the store when it
 * is not installed. launchAppOrInstall decides by calling isPackageInstalled. When the package is
 * present it starts the package's launch intent. Otherwise it shows a dialog whose install button
 * opens the store link for that package in WebActivity.
 */
package com.velrotor.areader.utility

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import com.velrotor.reader.Application
import com.velrotor.reader.base.utils.Replace
import com.velrotor.reader.ui.WebActivity
import no.kvinnheringen.areader.R

object AmediaApplicationUtility {

    fun launchAppOrInstall(activity: Activity, applicationId: String) {
        if (isPackageInstalled(applicationId, activity)) {
            activity.startActivity(activity.packageManager.getLaunchIntentForPackage(applicationId))
        } else {
            showOpenGooglePlayDialog(activity, applicationId)
        }
    }

    fun showOpenGooglePlayDialog(activity: Activity, applicationId: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.google_play_install_dialog_title)
            .setMessage(R.string.google_play_install_dialog_message)
            .setCancelable(true)
            .setPositiveButton(R.string.install) { dialog, _ ->

                val r = Replace.from(Application.getVR().getString(R.string.google_play_store_direct_link))
                // The APP_ID key is mapped to the package name, and the result of Replace becomes
                // the store URL for this app.
                r.add("APP_ID", applicationId)
                val storeUrl = r.getResult().toString()
                WebActivity.start(activity, storeUrl)
                // Both buttons only cancel the dialog, and setCancelable(true) also lets the user
                // dismiss it with back or an outside tap.
                dialog.cancel()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel()}
        builder.create().show()
    }

    fun isPackageInstalled(packageName: String, context: Context): Boolean {
        val pm: PackageManager = context.packageManager
        return try {
            // Only the outcome matters here: getPackageInfo returns for a visible package and
            // throws NameNotFoundException otherwise, which is turned into false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
