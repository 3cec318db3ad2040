/*
 * Tap callback that ignores its f_2 argument; invoke goes through onTap to the fragment's
 * dismissWithAnimation.
 */
package com.cynerix.modules.login

import s1.f_2

internal class DismissWithAnimationLambda(
    private val fragment: LoginDialogFragment,
) : (f_2) -> Unit {
    fun onTap(value: f_2) {
        fragment.dismissWithAnimation()
    }

    override fun invoke(p1: f_2) {
        onTap(p1)
    }
}
