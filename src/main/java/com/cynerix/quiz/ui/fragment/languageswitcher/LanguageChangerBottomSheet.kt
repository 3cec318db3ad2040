/*
 * Shows a bottom sheet where the user picks a quiz language, plus either a font size or a section,
 * depending on a mode flag from the language view model. The activity-scoped QuizViewModel
 * supplies the current font size and receives every choice through languageSelected or
 * fontSelected. The sheet-scoped LanguageChangerViewModel supplies language options, section
 * options and navigation events. Each stream is collected only while the view is at least STARTED.
 * Picking a language or a new font size dismisses the sheet.
 */
package com.cynerix.quiz.ui.fragment.languageswitcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynerix.app.databinding.LanguageChangerBinding
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.FontSize
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.NavigationUtils
import com.cynerix.quiz.ui.utils.ViewUtils
import com.cynerix.quiz.ui.utils.checkNulls
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.app.R.string as StringRes
import com.cynerix.app.R.style as StyleRes

class LanguageChangerBottomSheet : BottomSheetDialogFragment() {

    /**
     * Activity-scoped, so font and language choices reach the same QuizViewModel the host activity
     * uses; it is also passed into the language model's factory.
     */
    val quizViewModel by activityViewModels<QuizViewModel>()

    val languageViewModel by viewModels<LanguageChangerViewModel> {
        // Built through ArgsViewModelFactory from the shared quiz model, this fragment and its
        // arguments, so first access also creates quizViewModel.
        ArgsViewModelFactory(quizViewModel, this@LanguageChangerBottomSheet, arguments)
    }

    /**
     * Assigned at the end of onViewCreated, replacing the instance onCreateView stored.
     */
    private var binding: LanguageChangerBinding? = null
    /**
     * Created with the fragment rather than the view, so it outlives view recreation; its list is
     * refilled by the languageOptions collector.
     */
    private val adapter = LanguageChangerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sheet theme goes in onCreate because setStyle has to run before the dialog is built.
        setStyle(STYLE_NORMAL, StyleRes.QuestionChooserBottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LanguageChangerBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the non-null assertion holds.
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If checkNulls rejects the quiz state, the whole host activity is finished, not only this
        // sheet; the rest of this method still runs after the call.
        languageViewModel.checkNulls(
            quizViewModel.quizData,
            quizViewModel.quizDetails,
            quizViewModel.quizSession,
            false
        ) {
            activity?.finish()
        }

        // This local binding shadows the field for the rest of the method and is copied into it at
        // the end.
        val binding = LanguageChangerBinding.bind(view)
        binding.closeButton.setOnClickListener(this::onCloseClicked)

        if (languageViewModel.isOptionSelectionEnabled) {
            binding.apply {
                titleText.setText(StringRes.q_select_language)
                languageTitle.setText(StringRes.select_default_language)
                // A null quizData counts as not sectioned and hides the sub-title.
                if (quizViewModel.quizData?.isSectioned == true) {
                    ViewUtils.show(languageSubTitle)
                } else {
                    ViewUtils.hide(languageSubTitle)
                }
                ViewUtils.hide(fontSizeTitle)
                ViewUtils.hide(fontRadioGroup)
                ViewUtils.hide(languageDivider)
            }
        } else {
            binding.apply {
                titleText.setText(StringRes.q_select_font_size_amp_language)
                ViewUtils.show(fontSizeTitle)
                ViewUtils.hide(languageSubTitle)
                ViewUtils.show(fontRadioGroup)
                ViewUtils.show(languageDivider)
                ViewUtils.show(languageTitle)

                // Checking a button from the collector below also fires this listener;
                // onFontSizeChecked ignores that echo because the size already equals
                // fontSizeFlow.value.
                fontRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                    onFontSizeChecked(binding, group, checkedId)
                }

                viewLifecycleOwner.lifecycleScope.launch {
                    // Collection stops below STARTED and restarts on return; fontSizeFlow exposes
                    // value, so the current size is re-applied on restart.
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        withContext(Dispatchers.Main.immediate) {
                            // Each FontSize maps to exactly one radio button, e.g. LARGE checks
                            // largeFontRadio, keeping the group in sync with the stored size.
                            quizViewModel.fontSizeFlow.collect { fontSize ->
                                when (fontSize) {
                                    FontSize.SMALL -> binding.smallFontRadio

                                    FontSize.NORMAL -> binding.normalFontRadio

                                    FontSize.LARGE -> binding.largeFontRadio

                                    FontSize.EXTRA_LARGE -> binding.extraLargeFontRadio

                                }.isChecked = true
                            }
                        }
                    }
                }
            }
        }

        binding.languageRecyclerView.adapter = adapter
        // The mode flag travels with the language id so QuizViewModel can tell which kind of
        // selection this was.
        adapter.itemClickListener = { item ->
            quizViewModel.languageSelected(item.languageId, languageViewModel.isOptionSelectionEnabled)
            dismiss()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    languageViewModel.languageOptions.collect { options ->
                        if (options.isNotEmpty()) {
                            adapter.submitList(options)
                        }
                    }
                }
            }
        }

        binding.sectionRecyclerView.layoutManager =
            LinearLayoutManager(requireContext())
        (binding.sectionRecyclerView.itemAnimator as? SimpleItemAnimator)
            ?.supportsChangeAnimations = false

        // Section recycler
        val optionalAdapter = OptionalSectionAdapter { section ->
            languageViewModel.sectionSelected(section)
        }
        // Section taps go to the language model, which may answer with an OpenSectionSelection
        // event collected below.
        binding.sectionRecyclerView.adapter = optionalAdapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    languageViewModel.sectionOptions.collect { options ->
                        optionalAdapter.updateItems(options)
                    }
                }
            }
        }

        // ViewModel Event
        val controller = findNavController()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    languageViewModel.eventFlow.collect { event ->
                        when (event) {
                            is LanguageChangerViewModel.ViewModelEvent.OpenSectionSelection -> {
                                // A null selectedId is sent as -1, and the title is resolved to a
                                // string with the current context before navigating.
                                NavigationUtils.navigate(
                                    controller,
                                    LanguageChangerDirections.openSectionSelection(
                                        event.parentSectionId,
                                        event.selectedId ?: -1,
                                        event.childIndex,
                                        event.title.asString(requireContext())
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        this.binding = binding
    }

    private fun onCloseClicked(view: View) {
        // Allowing state loss lets close work even if the fragment state has already been saved.
        dismissAllowingStateLoss()
    }

    private fun onFontSizeChecked(
        binding: LanguageChangerBinding,
        group: RadioGroup,
        checkedId: Int
    ) {
        // An id matching no button, such as -1 after the group is cleared, yields null and returns
        // without changing anything.
        val size = when (checkedId) {
            binding.smallFontRadio.id -> FontSize.SMALL

            binding.normalFontRadio.id -> FontSize.NORMAL

            binding.largeFontRadio.id -> FontSize.LARGE

            binding.extraLargeFontRadio.id -> FontSize.EXTRA_LARGE

            else -> {
                null
            }
        } ?: return

        // An unchanged size returns early, so re-checking the current button never stores it again
        // or dismisses the sheet.
        if (quizViewModel.fontSizeFlow.value == size) return
        quizViewModel.fontSelected(size)
        dismiss()
    }

}
