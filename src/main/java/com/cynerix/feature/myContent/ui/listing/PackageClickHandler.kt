package com.cynerix.feature.myContent.ui.listing

import com.cynerix.analytics.Analytics
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import kotlinx.coroutines.flow.first
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Opens pin selection when any package or live class is already pinned; otherwise logs analytics
 * and opens the package.
 */
internal suspend fun handlePackageClick(
	fragment: PackagesListingFragment,
	packageItem: PackageUiModel
) {
	val viewModel = fragment.viewModel
	// open pin selection when something is already pinned
	val pinnedPackageList: List<PackageUiModel?> = viewModel.getPinnedPackages(
		fragment.parentPackageId, fragment.packageCategory,
		fragment.examModeEnabled, "", true
	).first() ?: emptyList()
	// A null first emission counts as an empty list, so only real pins switch the click to pin
	// selection.
	val pinnedLiveClass: List<PackageUiModel?> = viewModel.getPinnedLiveClasses(
		fragment.parentPackageId, fragment.packageCategory,
		fragment.examModeEnabled, "", true
	).first() ?: emptyList()
	if (pinnedPackageList.isNotEmpty() || pinnedLiveClass.isNotEmpty()) fragment.onPinSelect(
		packageItem
	)
	else {
		// With no SECTION_TYPE_ID extra this defaults to MANAGE_EXAMS, which logs "package_view".
		val manageExamSectionCategoryId = fragment.requireActivity().intent.getIntExtra(
			"SECTION_TYPE_ID",
			SectionCategories.MANAGE_EXAMS.id
		)
		// A missing package id is logged as 0 in both analytics branches.
		if (fragment.isBatch) {
			// analytics for batch view
			Analytics.trackBatchPackageClick(
				fragment.getMainParentPackageId(),
				fragment.getMainParentPackageName(),
				fragment.getExamName(),
				packageItem.courseId(),
				fragment.getParentPackageName(),
				packageItem.packageId() ?: 0
			)
		} else Analytics.trackPackageClick(
			packageItem.packageId() ?: 0, packageItem.title(),
			packageItem.category(),
			if (manageExamSectionCategoryId == SectionCategories.YOUR_EXAMS.id || manageExamSectionCategoryId == SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM.id) "package_m_view" else "package_view",
			fragment.examModeEnabled
		)
		// A null intent shows an error toast instead of navigating.
		packageItem.buildIntent(fragment.requireContext())?.let { intent ->
			fragment.requireActivity().startActivity(
				intent.putExtra(
					"isLiveDoubtEnabled",
					fragment.getLiveDoubtEnabled(),
				).putExtra(
					"INTENT_MAIN_PARENT_PACKAGE_NAME",
					fragment.getMainParentPackageName()
				).putExtra(
					"INTENT_PRODUCTS",
					fragment.getProducts()
				).putExtra(
					"INTENT_COURSES",
					fragment.getCourses()
				).putExtra(
					"INTENT_MAIN_PARENT_PACKAGE_ID",
					fragment.getMainParentPackageId()
				).putExtra(
					"IS_BATCH",
					fragment.isBatch
				)
			)
		}
			?: ToastHelper.show(
				fragment.requireActivity(),
				fragment.requireActivity().resources.getString(com.cynerix.app.R.string.something_went_wrong),
				ToastType.ERROR
			)
	}
}
