package com.cynerix.quiz.ui.widget.richeditor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * The descriptive answer's editor: a WebView over the asset page `richeditor/editor.html`, whose
 * editable body reports each change of its HTML, and the styles at the caret, through the
 * [Bridge] it is given as "RichEditorBridge". The format commands run in the page.
 */
@SuppressLint("SetJavaScriptEnabled")
class RichEditor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    /** The styles the page reports at the caret. */
    enum class Type { BOLD, UNDERLINE, ORDEREDLIST, UNORDEREDLIST, DIV }

    private var textChangeListener: ((String) -> Unit)? = null
    private var decorationChangeListener: ((String, List<Type>) -> Unit)? = null
    private var initialLoadListener: ((Boolean) -> Unit)? = null
    private var isReady = false

    /** The editor's HTML as last set or reported by the page. */
    var html: String? = null
        private set

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(Bridge(), "RichEditorBridge")
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                isReady = url == SETUP_PAGE
                initialLoadListener?.invoke(isReady)
            }
        }
        loadUrl(SETUP_PAGE)
    }

    fun setOnTextChangeListener(listener: (String) -> Unit) {
        textChangeListener = listener
    }

    fun setOnDecorationChangeListener(listener: (String, List<Type>) -> Unit) {
        decorationChangeListener = listener
    }

    /** Called once the page has loaded; at once when it already has. */
    fun setOnInitialLoadListener(listener: (Boolean) -> Unit) {
        initialLoadListener = listener
        if (isReady) listener(true)
    }

    fun setHtml(contents: String) {
        html = contents
        exec("RE.setHtml(${JSONObject.quote(contents)});")
    }

    fun setPlaceholder(placeholder: String) = exec("RE.setPlaceholder(${JSONObject.quote(placeholder)});")

    fun setEditorFontColor(color: Int) =
        exec("RE.setBaseTextColor('${String.format("#%06X", 0xFFFFFF and color)}');")

    fun setBold() = exec("RE.exec('bold');")

    fun setUnderline() = exec("RE.exec('underline');")

    fun setBullets() = exec("RE.exec('insertUnorderedList');")

    fun setNumbers() = exec("RE.exec('insertOrderedList');")

    private fun exec(script: String) = evaluateJavascript(script, null)

    /** What the page calls: the HTML after each edit, and the styles at the caret. */
    inner class Bridge {
        @JavascriptInterface
        fun onTextChange(text: String) {
            post {
                html = text
                textChangeListener?.invoke(text)
            }
        }

        @JavascriptInterface
        fun onDecorationChange(text: String, types: String) {
            val styles = types.split(',').mapNotNull { name -> Type.values().firstOrNull { it.name == name } }
            post { decorationChangeListener?.invoke(text, styles) }
        }
    }

    private companion object {
        const val SETUP_PAGE = "file:///android_asset/richeditor/editor.html"
    }
}
