/*
 * Returns the ViewModelStore of a lazily resolved back-stack entry, which is looked up on the
 * first call and reused afterwards.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry
import kotlin.Lazy

public class NavGraphViewModelStoreProducer(
  private val backStackEntryDelegate: Lazy<NavBackStackEntry>,
) : () -> ViewModelStore {
  public override fun invoke(): ViewModelStore = backStackEntryDelegate.value.viewModelStore
}
