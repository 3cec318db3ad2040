/*
 * Wraps a fixed Fragment as a no-argument function that returns it.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.fragment.app.Fragment

class ViewModelOwnerProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
