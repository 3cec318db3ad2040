/*
 * Opens a single-child package. From the category tags in a successful result it picks the package
 * category, fetches the package through the view model and starts its activity, then cancels the
 * fragment's jobs.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.core.data.Resource
import com.cynerix.utils.MessageHelper

internal class OneChildFlowCollector(
    private val resultState: Resource<List<String>>,
    private val fragment: MyContentFragment,
    private val packagesModel: PackageUiModel,
    private val needsToSync: Boolean,
    private val isLiveClassDoubtRoomEnabled: Boolean
) {
    suspend fun start() {
        (resultState as Resource.Success).data.apply {
            // A lone tag with no matching category shows the update-app message, cancels jobs and
            // stops before any fetch.
            if (this.size == 1 && PackageCategories.findByTag(this[0]) == null) {
                MessageHelper.show(
                    fragment.requireContext(),
                    fragment.getString(R.string.please_update_your_app_to_access_this_course)
                )
                fragment.cancelJobs()
                return
            }
            // With several tags, an unknown first tag falls back to LIVE_CLASS, as for ["x","y"]
            // with "x" unknown; a null packageId becomes 0.
            fragment.myContentViewModel.fetchOneChildPackage(
                packagesModel.packageId ?: 0,
                PackageCategories.findByTag(this[0]) ?: PackageCategories.LIVE_CLASS
            ).collectLatest { packageModel ->
                if (!needsToSync && !fragment.needsRefresh) {
                    packageModel?.getIntent(fragment.requireContext())?.let {
                        fragment.requireActivity().startActivity(
                            it.putExtra(
                                "isLiveDoubtEnabled",
                                isLiveClassDoubtRoomEnabled
                            )
                        )
                    } ?: ToastHelper.show(
                        fragment.requireActivity(),
                        fragment.requireActivity().resources.getString(R.string.something_went_wrong),
                        ToastType.ERROR
                    )
                }
                fragment.cancelJobs()
            }
        }
    }
}
