/*
 * Shows one question that needs a typed rich-text answer and lets the user write that answer. In
 * result mode it instead shows the user's answer beside a model answer. newInstance packs the
 * arguments into a Bundle, onCreate injects dependencies and hands that Bundle to the view model,
 * and onFragmentReady builds the views and restores any saved answer before it wires the listeners
 * and the observer. Editor changes pass through one shared debounce job into storeAnswer. Answers
 * over 2000 characters instead send a state request, and observeViewModel uploads the editor HTML
 * and records a temporary link when the reply arrives. The calculator web view and the parent's
 * navigation bar are hidden and shown together as the user moves between the calculator and the
 * editor.
 */
package com.cynerix.modules.storefront.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.app.UserData.StorefrontTestMetadata
import com.cynerix.manager.DownloadWebPageManager
import com.cynerix.modules.basecomponent.initArguments
import com.cynerix.modules.quiz.QuestionList
import com.cynerix.modules.quiz.UserChoiceData
import com.cynerix.modules.storefront.model.DTBStateRequest
import com.cynerix.modules.storefront.ui.viewmodel.DTBQuestionViewModel
import com.cynerix.utils.EventTracker
import com.cynerix.utils.RichEditor
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.Utils
import com.cynerix.utils.ViewVisibilityUtils
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.ivs.common.hideKeyboard
import com.cynerix.quiz.ui.utils.show
import html.HtmlParser
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import databinding.FragmentDtbQuestionBinding

class DTBQuestionFragment : BaseQuestionFragment<DTBQuestionViewModel, FragmentDtbQuestionBinding>() {
    /**
     * The delegate is lazy and needs viewModelFactory, so the view model must not be read before
     * onCreate has run the injection.
     */
    private val viewModelDelegate = viewModels<DTBQuestionViewModel> {
        viewModelFactory
    }

    /**
     * Every method reads the view model through this getter, and createBaseQuestionViewModel gives
     * the same instance to the base class.
     */
    val viewModel: DTBQuestionViewModel
        get() = viewModelDelegate.value

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    companion object {
        /**
         * Stores each argument in the Bundle under a fixed key; onCreate passes this Bundle to
         * initArguments. Null choice, question data, ids or level are stored as null rather than
         * omitted.
         */
        fun newInstance(
            queObj: QuestionList.QuestionData?,
            choice: UserChoiceData.StorefrontChoice?,
            quesNo: Int,
            quizMappingId: String?, quizChildId: String?,
            isResult: Boolean,
            isBookmarked: Boolean,
            level: String?,
            isCalculator: Boolean,
            testMetadata: StorefrontTestMetadata?
        ): DTBQuestionFragment {
            val fragment = DTBQuestionFragment()
            val args = Bundle()
            args.putString("INTENT_QUIZ_MAPPING_ID", quizMappingId)
            args.putString("INTENT_QUIZ_BOOKLET_ID", quizChildId)
            args.putBoolean("in_q_is_res", isResult)
            args.putBoolean("in_q_is_bookmarked", isBookmarked)
            args.putInt("in_q_no", quesNo)
            args.putParcelable("in_user_choice", choice)
            args.putParcelable("in_ques_data", queObj)
            args.putString("in_ques_level", level)
            args.putBoolean("INTENT_IS_CALCULATOR", isCalculator)
            // The test metadata goes in as a Serializable, while the choice and question data go
            // in as Parcelables.
            args.putSerializable("store_test_meta", testMetadata)
            fragment.setArguments(args)
            return fragment
        }
    }

     /**
      * Holds the pending debounced save. It is lateinit, so the first text change finds it
      * uninitialized and has nothing to cancel.
      */
     lateinit var job : Job

    private fun scheduleAnswerSave(ans : String, userChoice: UserChoiceData.StorefrontChoice?)
{
    // Only the last edit within 1.2 seconds reaches storeAnswer. For example, changes at 0 ms and
    // 500 ms cancel the first save, and one save runs at 1700 ms.
    if (::job.isInitialized && job.isActive) {
        job.cancel()
    }

    // Tied to the view's lifecycle scope, so a pending save is cancelled when the view is
    // destroyed.
    job =  viewLifecycleOwner.lifecycleScope.launch {
        delay(1200) // debounce typing before saving
        storeAnswer(ans,userChoice)
    }
}

