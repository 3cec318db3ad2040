/*
 * Renders the free-text box for the "other reason" answer. Its text is held in the activity's view
 * model rather than locally, so the dismiss actions and TextFieldEnabledUpdater can clear it.
 * Whether it is enabled comes from a MutableState shared with TextFieldEnabledUpdater. Each edit
 * recomputes the submit flag from the stored text. When the box gains focus, it asks the
 * BringIntoViewRequester to scroll it into view. Pressing Done on the keyboard clears focus.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.cynerix.utils.appFontFamily

/**
 * The opt-in is needed because BringIntoViewRequester is an experimental foundation API; the
 * caller supplies the requesters, the focus manager and the coroutine scope.
 */
@OptIn(ExperimentalFoundationApi::class)
class NoRatingTextField(
    private val focusRequester: FocusRequester,
    private val isTextFieldEnabled: MutableState<Boolean>,
    private val activity: DoubtRoomActivity,
    private val coroutineScope: CoroutineScope, // Pass the coroutineScope
    private val bringIntoViewRequester: BringIntoViewRequester,
    private val focusManager: FocusManager,
) {
    @Composable
    fun renderTextField(
        animatedScope: AnimatedVisibilityScope
    ) {
        // The field is fully controlled: if an edit is not written back to otherReasonText, the
        // displayed text stays as it was.
        TextField(
            value = activity.viewModel.otherReasonText.value,
            onValueChange = { enteredText ->
                // A lone space is not taken over as input
                if((enteredText.length< 2) && enteredText.contains(" ",true)){
                    enteredText.trim()
                }
                else{
                    // Pasting 600 characters stores only the first 500; afterwards submit is
                    // enabled exactly when the stored text is non-empty, so a rejected lone space
                    // into an empty box leaves submit off.
                    activity.viewModel.otherReasonText.value = enteredText.take(500)
                }
                activity.viewModel.isSubmitEnabled.value = activity.viewModel.otherReasonText.value.isNotEmpty()
            },
            modifier = Modifier
                .height(110.dp)
                .border(1.dp, colorResource(id = R.color.rating_place_holder_border_color))
                .onFocusChanged {
                    // Only a gain of focus triggers scrolling, not a loss.
                    if (it.isFocused) {
                        // bringIntoView suspends, so it runs in the supplied scope instead of
                        // inside the focus callback.
                        coroutineScope.launch {
                            bringIntoViewRequester.bringIntoView()
                        }
                    }
                }
                .focusRequester(focusRequester)
                .fillMaxWidth(),
            enabled = isTextFieldEnabled.value,
            isError = false,
            textStyle = TextStyle(
                color = colorResource(id = R.color.rating_place_holderTxt_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
            ),
            placeholder = { Text(text = stringResource(R.string.rating_place_holder_text)) },
            shape = RoundedCornerShape(12.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = colorResource(id = R.color.rating_place_holder_color),
                focusedIndicatorColor = colorResource(id = R.color.transparent),
                unfocusedIndicatorColor = colorResource(id = R.color.rating_place_holder_color),

                ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        )

    }
}
