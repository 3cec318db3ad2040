package com.cynerix.feature.myContent.ui.core.activity

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.batch.Packages

/**
 * Shows the favourite batch header, waits for the item at position 5 of rvYourExamsSection,
 * then attaches the batch adapter to its inner [RecyclerView] and submits [list].
 */
suspend fun refreshBatchLoad(activity : PurchaseActivity, list: List<Packages>?){
    val loadingAdapter = activity.loadingAdapter
    loadingAdapter.submitItems(listOf(activity.getString(R.string.favourite_batch)))
    // Passes true when list has at least one item; null counts as empty.
    loadingAdapter.setEmpty(!list.isNullOrEmpty())
    // findViewByPosition returns null for items not yet laid out, so the chain below needs this
    // wait.
    activity.awaitItemRendered(activity.binding.rvYourExamsSection, 5)

    activity.binding.rvYourExamsSection
        .layoutManager
        ?.findViewByPosition(5)
        ?.findViewById<RecyclerView>(R.id.commonRv)
        ?.apply {
            adapter = activity.loadingAdapter.batchAdapter
            // If item 5 or commonRv is missing, nothing is attached and loading stays set.
            activity.lifecycleScope.launchWhenStarted {
                activity.loadingAdapter.batchAdapter.submitPackages(list)
                activity.loadingAdapter.setLoading(false)
                activity.loadingAdapter.refresh()
            }
        }
}
