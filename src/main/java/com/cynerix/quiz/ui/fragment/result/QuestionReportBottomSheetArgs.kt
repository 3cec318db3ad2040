package com.cynerix.quiz.ui.fragment.result

import android.os.Bundle
import androidx.navigation.NavArgs

/** The question report sheet's arguments in the quiz graph, as the navigation safe-args plugin would write them. */
data class QuestionReportBottomSheetArgs(val showOnlyMainResult: Boolean = false) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putBoolean("showOnlyMainResult", showOnlyMainResult) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): QuestionReportBottomSheetArgs =
            QuestionReportBottomSheetArgs(bundle.getBoolean("showOnlyMainResult", false))
    }
}
