/*
 * Returns the Fragment it was built with, on every call.
 */
package com.cynerix.modules.onboarding

import androidx.fragment.app.Fragment

class FragmentProducer(val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
