package com.cynerix.quiz.ui.fragment.question.container

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/** Looks up the back stack entry of the navigation graph that scopes the view models. */
class NavGraphBackStackEntryLambda(
    private val fragment: Fragment,
    private val navGraphId: Int
) : Lambda<NavBackStackEntry>(0), Function0<NavBackStackEntry> {

    /**
     * Throws if the fragment has no NavController or if no entry for navGraphId is on the back
     * stack.
     */
    override fun invoke(): NavBackStackEntry =
        fragment.findNavController().getBackStackEntry(navGraphId)
}
