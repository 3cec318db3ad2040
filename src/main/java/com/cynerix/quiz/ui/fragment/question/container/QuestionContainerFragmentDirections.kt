package com.cynerix.quiz.ui.fragment.question.container

import android.os.Bundle
import androidx.navigation.NavDirections
import com.cynerix.app.R

/** The question palette's global action, as the navigation safe-args plugin would write it. */
object QuestionContainerFragmentDirections {
    private data class ActionGlobalToQuestionChooserBottomSheet(val reviewMode: Boolean, val showAllQuestions: Boolean) : NavDirections {
        override val actionId: Int get() = R.id.action_global_to_questionChooserBottomSheet
        override val arguments: Bundle
            get() = Bundle().apply {
                putBoolean("reviewMode", reviewMode)
                putBoolean("showAllQuestions", showAllQuestions)
            }
    }

    fun actionGlobalToQuestionChooserBottomSheet(reviewMode: Boolean, showAllQuestions: Boolean): NavDirections =
        ActionGlobalToQuestionChooserBottomSheet(reviewMode, showAllQuestions)
}
