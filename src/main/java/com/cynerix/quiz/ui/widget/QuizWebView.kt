/*
 * A WebView set up for quiz content, with JavaScript and file access on, a transparent background,
 * and scrollbars, haptics and long-press handling off. Its QuizWebClient reports page completion
 * through onPageLoaded and logs load and HTTP errors. It also serves requests matching
 * QuizUtils.webUrl from a local asset folder and opens matching links in another app. onTouchEvent
 * turns a short tap into a call to onClickListener while still passing every event on to WebView.
 */
package com.cynerix.quiz.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.Browser
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cynerix.quiz.core.exceptions.WebViewErrorException
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.QuizUtils
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs

@SuppressLint("SetJavaScriptEnabled", "unused")
class QuizWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle)  {

    companion object

    private var assetFolder: File? = null

    var assetFolderPath: File?
        get() = assetFolder
        set(value) {
            assetFolder = value
        }

    var onPageLoaded: ((wv: WebView?, url: String?) -> Unit)? = null
    /**
     * Stays true until onClickListener is assigned any value, even null. After that, taps on
     * matching links are consumed without opening anything.
     */
    private var defaultClick = true
    var onClickListener: ((view: View) -> Unit)? = null
        set(value) {
            field = value
            defaultClick = false
        }

    /**
     * Holds the position of the last ACTION_DOWN in view pixels; -1 until the first touch.
     */
    private var touchX = -1f
    private var touchY = -1f

    inner class QuizWebClient : WebViewClient(){

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onPageLoaded?.invoke(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            val errCode = error?.errorCode;
            val desc = error?.description
            val uri = request?.url
            // Runs once per failed request, which can mean several log entries for one page.
            ErrorLogger.logException(WebViewErrorException("WebView Error: $errCode\ndesc:$desc\nUrl:$uri"))
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            val errCode = errorResponse?.statusCode
            val desc = errorResponse?.reasonPhrase
            val uri = request?.url
            ErrorLogger.logException(WebViewErrorException("WebView Error: $errCode\ndesc:$desc\nUrl:$uri"))
        }

        // Serves matching resources from the local asset folder when a file with the same name exists
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // Null arguments skip the lookup and go straight to default handling.
            if(view == null || request == null) return super.shouldInterceptRequest(view, request)
            val uri = request.url.toString()
            val folder = assetFolderPath
            if(QuizUtils.webUrl.matches(uri) && folder != null) {
                // Uses the text after the last slash as the file name. For example,
                // ".../img/q1.png?v=2" looks for "q1.png?v=2", query included. A missing file or a
                // failed open gives null, and the elvis falls back to the default.
                return uri.split("/").lastOrNull()?.let {
                   File(folder, it).run {
                        if(exists()) {
                            try {
                                WebResourceResponse("image/*", "base64", FileInputStream(this))
                            }catch(@Suppress("TooGenericExceptionCaught") e: Exception){
                                null
                            }
                        }else null
                    }
                } ?: super.shouldInterceptRequest(view, request)
            }
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url
            // Returning true stops the WebView from navigating to a matching URL. Other URLs get
            // the default handling.
            if(url != null && QuizUtils.webUrl.matches(url.toString())){
                if(defaultClick){
                    val intent = Intent(Intent.ACTION_VIEW, url)
                    // Passing the app's package lets a browser reuse one window for this app.
                    // runCatching drops the exception thrown when no activity can handle the link.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                    kotlin.runCatching {
                        context.startActivity(intent)
                    }
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }


    init {
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.defaultFontSize = 14
        webViewClient = QuizWebClient()
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        isHapticFeedbackEnabled = false
        // Returning true marks every long press as handled, so WebView's own long-press behavior
        // never runs.
        setOnLongClickListener {
            true
        }
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    // Reports a click only when the finger lifts close to where it went down
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Tracking runs only while a listener is set. For example, down at (100, 100) and up at
        // (115, 90) gives deltas 15 and 10, both under 20, so it counts as a click. Up at (130,
        // 100) does not.
        onClickListener?.let { listener ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchX = event.x
                    touchY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val ax = abs(event.x - touchX)
                    val ay = abs(event.y - touchY)
                    if (ax < 20 && ay < 20) {
                        listener(this)
                    }
                }
            }
        }
        // WebView always gets the event too, so scrolling and link taps still work next to the
        // click callback.
        return super.onTouchEvent(event)

    }
}
