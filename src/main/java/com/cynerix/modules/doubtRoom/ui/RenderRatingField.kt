/*
 * Draws a free-text field whose text is read from and written to the activity's view model. Each
 * edit goes through TextChangeHandler. When the field gains focus, FocusChangeHandler scrolls it
 * into view after a delay, and the Done key clears focus through ClearFocusOnAction. The caller
 * owns the FocusRequester, the enabled flag and the scroll requester, so other code such as
 * UpdateTextFieldState can enable this field and move focus into it.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.ExperimentalFoundationApi

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.relocation.BringIntoViewRequester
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource

import androidx.compose.foundation.shape.RoundedCornerShape

import com.cynerix.app.R

import com.cynerix.utils.appFontFamily

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AnimatedVisibilityScope.renderRatingField(
    focusRequester: FocusRequester,
    isTextFieldEnabled: MutableState<Boolean>,
    activity : DoubtRoomActivity,
    coroutineScope: CoroutineScope,
    bringIntoViewRequester: BringIntoViewRequester,
    focusManager: FocusManager
) {
    // The value comes from otherReasonText, so the field shows only what TextChangeHandler stored
    // in the view model. Whether it can be edited is read from isTextFieldEnabled on each
    // recomposition.
    TextField(
        value = activity.viewModel.otherReasonText.value,
        onValueChange = TextChangeHandler(activity),
        modifier = Modifier
            .height(110.dp)
            .border(
                1.dp,
                colorResource(id = R.color.rating_place_holder_border_color)
            )
            .onFocusChanged(FocusChangeHandler(coroutineScope, bringIntoViewRequester))
            .focusRequester(focusRequester)
            .fillMaxWidth(),
        enabled = isTextFieldEnabled.value,
        textStyle = TextStyle(
            color = colorResource(id = R.color.rating_place_holderTxt_color),
            fontWeight = FontWeight(700),
            fontSize = 16.sp,
            fontFamily = appFontFamily
        ),
        placeholder = {
            Spacer(modifier = Modifier.height(10.dp))
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = ClearFocusOnAction(focusManager)),
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = colorResource(id = R.color.rating_place_holder_color),
            focusedIndicatorColor = colorResource(id = R.color.transparent),
            unfocusedIndicatorColor = colorResource(R.color.rating_place_holder_color)
        ),
        shape = RoundedCornerShape(12.dp)
    )
}
