/*
 * Produces creation extras for a view model scoped to the host activity, preferring a
 * caller-supplied producer.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ActivityViewModelExtras(
  private val extrasProducer: (() -> CreationExtras)?,
  private val fragment: Fragment,
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
  /**
   * Falls back to the host activity's defaults, and requireActivity throws if the fragment has no
   * activity.
   */
  override fun invoke(): CreationExtras =
          extrasProducer?.invoke()
                  ?: fragment.requireActivity().defaultViewModelCreationExtras
}
