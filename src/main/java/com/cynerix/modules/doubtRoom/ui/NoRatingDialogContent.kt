/*
 * Lays out the "no rating" dialog body as one scrollable column: the rating-options question, an
 * optional text field, then a row holding Skip, Go Back and Submit buttons. The shared
 * isTextFieldEnabled state drives both the text field and its trailing gap, and the same state
 * object goes to UpdateTextFieldState and NoRatingTextField, so changes they make recompose this
 * layout. The button row carries the bringIntoViewRequester modifier, and the same requester goes
 * to the text field, so any bring-into-view request made through it targets the button row. Each
 * button hands its click to an action object built from the constructor callbacks.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.ExperimentalFoundationApi

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cynerix.app.AppConfig
import com.cynerix.app.R

/**
 * Content composable for the "No Rating" dialog state.
 */
@OptIn(ExperimentalFoundationApi::class)
class NoRatingDialogContent(
    private val activity: DoubtRoomActivity,
    private val isTextFieldEnabled: MutableState<Boolean>,
    private val bringIntoViewRequester: BringIntoViewRequester,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val focusRequester: androidx.compose.ui.focus.FocusRequester,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val setShowDialog: (Boolean) -> Unit,
    private val skipAction: () -> Unit,
    private val submitAction: () -> Unit,
    private val goBackAction: () -> Unit
) {
    /**
     * Must be called from a composable context; it reads isTextFieldEnabled.value, so changing
     * that state recomposes this content.
     */
    @Composable
    fun composeContent() {
        // Padding comes before verticalScroll, so the 20dp inset stays outside the scrolled area
        // and does not move while the content scrolls.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The options list is read from the AppConfig singleton on every composition, and the
            // same isTextFieldEnabled instance shown below is handed on through
            // UpdateTextFieldState.
            activity.MultipleChoiceQuestions(
                false,
                AppConfig.getInstance().getRatingOptions(),
                UpdateTextFieldState(activity, isTextFieldEnabled, focusManager, focusRequester)
            )
            // This 15dp gap is always present, whether or not the text field is shown.
            Spacer(modifier = Modifier.height(15.dp))

            // The AnimatedVisibility scope is passed as this to renderTextField, so the field is
            // drawn inside the animated block; when the flag turns false the field animates out
            // and leaves composition only after the exit animation ends.
            AnimatedVisibility(visible = isTextFieldEnabled.value, content = {
                NoRatingTextField(
                    focusRequester,
                    isTextFieldEnabled,
                    activity,
                    coroutineScope,
                    bringIntoViewRequester,
                    focusManager
                ).renderTextField(this)
            })

            // A second block on the same flag adds a 20dp gap only while the field shows. The
            // buttons sit 15dp below the options when it is hidden, and 15dp plus the field plus
            // 20dp when it is shown.
            AnimatedVisibility(
                visible = isTextFieldEnabled.value,
                content = { Spacer(modifier = Modifier.height(20.dp)) }
            )

            // Action buttons in a horizontal layout
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .bringIntoViewRequester(bringIntoViewRequester),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Skip button on the left
                activity.DialogButton(
                    false,
                    stringResource(R.string.rating_skip),
                    action = DismissAndSkipAction(setShowDialog, activity, skipAction)
                )

                // With fillMaxWidth this inner row takes all width left after the Skip button, and
                // End arrangement pushes Go Back and Submit to the right edge, so the outer
                // SpaceBetween has no leftover space to spread.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Go Back and Submit buttons on the right
                    activity.DialogButton(
                        false,
                        stringResource(R.string.rating_GoBack),
                        DismissAndGoBackAction(setShowDialog, activity, goBackAction)
                    )
                    // Fixed 10dp gap between Go Back and Submit.
                    Spacer(modifier = Modifier.width(10.dp))
                    // remember keeps one runner per submitAction value. The other buttons
                    // build a new action object on every recomposition.
                    activity.DialogButton(
                        false,
                        stringResource(R.string.rating_submit),
                        remember(submitAction) { SubmitActionRunner(submitAction) }
                    )
                }
            }
        }
    }
}
