/*
 * Removes a batch package from favourites. It flips the item's bookmark flag, saves it through the
 * view model, shows a removal message and logs batch_unbookmark. It then reloads the favourite
 * batches and redraws the stored row.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.analytics.Analytics
import com.cynerix.utils.MessageHelper

class PurchaseActivityOnRemove1(
    private val item: Packages,
    private val activity: PurchaseActivity,
    private val position: Int,
): Function1<Boolean, Unit> {

    /**
     * The Boolean argument is not used.
     */
    override fun invoke(p1: Boolean) {
        item.isBookmarked = !item.isBookmarked
        activity.purchaseActivityViewModel.updateBatchPackagesFvrtList(activity.parentPackageId, item.examId, item)
        MessageHelper.show(MainApp.getInstance().applicationContext, activity.getString(R.string.remove_from_fav))
        Analytics.logBookmarkAction(
            "batch_unbookmark",
            item.packageId,
            item.title,
            activity.examName
        )

        activity.purchaseActivityViewModel.getFavouriteBatch(activity.parentPackageId)
        activity.loadingAdapter.notifyItemChanged(position)
    }
}
