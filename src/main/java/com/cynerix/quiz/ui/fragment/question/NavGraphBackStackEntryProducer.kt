/*
 * Finds the navigation back-stack entry for navGraphId through the fragment's NavController, which
 * throws when that id is not on the back stack.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

public class NavGraphBackStackEntryProducer(
  private val fragment: Fragment,
  private val navGraphId: Int,
) : () -> NavBackStackEntry {
  public override fun invoke(): NavBackStackEntry = fragment.findNavController().getBackStackEntry(navGraphId)
}
