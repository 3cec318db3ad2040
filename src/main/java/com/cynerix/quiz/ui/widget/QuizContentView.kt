/*
 * Shows question content either as HTML in a QuizWebView or as text in a TextView, keeping just
 * one of them as this container's child. display() picks a branch from the QuestionContent subtype
 * and swaps in the matching child, creating it on first use and reusing it after that. It then
 * applies font size and optional line clamping and calls onPageLoaded. The assetFolderPath,
 * onClickListener and onPageLoaded properties are stored here and forwarded to the web view. A new
 * web view copies them when it is created, so values set before or after the first HTML display
 * both reach it.
 */
package com.cynerix.quiz.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.get
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.domain.model.QuestionContent
import com.cynerix.quiz.ui.models.DisplayContent
import com.cynerix.quiz.ui.models.FontSize
import com.cynerix.quiz.utils.QuizUtils
import java.io.File
import com.cynerix.app.R.string as StringRes
import com.cynerix.app.R.style as StyleRes

@SuppressLint("SetJavaScriptEnabled", "unused")
class QuizContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NestedScrollableHost(context, attrs, defStyle)  {
    /**
     * Stays null until the first HTML display. It also stays null while web view creation keeps
     * throwing.
     */
    var webView: QuizWebView? = null
    private var textView: TextView? = null
    /**
     * Read when the TextView is created and on every text display. Assigning onClickListener any
     * value, even null, clears it.
     */
    private var linkify = true

    var assetFolderPath: File? = null
        get() {
            if(webView?.assetFolderPath  != null){
                return webView!!.assetFolderPath
            }
            return field
        }
        set(value) {
            field = value
            webView?.assetFolderPath = value
        }

    var onClickListener: ((view: View) -> Unit)? = null
        get() {
            if(webView?.onClickListener != null) {
                return webView!!.onClickListener
            }
            return  field
        }
        set(value) {
            field = value
            linkify = false
            webView?.onClickListener = value
        }

    var onPageLoaded: ((wv: WebView?, url: String?) -> Unit)? = null
        get() {
            if(webView?.onPageLoaded!= null){
                return webView!!.onPageLoaded
            }
            return field
        }
        set(value) {
            field = value
            webView?.onPageLoaded = value
        }

    /**
     * Holds the last document handed to loadHtml. display compares against it, so rebinding
     * identical content does not reload the page.
     */
    private var lastHtml: String = ""

    /**
     * Wraps text in a full document: a stylesheet linked by absolute file path, Lato from app
     * resources, and a content div styled by the block-ellipsis class. The body line-height comes
     * from size.lineHeight in px. For example, maxLines 3 adds -webkit-line-clamp: 3, which hides
     * text past the third line.
     */
    private fun buildHtml(text: String, maxLines: Int, size: FontSize): String {
        return buildString {
            append(
                "<html><head> <link rel=\"stylesheet\" href=\"file://" +
                        "${Adda247Quiz.addaQuizComponent.fileManager().getWebViewStyleSheet().absolutePath}\">" +
                        "<meta name='viewport'/>"
            )
            append(
                "<style> @font-face { font-family: Lato; src: url(\"file:///android_res/font/lato.ttf\") }" +
                        ".block-ellipsis { font-family: Lato; background-color: transparent;"
            )
            // display's default of -1, and zero, both leave the content unclamped.
            if (maxLines > 0) {
                append("display: -webkit-box; -webkit-line-clamp: $maxLines; -webkit-box-orient: vertical; overflow: hidden;")
            }
            // Only an explicit MODE_NIGHT_YES default counts as night here. Under follow-system or
            // any other mode, this code adds no light text colors and keeps plain borders.
            val night = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
            if (night) {
                append("color:#e1e1e1;")
            }
            append("} figure, img{ margin:auto; max-width: 100% !important; height: auto !important; }")
            append("table { margin:1px;")
            if (night) {
                append("color: #e1e1e1;")
            }
            append("border-collapse: collapse;} td, th {")
            if (night) {
                append("border: 1px solid #e1e1e1;")
            } else {
                append("border: 1px solid;")
            }
            append("}")
            append(" a { color: #0787ef; text-decoration: none; }")
            append(
                " </style></head><body style='margin:0;padding:0;line-height:${size.lineHeight}px'>" +
                        "<div class=\"block-ellipsis\" id=\"content\">"
            )
            append(text)
            append("</div></body></html>")
        }.let {
            // Clamped previews drop the MathML markup of KaTeX
            if (maxLines > 0) {
                it.replace("class=\"katex-mathml\"", "")
            } else {
                it
            }
        }
    }

