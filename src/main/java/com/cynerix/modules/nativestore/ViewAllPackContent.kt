/*
 * Draws, as a (Composer, Int) -> Unit object, an outer column holding an icon column and a second
 * column that contains the view_all_in_lowercase text and a message built from the more_mahapack
 * string. invoke forwards straight to renderContent, which emits every column in a single pass
 * with no loops. Nesting comes only from the order in which each column's opening steps and its
 * later block of Q, t, Q, Q calls appear. Each column repeats the same steps: measure policy, node
 * creation or reuse, Updater writes, then the materializer call. The list is read only for its
 * size, and the title only as a format argument.
 */
package com.cynerix.modules.nativestore

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.cynerix.modules.nativestore.payment.MahaPackItem

class ViewAllPackContent(
    private val mahaPackItem: ArrayList<MahaPackItem>,
    private val title: String
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, i: Int) {
        renderContent(composer, i)
    }

    private fun renderContent(composer: Composer, i: Int) {
        // When (i and 0xb) equals 2 and composer.j() is true, only composer.J() runs and nothing
        // is emitted. For example, i = 2 and i = 6 both give 2 and reach the j() check, while i =
        // 3 gives 3 and i = 0 gives 0, so both always render.
        if ((i and 0xb) == 2 && composer.j()) {
            composer.J()
        } else {
            // The ComposerKt.U call, keyed -449734248 with a string naming
            // MahaPackRecommendationActivity.kt, runs only when ComposerKt.I() is true; the
            // ComposerKt.T() at the end is gated by the same check.
            if (ComposerKt.I()) {
                ComposerKt.U(-449734248, i, -1, "com.cynerix.modules.nativestore.MahaPackRecommendationActivity.ViewAllPack.<anonymous>.<anonymous>.<anonymous> (MahaPackRecommendationActivity.kt:486)")
            }
            val modifier = Modifier.Companion
            // The same whiteBlack_mahapack color passed to BackgroundKt.b here is passed again in
            // labelModifier.
            val cardModifier = BackgroundKt.b(
                SizeKt.f(modifier, 0f, 1, null),
                ColorResources_androidKt.colorResource(com.cynerix.app.R.color.whiteBlack_mahapack, composer, 6),
                null, 2, null
            )
            val arrangement = Arrangement
            val verticalArrangement = arrangement.b()
            val alignment = Alignment.Companion
            val horizontalAlignment = alignment.f()
            // These captured copies are read only when the more_mahapack arguments are built.
            val packItems = mahaPackItem
            val packTitle = title

            // Outer column holding the icon, the label and the message
            composer.y(-483455358)
            val cardMeasurePolicy = ColumnKt.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer, 54)
            composer.y(-1323940314)
            // The constants -483455358, -1323940314 and 2058660585 open every column below in this
            // order, each followed by ComposablesKt.a, composer.p(), companion.a() and LayoutKt.c.
            val cardKeyHash = ComposablesKt.a(composer, 0)
            val cardLocals = composer.p()
            val companion = ComposeUiNode.Companion
            val cardFactory = companion.a()
            val cardMaterializer = LayoutKt.c(cardModifier)
            // If composer.k() is not an Applier, ComposablesKt.c() is called before any node work;
            // the same guard comes before every column.
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.F()
            // The factory from companion.a() is passed to composer.S only when composer.g() is
            // true; otherwise composer.q() runs and the factory goes unused.
            if (composer.g()) {
                composer.S(cardFactory)
            } else {
                composer.q()
            }
            val cardNode = Updater.a(composer)
            Updater.c(cardNode, cardMeasurePolicy, companion.e())
            Updater.c(cardNode, cardLocals, companion.g())
            val setCardKeyHash = companion.b()
            // cardKeyHash goes through r and b only when cardNode.g() is true or cardNode.z()
            // differs from it, so with g() false and an equal z() both calls are skipped.
            if (cardNode.g() || cardNode.z() != cardKeyHash) {
                cardNode.r(cardKeyHash)
                cardNode.b(cardKeyHash, setCardKeyHash)
            }
            // The materializer built from cardModifier is applied after the Updater writes and
            // before any child is emitted.
            cardMaterializer(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.y(2058660585)
            // This scope is used only at the message text, to reach ColumnScope.align.
            val columnScope: ColumnScope = ColumnScopeInstance

            // Icon column
            composer.y(-483455358)
            // The icon, view-all and message columns all take arrangement.h() with alignment.j();
            // the outer column uses arrangement.b() with alignment.f(), and the label column pairs
            // arrangement.h() with alignment.f().
            val iconMeasurePolicy = ColumnKt.columnMeasurePolicy(arrangement.h(), alignment.j(), composer, 0)
            composer.y(-1323940314)
            val iconKeyHash = ComposablesKt.a(composer, 0)
            val iconLocals = composer.p()
            val iconFactory = companion.a()
            val iconMaterializer = LayoutKt.c(modifier)
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.F()
            if (composer.g()) {
                composer.S(iconFactory)
            } else {
                composer.q()
            }
            val iconNode = Updater.a(composer)
            Updater.c(iconNode, iconMeasurePolicy, companion.e())
            Updater.c(iconNode, iconLocals, companion.g())
            val setIconKeyHash = companion.b()
            if (iconNode.g() || iconNode.z() != iconKeyHash) {
                iconNode.r(iconKeyHash)
                iconNode.b(iconKeyHash, setIconKeyHash)
            }
            iconMaterializer(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.y(2058660585)
            val painter: Painter = PainterResources_androidKt.painterResource(com.cynerix.app.R.drawable.ic_mahapack_view_all, composer, 6)
            // The tint uses the blackWhite color, the same resource the view-all text style uses.
            val iconTint = ColorFilter.Companion.b(
                ColorFilter.Companion,
                ColorResources_androidKt.colorResource(com.cynerix.app.R.color.blackWhite, composer, 6),
                0, 2, null
            )
            val contentScale = ContentScale.Companion.b()
            // The image's modifier is only PaddingKt.m with Dp.l(28f) in its second value slot; it
            // also gets alignment.d(), contentScale and iconTint, and its second argument is null.
            ImageKt.a(
                painter, null, PaddingKt.m(modifier, 0f, Dp.l(28f), 0f, 0f, 13, null), alignment.d(), contentScale,
                0f, iconTint, composer, 28088, 32
            )
            // The icon column ends right after its image, so the label column built next is its
            // sibling inside the outer column, not its child.
            composer.Q()
            composer.t()
            composer.Q()
            composer.Q()

            // Label column, also holding the message column
            val labelModifier = BackgroundKt.b(
                PaddingKt.m(SizeKt.f(modifier, 0f, 1, null), 0f, Dp.l(6f), 0f, 0f, 13, null),
                ColorResources_androidKt.colorResource(com.cynerix.app.R.color.whiteBlack_mahapack, composer, 6),
                null, 2, null
            )
            val labelAlignment = alignment.f()
            composer.y(-483455358)
            val labelMeasurePolicy = ColumnKt.columnMeasurePolicy(arrangement.h(), labelAlignment, composer, 48)
            composer.y(-1323940314)
            val labelKeyHash = ComposablesKt.a(composer, 0)
            val labelLocals = composer.p()
            val labelFactory = companion.a()
            val labelMaterializer = LayoutKt.c(labelModifier)
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.F()
            if (composer.g()) {
                composer.S(labelFactory)
            } else {
                composer.q()
            }
            val labelNode = Updater.a(composer)
            Updater.c(labelNode, labelMeasurePolicy, companion.e())
            Updater.c(labelNode, labelLocals, companion.g())
            val setLabelKeyHash = companion.b()
            if (labelNode.g() || labelNode.z() != labelKeyHash) {
                labelNode.r(labelKeyHash)
                labelNode.b(labelKeyHash, setLabelKeyHash)
            }
            labelMaterializer(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.y(2058660585)

            // "View all" text column
            composer.y(-483455358)
            val viewAllMeasurePolicy = ColumnKt.columnMeasurePolicy(arrangement.h(), alignment.j(), composer, 0)
            composer.y(-1323940314)
            val viewAllKeyHash = ComposablesKt.a(composer, 0)
            val viewAllLocals = composer.p()
            val viewAllFactory = companion.a()
            val viewAllMaterializer = LayoutKt.c(modifier)
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.F()
            if (composer.g()) {
                composer.S(viewAllFactory)
            } else {
                composer.q()
            }
            val viewAllNode = Updater.a(composer)
            Updater.c(viewAllNode, viewAllMeasurePolicy, companion.e())
            Updater.c(viewAllNode, viewAllLocals, companion.g())
            val setViewAllKeyHash = companion.b()
            if (viewAllNode.g() || viewAllNode.z() != viewAllKeyHash) {
                viewAllNode.r(viewAllKeyHash)
                viewAllNode.b(viewAllKeyHash, setViewAllKeyHash)
            }
            viewAllMaterializer(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.y(2058660585)
            // Color, TextUnitKt.e(14) and FontWeight.Companion.a() reach the text only through the
            // TextStyle; the other TextKt.b slots are left as zero, null or false.
            TextKt.b(
                StringResources_androidKt.stringResource(com.cynerix.app.R.string.view_all_in_lowercase, composer, 6),
                null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                TextStyle(
                    ColorResources_androidKt.colorResource(com.cynerix.app.R.color.blackWhite, composer, 6),
                    TextUnitKt.e(14), FontWeight.Companion.a(), null, null, null, null, 0L, null, null, null, 0L,
                    null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777208, null
                ),
                composer, 0, 0, 65534
            )
            // The view-all column ends here while the label column is still open, which puts the
            // message column that follows inside the label column.
            composer.Q()
            composer.t()
            composer.Q()
            composer.Q()

            // Message column with the count of remaining packs
            val topPadding = Dp.l(14f)
            val horizontalPadding = 20f
            // Dp.l(20f) fills the first and third slots and topPadding, Dp.l(14f), fills the
            // second; the fourth slot is 0f.
            val messageModifier = PaddingKt.m(modifier, Dp.l(horizontalPadding), topPadding, Dp.l(horizontalPadding), 0f, 8, null)
            composer.y(-483455358)
            val messageMeasurePolicy = ColumnKt.columnMeasurePolicy(arrangement.h(), alignment.j(), composer, 0)
            composer.y(-1323940314)
            val messageKeyHash = ComposablesKt.a(composer, 0)
            val messageLocals = composer.p()
            val messageFactory = companion.a()
            val messageMaterializer = LayoutKt.c(messageModifier)
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.F()
            if (composer.g()) {
                composer.S(messageFactory)
            } else {
                composer.q()
            }
            val messageNode = Updater.a(composer)
            Updater.c(messageNode, messageMeasurePolicy, companion.e())
            Updater.c(messageNode, messageLocals, companion.g())
            val setMessageKeyHash = companion.b()
            if (messageNode.g() || messageNode.z() != messageKeyHash) {
                messageNode.r(messageKeyHash)
                messageNode.b(messageKeyHash, setMessageKeyHash)
            }
            messageMaterializer(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.y(2058660585)
            // The first four packs are shown elsewhere, so only the rest are counted
            val moreText = StringResources_androidKt.stringResource(
                com.cynerix.app.R.string.more_mahapack, arrayOf<Any>(packItems.size - 4, packTitle), composer, 70
            )
            val textAlign = TextAlign.Companion.a()
            // The message is aligned with alignment.f(), the same value the outer and label
            // columns use, through ColumnScope.align on the scope stored above.
            val textModifier = with(columnScope) { modifier.align(alignment.f()) }
            // The message style sets color_4040, TextUnitKt.e(11) and FontFamily.Companion.b(),
            // and no weight.
            val moreTextStyle = TextStyle(
                ColorResources_androidKt.colorResource(com.cynerix.app.R.color.color_4040, composer, 6),
                TextUnitKt.e(11), null, null, null, FontFamily.Companion.b(), null, 0L, null, null, null, 0L,
                null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777180, null
            )
            TextKt.b(
                moreText, textModifier, 0L, 0L, null, null, null, 0L, null, TextAlign.h(textAlign), 0L, 0,
                false, 0, 0, null, moreTextStyle, composer, 0, 0, 65020
            )
            // Three closing blocks follow the message text: the first ends the message column, the
            // second the label column and the third the outer column, the reverse of their opening
            // order.
            composer.Q()
            composer.t()
            composer.Q()
            composer.Q()
            composer.Q()
            composer.t()
            composer.Q()
            composer.Q()
            composer.Q()
            composer.t()
            composer.Q()
            composer.Q()
            // This call pairs with the ComposerKt.U call at the start, under the same I() check.
            if (ComposerKt.I()) {
                ComposerKt.T()
            }
        }
    }
}
