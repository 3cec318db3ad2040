/*
 * Builds the views of a storefront test question: its header with marks and instructions, its
 * option content and its explanation. It also scores the user's stored choice, runs the calculator
 * WebView and shares the question. Subclasses supply the question view model through
 * createBaseQuestionViewModel. onFragmentReady calls it after checking that the parent fragment
 * implements the option click listener, and the view builders read baseQuestionViewModel, so they
 * must run only after that call. inflateTupleLayout picks a layout from a display's ty code, then
 * bindOptionView or bindContentView fill it with text, a local image or WebView HTML that links
 * the shared stylesheet. Instruction HTML first renders clipped to four lines; a script run after
 * load checks for overflow and reveals a more button, which reloads the page unclipped.
 */
package com.cynerix.modules.storefront.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager

import com.cynerix.app.AppConfig
import com.cynerix.app.ContentType
import com.cynerix.app.R
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.manager.DownloadWebPageManager
import com.cynerix.modules.basecomponent.BaseFragment
import com.cynerix.modules.basecomponent.BaseViewModel
import com.cynerix.modules.home.ShareBottomSheetDialogFragment
import com.cynerix.modules.quiz.QuestionList
import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ViewVisibilityUtils
import com.cynerix.widget.BaseWebViewClient
import com.cynerix.widget.ImageViewerDialog
import com.cynerix.widget.TestSeriesOptionWebView
import com.cynerix.widget.addaimageview.AddaImageViewHelper
import com.cynerix.workmanager.StylesheetManager
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import java.io.File

import imagepreview.MediaPreviewFragment

import databinding.QuestionHeaderBinding

import viewbase.BindingRoot

/**
 * Generic over the screen's view model and binding. Subclasses provide the loading state, the
 * share bitmap, the UI refresh and the question view model, while this class holds the shared
 * header, option, explanation, calculator and share logic.
 */
abstract class BaseQuestionFragment<VM: BaseViewModel, VB: BindingRoot> : BaseFragment<VM, VB>() {

    /**
     * shareQuestion joins these in a fixed order: SHARE_TEXT, SHARE_TEXT_2, the reward points,
     * SHARE_TEXT_3, the share link, then SHARE_TEXT_4. The pieces only read as one message in that
     * order.
     */
    companion object {
        const val SHARE_TEXT = "I just attempted this question on the Studyhub mobile app:\n\n"
        const val SHARE_TEXT_2 = "I am preparing for my Government job exams using the Studyhub android app.\n\nJoin now by clicking on the below link and also earn "
        const val SHARE_TEXT_3 = " Reward Points.\n "
        const val SHARE_TEXT_4 = "\n\nStudy faster, Boost your score!"
    }

    /**
     * Result of getAttemptStatus. In result mode bindQuestion uses it to pick which mark to show
     * and whether to flag the question attempted, and the calculator close handler checks it too.
     */
    enum class AttemptStatus {
        RIGHT, WRONG, UNATTEMPTED
    }

    /**
     * Pixel height set in bindQuestion from the question text's line height: 4 lines (6 on
     * tablets) for English questions outside a HINDI section, 4.5 (6.5 on tablets) otherwise.
     */
    private var instructionHeight = 0

    /**
     * lateinit and assigned only in onFragmentReady. Reading it earlier throws
     * UninitializedPropertyAccessException, so every builder and getAttemptStatus depend on that
     * call having run.
     */
    lateinit var baseQuestionViewModel: BaseQuestionViewModel

    /**
     * Display width in pixels, read in onFragmentReady. Option images are scaled to this width
     * minus 20, so it is 0 until then.
     */
    var screenWidth: Int = 0
        private set
    /**
     * Only loadCalculator sets this, and only to true; nothing in this class resets it.
     */
    var calculatorLoaded: Boolean = false
        private set

    /**
     * Taken from the parent fragment in onFragmentReady, where a parent without the listener makes
     * that method throw. The review toggle reports through it.
     */
    var optionClickListener: StorefrontSingleQuestionFragment.OptionClickListener? = null
        private set

