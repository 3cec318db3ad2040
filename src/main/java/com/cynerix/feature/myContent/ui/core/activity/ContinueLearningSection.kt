/*
 * Starts the continue-learning section: after a one-second delay it loads the live-test count,
 * turns on the adapter's loading state unless the live-class section is active, then collects the
 * paged flow and hands each emission to collectContinueLearningPage. The count must be stored
 * before collection starts, because the page handler reads activity.liveTestCount to decide
 * whether to show the card. The call suspends until the flow ends or the scope is cancelled.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.cardview.widget.CardView
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * After a one-second delay, loads the live test count, sets loading on the continue-learning adapter
 * when needed, then collects paged content from the view model.
 */
suspend fun CoroutineScope.showContinueLearningSection(activity: PurchaseActivity, tabLayout: TabLayout?,
                                         cardView: CardView?, listView: RecyclerView,
                                         recyclerView: RecyclerView) {
    delay(1000)
    val liveTestCountDeferred: Deferred<Int> =
        async {
            loadLiveTestCount(activity)
        }
    // Awaiting right away means nothing below runs until the count is stored.
    liveTestCountDeferred.await()

    if (activity.liveClassSectionActive.not()) {
        activity.continueLearningAdapter.setLoading(true)
    }

    val pagedRecord: Flow<PagingData<PackageUiModel>> =
        activity.viewModel.pagedContinueLearning(
            activity.parentPackageId
        )
    // collectLatest cancels work on an older emission when a newer one arrives.
    pagedRecord.collectLatest { data ->
        collectContinueLearningPage(activity,
            tabLayout,
            cardView,
            listView,
            recyclerView,
            data
        )
    }
}
