/*
 * Shows handout attachments in a Compose bottom sheet that opens fully expanded and cannot be
 * dragged, and downloads a chosen attachment to local storage. newInstance puts the channel id and
 * the attachment list into the arguments bundle, which AttachmentViewModelFactory also receives.
 * The composed content collects the view model's items state and passes the resulting list to
 * BottomSheetContent. A download goes through startDownload, which enqueues it with
 * SimpleDownloadManager and reports its id to the view model. While the view is at least STARTED,
 * onViewCreated collects the view model's download-id flow and the manager's download flow.
 */
package com.cynerix.modules.videos.recordedvideos

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cynerix.app.R
import com.cynerix.ivs.common.launchCoroutine
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class AttachmentHandoutFlutter : BottomSheetDialogFragment() {

    companion object {
        /**
         * The channel id is stored under "CHANNEL_ID", and onCreateView reads it back from there.
         * The list is stored as a Serializable under "ATTACH_LIST", which is why it must be an
         * ArrayList.
         */
        fun newInstance(channelId: String, handoutsLazyListStates: ArrayList<Attachment>): AttachmentHandoutFlutter {
            val args = Bundle()
            args.putString("CHANNEL_ID", channelId)
            args.putSerializable("ATTACH_LIST", handoutsLazyListStates)
            val fragment = AttachmentHandoutFlutter()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until setActionCallback is called.
     */
    private var actionCallback: ((String, String, Attachment, String?) -> Unit)? = null

    /**
     * Created lazily on first access and scoped to this fragment, so it outlives configuration
     * changes. The factory receives this fragment and the same arguments bundle that newInstance
     * built.
     */
    private val attachmentViewModel: AttachmentViewModel by viewModels {
        AttachmentViewModelFactory(this, arguments)
    }
    /**
     * Assigned from CHANNEL_ID when the content is composed. startDownload builds the file path
     * from it.
     */
    private var channelId = ""
    /**
     * Registered in a property initializer because registerForActivityResult has to be called
     * before the fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onPermissionResult(isGranted)
    }

    @Composable
    private fun BottomBarButtons(
        mItem: Attachment,
        openDialog: (Boolean) -> Unit,
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {

        }
    }

    @Composable
    private fun BottomSheetContent(
        handoutsList: List<Attachment>,
        uiState: AttachmentUiState
    ) {

        // Both values are remembered, so they survive recomposition but reset when the sheet
        // leaves composition. The HandoutsItems callback sets them together.
        var openCustomDialog by remember {
            mutableStateOf(false)
        }
        var selectedAttachment by remember {
            mutableStateOf<Attachment?>(null)
        }
        // The Int overload of RoundedCornerShape takes percentages, so each top corner has a
        // radius of 5% of the shape's smaller side.
        Surface(
            shape = RoundedCornerShape(topStart = 5, topEnd = 5),
            color = colorResource(id = R.color.whiteBlack)
        ) {
            HandoutsItems(
                handoutsList,
            ) { stateItems, state ->
                selectedAttachment = stateItems

                openCustomDialog = state
            }
        }
    }

    @Composable
    private fun CustomAlertDialog(
        mItem: Attachment,
        openDialog: (Boolean) -> Unit
    ) {
        // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog
        // open. It only changes state through openDialog, which BottomBarButtons receives.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Column {
                    BottomBarButtons(mItem) { openDialog(it) }
                    Spacer(modifier = Modifier.height(18.dp))
                }
            },
            text = {},
            shape = RoundedCornerShape(8)
        )
    }

    @Composable
    private fun DownloadingProgressIndicator(progress: Int, modifier: Modifier) {
        // Converts a percentage to the 0..1 fraction the indicator expects. For example, 45
        // becomes 0.45, and the value of 1 set when a download starts becomes 0.01.
        CircularProgressIndicator(
            progress = progress / 100f,
            modifier = modifier.width(24.dp).height(24.dp),
            color = colorResource(id = R.color.dark_red),
            strokeWidth = 2.dp
        )
    }

    @Composable
    private fun HalfScreenLoading() {
        // A fixed 388dp tall area with the spinner centred inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(388.dp)
                .wrapContentSize(Alignment.Center)
        ) {
            CircularProgressIndicator(
                color = colorResource(id = R.color.dark_red)
            )
        }
    }

    @Composable
    private fun HandoutsItems(
        mItems: List<Attachment>?,
        openDialog: (Attachment, Boolean) -> Unit,
    ) {
        // Starts at index 0 and is kept across recompositions.
        val selectedIndex = remember { mutableStateOf(0) }
        // A null list renders nothing. Each attachment is followed by an 8dp gap.
        mItems?.forEachIndexed { index, attachment ->
            ConstraintLayout(modifier = Modifier.fillMaxWidth()) {

            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    private fun checkStoragePermission(): Boolean {
        // The permission is checked only below Android 13 (API 33); from 13 onward the method
        // returns true without checking. When a prompt is launched it returns false, and the
        // answer arrives later in onPermissionResult.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                false
            } else {
                true
            }
        } else {
            true
        }
    }

    /**
     * On a grant, the download resumes with the view model's selectedAttachment, so that
     * attachment must be set before the prompt is shown. A denial does nothing.
     */
    private fun onPermissionResult(isPermissionGranted: Boolean) {
        if (isPermissionGranted) {
            attachmentViewModel.selectedAttachment?.let { startDownload(it) }
        }
    }

    private fun startDownload(attachment: Attachment) {
        // The connectivity check runs first, so nothing is looked up or queued while offline.
        if (!Utils.isInternetConnected()) {
            ToastHelper.show(requireContext(),
                getString(R.string.internet_is_not_connected), ToastType.ERROR)
        } else {
            // The local path is built from the channel id, the attachment id and the attachment
            // name. If a file already exists at that path, the user sees a toast and no new
            // download is queued.
            val filePath = FileDownloadManager.getFileName(channelId, attachment.id.toString(), attachment.name)
            val file = FileDownloadManager.getFile(filePath, true)

            if (file.exists()) {
                ToastHelper.show(requireContext(),
                    getString(R.string.already_downloaded), ToastType.ERROR)
            } else {
                // Both url and fileName must be non-null here; otherwise `!!` throws a
                // NullPointerException before anything is queued.
                val result = SimpleDownloadManager.enqueueDownload(
                    attachment.url!!,
                    filePath,
                    attachment.fileName!!
                )

                // On success, the id is stored on the attachment and the download is tracked
                // against this fragment. updateProgress(1, id) then marks it as started. On
                // failure, only a toast is shown.
                result.onSuccess { downloadId ->
                    attachment.downloadId = downloadId
                    SimpleDownloadManager.trackDownload(this@AttachmentHandoutFlutter, downloadId)
                    attachmentViewModel.updateProgress(1, downloadId)
                }.onFailure {
                    ToastHelper.show(requireContext(),
                        getString(R.string.something_went_wrong), ToastType.ERROR)
                }
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Forwards the cancel to the host activity when the activity implements OnCancelListener.
        val activity: FragmentActivity? = this.getActivity()
        if (activity is DialogInterface.OnCancelListener) {
            (if (activity is DialogInterface.OnCancelListener) activity else null)?.onCancel(dialog)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Removes the title and makes the window background transparent so the rounded corners of
        // the Surface are visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return if (arguments != null) {
            return ComposeView(requireContext()).apply {
                setContent {
                    arguments?.apply {
                        // This assignment sits inside setContent, so it runs on every
                        // recomposition. If the key is missing, getString returns null and
                        // toString() turns it into the text "null".
                        channelId = getString("CHANNEL_ID").toString()
                    }

                    val uiState =
                        attachmentViewModel.items.collectAsStateWithLifecycle()

                    // NoAttachment maps to an empty list, so both states produce a List for
                    // BottomSheetContent.
                    val attachments =
                        when (uiState.value) {
                            is AttachmentUiState.HasAttachment ->
                                (uiState.value as AttachmentUiState.HasAttachment).attachments

                            is AttachmentUiState.NoAttachment -> emptyList()
                        }
                    // This condition is checked during composition, so any recomposition that
                    // finds an empty list and no loading in progress starts another sync.
                    if (attachments.isEmpty() && !uiState.value.isLoading) {
                        launchCoroutine {
                            attachmentViewModel.syncAttachmentProgress()
                        }
                    }
                    BottomSheetContent(attachments, uiState.value)
                }
            }
        } else {
            // When there are no arguments, the view has empty content.
            return ComposeView(requireContext()).apply {
                setContent {

                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Also syncs progress whenever the sheet pauses, not only from composition.
        attachmentViewModel.syncAttachmentProgress()
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onStart() {
        super.onStart()
        view?.let {
            val view = it
            // The parent of the dialog's content is the bottom sheet container, which
            // BottomSheetBehavior.from needs in order to find the sheet's behavior.
            val parent: ViewParent? = view.parent
            val viewParent: android.view.View? =
                (if (parent is View) parent else null) as android.view.View?
            // 3 expands the bottom sheet
            viewParent?.let { BottomSheetBehavior.from(it).setState(BottomSheetBehavior.STATE_EXPANDED) }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as BottomSheetDialog).behavior.isDraggable = false

        // repeatOnLifecycle starts each collection when the view lifecycle reaches STARTED and
        // cancels it on stop. It restarts on the next start and ends for good when the view is
        // destroyed.
        val state = Lifecycle.State.STARTED
        val downloadIdsFlow = attachmentViewModel.downloadIdsState
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(state) {
                downloadIdsFlow.collect { }
            }
        }
        // observeDownloads is called once per view creation, and the same flow is collected again
        // on each restart.
        val downloadsFlow = SimpleDownloadManager.observeDownloads(this@AttachmentHandoutFlutter)
        val downloadsLifecycleOwner = viewLifecycleOwner
        downloadsLifecycleOwner.lifecycleScope.launch {
            downloadsLifecycleOwner.repeatOnLifecycle(state) {
                downloadsFlow.collect { }
            }
        }
    }

    /**
     * Set callback for attachment actions
     */
    fun setActionCallback(callback: (String, String, Attachment, String?) -> Unit) {
        // Replaces any callback that was set earlier.
        actionCallback = callback
    }


}
