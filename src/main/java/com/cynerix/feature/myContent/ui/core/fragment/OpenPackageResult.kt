/*
 * Reacts to the result of opening a package and always returns true. On success with data, it
 * records an analytics event and then either handles a doubt-room deep link or navigates to the
 * package listing. On error, it shows a toast whose text and type depend on whether the call came
 * from that deep link. Any other resource state does nothing.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import android.content.Intent
import com.cynerix.analytics.Analytics
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource

fun MyContentFragment.openPackageResult(
    it: Resource<PackageUiModel>,
    isFromDoubtRoomDeeplink: Boolean,
    deepLinkType: String,
    packageId: Int
): Boolean {
    when (it) {
        is Resource.Success -> {
            // A success with null data does nothing, not even the analytics event.
            it.data?.let { pkg ->
                Analytics.trackPackageOpened(
                    pkg.packageId,
                    pkg.packageName,
                    "my_orders",
                    pkg.packageType
                )
                if (isFromDoubtRoomDeeplink) {
                    // A deep link whose type is not "doubtroom" (case is ignored) ends here with
                    // no toast and no navigation.
                    if (deepLinkType.equals("doubtroom", ignoreCase = true)) {
                        // The enabled check comes before the purchase check. A package with the
                        // feature disabled gets "feature not available" even if it is also
                        // unpurchased.
                        if (pkg.isDoubtRoomEnabled) {
                            if (pkg.isNotPurchased) {
                                ToastHelper.show(requireActivity(), requireActivity().resources.getString(R.string.package_not_purchased), ToastType.INFO)
                            } else {
                                // The package id extra comes from the packageId argument, not from
                                // pkg.packageId. Products are joined with joinToString's default
                                // ", " separator, and null products put a null string.
                                startActivity(
                                    Intent(MainApp.getInstance().applicationContext, DoubtRoomActivity::class.java).putExtra(
                                        "INTENT_PACKAGE_ID",
                                        packageId
                                    )
                                        .putExtra(
                                            "INTENT_MAIN_PARENT_PACKAGE_NAME",
                                            pkg.packageName
                                        )
                                        .putExtra(
                                            "INTENT_PRODUCTS",
                                            pkg.products?.joinToString { it }
                                        )
                                        .putExtra(
                                            "INTENT_COURSES",
                                            pkg.courses
                                        )
                                )
                            }
                        } else {
                            ToastHelper.show(requireActivity(), requireActivity().resources.getString(R.string.feature_not_available), ToastType.INFO)

                        }
                    }
                } else {
                    navigateToListing(pkg)
                }
            }
        }
        is Resource.Error -> {
            if (isFromDoubtRoomDeeplink)
                // An error on the deep-link path is reported as an unpurchased package with an
                // info toast, not as a generic error.
                ToastHelper.show(requireActivity(), requireActivity().resources.getString(R.string.package_not_purchased), ToastType.INFO)
            else
                ToastHelper.show(requireActivity(), requireActivity().resources.getString(R.string.something_went_wrong), ToastType.ERROR)

        }
        else -> Unit
    }
    return true
}
