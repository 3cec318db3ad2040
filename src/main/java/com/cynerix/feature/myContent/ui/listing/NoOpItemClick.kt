package com.cynerix.feature.myContent.ui.listing

import android.view.View
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Item click listener that ignores every click.
 */
internal object NoOpItemClick : (PackageUiModel, View) -> Unit {
	/**
	 * A shared singleton that ignores every click.
	 */
	override fun invoke(packageItem: PackageUiModel, view: View) {}
}
