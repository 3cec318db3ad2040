package com.cynerix.feature.myContent.ui.listing

import model.PackageModel

class OnPackageClick(private val fragment: PackagesListingFragment) : Function1<PackageModel, Unit> {

    /**
     * The selection is reset and the click tracked before the package screen is opened.
     */
    override fun invoke(model: PackageModel) {
        PackagesListingFragment.onResetSelection(fragment)
        PackagesListingFragment.onTrackPackageClick(fragment,model)
        // Extras carry the parent package context and the live-doubt, batch and certificate flags;
        // if buildIntent returns null, the ?. chain skips every putExtra.
        fragment.requireContext().startActivity(
            model.buildIntent(fragment.requireContext())?.putExtra(
                "isLiveDoubtEnabled",
                fragment.liveDoubtEnabled
            )?.putExtra(
                "INTENT_MAIN_PARENT_PACKAGE_NAME",
                fragment.mainParentPackageName
            )?.putExtra(
                "INTENT_PRODUCTS",
                fragment.products
            )?.putExtra(
                "INTENT_COURSES",
                        fragment.courses
            )?.putExtra(
                "INTENT_MAIN_PARENT_PACKAGE_ID",
                fragment.mainParentPackageId
                )?.putExtra("IS_BATCH",fragment.batch
            )?.putExtra("certificate",fragment.certificateIncluded)
                ?.putExtra("PARENT_PACKAGE_NAME", fragment.parentPackageName)
        )
    }
}
