package com.cynerix.quiz

import androidx.navigation.NavDirections

/** The quiz graph's own actions, as the navigation safe-args plugin would write them. */
object QuizNavDirections {
    fun actionGlobalResultOverviewFragment(): NavDirections = GlobalNavDirections.actionGlobalResultOverviewFragment()
}
