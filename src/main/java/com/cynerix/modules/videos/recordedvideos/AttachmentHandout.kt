/*
 * Shows a bottom sheet listing a channel's attachments and runs their downloads. The view model is
 * built from the arguments that newInstance fills, and onCreateView collects its list state into
 * Compose. startDownload checks connectivity and any existing target file before it enqueues with
 * SimpleDownloadManager. onViewCreated re-tracks the view model's download ids and feeds every
 * status update back into it while the view is started, and onPause asks it to sync attachment
 * progress.
 */
package com.cynerix.modules.videos.recordedvideos

import android.Manifest
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cynerix.app.R
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import kotlinx.coroutines.launch

class AttachmentHandout : BottomSheetDialogFragment() {
    /**
     * The factory receives the fragment and its arguments, which is the bundle newInstance fills
     * with CHANNEL_ID and ATTACH_LIST.
     */
    private val viewModel: AttachmentViewModel by viewModels(
        factoryProducer = { AttachmentViewModelFactory(this, arguments) },
    )
    /**
     * Stays empty until the first composition copies CHANNEL_ID in, so startDownload builds
     * correct paths only after onCreateView's content has composed.
     */
    private var channelId: String = ""
    var onDownloadRequested: ((String, String, Attachment, String) -> Unit)? = null

