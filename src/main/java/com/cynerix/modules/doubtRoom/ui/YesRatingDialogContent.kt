/*
 * Lays out the scrolling body of the yes-rating dialog. It shows a radio group, a star rating bar,
 * a multiple-choice reason list, an optional free-text field, and a row of Skip, Go Back and
 * Submit buttons. Each input and button is wired to a small callback object built around the
 * activity. The single isTextFieldEnabled state links the reason list to the text field's
 * visibility. The caller's focus and bring-into-view handles are passed on to those callbacks and
 * to the text field, so all of them share the same focus and scrolling targets.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.AppConfig
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily
import kotlinx.coroutines.CoroutineScope

/**
 * This is an extension on DoubtRoomActivity, so the callback objects below can take the activity
 * as this@YesRatingDialogContent and the body can read its viewModel directly.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DoubtRoomActivity.YesRatingDialogContent(
    setShowDialog: (Boolean) -> Unit,
    isTextFieldEnabled: MutableState<Boolean>,
    bringIntoViewRequester: BringIntoViewRequester,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    coroutineScope: CoroutineScope,
    skipAction: () -> Unit,
    submitAction: () -> Unit,
    goBackAction: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(20.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Text(
            text = stringResource(R.string.rating_Doubt_solve_ques),
            style = TextStyle(
                color = colorResource(id = R.color.rating_black_color),
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = appFontFamily
            )
        )

        Spacer(modifier = Modifier.height(15.dp))
        RadioButtonWidget(
            stringArrayResource(id = R.array.rating_doubt_solved_list),
            FlagValueSetter(this@YesRatingDialogContent)
        )

        Spacer(modifier = Modifier.height(15.dp))

        Text(
            text = stringResource(R.string.rate_the_faculty),
            style = TextStyle(
                color = colorResource(id = R.color.rating_black_color),
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = appFontFamily
            )
        )

        Spacer(modifier = Modifier.height(15.dp))
        RatingBar(
            currentRating = viewModel.rating.value,
            onRatingChanged = RatingValueSetter(this@YesRatingDialogContent)
        )

        Spacer(modifier = Modifier.height(15.dp))

        // The same isTextFieldEnabled state given to TextFieldStateUpdater is read by both
        // AnimatedVisibility blocks below, which ties the reason list to the free-text field.
        MultipleChoiceQuestions(
            true,
            AppConfig.getInstance().getRatingOptions(),
            TextFieldStateUpdater(
                activity = this@YesRatingDialogContent,
                isTextFieldEnabled = isTextFieldEnabled,
                focusManager = focusManager,
                focusRequester = focusRequester
            )
        )

        Spacer(modifier = Modifier.height(20.dp))
        AnimatedVisibility(isTextFieldEnabled.value) {
            // The final call's this is the AnimatedVisibilityScope, not the activity; the activity
            // is passed separately as activity.
            RatingTextFieldContent(
                focusRequester = focusRequester,
                isTextFieldEnabled = isTextFieldEnabled,
                activity = this@YesRatingDialogContent,
                coroutineScope = coroutineScope,
                bringIntoViewRequester = bringIntoViewRequester,
                focusManager = focusManager,
            ).RatingTextField(this)
        }

        // The spacer sits in its own block so its 20 dp gap appears and disappears with the field.
        // While the field is hidden, the button row follows the earlier 20 dp spacer directly.
        AnimatedVisibility(isTextFieldEnabled.value) {
            Spacer(modifier = Modifier.height(20.dp))
        }

        // The requester is attached to this row, so requests made through it scroll the button
        // row, not the text field, into view inside the scrolling column.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .bringIntoViewRequester(bringIntoViewRequester),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            DialogButton(
                false,
                stringResource(R.string.rating_skip),
                ClearRatingStateAction(setShowDialog, this@YesRatingDialogContent, skipAction)
            )
            // The inner Row fills the width left after Skip, and End arrangement pushes Go Back
            // and Submit to the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                DialogButton(
                    false,
                    stringResource(R.string.rating_GoBack),
                    ClearAndGoBackAction(setShowDialog, this@YesRatingDialogContent, goBackAction)
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Hides the dialog first and then runs submitAction, with no other action object
                // wrapped around the call.
                DialogButton(true, stringResource(R.string.rating_submit)) {
                    setShowDialog(false)
                    submitAction()
                }
            }
        }
    }
}
