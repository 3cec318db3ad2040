/*
 * Shows a bottom sheet that cannot be dragged, where the user picks a PaymentType. The choice
 * closes the sheet and is passed to the option callback given at construction. newInstance adds an
 * empty argument Bundle so onCreateView shows the selection content. onViewCreated then locks
 * dragging.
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

/**
 * The callback arrives through the constructor rather than arguments, so it exists only on this
 * instance.
 */
class PaymentGoogleInfoDialog(private val option: (PaymentGoogleInfoDialog.PaymentType) -> Unit) :
    BottomSheetDialogFragment() {

    companion object {
        fun newInstance(option: (PaymentGoogleInfoDialog.PaymentType) -> Unit): PaymentGoogleInfoDialog {
            val frag = PaymentGoogleInfoDialog(option)
            // Non-null arguments select the selection-sheet branch in onCreateView.
            frag.arguments = Bundle()
            return frag
        }
    }

    /**
     * Payment routes a selection can report back through option.
     */
    enum class PaymentType {
        ADDA, PAYTM, GOOGLE_BILLING
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return if (arguments != null) {
            ComposeView(requireContext()).apply {
                setContent {
                    // Dismisses first, then hands option the PaymentType chosen in the content.
                    PaymentSelectionContinueBS {
                        dismissAllowingStateLoss()
                        option(it)
                    }
                }
            }
        } else {
            ComposeView(requireContext()).apply {
                setContent {
                    PaymentGoogleInfoDialog({})
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog as BottomSheetDialog
        val sheetBehavior: BottomSheetBehavior<FrameLayout> = dialog.behavior
        // Turns off drag gestures, so the sheet cannot be swiped closed.
        sheetBehavior.isDraggable = false
    }
}
