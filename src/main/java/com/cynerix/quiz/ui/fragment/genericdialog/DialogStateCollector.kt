/*
 * Applies each emitted dialog text to the consent text view, where null hides the view and any
 * other value shows it as fully underlined text resolved through the dialog's context.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import android.text.SpannableString
import android.text.style.UnderlineSpan
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import viewbinding.GenericSectionDialogBinding

internal class DialogStateCollector(
    private val binding: GenericSectionDialogBinding,
    private val dialog: GenericSectionDialog,
    private val scope: CoroutineScope
) : FlowCollector<UiText?> {
    /**
     * When driven through collectDialogStateInner this runs on the main dispatcher, so the view
     * updates below need no thread switch.
     */
    override suspend fun emit(value: UiText?) {
        if (value == null) {
            ViewUtils.hide(binding.consentText)
        } else {
            ViewUtils.show(binding.consentText)
            val context = dialog.context
            // Without a context the consent text is still set, just empty
            val consentText = if (context != null) value.asString(context) ?: "" else ""
            val spannableString = SpannableString(consentText)
            // The span covers the whole string, so text of length 6 is underlined from 0 to 6,
            // while an empty string gives the empty range 0 to 0.
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
            binding.consentText.text = spannableString
        }
    }
}
