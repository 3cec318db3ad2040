package com.cynerix.quiz

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.cynerix.app.R

/** The quiz graph's global actions, as the navigation safe-args plugin would write them. */
object GlobalNavDirections {
    private data class ActionGlobalQuestionContainerGraph(val isSolutionMode: Boolean) : NavDirections {
        override val actionId: Int get() = R.id.action_global_question_container_graph
        override val arguments: Bundle get() = Bundle().apply { putBoolean("isSolutionMode", isSolutionMode) }
    }

    fun actionGlobalQuestionContainerGraph(isSolutionMode: Boolean): NavDirections = ActionGlobalQuestionContainerGraph(isSolutionMode)

    fun actionGlobalResultOverviewFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_resultOverviewFragment)

    private data class ActionGlobalGenericDialog(val dialogTypeIndex: Int) : NavDirections {
        override val actionId: Int get() = R.id.action_global_generic_dialog
        override val arguments: Bundle get() = Bundle().apply { putInt("dialogTypeIndex", dialogTypeIndex) }
    }

    fun actionGlobalGenericDialog(dialogTypeIndex: Int): NavDirections = ActionGlobalGenericDialog(dialogTypeIndex)

    private data class ActionGlobalGenericErrorDialog(val message: String) : NavDirections {
        override val actionId: Int get() = R.id.action_global_generic_error_dialog
        override val arguments: Bundle get() = Bundle().apply { putString("message", message) }
    }

    fun actionGlobalGenericErrorDialog(message: String): NavDirections = ActionGlobalGenericErrorDialog(message)

    fun actionGlobalOmrFeedbackDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_global_omr_feedback_dialog)

    private data class ActionGlobalSectionSwitcherBottomSheet(val sectionIndex: Int, val isUnlocked: Boolean, val isVideoMode: Boolean) : NavDirections {
        override val actionId: Int get() = R.id.action_global_sectionSwitcherBottomSheet
        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("sectionIndex", sectionIndex)
                putBoolean("isUnlocked", isUnlocked)
                putBoolean("isVideoMode", isVideoMode)
            }
    }

    fun actionGlobalSectionSwitcherBottomSheet(sectionIndex: Int, isUnlocked: Boolean, isVideoMode: Boolean): NavDirections =
        ActionGlobalSectionSwitcherBottomSheet(sectionIndex, isUnlocked, isVideoMode)

    private data class ActionGlobalLanguageChangerBottomSheet(val isSectionMode: Boolean) : NavDirections {
        override val actionId: Int get() = R.id.action_global_languageChangerBottomSheet
        override val arguments: Bundle get() = Bundle().apply { putBoolean("isSectionMode", isSectionMode) }
    }

    fun actionGlobalLanguageChangerBottomSheet(isSectionMode: Boolean): NavDirections = ActionGlobalLanguageChangerBottomSheet(isSectionMode)
}
