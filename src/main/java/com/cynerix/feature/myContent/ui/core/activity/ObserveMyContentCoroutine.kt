package com.cynerix.feature.myContent.ui.core.activity

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.widget.SpacingItemDecoration
import kotlinx.coroutines.flow.first
import com.cynerix.analytics.Analytics
import com.cynerix.core.data.Resource

class ObserveMyContentCoroutine(
    private val activity: PurchaseListingActivity,
) {

    suspend fun invoke() {
        PurchaseListingActivity.invokeIsReadyToRender(
            activity, activity.activityBinding.rvMyContent, 0
        )

        // findViewByPosition returns null when position 0 is not laid out. The nested list setup
        // is then skipped, but the listeners below still register.
        activity.activityBinding.rvMyContent.layoutManager?.findViewByPosition(0)
            ?.findViewById<RecyclerView>(R.id.commonRv)?.let { rv ->

                if (activity.hasRecentlyViewedSynced.not()) {
                    // The flag is set before the setup so the decoration is added only once. It
                    // stays set even when there are no items, so this block never reruns.
                    activity.hasRecentlyViewedSynced = true
                    rv.addItemDecoration(SpacingItemDecoration())
                    when {
                        activity.recentlyViewedAdapter.hasItems -> {
                            rv.adapter = activity.recentlyViewedAdapter.adapter
                            activity.lifecycleScope.launchWhenStarted {
                                activity.observeRecentlyViewedUpdates(rv)
                            }
                        }
                    }
                }
            }


        activity.lifecycleScope.launchWhenStarted {
            activity.observeRecentlyViewedCount()
        }

        activity.recentlyViewedAdapter.adapter.setOnModelSelectedListener {

            // A null count is tracked as 0.
            Analytics.trackEvent(
                it.count ?: 0,
                it.name,
                it.category,
                "continue_learning",
                true,
            )

            // The model is kept in its own variable because the let below shadows it.
            val model = it

            activity.lifecycleScope.launchWhenStarted {
                // Only the first emitted result is handled.
                activity.activityViewModel.getPackageDataUsingId(it.id)
                    .first { packageResultState ->
                        when (packageResultState) {
                            is Resource.Success -> {
                                // A Success with null data opens nothing and shows no toast.
                                packageResultState.data?.let {
                                    // The fetched title replaces the model's title before the
                                    // intent is built.
                                    model.title = it.title
                                    when (val intent = model.buildIntent(activity)) {
                                        is Intent -> {
                                            activity.startActivity(intent)
                                        }

                                        else -> {
                                            ToastHelper.show(
                                                context = activity,
                                                message = activity.resources.getString(R.string.something_went_wrong),
                                                type = ToastType.ERROR
                                            )
                                        }
                                    }
                                }
                            }

                            is Resource.Error -> {
                                // On error, the model is still opened with its existing data.
                                when (val intent = model.buildIntent(activity)) {
                                    is Intent -> {
                                        activity.startActivity(intent)
                                    }

                                    else -> {
                                        ToastHelper.show(
                                            context = activity,
                                            message = activity.resources.getString(R.string.something_went_wrong),
                                            type = ToastType.ERROR
                                        )
                                    }
                                }
                            }

                            else -> {}
                        }

                        // Returning true for every state stops collection at the first emission. A
                        // first state that is neither Success nor Error therefore opens nothing.
                        true
                    }
            }

        }

    }
}
