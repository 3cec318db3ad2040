/*
 * Builds a full-size overlay: a semi-transparent backdrop, with a calculator web page loaded from
 * app assets anchored at the bottom. The backdrop is added first, so the WebView sits above it.
 * Tapping the backdrop calls onCloseClicked. CalcWebClient catches the page's close link and calls
 * the same callback. If creating or setting up the WebView throws, a text view with an error
 * message takes its place.
 */
package com.cynerix.quiz.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cynerix.app.R

@SuppressLint("SetJavaScriptEnabled")
class ScientificCalculator
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    var onCloseClicked: ((view: View) -> Unit)? = null

    init {
        // add background view
        View(context).apply {
            setBackgroundColor(Color.parseColor("#80000000"))
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Clickable so that taps on the dimmed area are consumed here rather than reaching
            // views behind the overlay.
            isClickable = true
            isFocusable = true
            setOnClickListener {
                onCloseClicked?.invoke(this@ScientificCalculator)
            }
            this@ScientificCalculator.addView(this)
        }

        // add web calculator
        try {
            WebView(context).apply {
                setBackgroundColor(Color.TRANSPARENT)
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM
                }
                // The bundled page needs JavaScript, and the lint warning for this is suppressed
                // on the class.
                settings.javaScriptEnabled = true
                webViewClient = CalcWebClient()
                loadUrl("file:///android_asset/sciCalc/index.html")
                this@ScientificCalculator.addView(this)
            }
        } catch (e: Exception) {
            // add fail init view
            AppCompatTextView(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                setText(R.string.q_webview_init_failed)
                this@ScientificCalculator.addView(this)
            }
        }

    }

    inner class CalcWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Any navigation whose URL contains the close scheme counts as a close request.
            // Returning true stops the WebView from loading it, and other URLs get the default
            // handling.
            if (request?.url?.toString()?.contains("re-callback://close") == true) {
                onCloseClicked?.invoke(this@ScientificCalculator)
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
    companion object {
    }
}
