/*
 * Supplies the host activity's default view model factory, read on each call; requireActivity
 * throws while the fragment is detached.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ActivityViewModelFactory(private val fragment: Fragment) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
