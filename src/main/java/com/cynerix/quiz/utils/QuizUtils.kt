/*
 * Holds shared helpers: Flow-to-LiveData conversion and blocking coroutine calls for Java callers,
 * a Gson-based toJson extension, and addUrlSpans, which gives every web address in a Spannable a
 * clickable span without an underline.
 */
package com.cynerix.quiz.utils

import android.text.Spannable
import android.text.Spanned
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData as asFlowLiveData
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking

object QuizUtils {

    /** A web address (http/https/www), as the content views tell links from local files. */
    val webUrl: Regex by lazy { android.util.Patterns.WEB_URL.toRegex() }
    @JvmStatic
    fun <T> Flow<T>.asLiveData(): LiveData<T> = asFlowLiveData()

    @JvmStatic
    fun <T> runBlockingJava(block: suspend () -> T): T {
        // Blocks the calling thread until block returns, and rethrows any exception block throws.
        return runBlocking {
            block()
        }
    }

    val WEB_URL by lazy { Patterns.WEB_URL.toRegex() }

    fun addUrlSpans(spannable: Spannable) {
        var result = WEB_URL.find(spannable)
        while (result != null) {
            val url = spannable.toString().substring(result.range)
            // The match range is inclusive, so a URL over 4..10 gets a span from 4 up to, but not
            // including, 11.
            spannable.setSpan(
                URLSpanNoUnderline(url),
                result.range.first,
                result.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // next() searches after the current match, so spans never overlap and the loop ends
            // when no match remains.
            result = result.next()
        }
    }

    fun <T> T.toJson(): String {
        return Gson().toJson(this)
    }
}
