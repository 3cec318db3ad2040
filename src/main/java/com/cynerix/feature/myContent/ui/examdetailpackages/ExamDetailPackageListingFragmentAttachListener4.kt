/*
 * Supplies a stateless singleton callback for a package model and its view that deliberately does
 * nothing.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import android.view.View
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

object ExamDetailPackageListingFragmentAttachListener4 : Function2<PackageUiModel, View, Unit> {
    /**
     * Both arguments are ignored; every call just returns Unit.
     */
    override fun invoke(it: PackageUiModel, view: View) = Unit
}
