package com.cynerix.quiz.ui.fragment.genericdialog

import android.os.Bundle

/** The error dialog's arguments in the quiz graph, as the navigation safe-args plugin would write them. */
data class GenericErrorDialogArgs(val message: String) {
    fun toBundle(): Bundle = Bundle().apply { putString("message", message) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GenericErrorDialogArgs =
            GenericErrorDialogArgs(requireNotNull(bundle.getString("message")) { "message is missing" })
    }
}
