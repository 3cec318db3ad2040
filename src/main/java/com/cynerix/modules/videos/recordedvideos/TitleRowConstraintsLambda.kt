package com.cynerix.modules.videos.recordedvideos

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.b_2
import androidx.constraintlayout.compose.n_2
import androidx.constraintlayout.compose.q_2

/**
 * Captures one reference. ComposeContentLambda remembers this instance keyed on that reference
 * alone.
 */
class TitleRowConstraintsLambda(
    private val title: b_2
) : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        q_2.a_2.a(p1.f(), p1.e().d(), 0.0f, 0.0f, 6, null)
        n_2.a_2.a(p1.g(), title.e(), 0.0f, 0.0f, 6, null)
        n_2.a_2.a(p1.b(), title.a(), 0.0f, 0.0f, 6, null)
        q_2.a_2.a(p1.c(), title.d(), 0.0f, 0.0f, 6, null)
    }
}
