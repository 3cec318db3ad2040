/*
 * Collects a mobile number and a concern in a dialog, sends them through OMRFeedbackViewModel and
 * reacts to the events it emits. onCreateView inflates the view and starts event collection,
 * onViewCreated wires the buttons, and onStart sizes the window. Submitting hides the form and
 * shows the progress indicator. Every event hides that indicator again, then either shows a toast
 * and dismisses, or tracks analytics and reveals the success container.
 */
package com.cynerix.quiz.ui.fragment.omr

import com.cynerix.quiz.core.models.AnalyticsEvents
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.DisplayUtils
import com.cynerix.quiz.ui.utils.ViewUtils
import com.cynerix.app.databinding.DialogOmrFeedbackBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.app.R

class OMRFeedbackDialog : DialogFragment(R.layout.dialog_omr_feedback) {

    /**
     * Scoped to the host activity, so the analytics data sent on success comes from the activity's
     * shared quiz state.
     */
    val quizViewModel by activityViewModels<QuizViewModel>()

    private val omrFeedbackViewModel by viewModels<OMRFeedbackViewModel> {
        // The factory receives the quiz view model, this dialog and the fragment arguments.
        ArgsViewModelFactory(quizViewModel, this@OMRFeedbackDialog, arguments)
    }

    /**
     * Set in onCreateView and read with safe calls from the event collector and the submit
     * listener.
     */
    private var binding: DialogOmrFeedbackBinding? = null

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Screen width minus a 48dp margin, falling back to full width
            val width = resources.displayMetrics.widthPixels - DisplayUtils.dpToPx(requireContext(), 48)
            it.window?.apply {
                // For example, a 1080px screen at density 3 gives 1080 - 144 = 936px wide, with
                // the height wrapping the content.
                setLayout(if (width > 0) width else LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts when it returns
            // there, so events are not handled while the dialog is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    omrFeedbackViewModel.events.collect { event ->
                        binding?.progressIndicator?.let { ViewUtils.hide(it) }
                        when (event) {
                            is OMRFeedbackViewModel.UiEvent.ShowErrorDialog -> {
                                Toast.makeText(requireContext(), R.string.q_unknown_error, Toast.LENGTH_SHORT).show()
                                // The error path closes the dialog after the toast instead of
                                // showing the form again.
                                dismiss()
                            }
                            OMRFeedbackViewModel.UiEvent.ShowSuccessDialog -> {
                                AnalyticsTracker.track(AnalyticsEvents.FeedbackSubmitted(quizViewModel.analyticalData))
                                binding?.successContainer?.let { ViewUtils.show(it) }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogOmrFeedbackBinding.inflate(requireActivity().layoutInflater)
        // Collection begins here, before the view is returned, so events posted after a submit are
        // received.
        registerEvents()
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DebugLogger.log("Dialog Created ${hashCode()}")
        val viewBinding = DialogOmrFeedbackBinding.bind(view)
        viewBinding.apply {
            submitButton.setOnClickListener {
                val mobileNumber = mobileInput.editText?.text.toString()
                val concern = concernInput.editText?.text.toString()
                when {
                    // Any number shorter than 10 characters, such as "98765", sets an error on the
                    // mobile field; the concern is checked only once the number passes.
                    mobileNumber.isEmpty() || mobileNumber.length < 10 ->
                        mobileInput.editText?.error = getString(R.string.q_please_enter_your_mobile_number)
                    concern.isEmpty() -> concernInput.editText?.error = getString(R.string.q_please_enter_your_concern)
                    else -> {
                        binding
                            ?.formContainer
                            ?.let {
                                ViewUtils.hide(it)
                            }
                        binding
                            ?.progressIndicator
                            ?.let {
                                ViewUtils.show(it)
                            }
                        // The outcome does not come back here; it arrives as an event handled in
                        // registerEvents.
                        omrFeedbackViewModel.postFeedback(mobileNumber, concern)
                    }
                }
            }

            closeButton.setOnClickListener {
                // Finishes the whole host activity rather than only dismissing this dialog.
                activity?.finish()
            }
        }
    }

}
