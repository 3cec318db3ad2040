/*
 * Shows the digit_number string as caption-coloured 14sp text at weight 400 in the default font
 * family.
 */
package com.example.my_jetpack

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import x8.defaultFontFamily

@Composable
fun digitNumberContent(){
    // The font family is set inside the TextStyle here, while the OTP button text passes it as a
    // separate Text argument.
    Text(text = stringResource(R.string.digit_number ) ,
        style = TextStyle(
            color = colorResource(R.color.caption),
            fontSize = 14.sp,
            fontWeight = FontWeight(400),
            fontFamily = defaultFontFamily()
        )
    )
}
