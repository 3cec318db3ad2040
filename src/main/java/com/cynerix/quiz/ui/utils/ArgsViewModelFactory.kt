package com.cynerix.quiz.ui.utils

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel

/**
 * Makes a quiz screen's view model with the test's [QuizViewModel] and the screen's arguments
 * (its constructor takes those two).
 */
class ArgsViewModelFactory(
    private val quizViewModel: QuizViewModel,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        modelClass.constructors.first().let {
            // Some screens' view models take the test's QuizViewModel alone.
            if (it.parameterCount == 1) it.newInstance(quizViewModel) else it.newInstance(quizViewModel, handle)
        } as T
}
