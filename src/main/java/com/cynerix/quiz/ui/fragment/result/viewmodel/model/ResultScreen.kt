/*
 * Lists the result screen's three views, and @Keep preserves their names under code shrinking.
 */
package com.cynerix.quiz.ui.fragment.result.viewmodel.model

import androidx.annotation.Keep

@Keep
enum class ResultScreen {
    Overview,
    SectionsReport,
    CompareYourself
}
