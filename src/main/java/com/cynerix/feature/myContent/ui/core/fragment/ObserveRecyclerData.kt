/*
 * Feeds each recently viewed page stream into the given recycler, and a newer stream cancels the
 * previous submission.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MyContentFragment.observeRecyclerData(recyclerView: RecyclerView) = myContentViewModel
    .getRecentlyViewedPackages()
    .collectLatest { packagesModel -> collectRecyclerData(recyclerView, packagesModel) }
