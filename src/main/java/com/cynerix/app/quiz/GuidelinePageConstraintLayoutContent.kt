/*
 * Draws one guideline page's image inside a ConstraintLayout scope supplied by the caller. The
 * image is cropped to fill the full parent width.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.cynerix.modules.login.PagerData

@Composable
fun GuidelinePageConstraintLayoutContent(
    scope: ConstraintLayoutScope,
    pagerData: PagerData
) {
    // Destructuring creates one reference, and the image is the only child constrained here.
    val (img) = scope.createRefs()
    Image(
        painter = painterResource(id = pagerData.image),
        contentDescription = null,
        modifier = with(scope) {
            Modifier
                .fillMaxWidth()
                .constrainAs(img) { constrainToParent() }
        },
        contentScale = ContentScale.Crop
    )
}
