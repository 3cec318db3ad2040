/*
 * Composes one handout row inside a ConstraintLayout: a clickable title, a leading handout icon,
 * and a trailing action icon chosen by the item's download progress. Before the icon is chosen,
 * the progress is reconciled with the file on disk and written back into the item. Progress 0
 * shows a download icon wired to DownloadClickLambda, 1..99 shows a cancel icon plus a progress
 * indicator, and any other value shows a delete icon that hands the item to openDialog. Constraint
 * blocks are remembered per reference, and if the scope's helper hash changes during composition,
 * onHelpersChanged is called.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.y0_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

class ComposeItemContentLambda(
    private val `$scope`: ConstraintLayoutScope,
    private val `$onHelpersChanged`: Function0<Unit>,
    private val `$mItem`: HandoutItem,
    private val handoutsDialog: HandoutsDialogFlutter,
    private val `$mRememberObserver`: y0_2,
    private val `$index`: Int,
    private val `$openDialog`: Function1<HandoutItem, Unit>
) {
    @Composable
    fun composeItemContent() {
        // Sampled before reset, so the comparison at the end detects only helpers created during
        // this pass.
        val helpersHash = `$scope`.helpersHashCode
        `$scope`.reset()
        // Five references: component1 is the title, component2 the trailing icon, component3 the
        // leading icon and component5 the progress indicator.
        val pair = `$scope`.createRefs()
        val component1 = pair.component1()
        val component2 = pair.component2()
        val component3 = pair.component3()
        val component4 = pair.component4()
        val component5 = pair.component5()
        val title = AnnotatedString(`$mItem`.title)
        val textStyle = TextStyle(
            color = colorResource(R.color.adda_black),
            fontSize = 14.sp,
            textAlign = TextAlign.Start
        )
        val constrainBottom = Modifier.padding(end = 18.dp)
        // The title is placed relative to the leading and trailing icons; keying remember on both
        // references rebuilds the block only when a reference changes.
        val titleConstraints = remember(component3, component2) {
            ConstrainHandoutTitleLambda(component3, component2)
        }
        // A click on the title delegates to TitleClickLambda with the row index and the remembered
        // observer.
        ClickableText(
            title,
            with(`$scope`) { constrainBottom.constrainAs(component1, titleConstraints) },
            textStyle,
            onClick = TitleClickLambda(`$mItem`, `$mRememberObserver`, `$index`, handoutsDialog)
        )
        val painter = painterResource(R.drawable.ic_flutter_handouts)
        val constrainStart = Modifier.padding(start = 24.dp, end = 12.dp)
        // The leading icon is positioned against the title reference.
        val iconStartConstraints = remember(component1) { ConstrainIconsStartLambda(component1) }
        Image(
            painter,
            "",
            with(`$scope`) { constrainStart.constrainAs(component3, iconStartConstraints) }
        )
        val constrainEnd = Modifier.padding(end = 24.dp)
        val iconConstraints = remember(component1) { ConstrainIconLambda(component1) }
        val iconModifier = with(`$scope`) { constrainEnd.constrainAs(component2, iconConstraints) }
        // Unless a download is in progress, progress is taken from disk on every composition: an
        // existing file means 100, a missing one 0.
        try {
            // With no dot, indexOf returns -1 and substring throws, so the catch below keeps the
            // stored progress.
            val extension = `$mItem`.fileName.substring(`$mItem`.fileName.indexOf("."))
            val path = FileDownloadManager.getFileName(`$mItem`.folderName, `$mItem`.id, extension)
            val file = FileDownloadManager.getFile(path, true)
            if (`$mItem`.progress in 1..99) {
                // an active download keeps its reported progress
            } else if (file.exists()) {
                `$mItem`.progress = 100
            } else {
                `$mItem`.progress = 0
            }
        } catch (e: Throwable) {
            // the progress keeps its current value when the file can't be checked
        }
        val progress = `$mItem`.progress
        // Example: progress 45 shows the cancel icon and the indicator; 100 falls through to the
        // delete icon, and so does any value outside 0..99, such as -1.
        if (progress == 0) {
            Image(
                painterResource(R.drawable.ic_flutter_down),
                "",
                iconModifier.clickable(onClick = DownloadClickLambda(handoutsDialog, `$mItem`))
            )
        } else if (progress in 1..99) {
            Image(
                painterResource(R.drawable.ic_cancel_handout_downloading),
                "",
                iconModifier.clickable(onClick = CancelDownloadLambda(handoutsDialog, `$mItem`))
            )
            val progressPadding = Modifier.padding(end = 24.dp)
            // The indicator gets the same links as the trailing icon: its top and bottom align
            // with the title's, and its end links to the parent's end.
            val progressConstraints = remember(component1) { ConstrainTitleLambda(component1) }
            handoutsDialog.DownloadingProgressIndicator(
                `$mItem`.progress,
                with(`$scope`) { progressPadding.constrainAs(component5, progressConstraints) }
            )
        } else {
            Image(
                painterResource(R.drawable.ic_flutter_delete_handout),
                "",
                iconModifier.clickable(onClick = OpenDialogLambda(`$openDialog`, `$mItem`))
            )
        }
        // helpers added during this pass require the layout to be measured again
        if (`$scope`.helpersHashCode != helpersHash) {
            `$onHelpersChanged`.invoke()
        }
    }
}
