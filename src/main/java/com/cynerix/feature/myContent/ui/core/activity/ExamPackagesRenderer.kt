/*
 * Shows packages inside the nested list at position 5 of the exams screen. It first sets a single
 * tab and the has-items flag on the loading adapter, then waits for that row and attaches the
 * adapter to its inner list. After a 200 ms delay it fills the items and refreshes both the
 * loading and concat adapters.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.batch.Packages
import kotlinx.coroutines.delay

// Packages observer for exams section: nested RV setup
class ExamPackagesRenderer(
    private val activity: PurchaseActivity
) {
    suspend fun render(packages: List<Packages>?) {
        activity.getLoadingAdapter().setTabs(listOf(activity.getString(R.string.favourite_batch)))
        activity.getLoadingAdapter().setHasItems(!packages.isNullOrEmpty())
        activity.awaitItemRendered(activity.binding.rvYourExamsSection, 5)
        val layoutManager =
            activity.binding.rvYourExamsSection.layoutManager
        // If the row or its inner list is not found, no adapter is attached and the items are
        // never set.
        val view = layoutManager?.findViewByPosition(5)
        val innerRv = view?.findViewById<RecyclerView>(R.id.commonRv)
        innerRv?.apply {
            adapter = activity.getLoadingAdapter().adapter
            activity.lifecycleScope.launchWhenStarted {
                delay(200L)
                activity.getLoadingAdapter().adapter.setItems(packages)
                activity.getLoadingAdapter().setLoading(false)
                activity.getLoadingAdapter().notifyDataSetChanged()
                activity.getConcatAdapter().notifyDataSetChanged()
            }
        }
    }
}