    /**
     * Reuses the cached TextView. When another view is the first child, such as the web view, all
     * children are cleared and the cached view is added back.
     */
    private fun showTextView() {
        if (textView != null) {
            if (this[0] != textView) {
                removeAllViews()
                addView(textView!!)
            }
        } else {
            removeAllViews()
            textView = AppCompatTextView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                setTextAppearance(StyleRes.Quiz_TextView_Default)
                ellipsize = TextUtils.TruncateAt.END
                textSize = 14f
                // Link handling is fixed when the view is created, so a later change to linkify
                // does not remove the movement method.
                if (linkify) {
                    movementMethod = LinkMovementMethod.getInstance()
                    setLinkTextColor(Color.parseColor("#0787ef"))
                }
            }
            addView(textView!!)
        }
    }

    /**
     * Mirrors showTextView for the web view. If construction throws, an error message view is
     * shown and webView stays null, so the next HTML display tries again.
     */
    private fun showWebView() {
        if (webView != null) {
            if (this[0] != webView) {
                removeAllViews()
                addView(webView!!)
            }
        } else {
            try {
                removeAllViews()
                webView = QuizWebView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    // At this point webView is still unassigned, so these getters return the
                    // values stored on this container.
                    onClickListener = this@QuizContentView.onClickListener
                    assetFolderPath = this@QuizContentView.assetFolderPath
                    onPageLoaded = this@QuizContentView.onPageLoaded
                }
                addView(webView!!)
            } catch (e: Exception) {
                e.printStackTrace()
                addView(
                    AppCompatTextView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        setText(StringRes.q_webview_init_failed);
                        // Signals completion even on failure, so a caller waiting for the load
                        // still continues, with a null view and url.
                        onPageLoaded?.invoke(null, null)
                    }
                )
            }
        }
    }

    /**
     * A null base URL is used because the stylesheet and font are referenced by absolute file
     * URLs. The web view enables file access for those.
     */
    private fun loadHtml(html: String) {
        webView?.loadDataWithBaseURL(
            null, html, "text/html", "UTF-8", null
        )
    }

    /**
     * Only Html and Text content are handled; any other subtype leaves the view unchanged and does
     * not call onPageLoaded. Zero or negative maxLines means no limit.
     */
    fun display(displayData: DisplayContent, maxLines: Int = -1) {
        val content: QuestionContent = displayData.content
        if (content is QuestionContent.Html) {
            showWebView()
            // Applied on every call, even when the HTML is unchanged and no reload happens.
            webView?.settings?.defaultFontSize = displayData.fontSize.size
            val html: String = buildHtml(content.html, maxLines, displayData.fontSize)
            // The built document includes the night-mode CSS and the line height, so a theme or
            // font-size change produces different HTML and triggers a reload.
            if (html != lastHtml) {
                loadHtml(html)
                lastHtml = html
            }
        } else if (content is QuestionContent.Text) {
            showTextView()
            textView?.apply {
                textSize = displayData.fontSize.size.toFloat()
                this.maxLines = if (maxLines > 0) {
                    maxLines
                } else {
                    Int.MAX_VALUE
                }
                // With linkify on, the trimmed text becomes a SpannableString with URL spans
                // added, which LinkMovementMethod makes tappable.
                if(linkify) {
                    text = content.text.trim().let {
                        SpannableString(it).apply {
                            QuizUtils.addUrlSpans(this)
                        }
                    }
                }else {
                    text = content.text.trim()
                }
                // The lineHeight setter needs API 28, so older devices keep the default spacing.
                // The value is converted from sp to pixels; for example, 20 sp at a scale of 2
                // gives 40 px.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lineHeight = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, displayData.fontSize.lineHeight.toFloat(),
                        this@QuizContentView.resources.displayMetrics
                    ).toInt()
                }
            }
            // Text is ready as soon as it is set, so the callback fires right away with no WebView
            // and no url.
            onPageLoaded?.invoke(null, null)
        }
    }
}
