/*
 * Wraps a fragment as a no-argument function that returns that same fragment.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(private val fragment: Fragment) : Function0<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }
}
