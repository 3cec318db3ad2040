package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.n_2
import androidx.constraintlayout.compose.q_2

/**
 * Captures one reference, and the divider constraints are remembered keyed on it.
 */
class IconEndConstraintsLambda(
    private val icon: b_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        q_2.a_2.a(p1.f(), p1.e().d(), 0.0f, 0.0f, 6, null)
        n_2.a_2.a(p1.g(), icon.a(), 0.0f, 0.0f, 6, null)
        q_2.a_2.a(p1.c(), p1.e().b(), 0.0f, 0.0f, 6, null)
    }
}
