/*
 * Submits page data to yourCoursesAdapter; the call suspends until this data is replaced.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import androidx.paging.PagingData
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun MyContentFragment.submitYourCoursesData(packagesModel: PagingData<PackageUiModel>) {
    yourCoursesAdapter
        .submitData(packagesModel)
}
