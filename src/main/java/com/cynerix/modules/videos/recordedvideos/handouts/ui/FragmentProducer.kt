package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.fragment.app.Fragment

// Extracted from a Kotlin delegate by FragmentViewModelLazyKt.viewModels.
private class FragmentProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    /**
     * Always returns the fragment given at construction, never a new one.
     */
    override fun invoke(): Fragment = fragment
}
