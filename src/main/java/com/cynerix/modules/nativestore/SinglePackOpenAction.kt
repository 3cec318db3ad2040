/*
 * A click handler that opens the detail screen for one recommended pack and sets the hosting
 * activity's result to OK (-1). The launch source is read from the activity's view model at click
 * time.
 */
package com.cynerix.modules.nativestore

import android.content.Intent

import com.cynerix.modules.nativestore.payment.MahaPackItem

import com.cynerix.modules.nativestore.ConnectionHelper

internal class SinglePackOpenAction(
    private val mahaPackItem: MahaPackItem,
    private val activity: MahaPackRecommendationActivity,
) : () -> Unit {

    private fun openPackAndReturn() {
        // If the id is missing, nothing is launched and the result stays unset.
        val id = mahaPackItem.id ?: return
        ConnectionHelper.launchPackageDetails(
            activity,
            mahaPackItem.title,
            id.toInt(),
            true,
            true,
            MahaPackRecommendationActivity::class.java.simpleName,
            activity.getViewModel().getLaunchSource(),
            false,
            102,
        )
        activity.setResult(-1, Intent())
    }

    override operator fun invoke() {
        openPackAndReturn()
    }
}