    private fun setupListeners() {
        // The cast throws if the parent fragment is not a StorefrontQuestionsContainerFragment.
        val container = parentFragment as StorefrontQuestionsContainerFragment
        binding.editorLayout.editor.setOnTextChangeListener {
            text2->
            val text: CharSequence? =
                if(text2 == "<ol><li><br></li></ol>" || text2 =="<ul><li><br></li></ul>")
                    text2 else HtmlParser.parse(text2)?.Q0()
            // Blank text resets the editor and the word count, and an empty answer is scheduled for saving.
            if (text?.trim()?.toString().isNullOrEmpty()) {
                binding.editorLayout.editor.html = ""
                binding.editorLayout.tvWordCount.text = ""
                scheduleAnswerSave("", viewModel.userChoice())
            }else{
                // For non-blank input, the editor's full HTML is saved rather than the derived
                // text. The choice's error flag is cleared, any fake drag in the parent pager ends
                // and paging is turned back on, and the error label gives way to the word count.
                var ans = binding.editorLayout.editor!!.html.toString()
                scheduleAnswerSave(ans, viewModel.userChoice())
                viewModel.userChoice()?.isError = "notError"
                if (container.pager.isFakeDragging) container.pager.endFakeDrag()
                container.pager.setPagingEnabled(true)
                ViewVisibilityUtils.hide(binding.editorLayout.editorError)
                ViewVisibilityUtils.show(binding.editorLayout.tvWordCount)
            }
            // The count is also cleared when the raw markup is "&nbsp" or the derived text is
            // empty, and counting stops there.
            if(binding.editorLayout.editor!!.html.isEmpty() || text2.toString().trim()=="&nbsp" || text.isNullOrEmpty()) {
                binding.editorLayout.tvWordCount.text = ""
                return@setOnTextChangeListener
            }
            // Words are counted by splitting on single spaces, so "one two three" gives 3. The
            // same number picks the plural form and fills the placeholder.
            var wordCount = text.split(" ").size

            binding.editorLayout.tvWordCount.text = (resources.getQuantityString(R.plurals.count_length, wordCount, text.split(" ").size))
        }

         // Expands or collapses the user's answer by its current visibility, and the arrow icon
         // follows that state.
         binding.layoutYourAns.setOnClickListener {
             if (binding.tvYourAnsFill.visibility == View.VISIBLE){//expanded
                 ViewVisibilityUtils.hide(binding.tvYourAnsFill)
                 binding.iconYourAnsArrow.setImageResource(R.drawable.ic_drop_down)
             }else{ // not expanded -> show
                 ViewVisibilityUtils.show(binding.tvYourAnsFill)
                 binding.iconYourAnsArrow.setImageResource(R.drawable.ic_drop_up)
             }
         }
        // Setting a listener makes the answer text consume its own taps, which then do nothing.
        binding.tvYourAnsFill.setOnClickListener {  }

         // Same expand and collapse toggle for the model answer section.
         binding.layoutModelAns.setOnClickListener {
             if (binding.tvModelAnsFill.visibility == View.VISIBLE){//expanded
                 ViewVisibilityUtils.hide(binding.tvModelAnsFill)
                 binding.iconModelAnsArrow.setImageResource(R.drawable.ic_drop_down)
             }else{ // not expanded -> show
                 ViewVisibilityUtils.show(binding.tvModelAnsFill)
                 binding.iconModelAnsArrow.setImageResource(R.drawable.ic_drop_up)
             }
         }
         // When online, or offline with a downloaded calculator file, the calculator is loaded
         // once. The final flag differs between the two cases. The parent's result view and
         // navigation bar are hidden and the button gives way to the web view. Clicks are tracked
         // only in the online case. With neither, an error toast is shown. The keyboard is hidden
         // in every case.
         binding.fabCalculator.setOnClickListener {
             if (Utils.isOnline()) {
                 if (!calculatorLoaded)
                     loadCalculator(binding.webViewCalc, binding.fabCalculator, null, false)
                 EventTracker.trackCalculatorClick()
                 parentFragment?.view?.findViewById<View>(R.id.resView)?.let {
                     hide(
                         it
                     )
                 }
                 parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.let {
                     hide(
                         it
                     )
                 }
                 hide(binding.fabCalculator)
                 show(binding.webViewCalc)
             } else if (DownloadWebPageManager.getCalculatorFile().exists()) {
                 if (!calculatorLoaded)
                     loadCalculator(binding.webViewCalc, binding.fabCalculator, null, true)
                 parentFragment?.view?.findViewById<View>(R.id.resView)?.let {
                     hide(
                         it
                     )
                 }
                 parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.let {
                     hide(
                         it
                     )
                 }
                 hide(binding.fabCalculator)
                 show(binding.webViewCalc)
             } else {
                 ToastHelper.show(
                     requireActivity(),
                     getString(R.string.no_internate_connection),
                     ToastType.ERROR
                 )
             }
            hideKeyboard(binding.editorLayout.editor)
         }
        // The bullet and numbered list buttons exclude each other: selecting one clears the other
        // before this button flips and the editor toggles the list.
        binding.editorLayout.iconBullet.setOnClickListener {

            if(binding.editorLayout.iconNumberBullet.isSelected) binding.editorLayout.iconNumberBullet.isSelected = false
            it.isSelected = !it.isSelected
               binding.editorLayout.editor.toggleBulletList()

        }
        binding.editorLayout.iconNumberBullet.setOnClickListener {
            if(binding.editorLayout.iconBullet.isSelected) binding.editorLayout.iconBullet.isSelected = false
            it.isSelected = !it.isSelected
               binding.editorLayout.editor.toggleNumberedList()

        }
        // Bold and underline flip their button state and the editor formatting together.
        binding.editorLayout.iconBold.setOnClickListener {
            it.isSelected = !it.isSelected
            binding.editorLayout.editor.toggleBold()
        }
        binding.editorLayout.iconUnderline.setOnClickListener {
            it.isSelected = !it.isSelected
            binding.editorLayout.editor.toggleUnderline()
        }
        // Long clicks are consumed and also disabled below.
        binding.editorLayout.editor.setOnLongClickListener {

            return@setOnLongClickListener true
        }
        // Keeps the toolbar in step with the formatting the editor reports at the cursor. If a
        // button is selected but its style is missing from the reported types, the editor is
        // toggled again so the chosen style carries on. Otherwise the button just mirrors the
        // types.
        binding.editorLayout.editor.setOnDecorationChangeListener { text, types ->
            if(binding.editorLayout.iconBold.isSelected && types?.contains(RichEditor.Type.BOLD) == false) {
                binding.editorLayout.iconBold.isSelected = true
                binding.editorLayout.editor.toggleBold()
            }
            else binding.editorLayout.iconBold.isSelected = types?.contains(RichEditor.Type.BOLD) == true
            if(binding.editorLayout.iconUnderline.isSelected && types?.contains(RichEditor.Type.UNDERLINE) == false) {
                binding.editorLayout.iconUnderline.isSelected = true
                binding.editorLayout.editor.toggleUnderline()
            }
            else binding.editorLayout.iconUnderline.isSelected = types?.contains(RichEditor.Type.UNDERLINE) == true

            // When both list types are reported, the bullet button wins, the numbered button is
            // cleared, and the list checks below are skipped.
            if(types.contains(RichEditor.Type.ORDEREDLIST) && types.contains(RichEditor.Type.UNORDEREDLIST)) {
                binding.editorLayout.iconBullet.isSelected = types.contains(RichEditor.Type.UNORDEREDLIST)
                binding.editorLayout.iconNumberBullet.isSelected = false
                return@setOnDecorationChangeListener
            }
            // A selected list button with no list at the cursor toggles the list again, unless the
            // cursor is inside a DIV. In that case the button is simply cleared.
            if(binding.editorLayout.iconBullet.isSelected && !types.contains(RichEditor.Type.UNORDEREDLIST) && !types.contains(RichEditor.Type.DIV)){
                binding.editorLayout.iconBullet.isSelected = true
                binding.editorLayout.editor.toggleBulletList()
            }
            else binding.editorLayout.iconBullet.isSelected = types.contains(RichEditor.Type.UNORDEREDLIST)

            if(binding.editorLayout.iconNumberBullet.isSelected && !types.contains(RichEditor.Type.ORDEREDLIST)&& !types.contains(RichEditor.Type.DIV)){
                binding.editorLayout.iconNumberBullet.isSelected = true
                binding.editorLayout.editor.toggleNumberedList()
            }
            else binding.editorLayout.iconNumberBullet.isSelected = types.contains(RichEditor.Type.ORDEREDLIST)

        }
        // On ACTION_DOWN outside result mode, the calculator closes, and the calculator button (if
        // enabled) and the navigation bar come back. Returning false lets the editor still handle
        // the touch.
        binding.editorLayout.editor.setOnTouchListener { _, motionEvent ->
            if(motionEvent?.action == MotionEvent.ACTION_DOWN)
            if(!viewModel.isResult()){
                hide(binding.webViewCalc)
                if(viewModel.isCalculator()){
                    if(binding.fabCalculator.visibility != View.VISIBLE)
                        show(binding.fabCalculator)
                    parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.let { if(it.visibility != View.VISIBLE) show(it) }
                }
            }
            return@setOnTouchListener false
        }
        binding.editorLayout.editor.isLongClickable = false

        // Does the same when the editor gains focus without a touch.
        binding.editorLayout.editor.setOnFocusChangeListener { _, isFocused ->

            if(!viewModel.isResult() && isFocused){
                hide(binding.webViewCalc)
                if(viewModel.isCalculator()){
                    if(binding.fabCalculator.visibility != View.VISIBLE)
                        show(binding.fabCalculator)
                    parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.let { if(it.visibility != View.VISIBLE) show(it) }
                }
            }
        }
        binding.editorLayout.editor.isLongClickable = false
        }


