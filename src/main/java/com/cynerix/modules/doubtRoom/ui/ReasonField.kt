/*
 * Shows a fixed-height, bordered text field for a free-text reason, bound to the view model's
 * otherReasonText and enabled through the shared isTextFieldEnabled state, which
 * OthersSelectionHandler sets. When the field gains focus it scrolls into view through
 * BringIntoViewRequester, and the Done key clears focus. Each edit stores at most 500 characters
 * and then sets isSubmitEnabled from whether the stored text is non-empty.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.cynerix.utils.AppFonts

/**
 * The opt-in is needed because BringIntoViewRequester is an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
class ReasonField constructor(private val focusRequester: FocusRequester,
                               private val isTextFieldEnabled: MutableState<Boolean>,
                               private val activity: DoubtRoomActivity,
                               private val coroutineScope: CoroutineScope,
                               private val bringIntoViewRequester: BringIntoViewRequester,
                               private val focusManager: FocusManager,
                               private val placeholder: @Composable () -> Unit
) {

    /**
     * Reading otherReasonText and isTextFieldEnabled here means a change to either one recomposes
     * the field.
     */
    @Composable
    fun composeReasonField() {
        // Attaching focusRequester lets OthersSelectionHandler focus this field shortly after it
        // enables it.
        TextField(
            modifier = Modifier
                .height(110.dp)
                .border(
                    width = 1.dp, color = colorResource(com.cynerix.app.R.color.rating_place_holder_border_color)
                )
                .onFocusEvent { focusState ->
                    if (focusState.isFocused) {
                        // onFocusEvent is not a suspend context, while bringIntoView is a suspend
                        // function. It is therefore launched in the supplied scope, which asks the
                        // enclosing scrollable parent to make the field visible.
                        coroutineScope.launch {
                            bringIntoViewRequester.bringIntoView()
                        }
                    }
                }
                .focusRequester(focusRequester)
                .fillMaxWidth(),
            value = activity.viewModel.otherReasonText.value,
            enabled = isTextFieldEnabled.value,
            shape = RoundedCornerShape(
                12.dp),
            textStyle = TextStyle(
                color = colorResource(com.cynerix.app.R.color.rating_place_holderTxt_color),
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = AppFonts.fontFamily(),
            ),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = colorResource(com.cynerix.app.R.color.rating_place_holder_color),
                focusedIndicatorColor = colorResource(com.cynerix.app.R.color.transparent),
                unfocusedIndicatorColor = colorResource(com.cynerix.app.R.color.rating_place_holder_color)
            ),
            onValueChange = { inputText ->
                if (inputText.length < 2) {
                    // Only an input that is exactly one space is left unstored. Because the field
                    // shows the view model's value, typing a space into an empty field leaves
                    // otherReasonText at "", and submit stays off. Input such as "a" or "x " is
                    // stored, and deleting down to "" stores "". In every case isSubmitEnabled is
                    // recomputed afterwards.
                    if (inputText.equals(" ", ignoreCase = true)) {
                        inputText.trim()
                    } else activity.viewModel.otherReasonText.value = inputText.take(500)
                } else
                    activity.viewModel
                        .otherReasonText.value = inputText.take(500)
                activity.viewModel
                    .isSubmitEnabled.value = activity.viewModel
                    .otherReasonText.value.isNotEmpty()
            },
            placeholder = placeholder,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        )
    }

}
