/*
 * Shows the current quiz's video solutions as a list, with state kept in a view model built from
 * the activity-wide quiz view model and this fragment's arguments. Buttons and system back only
 * call scope functions on that view model, and its event flow comes back through dispatchUiEvent
 * as navigation, a player start or a tracked back press. Flows collected while the view is started
 * drive the section label, filter icon, list, empty-state text and scroll target, and scrolling
 * writes the first visible position back. Results from the section and question chooser sheets
 * arrive as fragment results, update the view model, then pop back here if another destination is
 * on top.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.quiz.ui.activity.VideoSolutionActivity
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.question.container.QuestionContainerFragmentDirections
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionChooserResult
import com.cynerix.quiz.ui.popup.FilterPopup
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.safeNavigate
import com.cynerix.quiz.ui.utils.safePopBackStack
import com.cynerix.quiz.ui.utils.track
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import com.cynerix.quiz.GlobalNavDirections
import com.cynerix.app.R
import com.cynerix.quiz.core.models.AnalyticsEvents
import com.cynerix.app.databinding.LayoutVideoSolutionContainerBinding as VideoSolutionContainerBinding

class VideoSolutionContainerFragment : Fragment(R.layout.layout_video_solution_container) {
  val quizViewModel by activityViewModels<QuizViewModel>()
  val videoSolutionViewModel by viewModels<VideoSolutionContainerViewModel> {
    // ArgsViewModelFactory gets the activity-scoped quizViewModel, this fragment and its
    // arguments; the resulting view model is scoped to this fragment, while quizViewModel is
    // shared across the activity.
    ArgsViewModelFactory(quizViewModel, this, arguments)
  }

  /**
   * Set only between onViewCreated and onDestroyView.
   */
  private var binding: VideoSolutionContainerBinding? = null

  /**
   * Captured in onViewCreated; every use goes through ?.let, so a null controller skips
   * navigation.
   */
  private var navController: NavController? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    navController = findNavController()
    binding = VideoSolutionContainerBinding.bind(view).apply {
      backButton.setOnClickListener(::onPrevButtonClick)

      // Registered with viewLifecycleOwner, so the callback is removed when the view is destroyed.
      requireActivity().onBackPressedDispatcher.addCallback(
        viewLifecycleOwner,
        object : OnBackPressedCallback(true) {
          override fun handleOnBackPressed() {
            videoSolutionViewModel.getBackButtonScope().invoke()
            // Cleared after the first press, so a later dispatcher onBackPressed call, such as the
            // one in the BackClicked branch, passes to the next handler instead of re-entering
            // this callback.
            isEnabled = false
          }
        }
      )

      // languageButton runs the language-change scope, questionChooserButton the question-control
      // scope and sectionButton the section-switch scope, each through the handler named here.
      languageButton.setOnClickListener(::onNextButtonClick)

      questionChooserButton.setOnClickListener(::onSectionButtonClick)

      sectionButton.setOnClickListener(::onSubmitButtonClick)

      val owner = viewLifecycleOwner

      owner.lifecycleScope.launch {
        // repeatOnLifecycle cancels collection on stop and restarts it on start, so views are only
        // touched while the fragment is visible.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          videoSolutionViewModel.getSectionKeyFlow().collect { key ->
            passionCircle.text = key
          }
        }
      }

      owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          videoSolutionViewModel.getQuestionIndexFlow().collect { newPos ->
            if (recyclerView.adapter?.itemCount != 0) {
              val layoutManager = recyclerView.layoutManager ?: return@collect
              // Posted so it runs after pending layout; preciseScroll 0 means only
              // scrollToPosition is applied.
              recyclerView.post(ScrollToPositionRunnable(this@apply, newPos, 0, layoutManager))
            }
          }
        }
      }

      val defaultFilters = setOf(
        FilterPopup.FilterItem.NotEvaluated,
        FilterPopup.FilterItem.Unattempted,
        FilterPopup.FilterItem.Correct,
        FilterPopup.FilterItem.Incorrect
      )
      owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          quizViewModel.filterFlow.collect {
            // Any emission not equal to defaultFilters, for example one holding only Correct and
            // Incorrect, shows ic_filter_applied.
            if (it == defaultFilters) {
              filterButton.setImageResource(R.drawable.ic_filter)
            } else {
              filterButton.setImageResource(R.drawable.ic_filter_applied)
            }
          }
        }
      }

      // Read once here and not observed afterwards.
      titleText.text = videoSolutionViewModel.getQuizTitle()

      owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          // Null emissions are dropped; each non-null list gets a fresh adapter, and exactly one
          // of the empty text and the list is visible.
          videoSolutionViewModel.getFilteredQuestionsFlow().filterNotNull().collect {
            emptyStateText.isVisible = it.isEmpty()
            recyclerView.isVisible = it.isNotEmpty()

            recyclerView.adapter = VideoSolutionAdapter(
              it,
              object : VideoSolutionAdapter.OnItemClickListener {
                override fun onItemClicked(videoSolutionUIItem: VideoSolutionContainerViewModel.VideoSolutionUIItem) {
                  // The item's URL goes to the video play scope under "videoUrl"; a VideoPlay
                  // event then starts VideoSolutionActivity.
                  videoSolutionViewModel.getVideoPlayScope()(mapOf("videoUrl" to videoSolutionUIItem.videoSolUrl))
                }
              }
            )
          }
        }
      }

      owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          videoSolutionViewModel.getFilterEmptyStateFlow().filterNotNull().collect {
            // Each resource id is resolved and quoted, then joined with joinToString's default ",
            // ", so ids for Correct and Incorrect give 'Correct', 'Incorrect' inside the title; an
            // empty list falls back to the generic title.
            emptyStateText.text = if (it.isNotEmpty()) {
              getString(
                R.string.filter_hard_empty_state_title,
                it.joinToString { resId -> "'" + getString(resId) + "'" }
              )
            } else {
              getString(R.string.video_solution_list_empty_state_title)
            }
          }
        }
      }

      owner.lifecycleScope.launch {
        // CREATED rather than STARTED, so events emitted while the fragment is stopped but its
        // view exists are still dispatched.
        owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
          videoSolutionViewModel.getEventFlow().collect { uiEvent ->
            dispatchUiEvent(uiEvent)
          }
        }
      }

      recyclerView.addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
          override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = this@apply.recyclerView.layoutManager
            (layoutManager as? LinearLayoutManager)?.let {
              // Returns NO_POSITION (-1) when no item is visible, and that value is saved too;
              // layout managers other than LinearLayoutManager save nothing.
              val position = it.findFirstVisibleItemPosition()
              videoSolutionViewModel.savePosition(position to false)
            }
          }
        }
      )

      // Handle section change
      setFragmentResultListener("section_jump") { _, bundle ->
        val section = bundle.getInt("section")
        // getInt gives 0 if the key is missing.
        videoSolutionViewModel.getSectionChangeScope()(mapOf("section" to section))
        // Already on this destination means nothing sits above it, so there is nothing to pop.
        if (navController?.currentDestination?.id == R.id.videoSolutionContainerFragment) {
          return@setFragmentResultListener
        }
        // runCatching swallows any exception thrown while popping.
        navController?.let { runCatching { it.safePopBackStack() } }
      }

      // The palette hands its choice to the quiz view model; this list takes it as its question result.
      owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
          // Re-sent under the key the listener below registers, so chooser results from the quiz
          // view model and those posted directly share one handling path.
          quizViewModel.questionChooserResults.collect { result ->
            setFragmentResult("question_event_key", bundleOf("question_event_key" to result))
          }
        }
      }

      setFragmentResultListener("question_event_key") { _, bundle ->
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          bundle.getParcelable("question_event_key", QuestionChooserResult::class.java)
        } else {
          @Suppress("DEPRECATION") bundle.getParcelable<Parcelable>("question_event_key") as? QuestionChooserResult
        } ?: return@setFragmentResultListener

        when (result) {
          is QuestionChooserResult.SwitchQuestion -> {
            // Switch Questions
            videoSolutionViewModel.getQuestionItemScope()(
              mapOf("section" to result.section, "question" to result.question)
            )
            // A switch made from the section sheet skips the pop below.
            if (result.isFromSectionSwitch) {
              return@setFragmentResultListener
            }
          }

          QuestionChooserResult.GoToNextQuestion -> videoSolutionViewModel.getNextButtonScope()()

          // These results change nothing here and leave the back stack as it is.
          QuestionChooserResult.GoToNextSection,
          QuestionChooserResult.SubmitTest -> return@setFragmentResultListener

          QuestionChooserResult.GoToPreviousQuestion -> videoSolutionViewModel.getPreviousButtonScope()()
        }
        // Same pop rule as the section result listener.
        if (navController?.currentDestination?.id == R.id.videoSolutionContainerFragment) {
          return@setFragmentResultListener
        }
        navController?.let { runCatching { it.safePopBackStack() } }
      }
    }
  }

  override fun onDestroyView() {
    // Cleared before super so no collector keeps the destroyed view's binding.
    binding = null
    super.onDestroyView()
  }

  private fun dispatchUiEvent(uiEvent: VideoSolutionEvent) {
    // Each event maps to one action; every navigation goes through nav(), so failures are ignored.
    when (uiEvent) {
      is VideoSolutionEvent.SectionSwitch -> {
        GlobalNavDirections.actionGlobalSectionSwitcherBottomSheet(uiEvent.section, true, true).nav()
      }

      is VideoSolutionEvent.VideoPlay -> {
        VideoSolutionActivity.start(
          requireContext(),
          uiEvent.url,
          videoSolutionViewModel.getQuizTitle()
        )
      }

      VideoSolutionEvent.QuestionControl -> {
        QuestionContainerFragmentDirections.actionGlobalToQuestionChooserBottomSheet(true, true).nav()
      }

      VideoSolutionEvent.BackClicked -> {
        // With no session the event is tracked with mapping id 0.
        val quizSession = quizViewModel.quizSession
        AnalyticsEvents.BackPressed(
          quizSession?.mappingId ?: 0L,
          quizViewModel.selectedFilters.toString(),
          quizViewModel.filterCount,
          quizViewModel.analyticalData
        ).track()

        // Goes through the dispatcher, so the callback registered above still runs first while it
        // is enabled.
        requireActivity().onBackPressedDispatcher.onBackPressed()
      }

      VideoSolutionEvent.LanguageChange -> {
        GlobalNavDirections.actionGlobalLanguageChangerBottomSheet(true).nav()
      }
    }
  }

  /**
   * Scrolls to position, then offsets by preciseScroll item heights; the only caller passes 0, so
   * only scrollToPosition runs there.
   */
  internal inner class ScrollToPositionRunnable(
    val binding: VideoSolutionContainerBinding,
    val position: Int,
    val preciseScroll: Int,
    val layoutManager: RecyclerView.LayoutManager
  ) : Runnable {
    override fun run() {
      binding.recyclerView.scrollToPosition(position)
      if (preciseScroll != 0) {
        layoutManager.findViewByPosition(position)?.let {
          // A laid-out target gives its real height, e.g. 150 px with preciseScroll 2 scrolls 300
          // px.
          val vh = it.height
          binding.recyclerView.scrollBy(0, vh * preciseScroll)
        } ?: run {
          // Estimate the item height when the target view is not laid out yet
          val itemHeight = if (layoutManager.itemCount > 0) {
            // Integer estimate: 1200 px tall with 10 items gives 120 per item, so preciseScroll 2
            // scrolls 240 px; zero items gives 0 and no movement.
            binding.recyclerView.height / layoutManager.itemCount
          } else {
            0
          }
          binding.recyclerView.scrollBy(0, preciseScroll * itemHeight)
        }
      }
    }
  }

  private fun NavDirections.nav() {
    // Exceptions from safeNavigate are swallowed and a null controller does nothing.
    navController?.let { controller -> runCatching { controller.safeNavigate(this) } }
  }

  /**
   * The clicked view is ignored; each handler only calls one view model scope.
   */
  private fun onPrevButtonClick(view: View) {
    videoSolutionViewModel.getBackButtonScope()()
  }

  private fun onNextButtonClick(view: View) {
    videoSolutionViewModel.getLanguageChangeScope()()
  }

  private fun onSectionButtonClick(view: View) {
    videoSolutionViewModel.getQuestionControlScope()()
  }

  private fun onSubmitButtonClick(view: View) {
    videoSolutionViewModel.getSectionSwitchScope()()
  }
}
