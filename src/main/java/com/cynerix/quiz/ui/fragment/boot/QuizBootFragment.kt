/*
 * Shows a quiz's startup screen: it binds the layout, then starts three collectors on the
 * activity-scoped QuizViewModel that run while the view is at least STARTED. One sets the toolbar
 * title from quizDetailsFlow. One turns each DownloadState2 from uiMessageFlow into progress bar,
 * status text, percent text and icon changes. One turns each NavigationEvent from eventFlow into a
 * navigation call. The binding exists only between onViewCreated and onDestroyView, and the UI
 * collectors read it through a null check.
 */
package com.cynerix.quiz.ui.fragment.boot

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.cynerix.quiz.ui.models.DownloadState2
import com.cynerix.quiz.ui.models.NavigationEvent
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.utils.NavigationUtils
import com.cynerix.quiz.ui.utils.ViewUtils
import com.cynerix.app.databinding.FragmentQuizBootupBinding as QuizBootBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.quiz.QuizNavDirections
import com.cynerix.quiz.GlobalNavDirections
import com.cynerix.app.R

class QuizBootFragment : Fragment(R.layout.fragment_quiz_bootup) {

    /**
     * activityViewModels returns the QuizViewModel owned by the host activity, so this fragment
     * shares its state and events with other fragments of that activity.
     */
    private val viewModel by activityViewModels<QuizViewModel>()
    /**
     * Nullable so the fragment holds no view reference once its view is destroyed.
     */
    private var binding: QuizBootBinding? = null

    /**
     * The toolbar's navigation button behaves like system back: going through the activity's back
     * dispatcher lets registered back callbacks run first.
     */
    private fun handleNavigationClick(view: View) {
        this.requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy while the fragment instance itself may stay alive
        // on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up once here, and the event collector below reuses this controller for every
        // event.
        val navController = findNavController()
        
        binding = QuizBootBinding.bind(view).apply {
            toolbar.setNavigationOnClickListener {
                handleNavigationClick(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view falls below STARTED and restarts
            // it when it returns, so no updates reach a stopped screen; the other two collectors
            // follow the same pattern.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Main.immediate runs the collector directly, without re-dispatching, when the
                // caller is already on the main thread.
                withContext(Dispatchers.Main.immediate) {
                    viewModel.quizDetailsFlow.collect { quizDetails ->
                        if (quizDetails != null) {
                            // A null value is skipped, so the previous title stays in place.
                            binding?.toolbar?.title = quizDetails.title
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    // Only the Failed, Loading and Progress states change the screen; any other
                    // state leaves it as it is.
                    viewModel.uiMessageFlow
                        .collect { downloadState ->
                            binding?.let { b ->
                                when (downloadState) {
                                    is DownloadState2.Failed -> {
                                        // On failure the bar is hidden, the percent is cleared and
                                        // only the message remains.
                                        b.progressBar.hide()
                                        b.statusText.setText(downloadState.message.asString(requireContext()))
                                        b.percentText.text = ""
                                        ViewUtils.hide(b.downloadIcon)
                                    }

                                    is DownloadState2.Loading -> {
                                        b.progressBar.show()
                                        // Loading has no amount yet, so the bar spins
                                        // indeterminately instead of filling.
                                        b.progressBar.isIndeterminate = true
                                        b.statusText.setText(downloadState.message.asString(requireContext()))
                                        b.percentText.text = ""
                                        ViewUtils.hide(b.downloadIcon)
                                    }

                                    is DownloadState2.Progress -> {
                                        b.progressBar.show()
                                        b.progressBar.isIndeterminate = false
                                        // The same value drives the bar and the text, e.g.
                                        // progress 42 sets the bar to 42 and formats 42 into
                                        // q_percentage.
                                        b.progressBar.progress = downloadState.progress
                                        b.percentText.text = getString(
                                            R.string.q_percentage,
                                            downloadState.progress
                                        )
                                        b.statusText.setText(downloadState.message.asString(requireContext()))
                                        // The download icon shows only in the Progress state;
                                        // Failed and Loading hide it.
                                        ViewUtils.show(b.downloadIcon)
                                    }

                                    else -> {}
                                }
                            }
                        }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    viewModel.eventFlow
                        .collect { event ->
                            when (event) {
                                // Each listed event maps to exactly one destination, and unlisted
                                // events are ignored.
                                NavigationEvent.ToInstructions -> {
                                    NavigationUtils.navigateToAction(
                                        navController,
                                        R.id.action_quizBootFragment_to_instructionFragment
                                    )
                                }

                                // Enters the question container graph through a global action,
                                // passing false as its argument.
                                NavigationEvent.ToQuestionContainer -> {
                                    val action =
                                        GlobalNavDirections.actionGlobalQuestionContainerGraph(false)
                                    NavigationUtils.navigateToDirections(navController, action)
                                }

                                // Reaches the result overview through a global action, which takes
                                // no arguments.
                                NavigationEvent.ToResultOverview -> {
                                    val action =
                                        QuizNavDirections.actionGlobalResultOverviewFragment()
                                    NavigationUtils.navigateToDirections(navController, action)
                                }

                                NavigationEvent.ToOmrProcessing -> {
                                    NavigationUtils.navigateToAction(
                                        navController,
                                        R.id.action_quizBootFragment_to_omrProcessingFragment
                                    )
                                }

                                else -> {}
                            }
                        }
                }
            }
        }
    } // End onViewCreated
}
