/*
 * Renders each DialogUi state from the dialog's view model onto the generic dialog's views. The
 * title and positive button text are always set, while the description, negative and secondary
 * buttons, info card and bottom warning are each hidden when their value is null and shown and
 * filled otherwise. Every string is resolved through asString with the dialog's context, so emit
 * only works while the fragment is attached.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import android.view.Gravity
import android.widget.LinearLayout
import com.cynerix.app.databinding.DialogGenericSectionBinding as GenericSectionBinding
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class DialogUiStateCollector<T>(
    private val scope: CoroutineScope,
    private val binding: GenericSectionBinding,
    private val dialog: GenericSectionDialog,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not a DialogUi is dropped without touching the views, so the type
        // parameter T does not limit what reaches this collector.
        val dialogUi = (value as? GenericDialogViewModel.DialogUi) ?: return
        binding.dialogTitleTextView.text = dialogUi.title.asString(dialog.requireContext())
        if (dialogUi.subText == null) {
            binding.dialogDescriptionTextView.hide()
        } else {
            binding.dialogDescriptionTextView.show()
            binding.dialogDescriptionTextView.text = dialogUi.subText.asString(dialog.requireContext())
        }

        binding.positiveButton.text = dialogUi.positiveBtn.asString(dialog.requireContext())

        if (dialogUi.negativeButton == null) {
            binding.negativeButton.hide()
        } else {
            binding.negativeButton.show()
            binding.negativeButton.text = dialogUi.negativeButton.asString(dialog.requireContext())
        }

        if (dialogUi.secondaryButton == null) {
            binding.secondaryButton.hide()
        } else {
            binding.secondaryButton.show()
            binding.secondaryButton.text = dialogUi.secondaryButton.asString(dialog.requireContext())
        }

        if (dialogUi.infoText == null) {
            binding.cardTextContainer.hide()
        } else {
            binding.cardTextContainer.show()
            binding.cardTextView.text = dialogUi.infoText.asString(dialog.requireContext())
        }

        if (dialogUi.warningText == null) {
            binding.bottomWarning.hide()
        } else {
            binding.bottomWarning.show()
            binding.bottomWarningTextView.text = dialogUi.warningText.asString(dialog.requireContext())
            val warningIcon = binding.bottomWarningIcon
            // The line count is only known once the text view has laid out the new text, so the
            // icon gravity is set in a posted runnable. For example, a two-line warning pins the
            // icon to the top and a one-line warning centres it beside the text.
            binding.bottomWarningTextView.post {
                warningIcon.layoutParams = (warningIcon.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    gravity = if (binding.bottomWarningTextView.lineCount > 1) Gravity.TOP else Gravity.CENTER
                }
            }
        }
    }
}
