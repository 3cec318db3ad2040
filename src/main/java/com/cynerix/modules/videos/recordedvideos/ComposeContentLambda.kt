/*
 * Draws one attachment row inside a ConstraintLayout: a clickable title in the middle, a handout
 * image before it, an action icon after it that depends on download progress, and a divider below.
 * The five references taken from the scope tie the pieces together: component1 is the title,
 * component3 the handout image, component2 the action icon, component5 the progress indicator and
 * component4 the divider. Title taps go to OnItemClickLambda, and icon taps go to
 * StartDownloadLambda, CancelDownloadLambda or ConfirmDeleteLambda. These click lambdas are
 * created anew on each pass.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.text.ClickableTextKt
import androidx.compose.material.DividerKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.b0_2
import androidx.compose.ui.text.style.i_2
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import b2.b_2
import b2.e_2
import com.cynerix.app.R
import com.cynerix.modules.videos.pojos.Attachment
import h2.h_2
import h2.v_2

/**
 * Content for one list row. The title click writes index into selectedIndexState, and openDialog
 * receives the attachment when the delete icon is tapped.
 */
class ComposeContentLambda(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val item: Attachment,
    private val fragment: AttachmentHandoutFlutter,
    private val selectedIndexState: MutableState<Int?>,
    private val index: Int,
    private val openDialog: (Attachment, Boolean) -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Recompose unless the arguments are unchanged and the composer may skip
        if ((p2 and 11 xor 2 != 0 || !p1.j())) {
            val startReloadGroup2 = scope.b()
            scope.c()
            p1.y(2103636052)
            val lvalues = scope.f()
            val component1 = lvalues.a()
            val component2 = lvalues.b()
            val component3 = lvalues.c()
            val component4 = lvalues.d()
            val component5 = lvalues.e()
            // The row requires a non-null title; a null title throws a NullPointerException here,
            // before anything is drawn.
            val title = item.title!!
            val annotatedString = AnnotatedString(title)
            val style = b0_2(
                b_2.a(R.color.adda_black, p1, 6),
                v_2.e(14),
                null,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                i_2.b.d(),
                0,
                0L,
                null,
                null,
                null,
                0,
                0,
                null,
                16744444,
                null
            )
            val boxScopeInstance = Modifier.Companion
            // The title has padding only at its end (18f), which keeps it clear of the action
            // icon. The gap before it comes from the handout image's own end padding.
            val titlePadding = PaddingKt.m(boxScopeInstance, 0.0f, 0.0f, h_2.l(18f), 0.0f, 11, null)
            // Constraint lambdas are remembered and rebuilt only when their references change
            p1.y(-347772083)
            val titleInvalid = p1.R(component3) or p1.R(component2)
            var titleConstraints = p1.z()
            if (titleInvalid || titleConstraints == Composer.a.a()) {
                // The title is stretched between the handout image (component3) and the action
                // icon (component2), so both references are passed to p1.R above.
                titleConstraints = IconRowConstraintsLambda(component3, component2)
                p1.r(titleConstraints)
            }
            p1.Q()
            @Suppress("UNCHECKED_CAST")
            val titleModifier = scope.d(titlePadding, component1, titleConstraints as (ConstrainScope) -> Unit)
            // Only the title text is clickable, not the whole row. The character offset passed to
            // OnItemClickLambda is ignored there.
            ClickableTextKt.a(
                annotatedString,
                titleModifier,
                style,
                false,
                0,
                0,
                null,
                OnItemClickLambda(item, selectedIndexState, index, fragment),
                p1,
                0,
                120
            )
            val handouts = e_2.d(R.drawable.ic_flutter_handouts, p1, 6)
            // The handout image gets 24f before it and 12f after it, so the title begins 12f after
            // the image.
            val handoutPadding = PaddingKt.m(boxScopeInstance, h_2.l(24f), 0.0f, h_2.l(12f), 0.0f, 10, null)
            p1.y(-347720663)
            val handoutInvalid = p1.R(component1)
            var handoutConstraints = p1.z()
            if (handoutInvalid || handoutConstraints == Composer.a.a()) {
                // The handout image runs from the parent start to the title's start and is aligned
                // vertically with the title.
                handoutConstraints = TitleRowConstraintsLambda(component1)
                p1.r(handoutConstraints)
            }
            p1.Q()
            @Suppress("UNCHECKED_CAST")
            ImageKt.a(
                handouts,
                "",
                scope.d(handoutPadding, component3, handoutConstraints as (ConstrainScope) -> Unit),
                null,
                null,
                0.0f,
                null,
                p1,
                56,
                120
            )
            val iconPadding = PaddingKt.m(boxScopeInstance, 0.0f, 0.0f, h_2.l(24f), 0.0f, 11, null)
            p1.y(-347708415)
            val iconInvalid = p1.R(component1)
            var iconConstraints = p1.z()
            if (iconInvalid || iconConstraints == Composer.a.a()) {
                // The action icon is aligned vertically with the title and pinned to the parent
                // end, inset by the 24f end padding of iconPadding.
                iconConstraints = IconModifierConstraintsLambda(component1)
                p1.r(iconConstraints)
            }
            p1.Q()
            @Suppress("UNCHECKED_CAST")
            val modifierConfigureIcon = scope.d(iconPadding, component2, iconConstraints as (ConstrainScope) -> Unit)
            val progress = item.progress
            // Progress picks the action. 0 shows the download icon, 1 to 99 shows the cancel icon
            // plus a progress indicator, and any other value, such as 100 or a negative number,
            // shows the delete icon.
            when {
                progress == 0 -> {
                    p1.y(2106200836)
                    val icDownload = e_2.d(R.drawable.ic_flutter_down, p1, 6)
                    // StartDownloadLambda returns without starting anything on API 28 and lower if
                    // the storage permission check fails.
                    ImageKt.a(
                        icDownload,
                        "",
                        ClickableKt.e(
                            modifierConfigureIcon,
                            false,
                            null,
                            null,
                            StartDownloadLambda(fragment, item),
                            7,
                            null
                        ),
                        null,
                        null,
                        0.0f,
                        null,
                        p1,
                        56,
                        120
                    )
                    p1.Q()
                }
                progress in 1..99 -> {
                    p1.y(2106937706)
                    val icCancel = e_2.d(R.drawable.ic_cancel_handout_downloading, p1, 6)
                    // A cancel tap resets progress, clears the downloading flag, cancels the
                    // download and shows a toast.
                    ImageKt.a(
                        icCancel,
                        "",
                        ClickableKt.e(
                            modifierConfigureIcon,
                            false,
                            null,
                            null,
                            CancelDownloadLambda(fragment, item),
                            7,
                            null
                        ),
                        null,
                        null,
                        0.0f,
                        null,
                        p1,
                        56,
                        120
                    )
                    // In this branch currentProgress is always between 1 and 99.
                    val currentProgress = item.progress
                    // The indicator uses the same alignment and end padding as the action icon, so
                    // it takes the same spot as the cancel icon rather than a separate column.
                    val progressPadding = PaddingKt.m(boxScopeInstance, 0.0f, 0.0f, h_2.l(24f), 0.0f, 11, null)
                    p1.y(-347629663)
                    val progressInvalid = p1.R(component1)
                    var progressConstraints = p1.z()
                    if (progressInvalid || progressConstraints == Composer.a.a()) {
                        progressConstraints = TitleEndConstraintsLambda(component1)
                        p1.r(progressConstraints)
                    }
                    p1.Q()
                    @Suppress("UNCHECKED_CAST")
                    fragment.invokeDownloadingProgressIndicator(
                        currentProgress,
                        scope.d(progressPadding, component5, progressConstraints as (ConstrainScope) -> Unit),
                        p1,
                        512
                    )
                    p1.Q()
                }
                else -> {
                    p1.y(2108637157)
                    // A delete tap only calls openDialog with this item and true; nothing is
                    // deleted from here directly.
                    ImageKt.a(
                        e_2.d(R.drawable.ic_flutter_delete_handout, p1, 6),
                        "",
                        ClickableKt.e(
                            modifierConfigureIcon,
                            false,
                            null,
                            null,
                            ConfirmDeleteLambda(openDialog, item),
                            7,
                            null
                        ),
                        null,
                        null,
                        0.0f,
                        null,
                        p1,
                        56,
                        120
                    )
                    p1.Q()
                }
            }
            val thickness = h_2.l(0f)
            val color2 = b_2.a(R.color.handouts_divider_dark, p1, 6)
            val dividerTop = h_2.l(10f)
            val dividerEnd = h_2.l(24f)
            // The divider is inset 24f from both parent edges and sits 10f below the action icon.
            val dividerPadding = PaddingKt.m(boxScopeInstance, h_2.l(24f), dividerTop, dividerEnd, 0.0f, 8, null)
            p1.y(-347599918)
            val dividerInvalid = p1.R(component2)
            var dividerConstraints = p1.z()
            if (dividerInvalid || dividerConstraints == Composer.a.a()) {
                // The divider hangs below the action icon (component2), not the title, and spans
                // from the parent start to the parent end.
                dividerConstraints = IconEndConstraintsLambda(component2)
                p1.r(dividerConstraints)
            }
            p1.Q()
            @Suppress("UNCHECKED_CAST")
            DividerKt.a(
                scope.d(dividerPadding, component4, dividerConstraints as (ConstrainScope) -> Unit),
                color2,
                thickness,
                0.0f,
                p1,
                384,
                8
            )
            p1.Q()
            // startReloadGroup2 holds the scope.b() value read before the content was laid out.
            // onHelpersChanged is called only when the value read afterwards differs.
            if (scope.b() != startReloadGroup2) {
                onHelpersChanged()
            }
        } else {
            p1.J()
        }
    }
}
