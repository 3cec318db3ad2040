package com.cynerix.feature.myContent.ui.listing

import androidx.fragment.app.Fragment

// Owner producer for the viewModels delegate: returns the fragment itself
class ViewModelsDefaultFragmentProducer(
    private val thisViewModels: Fragment
) : () -> Fragment {
    /**
     * Always returns the wrapped fragment, so it becomes the ViewModel owner.
     */
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
