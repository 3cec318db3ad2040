/*
 * Places a grey and a red fixed-size rounded button in a caller's ConstraintLayout scope. The grey
 * one only calls openDialog(false), while the red one calls it and then confirmClicked. Each
 * button's constraint class receives the other button's reference, so the two buttons are linked
 * to each other as well as to the parent.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.cynerix.app.R

// Cancel and confirm buttons laid out side by side inside the bottom bar's ConstraintLayout.
private class BottomBarButtonsContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val openDialog: (Boolean) -> Unit,
    private val confirmClicked: () -> Unit,
    private val cancelContent: @Composable RowScope.() -> Unit,
    private val confirmContent: @Composable RowScope.() -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Read before the buttons are added so the check at the end can tell whether adding them
        // changed this value.
        val helpers = scope.b()
        scope.c()
        // Both references exist before either constrainAs call, since each button's constraints
        // need the other's reference.
        val (cancelRef, downloadRef) = scope.createRefs()
        val cornerSize: Dp = 6.dp
        val shape: Shape = RoundedCornerShape(cornerSize)
        val buttonSize: Dp = 40.dp
        val sizeModifier = Modifier.i(buttonSize)
        val margin: Dp = 18.dp
        val smallMargin: Dp = 8.dp
        // Outer padding is 18dp and inner padding 8dp. The confirm button mirrors this, leaving 8
        // + 8 = 16dp between the buttons and 18dp at each edge.
        var modifier = with(scope) {
            sizeModifier.constrainAs(cancelRef, CancelButtonConstraints(downloadRef))
        }.padding(start = margin, end = smallMargin)
        var colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.btn_bg_grey)
        )

        Button(
            onClick = { openDialog.invoke(false) },
            modifier = modifier,
            shape = shape,
            colors = colors,
            content = cancelContent
        )

        var modifier1 = with(scope) {
            sizeModifier.constrainAs(downloadRef, DownloadButtonConstraints(cancelRef))
        }.padding(start = smallMargin, end = margin)
        var colors1 = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.dark_red)
        )

        // The close request is issued first, so it has already happened even if confirmClicked
        // throws.
        Button(
            onClick = {
                openDialog.invoke(false)
                confirmClicked.invoke()
            },
            modifier = modifier1,
            shape = shape,
            colors = colors1,
            content = confirmContent
        )
        // onHelpersChanged fires only when the value differs from the one read on entry, not on
        // every recomposition.
        if (scope.b() != helpers) {
            onHelpersChanged.invoke()
        }
    }
}

/**
 * The one link not aimed at the parent targets the confirm button, and DownloadButtonConstraints
 * links back to this button the same way.
 */
private class CancelButtonConstraints(
    private val downloadButton: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.g().linkTo(constrain.parent.e())
        constrain.f().linkTo(constrain.parent.d())
        constrain.b().linkTo(constrain.parent.a())
        constrain.c().linkTo(downloadButton.d())
        constrain.i(Dimension.Companion.a())
    }
}

private class DownloadButtonConstraints(
    private val cancelButton: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        constrain.g().linkTo(constrain.parent.e())
        constrain.f().linkTo(cancelButton.b())
        constrain.b().linkTo(constrain.parent.a())
        constrain.c().linkTo(constrain.parent.b())
        constrain.i(Dimension.Companion.a())
    }
}
