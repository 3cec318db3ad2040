/*
 * Handles a tap on a continue-learning item. It logs an analytics event, then, once the fragment
 * is started, asks the view model for the package by id and opens the item's screen from the first
 * result. On success it adds package extras to the intent built from the model. On error it opens
 * the bare intent, and if no intent can be built it shows an error toast.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import androidx.lifecycle.lifecycleScope
import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.first
import com.cynerix.analytics.Analytics
import com.cynerix.core.data.Resource

// Click handler for continue-learning items: logs the event and opens the package screen
internal class ContinueLearningClickListener(private val fragment: MyContentFragment) : (PackageUiModel) -> Unit {
    override fun invoke(model: PackageUiModel) {
        model.apply {
            // A null typeId is logged as 0. The event is logged before any data loads, so it is
            // recorded even if navigation later fails.
            Analytics.logEvent(
                this.typeId ?: 0,
                this.parentPackageName,
                this.courseName,
                "continue_learning",
                true
            )
        }

        // launchWhenStarted suspends the block while the fragment is below STARTED, so
        // startActivity runs only while the fragment is at least started.
        fragment.lifecycleScope.launchWhenStarted {

            // only the first emitted result is handled
            fragment.viewModel.getPackageDataUsingId(model.packageId)
                .first { resultState ->
                    if (resultState is Resource.Success) {
                        // A success with null data does nothing and shows no toast.
                        resultState.data?.let { packageModel ->
                            model.selectedId = packageModel.selectedId
                            // selectedId is copied onto the model first, so buildIntent sees the
                            // fetched value.
                            val intent = model.buildIntent(fragment.requireContext())
                            intent?.let {
                                // Products are joined with the default ", " separator, so
                                // ["a","b"] gives "a, b"; null products give a null extra.
                                val products = packageModel.products?.joinToString { product -> product }
                                fragment.requireActivity().startActivity(
                                    it.putExtra(
                                        "isLiveDoubtEnabled",
                                        packageModel.isLiveDoubtEnabled
                                    ).putExtra(
                                        "PARENT_PACKAGE_NAME",
                                        packageModel.parentPackageName
                                    ).putExtra("INTENT_PRODUCTS", products)
                                        .putExtra("INTENT_COURSES", packageModel.courses)
                                )
                            } ?: ToastHelper.show(
                                fragment.requireActivity(),
                                fragment.requireActivity().resources.getString(R.string.something_went_wrong),
                                ToastType.ERROR
                            )
                        }

                    } else if (resultState is Resource.Error) {
                        // On error the item still opens, but without the package extras.
                        val intent = model.buildIntent(fragment.requireContext())
                        intent?.let {
                            fragment.requireActivity().startActivity(it)
                        } ?: ToastHelper.show(
                            fragment.requireActivity(),
                            fragment.requireActivity().resources.getString(R.string.something_went_wrong),
                            ToastType.ERROR
                        )
                    }
                    // The predicate returns true for every state, so the first emission of any
                    // kind ends collection and later results are ignored.
                    true
                }
        }
    }

}
