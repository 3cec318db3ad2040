/*
 * Supplies ViewModel creation extras from the caller's producer, or the host activity's defaults
 * when that producer is absent or returns null.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

public class ActivityCreationExtrasProducer(
  private val extrasProducer: (() -> CreationExtras?)?,
  private val fragment: Fragment,
) : () -> CreationExtras {
  public override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
