/*
 * Shows a bottom sheet that cannot be dragged, with Compose content offering two choices. Each
 * choice closes the sheet and then runs a callback from the caller. Callers build it with
 * newInstance, register callbacks through setActions, and then show it. onCreateView picks the
 * content to display, and onViewCreated turns off dragging once the dialog exists.
 */
package com.cynerix.modules.nativestore.popups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PaymentGoogleDialog : BottomSheetDialogFragment() {

    /**
     * Both callbacks stay null until setActions supplies them, in which case a tap only dismisses
     * the sheet.
     */
    private var primaryAction: (() -> Unit)? = null
    private var secondaryAction: (() -> Unit)? = null
    fun setActions(primary: (() -> Unit)?, secondary: (() -> Unit)?) {
        this.primaryAction = primary
        this.secondaryAction = secondary
    }
    companion object {
        /**
         * An empty argument Bundle makes arguments non-null, so onCreateView takes its first
         * branch.
         */
        fun newInstance(): PaymentGoogleDialog {
            val frag = PaymentGoogleDialog()
            frag.arguments = Bundle()
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Removes the title bar and clears the window background so only the Compose sheet content
        // is visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return if (arguments != null) {
            ComposeView(requireContext()).apply {
                setContent {
                    // The first lambda pairs with primaryAction and the second with
                    // secondaryAction. Each dismisses with the state-loss variant, so closing does
                    // not throw if state was already saved.
                    PaymentInitBs(
                        { dismissAllowingStateLoss()
                            primaryAction?.invoke() }, { dismissAllowingStateLoss()
                            secondaryAction?.invoke() }
                    )
                }
            }
        } else {
            ComposeView(requireContext()).apply {
                setContent {
                    PaymentGoogleDialog()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog as BottomSheetDialog
        val sheetBehavior: BottomSheetBehavior<FrameLayout> = dialog.behavior
        // Disables drag gestures on the sheet, so it cannot be swiped closed.
        sheetBehavior.isDraggable = false
    }

}