    /**
     * Fills the header binding for one question: review state, time spent in result mode,
     * difficulty label, question number, marks and the instruction WebView. model supplies marks,
     * key and section. When displayModel is null or its text is empty, the instruction views are
     * left as inflated.
     */
    private fun bindQuestion(binding: QuestionHeaderBinding,
                             model: QuestionList.QuestionData,
                             displayModel: QuestionList.QuestionData.DisplayData?) {
        val isTab = context?.resources?.getBoolean(R.bool.isTablet) ?: false
        // Review controls apply only while attempting; in result mode the whole review row is
        // hidden. Icon and label both follow review == 1, and any other value or a missing choice
        // reads as unmarked.
        if (!baseQuestionViewModel.isResultMode) {
            binding.reviewIcon.isSelected = baseQuestionViewModel.choice != null && baseQuestionViewModel.choice?.review == 1

            binding.reviewLabel.setText(if (baseQuestionViewModel.choice != null && baseQuestionViewModel.choice?.review == 1) {
                R.string.marked_for_review
            } else R.string.mark_for_review)
        } else ViewVisibilityUtils.hide(binding.layReview)

        if (baseQuestionViewModel.isResultMode) {
            ViewVisibilityUtils.show(binding.llTimeSpent)
            ViewVisibilityUtils.show(binding.tvTimeSpent)
            baseQuestionViewModel.choice?.let { choice ->
                val timeSpent = choice.timeTaken
                val context = context
                binding.tvTimeSpent.text = String.format("%s: %s", context?.resources?.getString(R.string.time_spent), Utils.formatTime((timeSpent / 1000).toInt(), false))
            }
            baseQuestionViewModel.choice?.let { choice ->
                if (choice.notCal) {
                    binding.notCalView?.visibility = View.VISIBLE
                }
            }
        }
        // Type 6 questions never get a difficulty label; setLevelText also hides it when the level
        // is empty or UNRATED.
        if (baseQuestionViewModel.currentQuestion?.type != 6) {
            setLevelText(baseQuestionViewModel.levelText, binding.level)
        }
        // When the option display carries an image name (i), the question number is hidden.
        // Otherwise it shows the 1-based position, so currentIndex 0 shows "1".
        if (!baseQuestionViewModel.currentQuestion?.optionDisplay?.i.isNullOrEmpty()) {
            ViewVisibilityUtils.hide(binding.qNumber)
        } else {
            binding.qNumber.text = (baseQuestionViewModel.currentIndex + 1).toString()
            binding.qNumber.setTextColor(Utils.getColor(requireActivity(), R.color.quizQuestionTextColor))
        }
        // Flips review between 1 and 0 on the stored choice; with no choice nothing changes. The
        // icon and label are redrawn from the new value before the listener is told, so the
        // listener receives the updated flag with the question key.
        binding.layReview.setOnClickListener {
            baseQuestionViewModel.choice?.let {
                if (it.review == 1) {
                    baseQuestionViewModel.choice?.review = 0
                } else {
                    baseQuestionViewModel.choice?.review = 1
                }
            }

            binding.reviewIcon.isSelected = baseQuestionViewModel.choice != null && baseQuestionViewModel.choice?.review == 1

            binding.reviewLabel.setText(if (baseQuestionViewModel.choice != null && baseQuestionViewModel.choice?.review == 1) {
                R.string.marked_for_review
            } else R.string.mark_for_review)

            optionClickListener?.onQuestionMarked(model.questionKey, baseQuestionViewModel.choice)

        }

        // Marks show only when the answer is not locked, both mark strings are non-empty and the
        // question is not type 6. Otherwise both mark views are hidden.
        if (!baseQuestionViewModel.isAnswerLocked && !model.positiveMarks.isNullOrEmpty() && !model.negativeMarks.isNullOrEmpty() && model.type != 6) {
            if (baseQuestionViewModel.isResultMode) {
                // The cast uses as with a nullable target. A null parent gives null and skips the
                // section updates, but a non-null parent of another type throws
                // ClassCastException.
                val parentTestFragment = parentFragment as StorefrontTestFragment?
                when (getAttemptStatus()) {
                    // Right answer: only the positive mark shows, in green, and the question is
                    // flagged attempted. Its id is appended to each section with a matching
                    // sectionId while that section's questionIds is below capacity; with capacity
                    // 25 and 25 ids already stored, the list stays unchanged.
                    AttemptStatus.RIGHT -> {
                        model.attempted = true
                        binding.qPos.text = String.format("+%s", model.positiveMarks)
                        binding.qPos.setTextColor(Utils.getColor(requireActivity(), R.color.green))
                        ViewVisibilityUtils.hide(binding.qNeg)
                        parentTestFragment?.viewModel?.state?.sections?.let { sections ->
                            for (index in sections.indices) {
                                if (sections[index].sectionId == model.sectionId) {
                                    if (sections[index].questionIds.size < sections[index].capacity) sections[index].questionIds.add(model.id)
                                }
                            }
                        }
                    }
                    // Wrong answer mirrors the right case, with the negative mark in red, the
                    // positive mark hidden and the same section bookkeeping.
                    AttemptStatus.WRONG -> {
                        model.attempted = true
                        binding.qNeg.text = String.format("-%s", model.negativeMarks)
                        binding.qNeg.setTextColor(Utils.getColor(requireActivity(), R.color.red))
                        ViewVisibilityUtils.hide(binding.qPos)
                        parentTestFragment?.viewModel?.state?.sections?.let { sections ->
                            for (index in sections.indices) {
                                if (sections[index].sectionId == model.sectionId) {
                                    if (sections[index].questionIds.size < sections[index].capacity) sections[index].questionIds.add(model.id)
                                }
                            }
                        }
                    }
                    // Unattempted shows both marks uncolored and leaves attempted and the sections
                    // untouched.
                    AttemptStatus.UNATTEMPTED -> {
                        binding.qPos.text = String.format("+%s", model.positiveMarks)
                        binding.qNeg.text = String.format("-%s", model.negativeMarks)
                    }
                }
            } else {
                // Outside result mode both marks show as "+x" and "-y", for example "+2" and
                // "-0.5".
                binding.qPos.text = String.format("+%s", model.positiveMarks)
                binding.qNeg.text = String.format("-%s", model.negativeMarks)
            }

        } else {
            ViewVisibilityUtils.hide(binding.qPos)
            ViewVisibilityUtils.hide(binding.qNeg)
        }
        // Instruction setup runs only for non-empty text. The more button and instruction row
        // start hidden, and onClippedResult shows them once the page has loaded.
        displayModel?.let { questionDisplayModel ->
            if (!questionDisplayModel.t.isNullOrEmpty()) {
                ViewVisibilityUtils.show(binding.toggleInstructionView)
                binding.tvInstructions.text = String.format("%s:", context?.getString(R.string.instructions))
                binding.tvInstructions.tag = true
                ViewVisibilityUtils.show(binding.questionDesc)
                ViewVisibilityUtils.hide(binding.rlInstructions)
                ViewVisibilityUtils.hide(binding.textViewMore)
                // Unless the HTML already holds the width attribute text, each "<img" or "< img"
                // becomes "<img width = '100%' " so images fit the view. t is rewritten in place
                // on the model, and this check keeps a later bind from adding the attribute again.
                if (!questionDisplayModel.t.contains("<img width = '100%' ")) {
                    if (questionDisplayModel.t.contains("<img") || questionDisplayModel.t.contains("< img")) {
                        questionDisplayModel.t = questionDisplayModel.t.replace("<img".toRegex(), "<img width = '100%' ")
                        questionDisplayModel.t = questionDisplayModel.t.replace("< img".toRegex(), "<img width = '100%' ")
                    }
                }
                // Example with a 40 px line height: English on a phone gives 160, non-English 4.5
                // × 40 = 180, and tablets give 240 or 260.
                instructionHeight = if (baseQuestionViewModel.currentQuestion?.language.equals("ENGLISH", true) && !baseQuestionViewModel.currentQuestion?.sectionId.equals("HINDI", true)) {
                    if (isTab) {
                        binding.questionText.lineHeight * 6
                    } else {
                        binding.questionText.lineHeight * 4
                    }
                } else {
                    (binding.questionText.lineHeight * if (isTab) 6.5 else 4.5).toInt()
                }
                // setupInstructionWebView installs the client that runs the clip check and loads
                // the clipped page. loadQuestionHtml then reloads it, clipped unless the question
                // is already expanded, so an expanded question reopens at full length.
                setupInstructionWebView(binding.questionDesc, questionDisplayModel, binding)
                binding.questionDesc.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                ViewVisibilityUtils.show(binding.questionDesc)
                loadQuestionHtml(binding, questionDisplayModel.t, baseQuestionViewModel.currentQuestion?.isExpanded != true)
                // The more button records the expansion and hides itself. It stores the current
                // scroll range before the reload replaces the content, then loads the unclipped
                // HTML.
                binding.textViewMore.setOnClickListener {
                    baseQuestionViewModel.currentQuestion?.instructionExpanded = true
                    ViewVisibilityUtils.hide(binding.textViewMore)
                    baseQuestionViewModel.currentQuestion?.scrollRange = binding.questionDesc.computeVerticalScrollRange()
                    loadQuestionHtml(binding, questionDisplayModel.t, false)
                }
                // JavaScript and the "Android" bridge are needed because InstructionWebViewClient
                // points every img at Android.openImage; the interface name must match that
                // script.
                binding.questionDesc.settings.javaScriptEnabled = true
                activity?.let {
                    binding.questionDesc.addJavascriptInterface(ImageJsInterface(it.supportFragmentManager), "Android")
                }
            }
        }
    }

