/*
 * A function object that, when called, opens the recommendation screen through the hosting product
 * page's launcher with the main package id and optional pack data, then closes the dialog.
 */
package com.cynerix.modules.nativestore.popups

import com.cynerix.modules.nativestore.MahaPackRecommendationActivity
import com.cynerix.modules.nativestore.ProductDetailActivity
import com.cynerix.modules.nativestore.payment.MahaPackData

/**
 * Launches the MahaPack recommendation screen through the hosting product page and then dismisses the dialog.
 */
internal class OpenRecommendationAction(
    private val dialog: RepurchaseOptionDialog,
    private val mainPackageId: Int,
    private val mahapackData: MahaPackData?
) : () -> Unit {
    override fun invoke() {
        when {
            // Skipping when detached keeps requireActivity from throwing; if the host is anything
            // other than ProductDetailActivity, nothing happens.
            dialog.activity != null && dialog.isAdded && dialog.activity is ProductDetailActivity -> {
                (dialog.activity as ProductDetailActivity).mahaPackRecommendationLauncher.launch(
                    MahaPackRecommendationActivity.createPackIntent(
                        dialog.requireActivity(),
                        true,
                        mainPackageId,
                        mahapackData
                    )
                )
                // Dismisses even if the activity state was already saved.
                dialog.dismissAllowingStateLoss()
            }
        }
    }
}
