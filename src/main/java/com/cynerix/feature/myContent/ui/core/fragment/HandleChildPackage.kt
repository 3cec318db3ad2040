/*
 * Opens the screen for a fetched child package, with the live doubt flag as an extra, or shows an
 * error toast when no intent can be built.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.app.R
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType

internal suspend fun MyContentFragment.handleChildPackage(
    packageModel: PackageUiModel?,
    isLiveClassDoubtRoomEnabled: Boolean
) {
    // Only the first emission after the flag is cleared acts; setting it at the end makes later
    // emissions do nothing.
    if (!needsRefresh) {
        packageModel?.getIntent(requireContext())
            ?.let {
                requireActivity().startActivity(it.putExtra("isLiveDoubtEnabled", isLiveClassDoubtRoomEnabled))
            } ?: kotlin.run {
            ToastHelper.show(
                requireActivity(),
                requireActivity().resources.getString(R.string.something_went_wrong),
                ToastType.ERROR
            )
        }
    }
    needsRefresh = true
}
