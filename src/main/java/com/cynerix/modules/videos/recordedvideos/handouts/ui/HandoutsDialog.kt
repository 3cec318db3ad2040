/*
 * Shows a bottom sheet listing a channel's handout files and, after the user confirms, downloads
 * the chosen one. The arguments from newInstance go to the view model factory, and the Compose UI
 * reads the view model's state. Tapping an item saves that item as currentHandout and queues a
 * confirm action. Confirming checks storage permission, then downloads at once or waits for the
 * permission result, which reads currentHandout again. If loading ends with an empty list and no
 * handouts were ever shown, the sheet closes itself.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsScreenState
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsViewModel
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsViewModelFactory
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

class HandoutsDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The three strings are stored under fixed keys, and the whole bundle is passed to
         * HandoutsViewModelFactory. onCreateView only builds real content when arguments is
         * non-null, so an instance made without this method shows an empty sheet.
         */
        fun newInstance(
            channelId: String, pdfName: String, dppFileName: String
        ): HandoutsDialog {
            val fragment = HandoutsDialog()
            fragment.arguments = Bundle().apply {
                putString("CHANNEL_ID", channelId)
                putString("PDF_NAME", pdfName)
                putString("DPP_NAME", dppFileName)
            }
            return fragment
        }
    }

    /**
     * Filled in onCreate through the app component. The lazy viewModel below reads it in its
     * factory, so the view model must not be touched before onCreate.
     */
    @Inject
    lateinit var recordedVideosUseCase: RecordedVideosUseCase
    /**
     * Listeners supplied by the host through the public setters at the end of the class; each may
     * be null.
     */
    private var onDownloadRequested: ((String, String, HandoutItem) -> Unit)? = null
    private var onOpenRequested: ((String, String) -> Unit)? = null
    private var onDppRequested: ((String, String) -> Unit)? = null

    /**
     * The viewModels delegate builds the view model lazily on first access and scopes it to this
     * fragment.
     */
    private val viewModel: HandoutsViewModel by viewModels {
        HandoutsViewModelFactory(this, recordedVideosUseCase, arguments)
    }

    /**
     * Set to true the first time a non-empty list is composed and never reset, so an empty state
     * later on does not close the sheet.
     */
    private var hasHandouts: Boolean = false

    /**
     * Registered as a property initializer, so it exists before the fragment is created, which is
     * what the Activity Result API requires.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }


    /**
     * On API 33 (TIRAMISU) and above this returns true without any check. Below that, a missing
     * WRITE_EXTERNAL_STORAGE grant starts the system request and returns false. The download then
     * goes on only through onPermissionResult.
     */
    private fun hasStoragePermission(): Boolean {
        val minSdk = Build.VERSION_CODES.TIRAMISU
        val isPermissionGranted =
            if (Build.VERSION.SDK_INT < minSdk && ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                false
            } else true
        return isPermissionGranted
    }

    /**
     * Acts only on a grant; a denial does nothing and shows nothing. currentHandout is set before
     * the permission check, so the same item is downloaded.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            // Permission was granted, proceed with the download
            viewModel.currentHandout?.let { startDownload(it) }
        }
    }

    private fun startDownload(handout: HandoutItem) {
        // Without a connection only an error toast is shown and nothing is enqueued.
        val hasInternet = Utils.isInternetConnected()
        if (!hasInternet) {
            ToastHelper.show(
                requireContext(), getString(R.string.internet_is_not_connected), ToastType.ERROR
            )
        } else {
            val extension = handout.url.substring(handout.url.lastIndexOf("."))
            // The name comes from channelId, id and extension, the same inputs deleteFile uses, so
            // both resolve the same file.
            val fileName = FileDownloadManager.getFileName(
                handout.channelId, handout.id, extension
            )

            val result = SimpleDownloadManager.enqueueDownload(
                handout.url,
                fileName,
                fileName
            )
            // On success the download id is tracked against this fragment, and the handout's
            // progress is set to 1 with that id.
            result.onSuccess { id ->
                SimpleDownloadManager.trackDownload(this@HandoutsDialog, id)
                viewModel.updateHandoutDownloadingProgress(handout.id, 1, id)
            }
            // Checked apart from onSuccess, so the error toast appears only when the Result holds
            // an exception.
            if (result.exceptionOrNull() != null) {
                val something = getString(R.string.something_went_wrong)
                ToastHelper.show(requireContext(), something, ToastType.ERROR)
            }
        }
    }

    /**
     * Cancel sits to the left of OK with an 8dp gap, and OK is pinned to the end. Cancel calls
     * openDialog(false) to close the dialog; OK calls confirmClicked.
     */
    @Composable
    private fun BottomBarButtons(
        openDialog: (Boolean) -> Unit, confirmClicked: () -> Unit
    ) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth()
        ) {
            val (cancelButton, confirmButton) = createRefs()
            TextButton(
                onClick = { openDialog(false) },
                modifier = Modifier.constrainAs(cancelButton) {
                    top.linkTo(parent.top)
                    end.linkTo(confirmButton.start, 8.dp)
                }
            ) {
                Text(text = stringResource(android.R.string.cancel))
            }
            TextButton(
                onClick = { confirmClicked() },
                modifier = Modifier.constrainAs(confirmButton) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
            ) {
                Text(text = stringResource(android.R.string.ok))
            }
        }
    }

    @Composable
    private fun BottomSheetContent(
        handoutsList: List<HandoutItem>, uiState: HandoutsScreenState
    ) {
        // Both values are remembered across recompositions. onConfirm is replaced on every tap, so
        // confirming runs the action for the item tapped last.
        var openAlertDialog by remember { mutableStateOf(false) }
        // Action to run once the user confirms the alert dialog
        var onConfirm by remember { mutableStateOf<(() -> Unit)?>(null) }

        Surface(
            shape = RoundedCornerShape(topStartPercent = 5, topEndPercent = 5),
            color = colorResource(R.color.whiteBlack)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp)
            ) {
                if (uiState.isLoading) {
                    HalfScreenLoading()
                } else {
                    // Taps only open the dialog while the state is HasHandouts; in any other state
                    // they are ignored.
                    HandoutsItems(handoutsList) { handout ->
                        if (uiState is HandoutsScreenState.HasHandouts) {
                            onConfirm = {
                                viewModel.currentHandout = handout
                                if (hasStoragePermission()) startDownload(handout)
                            }
                            openAlertDialog = true
                        }
                    }
                }

                if (openAlertDialog) {
                    // The dialog is closed before the saved action runs.
                    CustomAlertDialog(openDialog = { openAlertDialog = it }, confirmClicked = {
                        openAlertDialog = false
                        onConfirm?.invoke()
                    })
                }
            }
        }
    }

    @Composable
    private fun CustomAlertDialog(
        openDialog: (Boolean) -> Unit, confirmClicked: () -> Unit
    ) {
        // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog
        // open; only Cancel or OK closes it.
        AlertDialog(onDismissRequest = { }, confirmButton = {
            Column {
                BottomBarButtons(openDialog, confirmClicked)
                Spacer(modifier = Modifier.height(18.dp))
            }
        }, text = {
            Text(text = stringResource(android.R.string.dialog_alert_title))
        }, shape = RoundedCornerShape(8)
        )
    }

    @Composable
    private fun DownloadingProgressIndicator(progress: Int, modifier: Modifier) {
        // Progress is a percentage from 0 to 100 scaled to the 0..1 range the indicator expects,
        // for example 45 becomes 0.45.
        CircularProgressIndicator(
            progress = progress / 100.0f,
            modifier = modifier
                .width(24.dp)
                .height(24.dp),
            color = colorResource(R.color.dark_red),
            strokeWidth = 2.dp
        )
    }

    @Composable
    private fun HalfScreenLoading() {
        // A fixed 388dp box with a centred spinner gives the sheet a steady height while loading.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(388.dp)
                .wrapContentSize(Alignment.Center)
        ) {
            CircularProgressIndicator(color = colorResource(R.color.dark_red))
        }
    }

    @Composable
    private fun HandoutsItems(
        items: List<HandoutItem>?, openDialog: (HandoutItem) -> Unit
    ) {
        var selectedIndex by remember { mutableStateOf(0) }
        // A null list draws nothing. Each row is followed by an 8dp spacer.
        items?.forEachIndexed { index, item ->
            ConstraintLayout(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Rows are always drawn with isDpp set to false. A tap records the row's index and
                // passes the item up to open the confirm dialog.
                PdfItem(item, false) { handout ->
                    selectedIndex = index
                    openDialog(handout)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    @Composable
    private fun PdfItem(
        entity: HandoutItem, isDpp: Boolean, openDialog: (HandoutItem) -> Unit
    ) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth()
        ) {
            val pdfName = createRef()
            // The row shows the raw url, stretched across the full width, and the whole text is
            // clickable.
            Text(
                text = entity.url,
                modifier = Modifier
                    .constrainAs(pdfName) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
                    .clickable {
                        openDialog(entity)
                    }
            )
        }
    }

    private fun deleteFile(handout: HandoutItem) {
        // Builds the extension the same way as startDownload, so ".pdf" leads to the same name
        // that was used for the download.
        val extension =
            handout.url.substring(handout.url.lastIndexOf("."))
        val file = FileDownloadManager.getFile(
            FileDownloadManager.getFileName(
                handout.channelId,
                handout.id,
                extension
            ),
            true
        )
        // If no file exists at that path, nothing happens.
        if (file.exists()) file.delete()
    }

    /**
     * Runs the default cancel handling first, then passes the cancel to the host activity if it
     * implements OnCancelListener.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val activity: FragmentActivity? = this.activity
        if (activity is DialogInterface.OnCancelListener) {
            activity.onCancel(dialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes after super.onCreate and before onCreateView, where viewModel is first
        // read.
        MainApp.getInstance().getAppComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Removing the title and making the window transparent lets the Surface's rounded top
        // corners show.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return ComposeView(requireContext()).apply {
            if (arguments != null) setContent {
                // The state is collected with lifecycle awareness, so collection pauses while the
                // view is below STARTED.
                val uiState by viewModel.messages.collectAsStateWithLifecycle()
                // Any state other than HasHandouts, loading included, gives an empty list.
                val handoutsList = when (uiState) {
                    is HandoutsScreenState.HasHandouts -> (uiState as HandoutsScreenState.HasHandouts).list
                    else -> emptyList()
                }
                if (handoutsList.isNotEmpty()) hasHandouts = true

                // The close is only attempted once loading has finished and the list is empty.
                // LaunchedEffect(Unit) runs once each time this branch enters composition.
                if (handoutsList.isEmpty() && !uiState.isLoading) {
                    LaunchedEffect(Unit) {
                        launchOnIoScope {
                            // hasHandouts is checked again inside the launched work. Closing
                            // switches to the main thread, and dismissAllowingStateLoss does not
                            // throw if state has already been saved.
                            if (!hasHandouts) {
                                withContext(Dispatchers.Main) { dismissAllowingStateLoss() }
                            }
                        }
                    }
                }

                BottomSheetContent(handoutsList, uiState)
            } else setContent { }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast relies on BottomSheetDialogFragment's default dialog being a BottomSheetDialog.
        // With dragging off, the sheet cannot be swiped down.
        val bottomSheet = dialog as BottomSheetDialog
        val behavior = bottomSheet.behavior
        behavior.isDraggable = false

        // The download updates are collected while the view lifecycle is at least CREATED and stop
        // when the view is destroyed. Each value is received and then dropped.
        val downloadUpdates = SimpleDownloadManager.observeDownloads(this)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                downloadUpdates.collect { }
            }
        }
    }

    // ── Public methods ──────────────────────────────────────────────────────────

    fun setOnDownloadRequestedCallback(callback: ((String, String, HandoutItem) -> Unit)?) {
        // Replaces any earlier listener; passing null clears it.
        this.onDownloadRequested = callback
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    fun setOnOpenRequestedCallback(callback: ((String, String) -> Unit)?) {
        this.onOpenRequested = callback
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    fun setOnDppRequestedCallback(callback: ((String, String) -> Unit)?) {
        this.onDppRequested = callback
    }

}
