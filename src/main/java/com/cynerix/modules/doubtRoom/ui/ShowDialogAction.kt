package com.cynerix.modules.doubtRoom.ui

/**
 * Action helper for showing the dialog.
 */
class ShowDialogAction(
    private val setShowDialog: (Boolean) -> Unit
) : () -> Unit {
    /**
     * Only ever passes true, so hiding needs a separate setShowDialog(false) call.
     */
    fun showDialog() {
        setShowDialog(true)
    }

    override fun invoke() {
        showDialog()
    }
}
