/*
 * Renders the generate_otp label as white 18sp text at weight 400. As a RowScope extension, it can
 * only be called where a RowScope receiver is in scope, such as a Button content lambda.
 */
package com.example.my_jetpack

import androidx.compose.foundation.layout.RowScope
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
fun RowScope.generateOtpButtonContent(){
    Text(text = stringResource(R.string.generate_otp) ,
        fontFamily = defaultFontFamily(),
        style = TextStyle(
            color = colorResource(R.color.white),
            fontSize = 18.sp,
            fontWeight = FontWeight(400)
        )
    )
}