    /**
     * Does nothing unless the fragment has an activity and is added. clipped selects the four-line
     * clamp in buildQuestionHtml.
     */
    private fun loadQuestionHtml(binding: QuestionHeaderBinding, instructionText: String, clipped: Boolean) {
        if (activity != null && isAdded) {
            ViewVisibilityUtils.show(binding.questionDesc)
            binding.questionDesc.settings.allowFileAccess = true
            binding.questionDesc.loadDataWithBaseURL(
                null, buildQuestionHtml(instructionText, clipped), "text/html", "UTF-8", null
            )
            binding.tvInstructions.tag = false
        }
    }

    /**
     * Uses a software layer when AppConfig asks for one. The client is set before the first load
     * so that its onPageFinished runs the clip check. That script compares the content div's
     * scrollHeight with its clientHeight and passes the boolean, as a string, to onClippedResult.
     */
    private fun setupInstructionWebView(instructionWebView: WebView,
                                        displayModel: QuestionList.QuestionData.DisplayData,
                                        binding: QuestionHeaderBinding) {
        if (AppConfig.getInstance().isLayerEnabled) {
            instructionWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        instructionWebView.webViewClient = InstructionWebViewClient(baseQuestionViewModel.quizMappingId) {
            instructionWebView.evaluateJavascript(
                "javascript:var element = document.getElementById('content');" +
                        "var isClipped = (element.scrollHeight > element.clientHeight); " +
                        "isClipped;"
            ) {
                onClippedResult(this, binding, it)
            }
        }

        instructionWebView.setBackgroundColor(Utils.getColor(requireActivity(), R.color.whiteBlack))

        instructionWebView.settings.allowFileAccess = true
        instructionWebView.loadDataWithBaseURL(
            null,
            buildQuestionHtml(displayModel.t, true), "text/html", "UTF-8", null
        )
        Utils.showView(instructionWebView)
    }

    /**
     * On each page finish, first runs the callback, then injects a script giving every img an
     * onClick that passes its src to Android.openImage, then defers to the parent client.
     */
    class InstructionWebViewClient(quizMappingId: String?, private val pageLoadedCallback: () -> Unit) : QuestionDescriptionWebViewClient(quizMappingId) {
        override fun onPageFinished(view: WebView, url: String) {
            pageLoadedCallback()
            view.loadUrl("javascript:var img = document.getElementsByTagName('img');" +
                    "var i = 0;" +
                    "while (i < img.length){" +
                    "img[i].setAttribute('onClick','Android.openImage(this.src)');" +
                    "i++;" +
                    "}")
            super.onPageFinished(view, url)
        }
    }

    /**
     * evaluateJavascript returns its result as a JSON string, so "true" parses to true while null
     * or any other text is false. The more button and instruction row show only when the content
     * overflows and the question is not expanded.
     */
    private fun onClippedResult(fragment: BaseQuestionFragment<*, *>,
                                binding: QuestionHeaderBinding,
                                s1: String?) {
        if (s1.toBoolean() && fragment.baseQuestionViewModel.currentQuestion?.isExpanded != true) {
            ViewVisibilityUtils.show(binding.rlInstructions)
            ViewVisibilityUtils.show(binding.textViewMore)
        } else {
            ViewVisibilityUtils.hide(binding.rlInstructions)
            ViewVisibilityUtils.hide(binding.textViewMore)
        }
    }

    /**
     * Hides the label for null, empty or the literal "UNRATED"; otherwise shows the text
     * unchanged.
     */
    private fun setLevelText(difficultyLevel: String?, difficultyLevelView: TextView) {
        if (difficultyLevel.isNullOrEmpty() || "UNRATED" == difficultyLevel) {
            ViewVisibilityUtils.hide(difficultyLevelView)
            return
        }
        difficultyLevelView.text = difficultyLevel
        ViewVisibilityUtils.show(difficultyLevelView)
    }

    /**
     * Bitmap creation and sharing share one try block. Any exception from the subclass's
     * createShareBitmap or from DeepLinkBuilder is printed and that share is dropped.
     */
    private fun shareQuestionImage(fragment: BaseQuestionFragment<*, *>,
                                   shareText: String) {

        try {
            val questionBitmap: Bitmap = fragment.createShareBitmap()
            DeepLinkBuilder.shareWithImage(shareText, "", questionBitmap, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the full instruction page: the stylesheet linked by file URL from StylesheetManager,
     * a device-dpi viewport, and a block-ellipsis class on the content div. The clip-check script
     * looks up that div by its id "content".
     */
    private fun buildQuestionHtml(text: String,
                                  clipped: Boolean): String {
        val htmlBuilder = StringBuilder()
        htmlBuilder.append(
            "<html><head>" +
                    "  <link rel=\"stylesheet\" href=\"file://${StylesheetManager.getStylesheetPath()}\">" +
                    " <meta name='viewport' content='target-densityDpi=device-dpi'/>"
        )
        htmlBuilder.append("<style> .block-ellipsis {")
        // Clipped mode uses the WebKit line clamp to cut the text at four lines. Unclipped mode
        // leaves the class empty apart from the night color.
        if (clipped) {
            htmlBuilder.append("display: -webkit-box; -webkit-line-clamp: 4; -webkit-box-orient: vertical; overflow: hidden;")
        }
        // Only an explicit MODE_NIGHT_YES adds the light text color; follow-system night mode does
        // not.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            htmlBuilder.append("color:#e1e1e1;")
        }
        htmlBuilder.append("} </style>")
        htmlBuilder.append("</head>" +
                "<body style='margin:0;padding:0'>" +
                "<div class=\"block-ellipsis\" id=\"content\">" +
                text +
                "</div></body></html>")
        // In clipped mode the katex-mathml class attribute is stripped from the page, so <span
        // class="katex-mathml"> becomes <span >. The full view keeps it.
        return if (clipped) {
            htmlBuilder.toString().replace("class=\"katex-mathml\"", "")
        } else {
            htmlBuilder.toString()
        }
    }

    /**
     * Maps a display ty code to its layout. Codes 1 to 10 each have one; null or any other value
     * throws IllegalArgumentException. The view is inflated with parent's layout params but not
     * attached.
     */
    fun inflateTupleLayout(context: Context, parent: ViewGroup, type: Int?): View {
        val layoutInflater = LayoutInflater.from(context)
        val resId: Int = when (type) {
            1 -> R.layout.q_text_tuple
            2 -> R.layout.q_image_tuple
            3 -> R.layout.q_text_image
            4 -> R.layout.q_image_text
            5 -> R.layout.q_webview_only
            6 -> R.layout.q_math_view_only
            7 -> R.layout.question_mark_instruction_header
            8 -> R.layout.test_solution_show_ans_layout
            9 -> R.layout.q_fitb_tuple
            10 -> R.layout.q_fitb_result_tuple
            else -> {
                throw IllegalArgumentException("please check type of cardBackground inflated $type")
            }
        }
        return layoutInflater.inflate(resId, parent, false)
    }

    /**
     * Loads the calculator from the downloaded local file when isLocal, enabling file and content
     * access only then, and otherwise from the remote page. calculatorLoaded becomes true before
     * the page loads, whether or not loading succeeds.
     */
    fun loadCalculator(webViewCalc: WebView, imageView: AppCompatImageView?, button: ExtendedFloatingActionButton?, isLocal: Boolean) {
        webViewCalc.settings.javaScriptEnabled = true
        calculatorLoaded = true
        if (isLocal) {
            webViewCalc.settings.allowFileAccess = true
            webViewCalc.settings.allowContentAccess = true
            webViewCalc.loadUrl("file://" + DownloadWebPageManager.getLocalFile().absolutePath)
        } else {
            webViewCalc.loadUrl("https://www.studyhub.example/calc-new.html")
        }
        // Assigned right after loadUrl; it handles the calculator's close signal and any further
        // navigation.
        webViewCalc.webViewClient = object : BaseWebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // A URL containing the close address is the calculator's close signal. The
                // calculator is hidden, and the navigation bar is restored while attempting, or
                // the result bar in result mode.
                if (url.contains("https://www.studyhub.example/close")) {
                    ViewVisibilityUtils.hide(webViewCalc)
                    if (!baseQuestionViewModel.isResultMode) {
                        parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.visibility = View.VISIBLE
                    }
                    if (baseQuestionViewModel.isResultMode) {
                        parentFragment?.view?.findViewById<View>(R.id.resView)?.visibility = View.VISIBLE
                    }
                    // In result mode the floating button comes back only when a current question
                    // exists, is not marked answered and was not answered right.
                    if (baseQuestionViewModel.isResultMode &&
                            !(baseQuestionViewModel.currentQuestion == null
                                    || baseQuestionViewModel.currentQuestion!!.isAnswered == true
                                    || getAttemptStatus() == AttemptStatus.RIGHT)) {
                        button?.let { ViewVisibilityUtils.show(it) }
                    }

                    // The calculator icon returns only if the view model enables the calculator.
                    if (baseQuestionViewModel.isCalculatorEnabled) imageView?.let { ViewVisibilityUtils.show(it) }
                } else {
                    // Every other URL loads inside the same WebView. Both branches return true, so
                    // the system never hands the URL to another app.
                    view.loadUrl(url)
                }
                return true
            }

        }
        webViewCalc.requestFocus()
    }

    /**
     * Clears layoutFooter on every call, so repeated calls do not stack explanations. It then adds
     * one explanation block when the explanation has a non-empty image name or text. The content
     * layout comes from explanationDisplay.ty through inflateTupleLayout, so an unknown ty throws.
     */
    fun addExplanation(layoutFooter: LinearLayout, isFromSectionWiseAnalysis: Boolean) {
        val hasData = baseQuestionViewModel.currentQuestion?.explanationDisplay?.i != null &&
                baseQuestionViewModel.currentQuestion?.explanationDisplay?.i!!.isNotEmpty() || baseQuestionViewModel.currentQuestion?.explanationDisplay?.t != null &&
                baseQuestionViewModel.currentQuestion?.explanationDisplay?.t!!.isNotEmpty()
        layoutFooter.removeAllViews()
        if (hasData && baseQuestionViewModel.currentQuestion?.explanationDisplay != null) {
            val explanationView = Utils.getInflater(requireActivity()).inflate(R.layout.explanation_layout, layoutFooter, false) as ViewGroup

            val type = baseQuestionViewModel.currentQuestion?.explanationDisplay?.ty
            val explanationContentView = inflateTupleLayout(requireContext(), layoutFooter, type)
            // Explanations opened from section-wise analysis in result mode lose the separator
            // line.
            if (baseQuestionViewModel.isResultMode && isFromSectionWiseAnalysis) {
                explanationView.findViewById<View>(R.id.view_sep)?.let {
                    ViewVisibilityUtils.hide(it)
                }
            }
            explanationContentView.findViewById<View>(R.id.option_index)
                    ?.let { ViewVisibilityUtils.hide(it) }

            // A null question display makes bindOptionView apply the option text color. false
            // keeps the short-text minimum height and leaves WebView touches enabled.
            bindOptionView(explanationContentView, baseQuestionViewModel.currentQuestion?.explanationDisplay, null, false)

            explanationView.addView(explanationContentView)
            layoutFooter.addView(explanationView)
        }
    }

    /**
     * Order matters. The listener check throws ClassCastException for a parent without
     * OptionClickListener, then the screen width is read, then the view model is created. Without
     * an activity the metrics stay empty and screenWidth is 0.
     */
    override fun onFragmentReady() {
        super.onFragmentReady()
        val parentFragment = parentFragment
        optionClickListener = if (parentFragment is StorefrontSingleQuestionFragment.OptionClickListener) {
            parentFragment
        } else
            throw ClassCastException("Please implement OptionClickListener in Parent Fragment")

        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        baseQuestionViewModel = createBaseQuestionViewModel()
    }

    /**
     * Fills one option layout by displayModel.ty: text and local image for 1 to 4, an HTML WebView
     * for 5, a math WebView for 6, nothing for other codes. The option text color is applied only
     * when the question display is null or has empty text. isAnswerLocked disables WebView touches
     * and skips the minimum height.
     */
    private fun bindContentView(view: View,
                                activity: Activity,
                                displayModel: QuestionList.QuestionData.DisplayData,
                                questionDisplayModel: QuestionList.QuestionData.DisplayData?,
                                isAnswerLocked: Boolean) {
        val optionTextView = view.findViewById<TextView>(R.id.text)
        val relativeLayout = view.findViewById<RelativeLayout>(R.id.rl_main)
        val imageView = view.findViewById<AppCompatImageView>(R.id.image)
        val styleSheetPath = StylesheetManager.getStylesheetPath()
        when (displayModel.ty) {
            1, 2, 3, 4 -> {
                optionTextView?.let {
                    if (!Utils.isEmptyText(displayModel.t)) {
                        it.text = displayModel.t
                        // When unlocked, texts under 105 characters give rl_main a minimum height
                        // of 30 pixels.
                        if (displayModel.t.length < 105 && !isAnswerLocked) {
                            relativeLayout.minimumHeight = 30
                        }
                        if (questionDisplayModel == null || Utils.isEmptyText(questionDisplayModel.t)) {
                            val spannable: Spannable = SpannableStringBuilder(it.text.toString())
                            spannable.setSpan(ForegroundColorSpan(
                                Utils.getColor(activity, R.color.questionOptionTextColor)),
                                    0,
                                    optionTextView.text.toString().length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            optionTextView.text = spannable
                        }
                    }
                }
                imageView?.let {
                    if (!Utils.isEmptyText(displayModel.i)) {
                        val choice = baseQuestionViewModel.choice
                        // Images are read only from local storage, under the storefront
                        // test-series content type and the choice's qMapId; a missing file loads
                        // nothing. Images are scaled to screenWidth - 20, for example 1060 px on a
                        // 1080 px display, and a double tap or long press opens the viewer.
                        val file = File(Utils.getFilePath(
                                ContentType.STOREFRONT_PACKAGE_TEST_SERIES,
                                choice?.qMapId,
                                displayModel.i))
                        if (file.exists()) {
                            val displayImageUri = Uri.fromFile(file)
                            AddaImageViewHelper(it,
                                    AddaImageViewHelper.ImageConfig(optimisedImage = AddaImageViewHelper.OptimisedImageSize(screenWidth - 20, 0)))
                                    .load(displayImageUri)
                            imageView.setOnTouchListener(ImageTouchListener(activity, imageView, this))
                        }
                    }
                }
                Utils.hideView(optionTextView)
            }
            5 -> {
                val webView = view.findViewById<TestSeriesOptionWebView>(R.id.webView)
                webView.webViewClient = QuestionDescriptionWebViewClient(baseQuestionViewModel.quizMappingId)
                webView.setDisableWebViewTouchListener(isAnswerLocked)
                webView.settings.allowFileAccess = true
                // The page is built from the raw text before displayModel.t is replaced with
                // Utils.cleanHtml's result. This load shows the original, while later reads of t
                // get the cleaned version.
                val htmlBuilder = StringBuilder()
                htmlBuilder.append("<head> <link rel=\"stylesheet\" href=\"file://${styleSheetPath}\"></head>")
                htmlBuilder.append(" <body style='margin:0;padding:0'>")
                htmlBuilder.append(displayModel.t)
                htmlBuilder.append("</body>")
                displayModel.t = Utils.cleanHtml(displayModel.t)
                webView.loadDataWithBaseURL(
                        "",
                        htmlBuilder.toString(),
                        "text/html",
                        "UTF-8", "")
                // The color span wraps the text view's current text when the question display is
                // empty. The text view is then hidden and the WebView shown.
                if (questionDisplayModel == null || Utils.isEmptyText(questionDisplayModel.t)) {
                    val spannable: Spannable = SpannableStringBuilder((optionTextView?.text).toString())
                    spannable.setSpan(ForegroundColorSpan(Utils.getColor(activity, R.color.questionOptionTextColor)), 0, optionTextView.text.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    optionTextView.text = spannable
                }
                Utils.hideView(optionTextView)
                Utils.showView(webView)
            }
            6 -> {
                val mathView = view.findViewById<TestSeriesOptionWebView>(R.id.mathView)
                mathView.settings.allowFileAccess = true
                // Math content gets the same stylesheet shell but no custom client; touches are
                // disabled when the answer is locked.
                mathView.loadDataWithBaseURL("",
                        "<head> <link rel=\"stylesheet\" href=\"file://${styleSheetPath}\"></head>" +
                                " <body style='margin:0;padding:0'>" +
                                displayModel.t +
                                "</body>", "text/html", "utf-8", "")
                mathView.setDisableWebViewTouchListener(isAnswerLocked)
                Utils.showView(mathView)
            }
            else -> {}
        }
    }

    /**
     * Public twin of bindContentView, used by addExplanation. It returns at once for a null
     * display, takes its colors from requireActivity, builds its image gesture detector inline and
     * null-checks the text view in the HTML branch.
     */
    fun bindOptionView(convertView: View,
                       displayModel: QuestionList.QuestionData.DisplayData?,
                       questionDisplayModel: QuestionList.QuestionData.DisplayData?,
                       isAnswerLocked: Boolean) {
        displayModel ?: return
        val optionTextView = convertView.findViewById<TextView>(R.id.text)
        val relativeLayout = convertView.findViewById<RelativeLayout>(R.id.rl_main)
        val imageView = convertView.findViewById<AppCompatImageView>(R.id.image)
        val styleSheetPath = StylesheetManager.getStylesheetPath()
        val displayType: Int? = displayModel.ty
        when (displayType) {
            1, 2, 3, 4 -> {
                optionTextView?.let {
                    if (!Utils.isEmptyText(displayModel.t)) {
                        it.text = displayModel.t
                        if (displayModel.t.length < 105 && !isAnswerLocked) {
                            relativeLayout.minimumHeight = 30
                        }
                        if (questionDisplayModel == null || Utils.isEmptyText(questionDisplayModel.t)) {
                            val spannable: Spannable = SpannableStringBuilder(it.text.toString())
                            spannable.setSpan(ForegroundColorSpan(
                                Utils.getColor(requireActivity(), R.color.questionOptionTextColor)),
                                    0,
                                    optionTextView.text.toString().length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            optionTextView.text = spannable
                        }
                    }
                }
                imageView?.let {
                    if (!Utils.isEmptyText(displayModel.i)) {
                        val choice = baseQuestionViewModel.choice
                        val file = File(Utils.getFilePath(
                                ContentType.STOREFRONT_PACKAGE_TEST_SERIES,
                                choice?.qMapId,
                                displayModel.i))
                        if (file.exists()) {
                            val displayImageUri = Uri.fromFile(file)
                            AddaImageViewHelper(it,
                                    AddaImageViewHelper.ImageConfig(optimisedImage = AddaImageViewHelper.OptimisedImageSize(screenWidth - 20, 0)))
                                    .load(displayImageUri)
                            // The inline listener wraps the shared ImageGestureListener, so a
                            // double tap or long press behaves as in ImageTouchListener.
                            imageView.setOnTouchListener(object : View.OnTouchListener {
                                private val gestureDetector: GestureDetector = GestureDetector(context,
                                        ImageTouchListener.ImageGestureListener(imageView, this@BaseQuestionFragment))

                                override fun onTouch(v: View, event: MotionEvent): Boolean {
                                    return gestureDetector.onTouchEvent(event)
                                }
                            })
                        }
                    }
                }
                Utils.hideView(optionTextView)
            }
            6 -> {
                val mathView = convertView.findViewById<TestSeriesOptionWebView>(R.id.mathView)
                mathView.settings.allowFileAccess = true
                mathView.loadDataWithBaseURL("",
                        "<head> <link rel=\"stylesheet\" href=\"file://${styleSheetPath}\"></head>" +
                                " <body style='margin:0;padding:0'>" +
                                displayModel.t +
                                "</body>", "text/html", "utf-8", "")
                mathView.setDisableWebViewTouchListener(isAnswerLocked)
                Utils.showView(mathView)
            }
            5 -> {
                val webView = convertView.findViewById<TestSeriesOptionWebView>(R.id.webView)
                webView.webViewClient = QuestionDescriptionWebViewClient(baseQuestionViewModel.quizMappingId)
                webView.setDisableWebViewTouchListener(isAnswerLocked)
                webView.settings.allowFileAccess = true
                val htmlBuilder = StringBuilder()
                // As in bindContentView, this load uses the raw text and only afterwards replaces
                // t with the cleaned HTML.
                htmlBuilder.append(" <head> <link rel=\"stylesheet\" href=\"file://${styleSheetPath}\"></head>")
                htmlBuilder.append(" <body style='margin:0;padding:0'>")
                htmlBuilder.append(displayModel.t)
                htmlBuilder.append("</body>")
                displayModel.t = Utils.cleanHtml(displayModel.t)
                webView.loadDataWithBaseURL(
                        "",
                        htmlBuilder.toString(),
                        "text/html",
                        "UTF-8", "")
                if (questionDisplayModel == null || Utils.isEmptyText(questionDisplayModel.t)) {
                    val spannable: Spannable = SpannableStringBuilder((optionTextView?.text).toString())
                    spannable.setSpan(ForegroundColorSpan(Utils.getColor(requireActivity(), R.color.questionOptionTextColor)), 0, (optionTextView?.text).toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    optionTextView?.text = spannable
                }
                Utils.hideView(optionTextView)
                Utils.showView(webView)
            }
            else -> {}
        }
    }

    /**
     * Inflates the header with the activity's inflater and binds the current question. Returns
     * null without an activity, and an unbound header when there is no current question.
     */
    fun createQuestionView(): View? {
        activity?.run {
            val binding = QuestionHeaderBinding.inflate(layoutInflater)
            baseQuestionViewModel.currentQuestion?.let { question ->
                bindQuestion(binding, question, question.questionDisplay)
            }
            return binding.root
        }
        return null
    }

    /**
     * Binds the current question's option display as a single content view with no padding, the
     * question text color and the option index hidden. Returns null when the question or its
     * option display is missing.
     */
    fun createOptionView(parent: ViewGroup): View? {
        baseQuestionViewModel.currentQuestion?.let { question ->
            question.optionDisplay?.let { optionDisplay ->
                val optionContentView = inflateTupleLayout(requireContext(), parent, optionDisplay.ty)
                bindContentView(optionContentView, requireActivity(), optionDisplay, baseQuestionViewModel.currentQuestion?.questionDisplay, false)
                val optionIndex = optionContentView.findViewById<TextView>(R.id.text)
                optionIndex?.setTextColor(Utils.getColor(requireActivity(), R.color.quizQuestionTextColor))
                optionContentView.setPadding(0, 0, 0, 0)
                optionContentView.findViewById<TextView>(R.id.option_index)?.let { textView ->
                    ViewVisibilityUtils.hide(textView)
                }
                return optionContentView
            }
        }
        return null
    }

    /**
     * Shows the share sheet, then appends the text pieces, reward points and share link in
     * constant order. The image share is posted to a Handler on the current thread's looper, so it
     * runs after this method returns. With no activity nothing happens; with an activity but the
     * fragment not added, an error toast shows instead.
     */
    fun shareQuestion() {
        val shareContentBuilder = StringBuilder()
            .append(SHARE_TEXT)
        activity?.run {
            if (isAdded) {
                ShareBottomSheetDialogFragment().show(supportFragmentManager, "")
                val shareLink = Utils.getShareLink(this)
                val rewardPoints = AppConfig.getInstance().rewardPoints
                shareContentBuilder.append(SHARE_TEXT_2)
                shareContentBuilder.append(rewardPoints)
                shareContentBuilder.append(SHARE_TEXT_3)
                shareContentBuilder.append(shareLink)
                shareContentBuilder.append(SHARE_TEXT_4)
                Handler().post {
                    shareQuestionImage(this@BaseQuestionFragment, shareContentBuilder.toString())
                }

            } else {
                ToastHelper.show(this, "Error Occurred", ToastType.ERROR)
            }
        }
    }

    abstract fun setLoading(loading: Boolean)

    /**
     * Called from shareQuestionImage inside its try block; an exception here cancels that share.
     */
    abstract fun createShareBitmap(): Bitmap

    abstract fun refreshUi()

    /**
     * Called once from onFragmentReady; the result becomes baseQuestionViewModel.
     */
    abstract fun createBaseQuestionViewModel(): BaseQuestionViewModel

    /**
     * Scores the stored choice by its questionType: 4 is a text match, 5 a numeric range, 3 a
     * multi-select and 6 any answer. No choice or any other type is UNATTEMPTED, as is an empty
     * answer for each type.
     */
    fun getAttemptStatus(): AttemptStatus {

        // Type 4 is RIGHT if fitbAns equals any accepted answer once all spaces are removed and
        // case is ignored, so "New  Delhi" matches "newdelhi". No match, or no answers list, is
        // WRONG.
        if (baseQuestionViewModel.choice?.questionType == 4) {
            if (baseQuestionViewModel.choice?.fitbAns != null && baseQuestionViewModel.choice?.fitbAns != "") {
                baseQuestionViewModel.currentQuestion?.let {
                    it.answers?.forEach { s ->
                        if (baseQuestionViewModel.choice?.fitbAns?.replace(" ".toRegex(), "").equals(s.replace(" ".toRegex(), ""), true)) {
                            return AttemptStatus.RIGHT
                        }
                    }
                }
                return AttemptStatus.WRONG
            }
            return AttemptStatus.UNATTEMPTED
        }
        if (baseQuestionViewModel.choice?.questionType == 5) {
            if (baseQuestionViewModel.choice?.fitbAns != null && baseQuestionViewModel.choice?.fitbAns != "") {
                // The accepted range is stored as "min<>max" in the first answer
                val min = baseQuestionViewModel.currentQuestion?.answers?.get(0)?.split("<>")?.get(0)?.toFloat() ?: 0f
                val max = baseQuestionViewModel.currentQuestion?.answers?.get(0)?.split("<>")?.get(1)?.toFloat() ?: 0f

                val range = min..max

                if (baseQuestionViewModel.choice?.fitbAns.isNullOrEmpty() || baseQuestionViewModel.choice?.fitbAns.equals(""))
                    return AttemptStatus.UNATTEMPTED

                return if (range.contains(baseQuestionViewModel.choice?.fitbAns?.replace(" ".toRegex(), "")?.toFloat() ?: 0f)) {
                    AttemptStatus.RIGHT
                } else {
                    AttemptStatus.WRONG
                }
            }
            return AttemptStatus.UNATTEMPTED
        }
        // Type 3 strips commas from fitbAns. For each option with co == 1, its index must appear,
        // and every occurrence of it is removed; a missing correct index returns WRONG at once.
        // Leftover text, or no correct option at all, is WRONG. With correct options 0 and 2,
        // "0,2" becomes "02", then "2", then "" and is RIGHT, while "0,1,2" leaves "1" and is
        // WRONG.
        if (baseQuestionViewModel.choice?.questionType == 3) {
            if (baseQuestionViewModel.choice?.fitbAns != null && baseQuestionViewModel.choice?.fitbAns!!.isNotEmpty()) {
                var userChoiceAns = (baseQuestionViewModel.choice?.fitbAns ?: "").replace(",", "")
                var result = false
                baseQuestionViewModel.currentQuestion?.options?.let {
                    for ((index, option) in it.withIndex()) {
                        if (option.co == 1) {
                            result = true
                            userChoiceAns = if (userChoiceAns.contains(index.toString())) {
                                userChoiceAns.replace(index.toString(), "")
                            } else {
                                return AttemptStatus.WRONG
                            }
                        }
                    }
                }
                return if (userChoiceAns.isEmpty() && result) {
                    AttemptStatus.RIGHT
                } else {
                    AttemptStatus.WRONG
                }
            }
            return AttemptStatus.UNATTEMPTED
        }
        // Type 6 counts any non-empty dtbAns as RIGHT without comparing it to anything.
        if (baseQuestionViewModel.choice?.questionType == 6) {
            return if(baseQuestionViewModel.choice?.dtbAns.isNullOrEmpty()) AttemptStatus.UNATTEMPTED else AttemptStatus.RIGHT
        }
        return AttemptStatus.UNATTEMPTED
    }

    /** Image handling with JavaScript **/
    class ImageJsInterface(private val fragmentManager: FragmentManager) {
        @JavascriptInterface
        fun openImage(url: String?) {
            if (!url.isNullOrEmpty()) {
                val mediaPreviewFragment = MediaPreviewFragment.newInstance(url, 0)
                fragmentManager.beginTransaction().add(R.id.drawer_layout, mediaPreviewFragment, "full_screen_image").commit()
            }
        }
    }

    /**
     * Sends touches on an option image through a GestureDetector built on the given activity.
     */
    private class ImageTouchListener(activity: Activity,
                                     view: AppCompatImageView,
                                     fragment: BaseQuestionFragment<*, *>): View.OnTouchListener {

        private val gestureDetector: GestureDetector = GestureDetector(activity, ImageGestureListener(view, fragment))

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return gestureDetector.onTouchEvent(event)
        }

        class ImageGestureListener(private val view: AppCompatImageView,
                                   private val fragment: BaseQuestionFragment<*, *>): GestureDetector.SimpleOnGestureListener() {
            /**
             * Returning true from onDown claims the gesture, so the detector keeps getting the
             * events it needs to spot double taps and long presses.
             */
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            /**
             * Double tap and long press both open the viewer on the image's current drawable, in
             * the fragment's child manager, under the tag "image".
             */
            override fun onDoubleTap(e: MotionEvent): Boolean {
                ImageViewerDialog.newInstance(view.drawable).show(fragment.childFragmentManager, "image")
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                ImageViewerDialog.newInstance(view.drawable).show(fragment.childFragmentManager, "image")
            }
        }
    }
}
