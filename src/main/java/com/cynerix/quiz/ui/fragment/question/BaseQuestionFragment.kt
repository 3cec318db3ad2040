/*
 * Shows one quiz question: it inflates the shared question layout, puts the subclass's content
 * view into its container and wires the buttons to triggers on the view model the subclass
 * supplies. Once the view exists, registerListeners collects that view model's flows into the
 * binding while the view lifecycle is started, then calls setupContent. The overlay is shown at
 * first and hidden shortly after any of three text views reports a loaded page. Question state is
 * passed on to a container view model scoped to the quiz navigation graph.
 */
package com.cynerix.quiz.ui.fragment.question

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navGraphViewModels
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.question.container.QuizQuestionContainerViewModel
import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.hide as gone
import com.cynerix.quiz.ui.utils.show as visible
import com.cynerix.app.databinding.QuestionBinding
import com.cynerix.quiz.ui.models.UiEvent
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.cynerix.app.R.drawable as DrawableRes
import com.cynerix.app.R.id as IdRes
import com.cynerix.app.R.layout as LayoutResources

abstract class BaseQuestionFragment : Fragment(LayoutResources.question) {
    val quizViewModel: QuizViewModel by activityViewModels()
    /**
     * One instance is kept for the quiz_nav_graph back-stack entry and shared by fragments in it;
     * the factory, given the activity QuizViewModel, this fragment and its arguments, is used only
     * when that instance is first created.
     */
    private val containerViewModel: QuizQuestionContainerViewModel by navGraphViewModels(
        IdRes.quiz_nav_graph
    ) { ArgsViewModelFactory(quizViewModel, this, arguments) }
    abstract val viewModel: BaseQuestionViewModel

    /**
     * Assigned only at the end of onViewCreated and cleared in onDestroyView, so the delayed job
     * in setContentViewLoading finds null once the view is gone.
     */
    private var binding: QuestionBinding? = null
    private val loadingStates = ConcurrentHashMap<Int, Boolean>()
    private var loadingJob: Job? = null

    /**
     * A true call cancels any pending job and restarts the 100 ms delay, so the overlay hides 100
     * ms after the latest load report: reports at 0 and 60 ms hide it at 160 ms. A false call only
     * records the state.
     */
    protected fun setContentViewLoading(viewHashCode: Int, isLoading: Boolean) {
        loadingStates[viewHashCode] = isLoading
        if (isLoading) {
            loadingJob?.cancel()
            loadingJob = lifecycleScope.launch {
                delay(100)
                binding?.overlayGrp?.gone()
            }
        }
    }

    abstract fun createContentView(): View

    /**
     * Any exception from reaching the container view model or from its call is swallowed, so the
     * question screen carries on without the message.
     */
    protected fun showText(text: UiText?) {
        try {
            containerViewModel.questionContainError(text)
        } catch (e: Exception) {
            // container view model may be unavailable
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        viewModel.syncScope.trigger()
    }

    override fun onResume() {
        super.onResume()
        viewModel.initScope.trigger()
    }

    abstract fun setupContent()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = QuestionBinding.bind(view)
        binding.container.apply {
            // Clearing first leaves the container holding just the content view made for this view
            // instance.
            removeAllViews()
            addView(createContentView())
        }
        binding.submitButton.setOnClickListener { viewModel.submitBtnClicked(true) }
        binding.footerBtn.setOnClickListener {
            viewModel.showAnswerScope.trigger()
        }
        binding.iconAttempt.setOnClickListener {
            viewModel.reviewClickScope.trigger()
        }
        binding.viewMore.setOnClickListener {
            // Once the unclipped state is requested, the button is hidden.
            viewModel.clipScope.trigger(mapOf("clipped" to false))
            binding.viewMore.gone()
        }
        binding.iconStar.setOnClickListener {
            viewModel.bookmarkScope.trigger()
        }

        // Each view gets the quiz's assets folder, which is null when quizData or metadata is
        // absent, and reports its page load under its own hash code.
        listOf(
            binding.questionText, binding.solDescription, binding.rightOption
        ).forEach { view ->
            view.assetFolderPath = quizViewModel.quizData?.metadata?.assetsDir
            view.onPageLoaded = { _, _ -> setContentViewLoading(view.hashCode(), true) }
        }

        // The overlay stays visible until a page load hides it through setContentViewLoading.
        binding.overlayGrp.visible()
        // Result mode hides the type label and shows the bookmark group; otherwise the reverse.
        if (viewModel.isResultMode) {
            binding.questionType.gone()
        } else {
            binding.questionType.visible()
            binding.questionType.text = viewModel.questionTypeText.asString(requireContext())
        }
        if (viewModel.isResultMode) {
            binding.bookmarkBtnGrp.visible()
        } else {
            binding.bookmarkBtnGrp.gone()
        }
        // registerListeners works on the local binding, so the field is assigned only after all
        // collectors are launched.
        registerListeners(binding).also { this.binding = binding }
    }