    /**
     * Recounts words from the editor's current HTML, using the same space split as the text
     * listener. It is used after saved HTML is put into the editor.
     */
    private fun updateWordCount() {
            var text: CharSequence? = null
            text = HtmlParser.parse(binding.editorLayout.editor.html)?.Q0()
        if(text.isNullOrEmpty())
        {
            binding.editorLayout.tvWordCount.text = ""
        }
            else {
            binding.editorLayout.tvWordCount.text = (resources.getQuantityString(R.plurals.count_length, text?.split(" ")?.size!!, text.split(" ").size))
        }

    }

    /**
     * Handles the reply to requestDtbState. With data present, the editor's HTML at reply time is
     * uploaded to the signed URL while a context is attached. The choice then stores the temporary
     * link, and dtbTemp keeps the HTML so onFragmentReady can show it without fetching. A null
     * reply or null data changes nothing.
     */
    private fun observeViewModel(){
        viewModel.stateResult.observe(viewLifecycleOwner, {
            response ->
            viewLifecycleOwner.lifecycleScope.launch{
                if(response != null && response.data != null){
                    context?.let { ctx ->
                        response.data?.signedUrl?.let {
                            val html = binding.editorLayout.editor.html
                            viewModel.uploadToS3(html, ctx, it)
                        }
                    }
                    viewModel.userChoice()?.dtbAns = response.data?.tempS3Url
                    viewModel.userChoice()?.s3Link = true
                    viewModel.userChoice()?.dtbTemp = binding.editorLayout.editor.html
                    viewModel.userChoice()?.questionType = 6
                    optionClickListener?.onAnswerUpdated(viewModel.questionData()?.questionId(), viewModel.userChoice())
                }
            }
        })
    }

