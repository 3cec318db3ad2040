package com.cynerix.quiz.ui.models

/** Where the boot screen goes once the test is ready. */
sealed class NavigationEvent {
    object ToInstructions : NavigationEvent()
    object ToQuestionContainer : NavigationEvent()
    object ToResultOverview : NavigationEvent()
    object ToOmrProcessing : NavigationEvent()
}
