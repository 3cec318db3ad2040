/*
 * A URLSpan that keeps the normal link styling, such as color, but draws no underline.
 */
package com.cynerix.quiz.utils

import android.text.TextPaint
import android.text.style.URLSpan

class URLSpanNoUnderline(url: String?) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
