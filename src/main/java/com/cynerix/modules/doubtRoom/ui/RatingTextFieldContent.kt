/*
 * Renders the reason text field for the rating flow as a controlled field: its text is read from
 * the view model's otherReasonText, and each edit goes through RatingTextChangeHandler, which caps
 * the text, writes it back and sets the submit flag. Whether the field is enabled is read from
 * isTextFieldEnabled. The focusRequester handle lets other code move focus into it. Gaining focus
 * scrolls it into view through FocusBringIntoViewListener, and pressing Done on the keyboard
 * clears focus through FocusClearAction.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.AppFonts
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the focus, scroll and state handles the field needs; the opt-in is there because
 * BringIntoViewRequester is marked experimental.
 */
@OptIn(ExperimentalFoundationApi::class)
internal class RatingTextFieldContent(
	private val focusRequester: FocusRequester,
	private val isTextFieldEnabled: MutableState<Boolean>,
	private val activity: DoubtRoomActivity,
	private val coroutineScope: CoroutineScope,
	private val bringIntoViewRequester: BringIntoViewRequester,
	private val focusManager: FocusManager,
) {
	/**
	 * Reading isTextFieldEnabled.value and otherReasonText.value during composition makes the
	 * field recompose whenever either state changes. New listener and action objects are built on
	 * every recomposition. The field has a fixed 110dp height, fills the available width and has a
	 * 1dp border.
	 */
	@Composable
	fun RatingTextField(scope: AnimatedVisibilityScope) {
		//Text field Container
		val textFieldModifier = Modifier
			.height(110.dp)
			.border(
				1.dp,
				colorResource(R.color.rating_place_holder_border_color),
			)
			.onFocusChanged(FocusBringIntoViewListener(coroutineScope, bringIntoViewRequester))
			.focusRequester(focusRequester)
			.fillMaxWidth()
//	Text field Enable
		val isEnabled = isTextFieldEnabled.value

//	Text field Style
//		Shape
		val textFiledShape = RoundedCornerShape(12.dp)
		// Typed text is drawn bold at 16sp in the app font family, using the placeholder-text
		// colour. The focused indicator is transparent and the unfocused indicator matches the
		// background, so no underline shows in either state.
		val textFiledTextStyle = TextStyle(
			color = colorResource(R.color.rating_place_holderTxt_color),
			fontSize = 16.sp,
			fontFamily = AppFonts.fontFamily(),
			fontWeight = FontWeight(700)
		)

//		Text field Theme
		val textFieldColors = TextFieldDefaults.textFieldColors(
			backgroundColor = colorResource(R.color.rating_place_holder_color),
			focusedIndicatorColor = colorResource(R.color.transparent),
			unfocusedIndicatorColor = colorResource(R.color.rating_place_holder_color),
		)

//		Text Field Content

		TextField(
			value = activity.viewModel.otherReasonText.value,
			onValueChange = RatingTextChangeHandler(activity),
			modifier = textFieldModifier,
			enabled = isEnabled,
			textStyle = textFiledTextStyle,
			placeholder = { Text(text = stringResource(R.string.rating_place_holder_text)) },
			shape = textFiledShape,
			colors = textFieldColors,
			keyboardOptions = KeyboardOptions(
				keyboardType = KeyboardType.Text,
				imeAction = ImeAction.Done
			),
			keyboardActions = KeyboardActions(
				onDone = FocusClearAction(
					focusManager
				)
			),
		)
	}
}
