/*
 * Supplies a callback that takes a package UI model and its view and ignores both.
 */
package com.cynerix.feature.myContent.ui.listing

import android.view.View
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Being private, this object can be referenced only from code in this file.
 */
private object PackagesListingFragmentAttachListener2 : Function2<PackageUiModel, View, Unit> {
    override fun invoke(packageUiModel: PackageUiModel, view: View) {
        // Intentionally does nothing.
    }
}
