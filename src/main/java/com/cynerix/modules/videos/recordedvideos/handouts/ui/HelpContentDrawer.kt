/*
 * Draws the header row of the handouts dialog inside a caller's ConstraintLayout: a title on the
 * left and a 20dp close icon on the right, centred vertically on the title. It clears the shared
 * ConstraintLayoutScope, creates two refs and constrains each child against the other and against
 * the parent. It reads the scope's helpers hash before and after building, so onHelpersChanged
 * runs only when that hash differs. Tapping the icon dismisses the dialog, with no press
 * indication.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.cynerix.app.R

class HelpContentDrawer(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val interactionSource: MutableInteractionSource,
    private val dialog: HandoutsDialogFlutter,
) {
    @Composable
    fun drawHelpContent() {
        // Helpers are rebuilt on every pass; a changed hash means the constraints must be recomputed.
        val previousHelpersHashCode = scope.helpersHashCode
        // Starts a fresh pass so refs and constraints from the previous composition are not
        // carried over; the hash is read before this call for the later comparison.
        scope.reset()
        with(scope) {
            // Each ref is needed by the other child's constraints, so both are created before
            // either child is placed.
            val (titleRef, closeRef) = createRefs()
            Text(
                text = stringResource(R.string.study_material_flutter),
                modifier = Modifier
                    .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
                    .constrainAs(titleRef, remember<ConstrainScope.() -> Unit>(closeRef) {
                        {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            end.linkTo(closeRef.start)
                            // Fills the space between the parent's start and the icon, so a long
                            // title is squeezed instead of running under the icon.
                            width = Dimension.fillToConstraints
                        }
                    }),
                style = TextStyle(
                    color = colorResource(R.color.adda_black),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Companion.a(),
                ),
            )
            Image(
                painter = painterResource(R.drawable.ic_cross),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 24.dp)
                    .constrainAs(closeRef, remember<ConstrainScope.() -> Unit>(titleRef) {
                        {
                            // Linking both top and bottom to the title centres the 20dp icon on
                            // the title's height.
                            top.linkTo(titleRef.top)
                            bottom.linkTo(titleRef.bottom)
                            end.linkTo(parent.end)
                        }
                    })
                    .width(20.dp)
                    .height(20.dp)
                    .clickable(interactionSource = interactionSource, indication = null) {
                        dialog.dismiss()
                    },
            )
        }
        // With an unchanged hash, the callback is skipped.
        if (scope.helpersHashCode != previousHelpersHashCode) {
            onHelpersChanged()
        }
    }
}
