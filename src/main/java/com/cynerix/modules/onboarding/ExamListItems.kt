/*
 * Builds a lazy-list section that shows one tappable row for each exam search result and passes
 * taps on to the fragment's listener. ExamListItems is itself a function on LazyListScope, so a
 * caller can pass it wherever list content is expected, and invoke adds the items. Each row stacks
 * a title and a description to the left of an arrow icon, with a thin divider underneath. The
 * listener is read from the fragment when the row is tapped, not when the row is built.
 */
package com.cynerix.modules.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

class ExamListItems(
    private val exams: List<ExamSearchData?>,
    private val fragment: OnboardingExamSearchFragment
) : (LazyListScope) -> Unit {
    /**
     * Adds one lazy item for every list element, null ones included, so the item count always
     * equals exams.size even when some items draw nothing.
     */
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            items(exams) { examSearchData ->
                if (examSearchData == null) return@items
                Spacer(modifier = Modifier.height(12.dp))

                // The whole row notifies the listener when tapped
                val itemModifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // If the fragment's listener is null, the tap does nothing.
                        fragment.listener?.onExamSelected(examSearchData)
                    }

                // displayName and description are force-unwrapped, so an exam missing either one
                // throws a NullPointerException during composition.
                ConstraintLayout(modifier = itemModifier) {
                    // The title and description end at the icon's start, so long text wraps
                    // instead of running under the arrow.
                    val (title, description, icon, divider) = createRefs()

                    // Title
                    Text(
                        examSearchData.exam.displayName!!,
                        fontFamily = appFontFamily(),
                        style = TextStyle(
                            color = colorResource(id = R.color.win_banner_title_color),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start
                        ),
                        modifier = Modifier.constrainAs(title) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(icon.start)
                            // fillToConstraints makes the width exactly the span from the parent's
                            // start to the icon's start.
                            width = Dimension.fillToConstraints
                        }
                    )

                    // Description
                    Text(
                        examSearchData.exam.description!!,
                        fontFamily = appFontFamily(),
                        style = TextStyle(
                            color = colorResource(id = R.color.ekagrata_sub_title),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Start
                        ),
                        modifier = Modifier
                            .constrainAs(description) {
                                // The description sits directly below the title, with no gap
                                // between them.
                                top.linkTo(title.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(icon.start)
                                width = Dimension.fillToConstraints
                            }
                    )

                    // The 12.dp top padding is applied before constrainAs, so it puts space
                    // between the description and the line inside the divider's own bounds.
                    Divider(
                        color = colorResource(id = R.color.onboarding_divider_color),
                        thickness = 0.5.dp,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .constrainAs(divider) {
                                top.linkTo(description.bottom)
                                start.linkTo(parent.start)
                                // The icon ends at the parent's end, so ending the divider at the
                                // icon's end makes it span the full row width.
                                end.linkTo(icon.end)
                            }
                    )

                    Image(
                        painterResource(id = R.drawable.ic_arrow), "Illustration",
                        colorFilter = ColorFilter.tint(
                            colorResource(id = R.color.ekagrata_sub_title)
                        ),
                        modifier = Modifier.constrainAs(icon) {
                            top.linkTo(parent.top)
                            // Pinning the icon to the parent's top and the divider's top centres
                            // the arrow vertically over the text block, without the divider.
                            bottom.linkTo(divider.top)
                            end.linkTo(parent.end)
                        }
                    )
                }
            }
        }
    }
}
