/*
 * Shows a poll leaderboard as a non-cancelable dialog, built from the arguments passed to
 * newInstance and from the leaderboard data already held by the activity-scoped
 * IVSPlayerViewModel. onCreate injects the repository before the lazy LeaderBoardViewModel is
 * first read, because that view model is built from the repository and the fragment arguments.
 * onViewCreated fills both lists from the current value of pollLeaderBoardLiveData. It pads the
 * options so that every number from 1 to availableOptionsCount appears, and flags the current
 * user's entries. onStart and onConfigurationChanged size the dialog window and place the two
 * containers side by side in landscape or stacked in portrait.
 */
package com.cynerix.ivs.player.dialog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.cynerix.ivs.chat.repository.models.OptionsModel
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.ViewModelCreatorFactory
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.ivs.di.provider.IVSPlayerComponentProvider
import com.cynerix.ivs.player.dialog.viewmodel.LeaderBoardViewModel
import com.cynerix.ivs.player.networking.PlayerRepository
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel

import com.cynerix.ivs.player.dialog.adapter.LeaderBoardProgressAdapter
import com.cynerix.ivs.player.dialog.adapter.LeaderBoardTopUsersAdapter

import com.cynerix.app.databinding.DialogLeaderBoardBinding

import com.cynerix.app.R

import javax.inject.Inject

class LeaderBoardDialogFragment : DialogFragment() {


    /**
     * Set by the component in onCreate, so it must not be read before that. The lazy viewModel
     * below reads it, and that first happens in onViewCreated.
     */
    @Inject
    lateinit var repository: PlayerRepository

    /**
     * Created on first access through the factory, which captures the arguments at that moment.
     * ViewModelProvider keeps the instance across recreation, so a later instance of the fragment
     * reuses it rather than building a new one.
     */
    private val viewModel: LeaderBoardViewModel by lazy {
        ViewModelProvider(this, ViewModelCreatorFactory {
            LeaderBoardViewModel(
                repository,
                arguments
            )
        }).get(LeaderBoardViewModel::class.java)
    }

