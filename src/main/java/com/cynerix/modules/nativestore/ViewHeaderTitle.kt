/*
 * Renders headerTitle through a single TextKt.b call, colored with the blackWhite resource and
 * given FontWeight.Companion.a(). The class is a (Composer, Int) -> Unit object whose invoke
 * forwards to renderHeader.
 */
package com.cynerix.modules.nativestore

import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.text.font.FontWeight

class ViewHeaderTitle(
    private val headerTitle: String
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, i: Int) {
        renderHeader(composer, i)
    }

    private fun renderHeader(composer: Composer, i: Int) {
        // With i = 6, (i and 0xb) is 2, so composer.j() decides whether only composer.J() runs; i
        // = 3 gives 3 and always renders.
        if ((i and 0xb) == 2 && composer.j()) {
            composer.J()
        } else {
            // ComposerKt.U, keyed -260064704, and the closing ComposerKt.T() both run only when
            // ComposerKt.I() is true.
            if (ComposerKt.I()) {
                ComposerKt.U(-260064704, i, -1, "com.cynerix.modules.nativestore.MahaPackRecommendationActivity.ViewHeader.<anonymous> (MahaPackRecommendationActivity.kt:155)")
            }
            TextKt.b(
                headerTitle,
                null,
                ColorResources_androidKt.colorResource(com.cynerix.app.R.color.blackWhite, composer, 6),
                0L,
                null,
                FontWeight.Companion.a(),
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                196608,
                0,
                131034
            )
            if (ComposerKt.I()) {
                ComposerKt.T()
            }
        }
    }
}
