/*
 * Wraps a dialog's answer as one of three parcelable outcomes, each tagged with the DialogType
 * that produced it.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class GenericDialogResult(open val dialogType: DialogType) : Parcelable {
    @Parcelize
    data class Positive(override val dialogType: DialogType) : GenericDialogResult(dialogType)
    @Parcelize
    data class Negative(override val dialogType: DialogType) : GenericDialogResult(dialogType)
    @Parcelize
    data class ConsentFeedback(override val dialogType: DialogType) : GenericDialogResult(dialogType)
}