    /**
     * Launcher that asks for the storage write permission.
     * When it is granted, the download of the selected attachment starts.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // Uses the attachment the view model holds as selected. If none is set, the grant
                // does nothing, and a denial starts nothing either.
                viewModel.selectedAttachment?.let { startDownload(it) }
            }
        }

    /**
     * Checks storage write permission.
     *
     * - Android 13+ (API 33): no runtime permission needed, always returns true.
     * - Below Android 13: checks the permission and requests it when it is missing.
     */
    private fun hasStoragePermission(): Boolean = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        val granted =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Returns the state seen before the request, so a false result means a prompt is pending
        // and the download continues from the launcher callback instead.
        granted
    } else {
        // Android 13+: no runtime storage permission required
        true
    }

    /**
     * A failed connectivity check, an existing file and a failed enqueue each end in a toast, and
     * only a successful enqueue records and tracks a download id.
     */
    private fun startDownload(it: Attachment) {
        if (!Utils.isInternetConnected()) {
            ToastHelper.show(
                context = requireContext(),
                message = getString(R.string.internet_is_not_connected),
                type = ToastType.ERROR,
            )
        } else {
            // The same value is used to test for an earlier copy through getFile and is handed to
            // the download manager as its target file.
            val downloadDirectory =
                FileDownloadManager.getFileName(
                    channelId,
                    it.id.toString(),
                    it.fileName,
                )
            val fileDestination: File =
                FileDownloadManager.getFile(downloadDirectory, true)
            // An existing file stops the download, and this is reported with the error toast type.
            if (fileDestination.exists()) {
                ToastHelper.show(
                    context = requireContext(),
                    message = getString(R.string.already_downloaded),
                    type = ToastType.ERROR,
                )
            } else {
                // url and title are asserted non-null, so an attachment missing either throws here
                // before anything is enqueued.
                val url: String = it.url!!
                val downloadStatus =
                    SimpleDownloadManager.enqueueDownload(
                        uri = url,
                        file = downloadDirectory,
                        title = it.title!!,
                    )
                // enqueueDownload returns a Kotlin Result. On success the id is kept on the
                // attachment, registered for tracking, and given a progress of 1 before the first
                // status update arrives.
                downloadStatus
                    .onSuccess { downloadId ->
                        it.downloadId = downloadId
                        SimpleDownloadManager.trackDownload(this, downloadId)
                        viewModel.updateProgress(1, downloadId)
                    }

                // Here `it` is the failure's Throwable. Only a generic message is shown, not its
                // details.
                downloadStatus.exceptionOrNull()?.let {
                    ToastHelper.show(
                        context = requireContext(),
                        message = getString(R.string.something_went_wrong),
                        type = ToastType.ERROR,
                    )
                }
            }
        }
    }

    @Composable
    private fun BottomBarButtons(
        attachments: Attachment,
        openDialog: (Boolean) -> Unit,
    ) {
        // The full-width ConstraintLayout supplies the constraint scope that
        // layoutBottomBarButtons lays its buttons out in.
        ConstraintLayout(
            modifier =
                Modifier
                    .fillMaxWidth(),
        ) {
            layoutBottomBarButtons(attachment = attachments, openDialog = openDialog, attachmentHandout = this@AttachmentHandout)
        }
    }

    @Composable
    private fun BottomSheetContent(
        handoutsList: List<Attachment>,
        uiState: AttachmentItems,
    ) {
        // The remembered dialog flag and chosen attachment survive recomposition and are shared
        // with composeContent.
        val openDialog = remember { mutableStateOf(false) }
        val attachment: MutableState<Attachment?> = remember { mutableStateOf(null) }
        Surface(
            shape =
                RoundedCornerShape(
                    topStartPercent = 5,
                    topEndPercent = 5,
                ),
            color = colorResource(id = R.color.whiteBlack),
        ) {
            composeContent(uiState = uiState, attachmentHandout = this@AttachmentHandout, openDialog = openDialog, attachment = attachment, handoutsList = handoutsList)
        }
    }

    @Composable
    private fun CustomAlertDialog(
        attachment: Attachment,
        openDialog: (Boolean) -> Unit,
    ) {
        // onDismissRequest does nothing, so outside taps and back do not close the dialog, and
        // closing is left to the openDialog callback given to the buttons.
        AlertDialog(
            onDismissRequest = { Utils.doNothing() },
            confirmButton = {
                Column {
                    BottomBarButtons(
                        attachments = attachment,
                        openDialog = { openDialog(it) },
                    )
                    Spacer(Modifier.height(18.dp))
                }
            },
            text = { },
            shape = RoundedCornerShape(8),
        )
    }

    @Composable
    private fun DownloadingProgressIndicator(
        percentage: Int,
        modifier: Modifier,
    ) {
        val indicatorSize = 24
        // Maps a 0–100 percentage onto the 0–1 range the indicator takes, so 45 becomes 0.45.
        CircularProgressIndicator(
            progress = percentage / 100.0f,
            modifier = modifier.width(indicatorSize.dp).height(indicatorSize.dp),
            color = colorResource(id = R.color.dark_red),
            strokeWidth = 2.dp,
        )
    }

    @Composable
    private fun HalfScreenLoading() {
        // The fixed 388dp height holds the sheet at a set size while loading, with the spinner
        // centred in it.
        Box(
            modifier = Modifier.fillMaxWidth().height(388.dp).wrapContentSize(Alignment.Center),
        ) {
            CircularProgressIndicator(
                color = colorResource(id = R.color.dark_red),
            )
        }
    }

    @Composable
    private fun HandoutsItems(
        list: List<Attachment>?,
        openDialog: (Attachment, Boolean) -> Unit,
    ) {
        // One counter is remembered for the whole list and is shared by every item along with that
        // item's index.
        val counter = remember { mutableStateOf(0) }
        // A null list draws nothing, and every item, including the last, is followed by an 8dp
        // gap.
        list?.forEachIndexed { index, attachment ->
            ConstraintLayout(
                modifier =
                    Modifier
                        .fillMaxWidth(),
            ) {
                composeItem(attachments = attachment, attachmentHandout = this@AttachmentHandout, counter = counter, index = index, openDialog = openDialog)
            }
            Spacer(Modifier.height(8.dp))
        }
    }

    /**
     * Forwards the cancel to the host activity when it implements OnCancelListener, so the
     * activity can react to the sheet being cancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (activity as? DialogInterface.OnCancelListener)?.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window lets the Surface's rounded top corners show instead of a square
        // background.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Without arguments an empty ComposeView is returned, and the sheet shows nothing.
        return arguments?.let {
            val context = requireContext()
            ComposeView(context).apply {
                setContent {
                    // This runs on every composition, and through the string template a missing
                    // CHANNEL_ID becomes the text null.
                    channelId = "${it.getString("CHANNEL_ID")}"
                    val uiState by viewModel.items.collectAsStateWithLifecycle()
                    // Only the HasAttachment state carries a list. Every other state yields null,
                    // which is passed on as an empty list.
                    val handoutsList = (uiState as? AttachmentItems.HasAttachment)?.attachments
                    // Because this check runs inside composition, the log is launched again on
                    // each recomposition while the list is empty and loading has finished.
                    if (handoutsList.isNullOrEmpty() && !uiState.isLoading()) {
                        launchOnIoScope {
                            logError("AttachmentHandout", "AttachmentHandout list is empty")
                        }
                    }
                    BottomSheetContent(handoutsList = handoutsList ?: emptyList(), uiState = uiState)
                }
            }
        } ?: ComposeView(requireContext()).apply {
            setContent { }
        }
    }

    override fun onPause() {
        super.onPause()
        // Progress is synced each time the sheet leaves the foreground.
        viewModel.syncAttachmentProgress()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * The list is stored with putSerializable, so it must be a serializable ArrayList rather
         * than any List.
         */
        fun newInstance(
            channelId: String,
            handoutsLazyListStates: ArrayList<Attachment>,
        ): AttachmentHandout =
            AttachmentHandout().apply {
                arguments =
                    Bundle().apply {
                        putString("CHANNEL_ID", channelId)
                        putSerializable("ATTACH_LIST", handoutsLazyListStates)
                    }
            }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the dialog is not a BottomSheetDialog. Dragging is turned off so the
        // sheet cannot be swiped away.
        val bottomSheet = dialog as BottomSheetDialog
        val behavior = bottomSheet.behavior
        behavior.isDraggable = false
        val savedStateItems = viewModel.downloadIdsState
        // Each time the view reaches STARTED, tracking is re-registered for every id in
        // downloadIdsState, so downloads begun earlier keep reporting progress.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                savedStateItems.collect { downloadIds ->
                    downloadIds.forEach { downloadId ->
                        SimpleDownloadManager.trackDownload(this@AttachmentHandout, downloadId)
                    }
                }
            }
        }

        // The flow is obtained once and collected again on each start, and collection stops
        // whenever the view drops below STARTED.
        val downloadFlow = SimpleDownloadManager.observeDownloads(this)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                downloadFlow.collect { downloadStatus ->
                    viewModel.updateProgress(downloadStatus.progress, downloadStatus.downloadId)
                    // DownloadManager status codes are flags: pending 1, running 2, paused 4,
                    // successful 8 and failed 16. A successful status of 8 therefore skips the
                    // toast, and only failure reaches it.
                    if (downloadStatus.status >= DownloadManager.STATUS_FAILED) {
                        ToastHelper.show(
                            requireContext(),
                            getString(R.string.something_went_wrong),
                            ToastType.ERROR,
                        )
                    }
                }
            }
        }
    }
}
