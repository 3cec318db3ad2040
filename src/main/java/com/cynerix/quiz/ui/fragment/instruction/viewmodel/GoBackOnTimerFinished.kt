package com.cynerix.quiz.ui.fragment.instruction.viewmodel

/**
 * Goes back with publish set when the timer has finished.
 */
internal suspend fun InstructionViewModel.goBackOnTimerFinished() {
    // Passes true, unlike the expired-start path, which passes false.
    goBack(forcePublish = true)
}
