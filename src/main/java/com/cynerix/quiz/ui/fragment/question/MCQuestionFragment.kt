/*
 * Shows a multiple-choice question by inflating a layout whose recycler lists the options and
 * sending option clicks to the view model. It then draws the view model's options state, a message
 * plus the option list, while the view is started. createContentView fills the binding that
 * setupContent's collector writes to. onDestroyView clears it, so late emissions skip the views.
 */
package com.cynerix.quiz.ui.fragment.question

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynerix.quiz.ui.fragment.question.adapters.MCQuestionAdapter
import com.cynerix.quiz.ui.fragment.question.viewmodel.MCQuestionViewModel
import com.cynerix.quiz.ui.models.MessageType
import com.cynerix.quiz.ui.utils.ArgsViewModelFactory
import com.cynerix.quiz.ui.utils.ViewUtils
import com.cynerix.app.databinding.McQuestionLayoutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.app.R

class MCQuestionFragment : BaseQuestionFragment() {

    /**
     * The factory is built from the shared quizViewModel, this fragment and its arguments.
     */
    override val viewModel: MCQuestionViewModel by viewModels { ArgsViewModelFactory(quizViewModel, this, arguments) }

    /**
     * Set in createContentView and cleared in onDestroyView; every access after setup uses a safe
     * call.
     */
    private var binding: McQuestionLayoutBinding? = null
    private val adapter = MCQuestionAdapter()

    override fun createContentView(): View {
        binding = McQuestionLayoutBinding.inflate(requireActivity().layoutInflater)
        (binding!!.optionsRecycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding!!.optionsRecycler.adapter = adapter
        // Stays null when quiz data or its metadata is missing.
        adapter.assetFolder = quizViewModel.quizData?.metadata?.assetsDir
        // Each click sends the answer, converted to a map, to the view model's click trigger.
        adapter.optionClickListener = { answer -> viewModel.optionClickScope.trigger(answer.toMap()) }
        adapter.pageLoadedListener = { index, contents ->
            this.setContentViewLoading(index, contents)
        }
        return binding!!.root
    }

    override fun setupContent() {
        val optionsState = viewModel.optionsState
        val owner = viewLifecycleOwner
        // Collection starts each time the view reaches STARTED and is cancelled when it drops
        // below.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                withContext(Dispatchers.Main.immediate) {
                    optionsState.collect { result ->
                        if (result == null) return@collect
                        binding?.let { binding ->
                            binding.messageText.let { text ->
                                if (result.text == null) {
                                    ViewUtils.hide(text)
                                } else {
                                    ViewUtils.show(text)
                                    text.text = result.text!!.asString(text.context)
                                    // Only Info and Error set a colour; any other type keeps the
                                    // text's previous colour.
                                    when (result.type) {
                                        MessageType.Info -> text.setTextColor(ContextCompat.getColor(text.context, R.color.black_200))
                                        MessageType.Error -> text.setTextColor(ContextCompat.getColor(text.context, R.color.red_900))
                                        else -> {}
                                    }
                                }
                            }
                        }
                        // Runs even when the binding is gone, since the adapter is a field of the
                        // fragment.
                        adapter.submitList(result.options)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
