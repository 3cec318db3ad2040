package com.cynerix.modules.videos.recordedvideos

import androidx.fragment.app.Fragment

/**
 * Provides the current fragment instance for FragmentViewModelLazy.
 */
internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the fragment given at construction.
     */
    override fun invoke(): Fragment = fragment
}
