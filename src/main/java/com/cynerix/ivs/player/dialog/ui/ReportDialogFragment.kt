/*
 * Shows a dialog where the user picks one issue from a fixed string-array list and submits it as a
 * report. setupView stores the options in the shared Configuration.feedbackOptions, wires the
 * buttons, and observes the view model's reportSubmitted result. On success the dialog is
 * dismissed with a toast; on failure the form is shown again. A submit checks connectivity and
 * that a reason is chosen, switches the flipper to child 1, sends an analytics event, then builds
 * an IssueReportRequest for the view model. onCreate must inject repository before viewModel is
 * first read, because the factory lambda reads repository when the ViewModel is built.
 */
package com.cynerix.ivs.player.dialog.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynerix.ivs.chat.repository.models.IssueReportRequest
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.common.ViewModelCreatorFactory
import com.cynerix.ivs.common.isNetworkAvailable
import com.cynerix.ivs.player.dialog.viewmodel.ReportViewModel
import com.cynerix.ivs.player.networking.PlayerRepository
import javax.inject.Inject
import com.cynerix.app.R
import com.cynerix.ivs.player.dialog.adapter.ReportIssueAdapter
import com.cynerix.ivs.common.FeedbackOption
import com.cynerix.app.databinding.ReportDialogBinding
import com.cynerix.ivs.di.provider.IVSPlayerComponentProvider

class ReportDialogFragment : DialogFragment() {

    @Inject
    lateinit var repository: PlayerRepository

    private var binding: ReportDialogBinding? = null
    /**
     * Non-null access to binding, valid only after onCreateView has assigned it.
     */
    private val requireBinding get() = binding!!

    /**
     * Lazy, so the ViewModel is created on first use, after onCreate has injected repository.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelCreatorFactory {
            ReportViewModel(
                repository
            )
        })[ReportViewModel::class.java]
    }

    private val issueAdapter by lazy { ReportIssueAdapter() }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupView() {
        requireBinding.issueList.layoutManager = LinearLayoutManager(activity)
        // Every title starts unselected. The list is kept in Configuration so the click handler
        // below changes these same shared objects.
        val arrIssue = requireActivity().resources.getStringArray(R.array.ivs_reporting_dialog_list)
            .map { FeedbackOption(it, false) }
        Configuration.feedbackOptions = arrIssue
        issueAdapter.setItems(Configuration.feedbackOptions)

        requireBinding.issueList.adapter = issueAdapter
        requireBinding.closeButton.setOnClickListener {
            onCloseClick(it)
        }
        requireBinding.cancelButton.setOnClickListener {
            onCancelClick(it)
        }
        requireBinding.submitButton.setOnClickListener {
            onSubmitClick(it)
        }

        // Single selection: the clicked title becomes the reason, and each option's isSelected is
        // true only where its title matches. For example, tapping the second of three items gives
        // false, true, false. Duplicate titles would all be marked.
        issueAdapter.setOnIssueClickListener {
            viewModel.reason = it.title
            val list = Configuration.feedbackOptions.apply {
                forEach { issue ->
                    issue.isSelected = (issue.title == it.title)
                }
            }
            issueAdapter.setItems(list)
            issueAdapter.notifyDataSetChanged()
        }

        // Observed with viewLifecycleOwner, so results stop arriving once the view is destroyed.
        viewModel.reportSubmitted.observe(viewLifecycleOwner) { successFull ->
            if (successFull) {
                dismiss()
                Toast.makeText(
                    requireContext(),
                    R.string.successfull_reported,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                showReportFailure()
            }
        }
    }

    /** Puts the form back and tells the user that the report was not sent. */
    private fun showReportFailure() {
        // Child 0 is the issue form; child 1 is the one switched to on submit.
        requireBinding.flipper.displayedChild = 0
        Toast.makeText(
            requireContext(),
            R.string.something_went_wrong_ivs,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSubmitClick(view: View) {
        if (!requireActivity().isNetworkAvailable()) {
            Toast.makeText(
                requireContext(),
                R.string.internet_is_not_connected_ivs,
                Toast.LENGTH_SHORT
            )
                .show()
        } else {
            // The reason is set only by the issue click handler, so an empty reason means nothing
            // was chosen and no request is built.
            if (viewModel.reason.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    R.string.please_select_one_issue,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            requireBinding.flipper.displayedChild = 1

            val model = Configuration.uiConfig
            // reportIssue is set on the shared uiConfig only for the duration of sendEvent and
            // cleared right after, so later users of uiConfig don't see it.
            model.reportIssue = viewModel.reason
            (requireActivity().application as IVSMoEngageEventSender).sendEvent("report", model)
            model.reportIssue = null
            val userId = requireActivity().intent.getStringExtra("USER_ID")
            try {
                // A missing or empty id becomes 0; a non-numeric one makes toInt throw, and the
                // catch below puts child 0 back and reports the failure.
                val body = IssueReportRequest(
                    userId = userId?.takeIf { it.isNotEmpty() }?.toInt() ?: 0,
                    batchId = model.reportIssueId.length.takeIf { it > 0 }?.run { model.reportIssueId.toInt() } ?: 0,
                    feedback = viewModel.reason
                )
                // Reached only if both ids parsed. For example, a reportIssueId of "42" gives
                // batchId 42 and an empty one gives 0.
                viewModel.postIssueReport(body)
            } catch (ex: Exception) {
                showReportFailure()
            }
        }
    }

    private fun updateWindowSize(isLandscape: Boolean) {
        // Tablets get a fixed 550 by 460 dp. Phones get 360 dp width and 90% of the screen height
        // in landscape or 60% in portrait; with a 1080 px height, portrait gives 648 px.
        if (resources.getBoolean(R.bool.isTablet)) {
            dialog?.window?.setLayout(
                dpToPx(550f).toInt(),
                dpToPx(460f).toInt()
            )
        } else {
            dialog?.window?.setLayout(
                dpToPx(360f).toInt(),
                if (isLandscape) {
                    (resources.displayMetrics.heightPixels * 0.9).toInt()
                } else {
                    (resources.displayMetrics.heightPixels * 0.6).toInt()
                }
            )
        }
    }

    fun dpToPx(dp: Float): Float {
        val metrics = resources.displayMetrics
        // The scale is densityDpi divided by 160. For example, 480 dpi gives 3, so 360 dp becomes
        // 1080 px.
        val fpixels = metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        return dp * fpixels
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the window size from the new orientation so the phone height fraction follows
        // rotation.
        updateWindowSize(newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application is cast to the component provider, so it must implement
        // IVSPlayerComponentProvider.
        requireActivity().let { activity ->
            (activity.application as IVSPlayerComponentProvider).component
                .inject(this)
        }
        // setStyle is called here so it takes effect before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ReportDialogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart because the dialog window exists by then; earlier, dialog?.window would
        // have nothing to size.
        updateWindowSize(resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    companion object
}
