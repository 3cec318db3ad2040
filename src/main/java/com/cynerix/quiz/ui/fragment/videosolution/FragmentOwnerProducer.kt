/*
 * Returns the fragment it was built with, for use as the owner of view models.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentOwnerProducer(private val fragment: Fragment) : Lambda<Fragment>(0), Function0<Fragment> {
  override fun invoke(): Fragment =
          fragment
}
