/*
 * Returns the host activity's ViewModelStore, so ViewModels built with it are shared with
 * everything else using that store.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

public class ActivityViewModelStoreProducer(
  private val fragment: Fragment,
) : () -> ViewModelStore {
  public override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
