/*
 * Shows a full-screen end-of-class feedback dialog where the user rates the teacher, the content
 * and the interface, may answer a yes/no radio question, and may write a review before submitting
 * or skipping. Every rating, radio or text change reruns validateForm, which picks the input hint,
 * shows or hides the low-teacher-rating section, recolours both submit buttons and returns whether
 * submission is allowed. submitFeedback checks that result and connectivity, sends an analytics
 * event and passes a FeedbackRequest2 to FeedbackViewModel. The fragment observes the view model's
 * feedbackStatus to finish the host activity or to report failure. Success, skip and back press
 * all end the same way: Configuration.coroutineHandler runs on the IO dispatcher, the activity
 * gets RESULT_OK and finishes, and the dialog is dismissed.
 */
package com.cynerix.ivs.player.dialog.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.RadioGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.cynerix.app.R
import com.cynerix.ivs.chat.repository.models.FeedbackRequest2
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.common.ViewModelCreatorFactory
import com.cynerix.ivs.common.isNetworkAvailable
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.ivs.common.views.RatingBar
import com.cynerix.ivs.di.provider.IVSPlayerComponentProvider
import com.cynerix.ivs.player.dialog.viewmodel.FeedbackViewModel
import com.cynerix.ivs.player.networking.PlayerRepository
import com.cynerix.app.databinding.FeedbackBinding
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackDialogFragment : DialogFragment() {

    companion object

    /**
     * Built lazily so that the factory reads repository only on first access. That first access
     * happens in setupViews, after onCreate has run the injection, so the lateinit field is
     * already set.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelCreatorFactory { FeedbackViewModel(repository) })[FeedbackViewModel::class.java]
    }

    @Inject
    lateinit var repository: PlayerRepository

    private var _binding: FeedbackBinding? = null
    /**
     * Throws if it is read before onCreateView inflates the layout or after onDestroy clears it,
     * so only view callbacks should use it.
     */
    private val binding get() = _binding!!

    private fun setupViews() {
        // Full-screen and keep-screen-on flags go on the dialog window. With adjust-resize, the
        // layout shrinks above the soft keyboard rather than being covered by it.
        dialog?.apply {
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        val detailReviewText = resources.getString(R.string.skip_ivs)
        val content = SpannableString(detailReviewText)
        // The underline spans the whole skip label, from index 0 to its length.
        content.setSpan(UnderlineSpan(), 0, detailReviewText.length, 0)
        binding.skipText.text = content

        binding.detailReviewLabel.text = Html.fromHtml(
            resources.getString(R.string.add_a_detail_review_optional),
            Html.FROM_HTML_MODE_LEGACY
        )

        viewModel.feedbackStatus.observe(viewLifecycleOwner) {
            // A true status means the request succeeded, and the host activity is closed. False
            // resets the flipper so the submit control shows again and the user can retry.
            if (it!!) {
                // When a handler is set, it is launched with the new IO scope as its receiver and
                // the flag true. This is the same call that the skip and back-press paths make.
                Configuration.coroutineHandler?.let { handler ->
                    CoroutineScope(Dispatchers.IO).launch {
                        handler(this, true)
                    }
                }
                Toast.makeText(
                    requireContext(),
                    R.string.thank_you_for_your_feedback,
                    Toast.LENGTH_SHORT
                ).show()
                val activityResultIntent = Intent()
                // RESULT_OK is set before finish so the caller receives it when the activity
                // closes.
                requireActivity().setResult(Activity.RESULT_OK, activityResultIntent)
                requireActivity().finish()
                dismiss()
            } else {
                binding.submitFlipper.displayedChild = 0
                Toast.makeText(
                    requireContext(),
                    R.string.something_went_wrong_ivs,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The class-ended text is built from a format string that takes the teacher name (null
        // becomes an empty string) and the topic name. The IS_FROM_BACK_PRESS argument chooses
        // which of the two strings is used. Any failure while formatting is logged, and the label
        // is left unchanged.
        try {
            binding.classEndedText.text = resources.getString(
                if (arguments?.getBoolean("IS_FROM_BACK_PRESS") == true)
                    R.string.about_your_class_with_teacher_name_for_topic_has_ended
                else
                    R.string.your_class_with_teacher_name_for_topic_has_ended,
                Configuration.uiConfig.teacherName ?: "", Configuration.uiConfig.topicName
            )
        } catch (t: Throwable) {
            Log.d("IVSPlayerView", "Error happened: " + t.localizedMessage)
        }

        // Two submit buttons exist because updateLayoutForOrientation shows only one of them at a
        // time. Both run the same submitFeedback path.
        binding.landscapeSubmitButton.setOnClickListener {
            onSubmitClicked(it)
        }

        binding.submitButton.setOnClickListener {
            onSecondarySubmitClicked(it)
        }

        // A tap on the flipper only hides the keyboard. It does not submit.
        binding.submitFlipper.setOnClickListener {
            onHideKeyboardClicked(it)
        }

        binding.feedbackInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Re-validating on every edit keeps the ten-character warning and the button colours
            // in step with the text.
            override fun afterTextChanged(s: Editable?) {
                validateForm()
            }
        })

        binding.teacherRatingBar.setOnRatingBarChangeListener { view, rating, fromUser ->
            onTeacherRatingChanged(view, rating, fromUser)
        }

        binding.contentRatingBar.setOnRatingBarChangeListener { view, rating, fromUser ->
            onContentRatingChanged(view, rating, fromUser)
        }

        binding.interfaceRatingBar.setOnRatingBarChangeListener { view, rating, fromUser ->
            onInterfaceRatingChanged(view, rating, fromUser)
        }

        binding.teacherFeedbackRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onFeedbackTypeChanged(group, checkedId)
        }

        binding.skipText.setOnClickListener {
            onSkipClicked(it)
        }
    }

    /**
     * These rating and radio callbacks ignore their arguments and simply rerun validateForm, which
     * reads all current values from the views.
     */
    private fun onInterfaceRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        validateForm()
    }

    private fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        validateForm()
    }

    private fun onContentRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        validateForm()
    }

    private fun onTeacherRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        validateForm()
    }

    private fun onHideKeyboardClicked(v: View?) {
        hideKeyboard()
    }

    private fun onSecondarySubmitClicked(v: View?) {
        submitFeedback()
    }

    private fun onSubmitClicked(v: View?) {
        submitFeedback()
    }

    /**
     * The skip event is sent with the current uiConfig before the dialog closes. Unlike the
     * success path, no thank-you toast is shown.
     */
    private fun onSkipClicked(v: View?) {
        (requireActivity().application as IVSMoEngageEventSender).sendEvent("skip", Configuration.uiConfig)
        hideKeyboard()
        Configuration.coroutineHandler?.let { handler ->
            CoroutineScope(Dispatchers.IO).launch {
                handler(this, true)
            }
        }
        val activityResultIntent = Intent()
        requireActivity().setResult(Activity.RESULT_OK, activityResultIntent)
        requireActivity().finish()
        dismiss()
    }

    private fun hideKeyboard() {
        try {
            // The window token comes from the dialog's root decor view, because the keyboard
            // belongs to the dialog window and not to the activity. If the dialog or its context
            // is null, the cast throws, and the error is only logged.
            val view: View? = dialog?.window?.decorView?.rootView
            val imm: InputMethodManager = dialog?.context?.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (t: Throwable) {
            Log.d("IVSPlayerView", "Error happened: " + t.localizedMessage)
        }
    }

    private fun submitFeedback() {
        // The keyboard is hidden first, so it is already gone when a validation or network toast
        // appears.
        hideKeyboard()
        // validateForm also refreshes the button styles here, so a rejected submit leaves the
        // buttons showing the disabled colours.
        if (!validateForm()) {
            Toast.makeText(
                requireContext(),
                R.string.rating_message,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (!requireActivity().isNetworkAvailable()) {
            Toast.makeText(
                requireContext(),
                R.string.internet_is_not_connected_ivs,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Child 1 of the flipper is shown while the request is in flight. The feedbackStatus
        // observer switches back to child 0 on failure.
        binding.submitFlipper.displayedChild = 1

        // The ratings are copied into the shared uiConfig only so the submit_feedback event
        // carries them. They are reset to null right after the event, so later events sent with
        // uiConfig do not include stale ratings.
        Configuration.uiConfig.apply {
            interfaceRating = binding.interfaceRatingBar.rating.toFloat()
            teacherRating = binding.teacherRatingBar.rating.toFloat()
            contentRating = binding.contentRatingBar.rating.toFloat()
        }

        (requireActivity().application as IVSMoEngageEventSender).sendEvent(
            "submit_feedback",
            Configuration.uiConfig
        )

        Configuration.uiConfig.apply {
            interfaceRating = null
            teacherRating = null
            contentRating = null
        }

        // When the teacher rating is above 3, the low-rating section is hidden, and both radio
        // buttons are cleared. As a result, the yes/no field of the request is sent as null.
        if (binding.teacherRatingBar.rating > 3) {
            binding.yesRadioButton.isChecked = false
            binding.noRadioButton.isChecked = false
        }

        // A missing USER_ID extra gives null and an empty one gives 0. Both are sent as 0. A
        // non-empty value is parsed as an integer.
        val userId: Int? = requireActivity().intent.getStringExtra("USER_ID")?.let { if (it.isNotEmpty()) it.toInt() else 0 }
        viewModel.postStudentFeedback(
            FeedbackRequest2(
                userId ?: 0,
                if (Configuration.uiConfig.contentId.isNotEmpty()) Configuration.uiConfig.contentId.toInt() else 0,
                binding.teacherRatingBar.rating.toFloat(),
                binding.contentRatingBar.rating.toFloat(),
                binding.interfaceRatingBar.rating.toFloat(),
                binding.feedbackInput.text.toString(),
                if (binding.yesRadioButton.isChecked) {
                    true
                } else if (binding.noRadioButton.isChecked) {
                    false
                } else {
                    null
                }
            )
        )
    }

    private fun validateForm(): Boolean {
        // The low-teacher-rating section is hidden first so that each run starts from a clean
        // state. It is shown again only when the teacher rating is between 1 and 3.
        binding.lowTeacherRatingLayout.visibility = View.GONE
        val detailContentLength = binding.feedbackInput.text.trim().length
        // The warning appears only for 1 to 9 trimmed characters, so an empty field shows no
        // warning. For example, "  ok  " trims to length 2, and the warning shows.
        val isLessThanTenCharacters = detailContentLength in 1..9
        binding.feedbackWarning.setVisibleOrGone(isLessThanTenCharacters)

        // With no rating given at all, submission is refused even if there is text.
        if (binding.teacherRatingBar.rating <= 0 && binding.contentRatingBar.rating <= 0 && binding.interfaceRatingBar.rating <= 0) {
            return applyDisabledStyle()
        }
        if (binding.teacherRatingBar.rating in 1..3) {
            binding.lowTeacherRatingLayout.visibility = View.VISIBLE
        }

        // The branches are checked in order, and the first match sets the hint. For teacher 2,
        // content 1 and interface 5, two ratings are low, so the combined hint is used. In that
        // case submission needs at least ten trimmed characters. For teacher 4, content 5 and
        // interface 5, the else branch enables submission even with no text.
        return when {
            areAllRatingsLow() -> {
                binding.feedbackInput.hint = getString(R.string.feedback_hint_for_both)
                resolveSubmitState()
            }
            // A teacher rating of 3 reaches this branch, because the two-low check treats only 1
            // and 2 as low.
            binding.teacherRatingBar.rating in 1..3 -> {
                binding.lowTeacherRatingLayout.visibility = View.VISIBLE
                binding.feedbackInput.hint = getString(R.string.feedback_teacher_hint)
                resolveSubmitState()
            }
            // Content and interface ratings count as low only at 1 or 2, while the teacher rating
            // counts as low up to 3.
            binding.contentRatingBar.rating in 1..2 -> {
                binding.feedbackInput.hint = getString(R.string.feedback_content_hint)
                resolveSubmitState()
            }
            binding.interfaceRatingBar.rating in 1..2 -> {
                binding.feedbackInput.hint = getString(R.string.feedback_interface_hint)
                resolveSubmitState()
            }
            else -> {
                binding.feedbackInput.hint = getString(R.string.leave_a_feedback_ivs)
                applyEnabledStyle()
            }
        }
    }

    private fun isFeedbackTextMissing(): Boolean {
        val text = binding.feedbackInput.text
        // The text counts as missing when it is empty or when its trimmed length is under ten. For
        // example, "   good   " trims to 4 characters and blocks submission when a written review
        // is required.
        return text.toString().isEmpty() || text.trim().length in 0..9
    }

    // True when at least two of the three ratings are low (1 or 2)
    private fun areAllRatingsLow(): Boolean {
        // The three flags are compared pairwise, so any two low ratings are enough. A single low
        // rating falls through to the per-rating branches in validateForm.
        val teacherLow = binding.teacherRatingBar.rating in 1..2
        val contentLow = binding.contentRatingBar.rating in 1..2
        val interfaceLow = binding.interfaceRatingBar.rating in 1..2
        return (teacherLow && contentLow) || (teacherLow && interfaceLow) || (contentLow && interfaceLow)
    }

    private fun resolveSubmitState(): Boolean {
        // Used only by the branches that require written text. The returned value becomes the
        // result of validateForm.
        return if (isFeedbackTextMissing()) applyDisabledStyle() else applyEnabledStyle()
    }

    /**
     * Both buttons are restyled every time because either one may be visible, depending on the
     * orientation. The method returns true so callers can return its result directly.
     */
    private fun applyEnabledStyle(): Boolean {
        binding.feedbackInput.background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.rounded_corner_grey_background,
            null
        )
        binding.landscapeSubmitButton.backgroundTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(resources, R.color.colorPrimary_ivs, null)
        )
        binding.landscapeSubmitButton.setTextColor(
            ResourcesCompat.getColor(resources, R.color.white, null)
        )
        binding.submitButton.backgroundTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(resources, R.color.colorPrimary_ivs, null)
        )
        binding.submitButton.setTextColor(
            ResourcesCompat.getColor(resources, R.color.white, null)
        )
        return true
    }

    /**
     * Only the colours change. The buttons stay clickable, and submitFeedback enforces the rule by
     * calling validateForm again.
     */
    private fun applyDisabledStyle(): Boolean {
        binding.submitButton.backgroundTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(resources, R.color.btn_bg_grey, null)
        )
        binding.landscapeSubmitButton.backgroundTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(resources, R.color.btn_bg_grey, null)
        )
        binding.submitButton.setTextColor(
            ResourcesCompat.getColor(resources, R.color.colorBlack, null)
        )
        binding.landscapeSubmitButton.setTextColor(
            ResourcesCompat.getColor(resources, R.color.colorBlack, null)
        )
        return false
    }

    private fun updateLayoutForOrientation(isLandScape: Boolean) {
        // The window is reset to match parent on every orientation change, because the same dialog
        // window stays while the layout is rearranged.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        if (isLandScape) {
            // In landscape, the ratings sit between the header and the hidden bottom layout and
            // end at the side panel. Because the bottom target is gone, ConstraintLayout applies
            // goneBottomMargin there.
            val rootLayoutParams = binding.ratingsLayout.layoutParams as? ConstraintLayout.LayoutParams
            rootLayoutParams?.apply {
                width = resources.getDimension(R.dimen.width_0).toInt()
                topMargin = resources.getDimension(R.dimen.margin_22).toInt()
                topToBottom = binding.headerLayout.id
                bottomToTop = binding.bottomLayout.id
                goneBottomMargin = resources.getDimension(R.dimen.margin_28).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = binding.sideLayout.id
                binding.ratingsLayout.layoutParams = this
            }
            binding.bottomLayout.visibility = View.GONE
            binding.sideLayout.visibility = View.VISIBLE
            binding.landscapeSubmitButton.visibility = View.VISIBLE
            // The side panel holds the landscape submit button. It is pinned to the parent's end,
            // between the header and the portrait submit button.
            val submitLayoutParams = binding.sideLayout.layoutParams as? ConstraintLayout.LayoutParams
            submitLayoutParams?.apply {
                topMargin = resources.getDimension(R.dimen.margin_0).toInt()
                marginEnd = resources.getDimension(R.dimen.margin_35).toInt()
                topToBottom = binding.headerLayout.id
                bottomToTop = binding.submitButton.id
                startToStart = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                binding.sideLayout.layoutParams = this
            }
        } else {
            // In portrait, the ratings span the full width below the side panel. Since that panel
            // is gone, ConstraintLayout collapses it, and the ratings sit near the header.
            val rootLayoutParams = binding.ratingsLayout.layoutParams as? ConstraintLayout.LayoutParams
            rootLayoutParams?.apply {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                topMargin = resources.getDimension(R.dimen.margin_28).toInt()
                topToBottom = binding.sideLayout.id
                bottomToTop = binding.bottomLayout.id
                goneBottomMargin = resources.getDimension(R.dimen.margin_28).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                binding.ratingsLayout.layoutParams = this
            }
            binding.bottomLayout.visibility = View.VISIBLE
            binding.sideLayout.visibility = View.GONE
            binding.landscapeSubmitButton.visibility = View.GONE
            // The side panel stays constrained even though it is hidden, so switching back to
            // landscape starts from known constraints.
            val submitLayoutParams = binding.sideLayout.layoutParams as? ConstraintLayout.LayoutParams
            submitLayoutParams?.apply {
                topMargin = resources.getDimension(R.dimen.margin_50).toInt()
                marginEnd = resources.getDimension(R.dimen.margin_0).toInt()
                topToBottom = binding.headerLayout.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = binding.ratingsLayout.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                binding.sideLayout.layoutParams = this
            }
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // The layout is rearranged in place on orientation changes that reach the fragment, so the
        // entered ratings and text stay in the views.
        updateLayoutForOrientation(newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * The component must inject repository here, before onViewCreated first reads the lazy
     * viewModel. Otherwise the lateinit access throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as IVSPlayerComponentProvider)
            .component
            .inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The custom dialog uses the theme from getTheme. Its back press runs the same close
        // sequence as skip, so leaving this way also sets RESULT_OK and finishes the host
        // activity.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                Configuration.coroutineHandler?.let { handler ->
                    CoroutineScope(Dispatchers.IO).launch {
                        handler(this, true)
                    }
                }
                val activityResultIntent = Intent()
                requireActivity().setResult(Activity.RESULT_OK, activityResultIntent)
                requireActivity().finish()
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is not attached to the container. DialogFragment adds the returned root to
        // the dialog itself.
        _binding = FeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart because the dialog window is available by then. Without this,
        // the window would keep the theme's default size.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs before the first orientation layout so that listeners and the observer
        // are registered before any view is repositioned.
        setupViews()
        updateLayoutForOrientation(resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * onCreateDialog reads this style through the theme property when it builds the dialog.
     */
    override fun getTheme(): Int = R.style.DialogTheme
}