    /**
     * Answers up to 2000 characters are stored inline with s3Link false. Longer ones only send a
     * request carrying the length; for example, 2500 characters sends "2500", and dtbAns stays
     * unchanged until stateResult arrives. In both cases the question type is set to 6 and the
     * listener is notified at once.
     */
    private fun storeAnswer(ans : String, userChoice: UserChoiceData.StorefrontChoice?) {
        if (ans.length > 2000) {
            viewModel.requestDtbState(
                DTBStateRequest(
                    "DTB_TS_DOC",
                    ans.length.toString()
                )
            )
        }
        else {
            userChoice?.dtbAns = ans
            userChoice?.s3Link = false
        }
        userChoice?.questionType = 6
        optionClickListener?.onAnswerUpdated(viewModel.questionData()?.questionId(), userChoice)
    }


    override fun createBaseQuestionViewModel(): DTBQuestionViewModel {
        return viewModel
    }

    /**
     * Shows the change toast only while attached and outside result mode.
     */
    override fun refreshUi() {
        if (activity == null || !isAdded || viewModel.isResult()) {
            return
        }
        Toast.makeText(
            activity,
            resources.getString(R.string.q_change),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Outside result mode, closes the calculator and brings back the calculator button (if
     * enabled) and the parent's navigation bar.
     */
    override fun setLoading(loading: Boolean) {
        if (activity == null || !isAdded || viewModel.isResult()) {
            return
        }
        hide(binding.webViewCalc)
        if(viewModel.isCalculator())
            show(binding.fabCalculator)
        parentFragment?.view?.findViewById<View>(R.id.next_prev_view)?.let { show(it) }
    }

    /**
     * Adds the question view and the option view to the header before any answer content is
     * restored.
     */
    override fun onFragmentReady() {
        super.onFragmentReady()
        binding.layoutHeader.addView(createQuestionView())
        binding.layoutHeader.addView(createOptionView(binding.layoutHeader))
        // Shows only the toolbar buttons whose codes are listed: "1" bold, "2" underline, "3"
        // bullets and "4" numbered list. Bold and underline also start unselected.
        if(viewModel.getStoreTestMetadata() != null
            && viewModel.getStoreTestMetadata()!!.dtbFontStyles?.styleCodes() != null) {
            val styles = viewModel.getStoreTestMetadata()!!.dtbFontStyles!!.styleCodes()
            if(styles.contains("1")){
                ViewVisibilityUtils.show(binding.editorLayout.iconBold)
                binding.editorLayout.iconBold.isSelected = false
            }
            if(styles.contains("2")){
                ViewVisibilityUtils.show(binding.editorLayout.iconUnderline)
                binding.editorLayout.iconUnderline.isSelected = false
            }
            if(styles.contains("3"))
                ViewVisibilityUtils.show(binding.editorLayout.iconBullet)
            if(styles.contains("4")) {
                ViewVisibilityUtils.show(binding.editorLayout.iconNumberBullet)
            }
        }

        if (viewModel.isCalculator()) {
            show(binding.fabCalculator)
        } else {
            hide(binding.fabCalculator)
        }
        // Result mode hides the editor and shows both answer sections. The model answer is cleaned
        // off the main thread and then put into the web view on the main thread.
        if (viewModel.isResult()) {
            hide(binding.layoutMainEditor)
            show(binding.layoutYourAns)
            show(binding.layoutModelAns)
            viewLifecycleOwner.lifecycleScope.launch {

                if(viewModel.questionData()?.modelAnswer() != null) {
                    var cleanedModelAnswer = async(Dispatchers.Default) {
                        Utils.cleanHtml(
                            viewModel.questionData()?.modelAnswer() ?: ""
                        )
                    }
                    launch(Dispatchers.Main) {
                        // A present model answer is loaded with loadUrl using the plain text of
                        // the cleaned HTML.
                        binding.tvModelAnsFill.loadUrl(HtmlCompat.fromHtml(cleanedModelAnswer.await(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                        binding.iconModelAnsArrow.setImageResource(R.drawable.ic_drop_down)
                        // Enable vertical scrolling
                        binding.tvModelAnsFill.setVerticalScrollBarEnabled(true)
                        // Disable horizontal scrolling
                        binding.modelAnsScroll.setHorizontalScrollBarEnabled(false)

                    }
                }
                else {
                    var cleanedModelAnswer = async(Dispatchers.Default) {
                        Utils.cleanHtml(
                            viewModel.questionData()?.fallbackModelAnswer() ?: ""
                        )
                    }
                    launch(Dispatchers.Main) {
                        // The fallback model answer is loaded with loadData as UTF-8 text/html.
                        binding.tvModelAnsFill.loadData(HtmlCompat.fromHtml(cleanedModelAnswer.await(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString(),"text/html","UTF-8")
                        // Enable vertical scrolling
                        binding.tvModelAnsFill.setVerticalScrollBarEnabled(true)
                        // Disable horizontal scrolling
                        binding.modelAnsScroll.setHorizontalScrollBarEnabled(false)

                    }
                }
            }
        }
        else{
            // Editing mode sets up the editor's look, scrolling and placeholder, and shows the
            // cleaned question text when there is any.
            hide(binding.layoutYourAns)
            hide(binding.layoutModelAns)
            binding.editorLayout.editor.setEditorBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
            binding.editorLayout.editor.setEditorFontColor(ContextCompat.getColor(requireContext(), R.color.questionOptionTextColor))
            binding.editorLayout.editor.isLongClickable = false
            binding.editorLayout.editor.setVerticalScrollBarEnabled(true)
            binding.editorLayout.editor.settings.builtInZoomControls = false
            binding.editorLayout.editor.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
            binding.editorLayout.editor.isScrollbarFadingEnabled = false
            binding.editorLayout.editor.setPlaceholder(getString(R.string.type_your_ans_here))
            val questionHtml = viewModel.questionData()?.questionHtml()
            if (!questionHtml.isNullOrEmpty()) binding.editorLayout.tvQuestion.text =
                Utils.cleanHtml(viewModel.questionData()?.questionHtml())
        }
        // Restoring takes one of three paths. With no saved answer, the user's section is hidden
        // and the model answer stays hidden until its page finishes loading, when it appears with
        // the up arrow.
        if (viewModel.userChoice()?.dtbAns.isNullOrEmpty()) {
            hide(binding.layoutYourAns)
            hide(binding.tvModelAnsFill)
            binding.tvModelAnsFill.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    binding.iconModelAnsArrow.setImageResource(R.drawable.ic_drop_up)
                    show(binding.tvModelAnsFill)
                }
            }
        }
        else if (viewModel.userChoice()!!.s3Link) {
            // For a linked answer with no cached HTML, the HTML is fetched by its link. In result
            // mode it goes to the read-only answer text, otherwise into the editor with a recount.
            if (viewModel.userChoice()!!.dtbTemp == null) {
                viewModel.userChoice()?.dtbAns?.let { viewModel.requestTempDtbState(it) }
                viewModel.tempStateResult.observe(this, { html ->
                    lifecycleScope.launch {
                        if (viewModel.isResult())
                            binding.tvYourAnsFill.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        else {
                            binding.editorLayout.editor.html = html
                            updateWordCount()
                        }
                    }
                })
            }
            else {
                // A cached HTML copy is used directly, but only when it is non-empty.
                viewModel.userChoice()?.dtbTemp?.takeIf { it.isNotEmpty() }?.let { html-> binding.editorLayout.editor.html = html
                updateWordCount()
                }
            }
        }
        else {
            // An inline answer is shown as formatted text in result mode, or loaded into the
            // editor with a recount.
            viewModel.userChoice()?.dtbAns?.let {
                if(viewModel.isResult())
                binding.tvYourAnsFill.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) else { binding.editorLayout.editor.html = it
                    updateWordCount()
                }
            }
        }


        // Scrolls back to the top once the content is in place.
        binding.scrollView.scrollTo(0,0)

        // Listeners and the observer are attached only after the saved answer has been put into
        // the editor.
        setupListeners()
        observeViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the first viewModel access, because the lazy delegate reads
        // the injected factory.
        MainApp.getInstance().appComponent.inject(this)
        initArguments(viewModel, arguments)
        // A missing choice is replaced with an empty one so later code always has a choice to
        // write into.
        if (viewModel!!.userChoice() == null) viewModel.setUserChoice(
            UserChoiceData.StorefrontChoice()
        )
    }


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentDtbQuestionBinding {
        // Inflates without attaching, so the fragment's container adds the view itself.
        return FragmentDtbQuestionBinding.inflate(inflater, container, false)
    }

    override fun createShareBitmap(): Bitmap {
        // The shared image is taken from the question layout only.
        return Utils.getViewBitmap(binding.layoutQuestion, true)
    }

}