    private fun registerListeners(binding: QuestionBinding) {
        // Tied to viewLifecycleOwner, the collectors stop with the view rather than with the
        // fragment.
        with(viewLifecycleOwner) {
            launchAndCollectIn(Lifecycle.State.STARTED, viewModel.questionUi) {
                binding.updateViews(it)
            }
            launchAndCollectIn(Lifecycle.State.STARTED, viewModel.evaluatingState) {
                binding.testCta.isEnabled = !it
            }
            launchAndCollectIn(Lifecycle.State.STARTED, viewModel.events) {
                handleEvents(it)
            }
            launchAndCollectIn(Lifecycle.State.STARTED, viewModel.viewSolutionState) {
                binding.showSolution(it)
            }
            launchAndCollectIn(Lifecycle.State.STARTED, viewModel.bookmarkState) {
                binding.iconStar.setImageResource(if (it) DrawableRes.ic_bookmarked else DrawableRes.ic_bookmark_border)
            }
            // Collected only while RESUMED, so the container hears only from the question in the
            // foreground.
            launchAndCollectIn(Lifecycle.State.RESUMED, viewModel.questionItemsFlow) {
                containerViewModel.questionStateUpdated(it)
            }
        }
        setupContent()
    }

    private fun <T> LifecycleOwner.launchAndCollectIn(state: Lifecycle.State, flow: Flow<T>, action: suspend (T) -> Unit) {
        // repeatOnLifecycle starts collecting each time the state is reached and cancels it when
        // the lifecycle falls below that state.
        lifecycleScope.launch { repeatOnLifecycle(state) { flow.collect { action(it) } } }
    }

    private fun QuestionBinding.updateViews(ui: BaseQuestionViewModel.QuestionUi?) {
        // A null ui is ignored, and a null question or explanation leaves that view's current
        // content.
        ui ?: return
        questionNumber.text = ui.currentQNo
        ui.question?.let { questionText.display(it) }
        ui.explanation?.let { solDescription.display(it) }
    }

    private fun QuestionBinding.showSolution(state: BaseQuestionViewModel.ViewSolutionButtonState) {
        // The footer shows for every state but Hidden and the solution only for Expanded, so any
        // other state shows the button with the solution collapsed.
        footerBtn.isVisible = state != BaseQuestionViewModel.ViewSolutionButtonState.Hidden
        solDescription.isVisible = state == BaseQuestionViewModel.ViewSolutionButtonState.Expanded
    }

    /**
     * Only Message events are acted on; other events are ignored.
     */
    private fun handleEvents(event: UiEvent) {
        if (event is UiEvent.Message) {
            Toast.makeText(requireContext(), event.text.asString(requireContext()), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * The fragment class must declare a no-argument constructor; the id and mode reach the
         * fragment as arguments under the keys "q_mapping_id" and "result".
         */
        fun <FG : BaseQuestionFragment> create(
            kClass: KClass<FG>, qMappingId: Long, isResultMode: Boolean
        ): FG = kClass.java.getDeclaredConstructor().newInstance().apply {
            arguments = bundleOf(
                "q_mapping_id" to qMappingId,
                "result" to isResultMode,
            )
        }
    }
}
