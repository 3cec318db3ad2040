package com.cynerix.feature.myContent.ui.core.fragment

import androidx.fragment.app.Fragment

/** Supplies the fragment that owns the view model store. */
class ViewModelFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment on every call.
     */
    override fun invoke() = fragment
}
