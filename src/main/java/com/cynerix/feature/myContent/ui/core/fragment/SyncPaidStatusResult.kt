/*
 * Decides from a package list and an expiry timestamp whether to request a paid-status resync. It
 * does so by clearing the login expiry-sync flag and setting the sync-required flag. It always
 * returns true.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource

fun syncPaidStatusResult(it: Resource<List<PackageUiModel>>, packageExpiry: Long): Boolean {
    if (it is Resource.Success) {
        val list = it.data ?: arrayListOf<PackageUiModel>()
        var bokksCount: Int = 0
        for (pkg in list) {
            // Only packages whose single category is the books tag count. A package tagged books
            // plus another category does not.
            if (pkg.categories.size == 1 && pkg.categories.contains(PackageCategories.BOOKS.tag) == true) bokksCount++
        }

        // An expiry between 0 and now, with at least one package that is not books-only, triggers
        // a resync. For example, 3 packages with 2 books-only gives 2 < 3.
        if (packageExpiry < System.currentTimeMillis() && packageExpiry >= 0 && list.isNotEmpty() && bokksCount < list.size) {
            MainApp.getInstance().putBoolean(
                "is_package_expiry_synced_on_login",
                false
            )
            MainApp.getInstance().setPaidStatusSyncRequired(true)
        }
        // An expiry still in the future triggers a resync when the list is empty or entirely
        // books-only. An expiry equal to now matches neither rule.
        if (packageExpiry > System.currentTimeMillis() && (list.isNotEmpty() && bokksCount == list.size || list.isEmpty())) {
            MainApp.getInstance().putBoolean(
                "is_package_expiry_synced_on_login",
                false
            )
            MainApp.getInstance().setPaidStatusSyncRequired(true)
        }
    }

    return true
}
