package com.cynerix.feature.myContent.ui.listing.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ContinueLearningUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesContentUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper

/** Makes a category listing's view model; the fragment's arguments are its default args. */
internal class PackagesListingViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val myContentUseCase: MyContentUseCase,
    private val parentPackageUIMapper: ParentPackageUIMapper,
    private val childPackageUIMapper: ChildPackageUIMapper,
    private val continueLearningUIMapper: ContinueLearningUIMapper,
    private val liveClassesContentUIMapper: LiveClassesContentUIMapper,
    private val liveClassesPackageUIMapper: LiveClassesPackageUIMapper,
    private val recentlyViewedUIMapper: RecentlyViewedUIMapper,
    private val defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        PackagesListingViewModel(
            myContentUseCase, parentPackageUIMapper, childPackageUIMapper, continueLearningUIMapper,
            liveClassesContentUIMapper, liveClassesPackageUIMapper, recentlyViewedUIMapper, defaultArgs ?: Bundle(),
        ) as T
}
