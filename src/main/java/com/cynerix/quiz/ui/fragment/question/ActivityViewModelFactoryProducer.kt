/*
 * Returns the host activity's default ViewModel factory on each call, throwing via requireActivity
 * when the fragment has no activity.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

public class ActivityViewModelFactoryProducer(
  private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
  public override fun invoke(): ViewModelProvider.Factory =
      fragment.requireActivity().defaultViewModelProviderFactory
}
