package com.cynerix.quiz.ui.fragment.result

import androidx.activity.u_2

class BackPressCallback(
    private val fragment: ResultFragment
) : u_2(true) {
    /**
     * Delegates to the view model's backScope; no fragment state changes here.
     */
    override fun d() {
        fragment.viewModelOf().backScope.trigger()
    }
}