    /**
     * Scoped to the activity, so it holds the leaderboard snapshot that this dialog reads.
     */
    private val ivsViewModel: IVSPlayerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(IVSPlayerViewModel::class.java)
    }

    private val leaderBoardProgressAdapter: LeaderBoardProgressAdapter by lazy { LeaderBoardProgressAdapter() }

    private val leaderBoardTopUsersAdapter: LeaderBoardTopUsersAdapter by lazy { LeaderBoardTopUsersAdapter() }

    private var _binding: DialogLeaderBoardBinding? = null

    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding: DialogLeaderBoardBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails with ClassCastException unless the Application implements
        // IVSPlayerComponentProvider.
        val application = requireActivity().application as IVSPlayerComponentProvider
        application.component.inject(this)
        // Must run in onCreate, before the dialog is built, for the style and theme to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogLeaderBoardBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPollData()
        // The request runs only on first creation. A recreated fragment does not ask for the
        // leaderboard again.
        if (savedInstanceState == null) {
            // Observed without handling the emitted value
            viewModel.getPollLeaderBoard()?.observe(viewLifecycleOwner) { }
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun bindPollData() {
        val binding = binding
        // When isNotQuickPoll is null, the title keeps the visibility set in the layout.
        viewModel.isNotQuickPoll?.let { isQuickPoll ->
            binding.tvQuestionTitle.setVisibleOrGone(isQuickPoll)
        }

        // Child 1 is shown first and is replaced by child 0 only once the data is found below.
        binding.viewFlipper.displayedChild = 1

        val pollLeaderBoardLive =
            ivsViewModel.pollLeaderBoardLiveData.value

        // The value is read once and not observed, so data that arrives later does not fill an
        // already dismissed dialog.
        if (pollLeaderBoardLive == null) {
            Toast.makeText(requireContext(), R.string.something_went_wrong_ivs, Toast.LENGTH_SHORT)
                .show()
            dismiss()
        } else {
            binding.tvQuestionTitle.text = viewModel.pollTitle
            binding.viewFlipper.displayedChild = 0

            val optionsData = arrayListOf<OptionsModel>()
            // Example: availableOptionsCount 4 and optionsData holding options 1 and 3 gives [1,
            // placeholder 2, 3, placeholder 4], where each placeholder has count 0 and is not
            // selected. A count of 0 gives an empty list, and options numbered outside 1..count
            // are dropped. For a duplicate number, find keeps the first match.
            for (i in 1..pollLeaderBoardLive.availableOptionsCount) {

                val matchedOption =
                    pollLeaderBoardLive.optionsData?.find { option -> option.optionNumber == i }

                if (matchedOption != null) {
                    optionsData.add(matchedOption)
                } else {
                    optionsData.add(
                        OptionsModel(
                            i,
                            0,
                            false,
                            null
                        )
                    )
                }
            }

            // This writes back into the object held by the shared view model, so the padded list
            // persists for later readers of that value.
            pollLeaderBoardLive.optionsData = optionsData

            pollLeaderBoardLive.optionsData?.forEach { optionModel: OptionsModel ->
                val optionNumber: Int = optionModel.optionNumber
                // A null selectedOptionId leaves every option unflagged. A match only sets the
                // flags and never clears them.
                viewModel.selectedOptionId?.let { selectedOptionId: Int ->
                    if (optionNumber == selectedOptionId) {
                        optionModel.isSelectedByCurrentUser = true
                        optionModel.userAvatar = Configuration.analyticsConfig.userAvatar
                        optionModel.userName = Configuration.analyticsConfig.userName
                    }
                }
            }

            leaderBoardProgressAdapter.setItems(pollLeaderBoardLive.optionsData)
            binding.rvOptions.apply {
                layoutManager =
                    GridLayoutManager(activity, pollLeaderBoardLive.optionsData?.size?.takeIf { it > 0 } ?: 2)
                adapter = leaderBoardProgressAdapter
            }

            // Each row gets true or false, so a flag left over from an earlier pass is
            // overwritten.
            pollLeaderBoardLive.data?.forEach {
                it.isCurrentActiveUser = it.studentId == Configuration.analyticsConfig.studentId
            }
            leaderBoardTopUsersAdapter.setItems(pollLeaderBoardLive.data)
            binding.rvTopUsers.apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = leaderBoardTopUsersAdapter
            }
        }
        // The close button is the main way out, because newInstance makes the dialog
        // non-cancelable.
        binding.ivClose.setOnClickListener(::onCloseClick)
    }


    /**
     * Handles orientation changes that do not recreate the fragment. onStart covers the first show
     * and any recreated instance.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape = newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
        updateLayoutForOrientation(isLandscape)
    }

    override fun onStart() {
        super.onStart()
        val isLandscape =
            resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
        updateLayoutForOrientation(isLandscape)
    }

    private fun updateLayoutForOrientation(isLandscape: Boolean) {
        // Example: a 1080 px wide portrait screen gives a width of 972. A 2400 px wide landscape
        // screen gives 1680. The height is always 90% of the screen.
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * if (isLandscape) 0.7 else 0.9).toInt(),
            (resources.displayMetrics.heightPixels * 0.9).toInt()
        )

        if (isLandscape) {
            // The as? cast skips the change when the parent is not a ConstraintLayout.
            val leaderboardContainerParams =
                binding.leaderBoardContainer.layoutParams as? ConstraintLayout.LayoutParams
            leaderboardContainerParams?.apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // The portrait constraints are unset first so they do not compete with the
                // side-by-side ones.
                endToEnd = ConstraintLayout.LayoutParams.UNSET
                bottomToTop = ConstraintLayout.LayoutParams.UNSET
                endToStart = binding.topUsersContainer.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = binding.tvQuestionTitle.id
                // Reassigning layoutParams makes the view lay itself out again with the edited
                // constraints.
                binding.leaderBoardContainer.layoutParams = this
            }

            // This container sits to the right of the leaderboard, and both hang below the title
            // down to the parent bottom.
            val topUsersParams = binding.topUsersContainer.layoutParams as? ConstraintLayout.LayoutParams
            topUsersParams?.apply {
                startToStart = ConstraintLayout.LayoutParams.UNSET
                startToEnd = binding.leaderBoardContainer.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = binding.tvQuestionTitle.id
                binding.topUsersContainer.layoutParams = this
            }
        } else {
            val leaderboardContainerParams =
                binding.leaderBoardContainer.layoutParams as? ConstraintLayout.LayoutParams
            leaderboardContainerParams?.apply {
                // The landscape links are cleared so that the leaderboard spans the full width
                // above the top-users container.
                endToStart = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = binding.topUsersContainer.id
                topToBottom = binding.tvQuestionTitle.id
                binding.leaderBoardContainer.layoutParams = this
            }

            val topUsersParams = binding.topUsersContainer.layoutParams as? ConstraintLayout.LayoutParams
            // Top users go full width under the leaderboard, reaching the parent bottom.
            topUsersParams?.apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = binding.leaderBoardContainer.id
                binding.topUsersContainer.layoutParams = this
            }
        }
    }

    companion object {
        /**
         * isQuickPoll is stored unchanged under the IS_NOT_QUICK_POLL key.
         */
        fun newInstance(
            pollId: Int,
            selectedOptionId: Int,
            isQuickPoll: Boolean,
            pollTitle: String
        ): LeaderBoardDialogFragment {
            val dialogFragment = LeaderBoardDialogFragment()
            val args = Bundle()
            args.putInt("POLL_ID", pollId)
            args.putInt("SELECTED_OPTION_ID", selectedOptionId)
            args.putBoolean("IS_NOT_QUICK_POLL", isQuickPoll)
            args.putString("POLL_TITLE", pollTitle)
            dialogFragment.arguments = args
            // Back presses and touches outside do not dismiss the dialog. Only the close button or
            // the missing-data path calls dismiss.
            dialogFragment.isCancelable = false
            return dialogFragment
        }
    }
}
