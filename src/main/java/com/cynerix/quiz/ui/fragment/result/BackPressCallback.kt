package com.cynerix.quiz.ui.fragment.result

import androidx.activity.OnBackPressedCallback

class BackPressCallback(
    private val fragment: ResultFragment
) : OnBackPressedCallback(true) {
    /**
     * Delegates to the view model's back-button scope; no fragment state changes here.
     */
    override fun handleOnBackPressed() {
        fragment.viewModelOf().backButtonScope.invoke()
    }
}
