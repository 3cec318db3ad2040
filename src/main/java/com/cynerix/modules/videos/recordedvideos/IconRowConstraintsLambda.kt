package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.n_2
import androidx.constraintlayout.compose.q_2

/**
 * Holds only the two references given at construction, so a remembered instance stays valid until
 * either of them changes.
 */
class IconRowConstraintsLambda(
    private val handoutIcon: b_2,
    private val icon: b_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        n_2.a_2.a(p1.g(), p1.e().e(), 0.0f, 0.0f, 6, null)
        q_2.a_2.a(p1.f(), handoutIcon.b(), 0.0f, 0.0f, 6, null)
        n_2.a_2.a(p1.b(), p1.e().a(), 0.0f, 0.0f, 6, null)
        q_2.a_2.a(p1.c(), icon.d(), 0.0f, 0.0f, 6, null)
        p1.i(Dimension.a.a())
    }
}
