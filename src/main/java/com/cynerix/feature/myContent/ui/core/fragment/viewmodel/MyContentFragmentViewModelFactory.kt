package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper

/** Makes the My Content fragment's view model from the injected use case and mappers. */
class MyContentFragmentViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val myContentUseCase: MyContentUseCase,
    private val parentPackageUIMapper: ParentPackageUIMapper,
    private val recentlyViewedUIMapper: RecentlyViewedUIMapper,
    private val childPackageUIMapper: ChildPackageUIMapper,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        MyContentFragmentViewModel(
            myContentUseCase, parentPackageUIMapper, recentlyViewedUIMapper, childPackageUIMapper
        ) as T
}
