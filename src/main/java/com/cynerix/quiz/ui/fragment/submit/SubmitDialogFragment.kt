/*
 * Runs the quiz-submission dialog, which cannot be cancelled and shows submission progress. Clicks
 * only call trigger() on the view model's closeScope or positiveScope. The view model answers
 * through two flows. The state flow redraws the title, message, info layout and buttons. The event
 * flow either finishes the host activity or navigates to the result overview. The activity-shared
 * QuizViewModel, this fragment and its arguments go to the factory that builds the dialog's own
 * view model.
 */
package com.cynerix.quiz.ui.fragment.submit

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.ViewUtils.hide
import com.cynerix.quiz.ui.utils.ViewUtils.show
import com.cynerix.quiz.ui.utils.NavigationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.quiz.GlobalNavDirections
import com.cynerix.app.R.layout as LayoutResources
import com.cynerix.app.R.string as StringRes
import com.cynerix.app.databinding.DialogSubmitBinding
import java.io.IOException

class SubmitDialogFragment : DialogFragment(LayoutResources.dialog_submit) {

  /**
   * Scoped to the host activity, so this dialog uses the same QuizViewModel instance as the rest
   * of that activity.
   */
  private val quizViewModel by activityViewModels<QuizViewModel>()

  /**
   * Built lazily on first access, which happens inside registerListeners during onViewCreated.
   */
  private val submitViewModel: SubmitDialogViewModel by viewModels {
    ArgsViewModelFactory(quizViewModel, this, arguments)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = DialogSubmitBinding.bind(view)

    with(binding) {
      // Collectors are started before the click listeners are attached, and the Job returned here
      // is not kept.
      registerListeners(this)
      closeBtn.setOnClickListener(::onConfirmClick)
      submitButton.setOnClickListener {
        submitViewModel.positiveScope.trigger()
      }
    }
  }

  private fun onConfirmClick(view: View) {
    submitViewModel.closeScope.trigger()
  }

  // Both flows are collected on the main thread while the view lifecycle is at least STARTED.
  private fun registerListeners(binding: DialogSubmitBinding): Job {
    val uiStateFlow = submitViewModel.state
    val owner = viewLifecycleOwner
    owner.lifecycleScope.launch {
      owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        withContext(Dispatchers.Main.immediate) {
          uiStateFlow.collect { state ->
            when (state) {
              is UiState.Error -> {
                binding.submitButton.stopLoading()
                binding.submitButton.setText(getString(StringRes.q_retry))
                binding.messageText.text = state.message.asString(requireContext())
                show(binding.internetInfoLayout)
                hide(binding.closeBtn)
                // An IOException is shown as a missing connection, and any other throwable gets
                // the generic error title.
                if (state.throwable is IOException) {
                  binding.titleText.setText(getString(StringRes.q_no_internet_connection))
                } else {
                  binding.titleText.setText(getString(StringRes.q_unknown_error))
                }
              }

              is UiState.Loading -> {
                hide(binding.closeBtn)
                binding.titleText.setText(getString(StringRes.q_submiting_test))
                binding.messageText.text = ""
                show(binding.internetInfoLayout)
                binding.submitButton.startLoading()
              }

              is UiState.Success<*> -> {
                with(binding) {
                  show(closeBtn)
                  titleText.setText(getString(StringRes.q_test_submitted))
                  // Success data is cast to UiText, so a payload of any other type throws
                  // ClassCastException here.
                  messageText.text = (state.data as UiText).asString(requireContext())
                  hide(internetInfoLayout)
                  submitButton.stopLoading()
                  submitButton.setText(getString(StringRes.q_okay))
                }
              }
            }
          }
        }
      }
    }
    val eventFlow = submitViewModel.eventFlow
    val eventOwner = viewLifecycleOwner
    // Only the event collector's Job is returned. The state collector above runs separately in the
    // same lifecycleScope.
    return eventOwner.lifecycleScope.launch {
      eventOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        withContext(Dispatchers.Main.immediate) {
          eventFlow.collect { event ->
            when (event) {
              SubmitDialogViewModel.SubmitEvent.ResultPending -> {
                // ResultPending closes the whole host activity, not just this dialog.
                requireActivity().finish()
              }
              SubmitDialogViewModel.SubmitEvent.ResultReady -> {
                NavigationUtils.navigateToDirections(findNavController(),
                  GlobalNavDirections.actionGlobalResultOverviewFragment()
                )
              }
              else -> { /* Ignore other states */
              }
            }
          }
        }
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // Back presses and outside touches cannot dismiss the dialog.
    dialog?.setCancelable(false)
    dialog?.window?.let { window ->
      val screenSize = resources.displayMetrics
      window.setLayout(
        (screenSize.widthPixels - (48 * screenSize.density).toInt()).run {
          if (this <= 0) ViewGroup.LayoutParams.MATCH_PARENT else this
        },
        ViewGroup.LayoutParams.WRAP_CONTENT
      )
      // Replaces the default window background so that only the layout's own views are drawn.
      window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }
  }
}
