/*
 * Turns a result holding a list of strings into one of three actions. On a first load with exactly
 * one item and one child package, it starts a one-child collector. Otherwise, a non-empty list
 * opens the purchase screen and an empty or missing list shows a toast. An error shows an error
 * toast. Every branch except the collector launch ends in cancelJobs.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import androidx.lifecycle.lifecycleScope
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource

fun MyContentFragment.oneParentOneChildResult(
    it: Resource<List<String>>,
    childPackageCount: Int,
    needsToSync: Boolean,
    packagesModel: PackageUiModel,
    isLiveClassDoubtRoomEnabled: Boolean
) {
    if (it is Resource.Success) {
        // The guard needs isFirstLoad false, and the branch sets it true, so a later single-item
        // result falls into the next branch instead and opens the purchase screen.
        if (it.data!=null && it.data.size == 1 && !isFirstLoad && childPackageCount == 1) {
            isFirstLoad = true
            // launchWhenStarted runs the collector only while the fragment is at least STARTED,
            // and the job is kept in bookmarkFlowJob.
            bookmarkFlowJob = lifecycleScope.launchWhenStarted {
                OneChildFlowCollector(
                    it, this@oneParentOneChildResult, packagesModel, needsToSync, isLiveClassDoubtRoomEnabled
                ).start()
            }
        } else if (it.data != null && it.data.size >= 1) {
            // The screen opens only when neither a sync nor a refresh is pending, but cancelJobs
            // runs in either case.
            if (!needsToSync && !needsRefresh) {
                requireActivity().startActivity(getPurchaseActivityIntent(SectionCategories.YOUR_COURSES, packagesModel))
            }
            cancelJobs()
        } else if (it.data == null || it.data.size < 1) {
            if (!needsToSync && !needsRefresh) {
                ToastHelper.show(
                    requireContext(),
                    getString(R.string.this_is_a_book_order),
                    ToastType.DEFAULT
                )
            }
            cancelJobs()
        }
    } else if (it is Resource.Error) {
        // Without a pending sync, the message depends on whether the network is available. With a
        // pending sync, it is always the generic failure text.
        if (!needsToSync) {
            ToastHelper.show(
                requireContext(), if (Utils.isNetworkAvailable()) requireContext().getString(
                    R.string.no_category_found
                ) else requireContext().getString(R.string.no_internet_connection),
                ToastType.ERROR
            )
        } else {
            ToastHelper.show(
                requireContext(), requireContext().resources.getString(R.string.something_went_wrong),
                ToastType.ERROR
            )

        }
        cancelJobs()
    }
}
