/*
 * Shows a cumulative poll leaderboard dialog built from the leaderboard value already held by the
 * activity-scoped IVSPlayerViewModel. The rows are filled in once, in setupView, where each row is
 * stamped with the poll count and a flag for the current student. A share action captures the
 * leaderboard view as a bitmap, saves it to MediaStore and opens a share chooser. Closing the
 * dialog asks an IVSPlayerActivity host to show its feedback dialog. onCreate must inject the
 * repository before the lazy leaderboard view model is first read.
 */
package com.cynerix.ivs.player.dialog.ui

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.common.LocaleContextWrapper
import com.cynerix.ivs.common.ViewModelCreatorFactory
import com.cynerix.ivs.player.dialog.viewmodel.CumulativeLeaderBoardViewModel
import com.cynerix.ivs.player.networking.PlayerRepository
import com.cynerix.ivs.player.ui.IVSPlayerActivity
import com.cynerix.ivs.player.ui.viewModel.IVSPlayerViewModel
import com.cynerix.app.R
import com.cynerix.ivs.player.dialog.adapter.LeaderBoardTopUsersAdapter
import com.cynerix.app.databinding.FragmentCumulativeLeaderboardBinding
import com.cynerix.ivs.di.provider.IVSPlayerComponentProvider
import java.io.ByteArrayOutputStream
import javax.inject.Inject

class CumulativeLeaderBoardDialogFragment : DialogFragment() {

    companion object {
        /**
         * The channel id goes into the arguments under "CHANNEL_ID", and those arguments are
         * handed to CumulativeLeaderBoardViewModel. Because the dialog is not cancelable, back
         * presses and outside touches do not close it.
         */
        fun newInstance(channelId: String) =
            CumulativeLeaderBoardDialogFragment()
                .apply {
                    val bundle = Bundle()
                    bundle.putString("CHANNEL_ID", channelId)
                    arguments = bundle
                    isCancelable = false
                }
    }

    @Inject
    lateinit var repository: PlayerRepository

    private var _binding: FragmentCumulativeLeaderboardBinding? = null
    /**
     * The factory reads the lateinit repository, so the first access must come after the injection
     * in onCreate.
     */
    private val leaderBoardViewModel: CumulativeLeaderBoardViewModel by lazy {
        val viewModelFactory = ViewModelCreatorFactory {
            CumulativeLeaderBoardViewModel(
                repository,
                arguments
            )
        }
        ViewModelProvider(this, viewModelFactory)
            .get(CumulativeLeaderBoardViewModel::class.java)
    }
    /**
     * Scoped to the activity, so it holds the same leaderboard data that the player screen loaded.
     */
    private val ivsViewModel: IVSPlayerViewModel by lazy {
        ViewModelProvider(requireActivity())
            .get(IVSPlayerViewModel::class.java)
    }
    /**
     * Only valid between onCreateView and the destruction of the view, since it force-unwraps
     * _binding.
     */
    private val binding get() = _binding!!
    private val topUsersAdapter: LeaderBoardTopUsersAdapter by lazy {
        LeaderBoardTopUsersAdapter()
    }

    /**
     * The MediaStore title is the topic name with spaces replaced by underscores, so "Cell
     * Biology" becomes "Cell_Biology". Any exception along the way is logged and shown as a toast.
     */
    private fun shareBitmap(bitmap: Bitmap) {
        try {
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val path = MediaStore.Images.Media.insertImage(
                context?.contentResolver,
                bitmap,
                Configuration.uiConfig.topicName.replace(" ", "_"),
                null
            )
            // The string returned by MediaStore becomes the URI attached as the share stream.
            val bmpUri = Uri.parse(path)

            val shareIntent = Intent("android.intent.action.SEND")
            shareIntent.type = "image/*"
            shareIntent.putExtra("android.intent.extra.STREAM", bmpUri)
            context?.startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.share_with)
                )
            )
        } catch (e: Exception) {
            Log.e("Error on sharing", "$e ")
            Toast.makeText(getContext(), "App not Installed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupView() {
        binding.topicText.text =
            getString(R.string.topic_by_teacher, Configuration.uiConfig.topicName, Configuration.uiConfig.teacherName)
        binding.leaderBoardList.layoutManager = LinearLayoutManager(activity)
        binding.leaderBoardList.adapter = topUsersAdapter
        binding.shareButton.setOnClickListener {
            // Only acts when the dialog has a window, and the analytics event is sent before the
            // capture starts.
            getDialog()?.window?.let { window ->
                (requireActivity().application as IVSMoEngageEventSender).sendEvent(
                    "poll_result_share",
                    Configuration.uiConfig
                )
                LocaleContextWrapper().captureView(binding.leaderBoard, window) {
                    shareBitmap(it)
                }
            }
        }
        // Child 1 is shown while the data is checked, and child 0 is shown only once leaderboard
        // data exists.
        binding.viewFlipper.displayedChild = 1
        val leaderBoardDataObj =
            ivsViewModel.cumulativeLeaderBoardLiveData.value
        // The value is read once rather than observed, so later updates do not refresh the list.
        // With no value, the dialog shows a toast and dismisses itself.
        if (leaderBoardDataObj == null) {
            Toast.makeText(
                requireContext(),
                R.string.something_went_wrong_ivs,
                Toast.LENGTH_SHORT
            ).show()
            dismiss()
        } else {
            binding.viewFlipper.displayedChild = 0
            val resp = leaderBoardDataObj.cumulativeLeaderboardData
            if (resp != null) {
                // Each row gets the overall poll count, for example totalPolls 5. A row is flagged
                // as the current user when its studentId, turned into a string (42 becomes "42"),
                // equals the configured student id.
                for (i in resp.indices) {
                    resp[i].totalPollQuestions = leaderBoardDataObj.totalPolls
                    resp[i].isCurrentActiveUser = (resp[i].studentId.toString()
                            == Configuration.analyticsConfig.studentId)
                }
            }

            topUsersAdapter.setItems(leaderBoardDataObj.cumulativeLeaderboardData)
        }
        binding.closeButton.setOnClickListener {
            val activity = requireActivity()
            // The feedback dialog is requested only when the host activity is an
            // IVSPlayerActivity.
            if (activity is IVSPlayerActivity) {
                activity.showFeedbackDialog(true)
            }
            dismiss()
        }
    }

    private fun updateDialogWidth(isLandScape: Boolean) {
        dialog?.window?.let { window ->
            val width = resources.displayMetrics.widthPixels
            // Width is a fraction of the screen: 1080 px gives 648 in landscape (0.6) and 972 in
            // portrait (0.9).
            window.setLayout(
                (width * if (isLandScape) 0.6 else 0.9).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogWidth(newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component =
            (requireActivity().application as IVSPlayerComponentProvider).component
        component.inject(this)
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCumulativeLeaderboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Sizing happens in onStart, by which point the dialog window exists.
        updateDialogWidth(resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        // The request is skipped when the fragment is restored from saved state.
        if (savedInstanceState == null) {
            // The results are not read here, because the list comes from ivsViewModel in
            // setupView.
            leaderBoardViewModel.getPollLeaderBoard().observe(viewLifecycleOwner) {
                // observed only to keep the request active
            }
        }
    }
}
