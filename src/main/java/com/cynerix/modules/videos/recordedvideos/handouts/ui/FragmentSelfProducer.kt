package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

// Supplies the fragment itself as the owner of its ViewModels.
internal class FragmentSelfProducer(
    private val fragment: Fragment
) : Lambda<Fragment>(0), () -> Fragment {
    /**
     * Always the constructor's fragment, so ViewModels are scoped to it.
     */
    override fun invoke(): Fragment = fragment
}
