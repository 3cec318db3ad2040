package com.cynerix.quiz.ui.fragment.question.container

/** What the question container shows as a whole. */
sealed class ContainerScreenState {
    object Initial : ContainerScreenState()
}
