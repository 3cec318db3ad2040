/*
 * Click handler for one MahaPackItem. When its id is non-null, it calls
 * ConnectionHelper.launchPackDetails with the title, the id as an Int, the activity's simple class
 * name, the view model's extra and 102.
 */
package com.cynerix.modules.nativestore

import android.content.Intent
import com.cynerix.modules.nativestore.payment.MahaPackItem
import com.cynerix.modules.nativestore.ConnectionHelper

class ViewMultiplePackDetails(
    private val mahaPackItem: MahaPackItem,
    private val activity: MahaPackRecommendationActivity
) : () -> Unit {
    override fun invoke() {
        openPackDetails()
    }

    private fun openPackDetails() {
        val packId = mahaPackItem.id
        if (packId != null) {
            ConnectionHelper.launchPackDetails(
                activity,
                mahaPackItem.title,
                packId.toInt(),
                true,
                true,
                MahaPackRecommendationActivity::class.java.simpleName,
                activity.getViewModel().getPackDetailsExtra(),
                false,
                102
            )
        }
        // This runs even when id is null, so the result RESULT_OK (-1) with an empty Intent is set
        // whether or not a launch happened.
        val resultIntent = Intent()
        activity.setResult(-1, resultIntent)
    }
}
