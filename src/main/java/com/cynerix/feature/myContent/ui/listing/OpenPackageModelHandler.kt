package com.cynerix.feature.myContent.ui.listing

import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class OpenPackageModelHandler(private val fragment: PackagesListingFragment) :
    (PackageUiModel) -> Unit {
    override fun invoke(model: PackageUiModel) {
        // The selection is reset before the intent is built, so it is cleared even when no intent
        // can be made.
        fragment.onResetSelection()
        val intent = model.buildIntent(fragment.requireContext())
        // A null intent means nothing is opened and only an error toast is shown.
        if (intent != null) {
            // The fragment's parent package, products, courses, live doubt and batch context
            // travel with the opened screen as extras.
            fragment.requireActivity().startActivity(
                intent
                    .putExtra("isLiveDoubtEnabled", fragment.isLiveDoubtEnabled)
                    .putExtra(
                        "INTENT_MAIN_PARENT_PACKAGE_NAME",
                        fragment.mainParentPackageName
                    )
                    .putExtra(
                        "INTENT_PRODUCTS",
                        fragment.products
                    )
                    .putExtra("INTENT_COURSES", fragment.courses)
                    .putExtra(
                        "INTENT_MAIN_PARENT_PACKAGE_ID",
                        fragment.mainParentPackageId
                    ).putExtra("IS_BATCH", fragment.isBatch)
            )

        } else {
            ToastHelper.show(
                context = fragment.requireActivity(),
                message = fragment.requireActivity().resources.getString(R.string.something_went_wrong),
                type = ToastType.ERROR
            )
        }
    }
}
