/*
 * Hides the dialog and then runs the submit callback, leaving view-model rating state as it is.
 */
package com.cynerix.modules.doubtRoom.ui

internal class ClearAndSubmitAction(
	private val setShowDialog: (Boolean) -> Unit,
	private val submitAction: () -> Unit,
) : () -> Unit {
	fun clearAndSubmit() {
		setShowDialog(false)
		submitAction()
	}

	override fun invoke() {
		clearAndSubmit()
	}
}
