/*
 * Looks up the NavBackStackEntry of the navigation graph navGraphId; getBackStackEntry throws
 * IllegalArgumentException if that graph is not on the back stack.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

class NavGraphBackStackEntryProducer(val fragment: Fragment, val navGraphId: Int) : () -> NavBackStackEntry {
    override fun invoke(): NavBackStackEntry {
        return fragment.findNavController().getBackStackEntry(navGraphId)
    }
}
