/*
 * Shows a bottom sheet listing a channel's handouts and lets the user download one after
 * confirming in an alert dialog. The arguments built by newInstance go to the view model factory,
 * and onCreateView collects the view model's uiState and maps it to a list. While loading, a
 * spinner shows; once loading ends with an empty list, the sheet dismisses itself. Tapping an item
 * stores a confirm action that records the handout as selectedHandout, checks storage permission
 * below API 33 and enqueues a download. The download id is tracked and written back to the view
 * model with status 1; if permission had to be requested, the launcher callback resumes from
 * selectedHandout.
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
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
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
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.launchCoroutine
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsUiState
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsViewModelFactory
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsViewModelFlutter
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import handout.HandoutEntity
import javax.inject.Inject
import kotlinx.coroutines.launch
import storage.HandoutFileHelper
import unnamed.collectAsStateWithLifecycle

class HandoutsDialogFlutter : BottomSheetDialogFragment() {
    /**
     * Host callbacks stored by the setOn... methods below; each stays null until its setter is
     * called.
     */
    private var onDppAction: ((String, String) -> Unit)? = null
    private var onPdfAction: ((String, String, HandoutEntity) -> Unit)? = null
    private var onDownloadAction: ((String, String) -> Unit)? = null

    /**
     * Becomes true the first time a composition sees a non-empty list; nothing here resets it to
     * false.
     */
    private var hasHandouts: Boolean = false
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is created. A denial does nothing, and a grant resumes the pending download.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted.not()) return@registerForActivityResult
        // selectedHandout is set in the confirm action before the permission check, so it holds
        // the handout that triggered the request; if null, nothing starts.
        viewModel.selectedHandout?.let { startDownload(it) }
    }

    /**
     * Filled by the inject call in onCreate, which must run before the lazy viewModel below is
     * first read, because its factory reads this field.
     */
    @Inject
    lateinit var recordedVideosUseCase: RecordedVideosUseCase

    /**
     * Created lazily on first access; the bundle from newInstance is passed to the factory as
     * defaultArgs.
     */
    private val viewModel: HandoutsViewModelFlutter by viewModels {
        HandoutsViewModelFactory(
            owner = this,
            recordedVideosUseCase = recordedVideosUseCase,
            defaultArgs = arguments
        )
    }


    /**
     * Returns true when a download may start at once. From API 33 (TIRAMISU) no check is made.
     * Below it, the method returns true only if WRITE_EXTERNAL_STORAGE is already granted;
     * otherwise it launches the request and returns false, so the launcher callback starts the
     * download instead. For example, on API 30 without the grant it shows the system prompt and
     * returns false.
     */
    private fun hasStoragePermission(): Boolean {
        val isPermissionRequired = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        return if (isPermissionRequired) {
            val hasPermission = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                false
            } else true
        } else true
    }

    private fun startDownload(handoutEntity: HandoutEntity) {
        // Without a connection nothing is enqueued and the view model is left unchanged.
        if (!Utils.isNetworkConnected()) {
            ToastHelper.show(
                requireContext(),
                getString(R.string.internet_is_not_connected),
                ToastType.ERROR
            )
            return
        }
        // Keeps the dot: a url ending in "/notes.pdf" gives ".pdf".
        val fileExtension = handoutEntity.url.substring(handoutEntity.url.lastIndexOf("."))
        val localSaveFileName = HandoutFileHelper.getFileName(
            handoutEntity.channelId,
            handoutEntity.handoutId,
            fileExtension
        )
        // The same local name is passed for both name arguments; the Result carries the download
        // id on success.
        val result = SimpleDownloadManager.enqueueDownload(
            handoutEntity.url,
            localSaveFileName,
            localSaveFileName
        )
        result.onSuccess {
            // Tracking is tied to this fragment, and the id is then stored with status 1 so the
            // view model can match this handout to its download.
            SimpleDownloadManager.trackDownload(
                fragment = this,
                id = it
            )
            viewModel.updateDownloadStatus(
                handoutId = handoutEntity.handoutId,
                status = 1,
                downloadId = it
            )
        }
        result.onFailure {
            ToastHelper.show(
                requireContext(),
                getString(R.string.something_went_wrong),
                ToastType.ERROR
            )
        }
    }

    companion object {
        /**
         * Stores the three strings under CHANNEL_ID, PDF_NAME and DPP_NAME; onCreateView renders
         * the list only when arguments are present, so a fragment built without this method shows
         * an empty view.
         */
        fun newInstance(
            channelId: String,
            pdfName: String,
            dppFileName: String,
        ): HandoutsDialogFlutter {
            val handoutDialogFragment = HandoutsDialogFlutter()
            val bundle = Bundle()
            bundle.putString("CHANNEL_ID", channelId)
            bundle.putString("PDF_NAME", pdfName)
            bundle.putString("DPP_NAME", dppFileName)
            handoutDialogFragment.arguments = bundle
            return handoutDialogFragment
        }
    }

    /**
     * Downloading Progress Indicator
     */
    @Composable
    private fun DownloadingProgressIndicator(progress: Int, modifier: Modifier) {
        // Expects progress on a 0 to 100 scale: 45 becomes an arc of 0.45.
        CircularProgressIndicator(
            progress = progress / 100f,
            modifier = modifier.width(24.dp).height(24.dp),
            color = colorResource(id = R.color.dark_red),
            strokeWidth = 2.dp
        )
    }

    /**
     * Display items
     */
    @Composable
    private fun HandoutsItems(
        mItems: List<HandoutEntity>?,
        openDialog: (HandoutEntity) -> Unit,
    ) {
        var selectedIndex by remember { mutableStateOf(0) }
        // A null list renders nothing. Each entry gets its own full-width row followed by an 8dp
        // gap, and the tap handler records the row index before passing the entity on.
        mItems?.forEachIndexed { index, documentItem ->
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                PdfItem(
                    isDpp = false,
                    entity = documentItem,
                    openDialog = {
                        selectedIndex = index
                        openDialog(it)
                    }
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    /**
     * Display Item row
     */
    @Composable
    private fun PdfItem(
        entity: HandoutEntity,
        isDpp: Boolean,
        openDialog: (HandoutEntity) -> Unit
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
        ) {

            // The whole row is one button that hands this entity back to the caller.
            Button(onClick = {
                openDialog(entity)
            }) {
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
    }


    /**
     * Rebuilds the same file name that startDownload used, so it targets the file that download
     * writes, and deletes it only if it exists.
     */
    private fun deleteEntityFile(entity: HandoutEntity) {
        val fileExtension = entity.url.substring(entity.url.lastIndexOf("."))
        HandoutFileHelper.getFile(
            HandoutFileHelper.getFileName(entity.channelId, entity.handoutId, fileExtension),
            true
        ).also { if (it.exists()) it.delete() }
    }

    @Composable
    private fun HalfScreenLoading() {
        // Fixed 388dp height with a centred spinner.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(388.dp)
                .wrapContentSize(Alignment.Center)
        ) {
            CircularProgressIndicator(color = colorResource(id = R.color.dark_red))
        }
    }

    @Composable
    private fun BottomBarButtons(
        openDialog: (Boolean) -> Unit,
        confirmClicked: () -> Unit
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // Cancel is pinned to the start edge and confirm to the end edge of a full-width row.
            val (cancelButton, confirmButton) = createRefs()
            Button(
                onClick = { openDialog(false) },
                modifier = Modifier.constrainAs(cancelButton) { start.linkTo(parent.start) }
            ) {
            }
            Button(
                onClick = confirmClicked,
                modifier = Modifier.constrainAs(confirmButton) { end.linkTo(parent.end) }
            ) {
            }
        }
    }

    @Composable
    private fun CustomAlertDialog(
        openDialog: (Boolean) -> Unit,
        confirmClicked: () -> Unit
    ) {
        // onDismissRequest does nothing, so tapping outside or pressing back does not close the
        // dialog; only the two buttons change the caller's state.
        AlertDialog(
            onDismissRequest = {},
            text = {},
            confirmButton = {
                Column {
                    BottomBarButtons(
                        openDialog = openDialog,
                        confirmClicked = confirmClicked
                    )
                    Spacer(Modifier.height(18.dp))

                }
            },
            shape = RoundedCornerShape(8)
        )
    }

    @Composable
    private fun BottomSheetContent(
        handoutsList: List<HandoutEntity>,
        uiState: HandoutsUiState
    ) {
        // Both survive recomposition: a tap stores confirmAction and then shows the dialog, and
        // confirm hides it before running the stored action.
        var showDialog by remember { mutableStateOf(false) }
        // Action run when the user confirms the dialog
        var confirmAction by remember { mutableStateOf<(() -> Unit)?>(null) }
        Surface(
            shape = RoundedCornerShape(topStartPercent = 5, topEndPercent = 5),
            color = colorResource(id = R.color.whiteBlack)
        ) {
            // While loading, the spinner replaces the list.
            if (uiState.isLoading) {
                HalfScreenLoading()
            } else {
                HandoutsItems(
                    mItems = handoutsList,
                    openDialog = { handout ->
                        confirmAction = {
                            viewModel.selectedHandout = handout
                            if (hasStoragePermission()) startDownload(handout)
                        }
                        showDialog = true
                    }
                )
            }
            if (showDialog) {
                CustomAlertDialog(
                    openDialog = { showDialog = it },
                    confirmClicked = {
                        showDialog = false
                        confirmAction?.invoke()
                    }
                )
            }
        }
    }

    /**
     * Each setter only stores the lambda in its field.
     */
    fun setOnPdfAction(action: (channelId: String, fileName: String, readingInfo: HandoutEntity) -> Unit
    ) {
        onPdfAction = action
    }

    fun setOnDppAction(action: (channelId: String, fileName: String) -> Unit) {
        onDppAction = action
    }

    fun setOnDownloadAction(action: (String, String) -> Unit) {
        onDownloadAction = action
    }

    /**
     * Forwards the cancel to the host activity when it implements OnCancelListener, so the host
     * learns when the sheet is cancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val activity: FragmentActivity? = activity
        if (activity is DialogInterface.OnCancelListener) {
            (activity as DialogInterface.OnCancelListener).onCancel(dialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No title, and a transparent window background, so the Surface's rounded top corners are
        // what show.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        if (arguments != null) {
            return ComposeView(requireContext()).apply {
                setContent {
                    val uiState by viewModel.uiState
                        .collectAsStateWithLifecycle()
                    // The explicit cast is needed because a delegated local property such as
                    // uiState cannot be smart-cast.
                    val handoutsList = when (uiState) {
                        is HandoutsUiState.HasHandouts -> (uiState as HandoutsUiState.HasHandouts).handouts
                        is HandoutsUiState.NoHandouts -> emptyList()
                    }
                    if (handoutsList.isNotEmpty()) {
                        hasHandouts = true
                    }
                    val isListEmpty = handoutsList.isEmpty()
                    // Dismisses only when loading has finished and the list is empty.
                    // LaunchedEffect(Unit) runs once while this branch stays in the composition,
                    // and the condition is checked again inside before dismiss().
                    if (isListEmpty && !uiState.isLoading) {
                        LaunchedEffect(Unit) {
                            launchCoroutine {
                                if (handoutsList.isEmpty() && !uiState.isLoading) {
                                    dismiss()
                                }
                            }
                        }
                    }
                    BottomSheetContent(handoutsList, uiState)
                }
            }
        }
        // Without arguments the sheet shows an empty ComposeView.
        return ComposeView(requireContext()).apply {
            setContent {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The content view's parent is the sheet container; when it exists, the sheet is forced
        // fully expanded each time the fragment starts.
        val parent = view?.parent as? View
        if (parent != null) {
            val behavior: BottomSheetBehavior<*> =
                BottomSheetBehavior.from(
                    parent
                )
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast assumes the dialog from BottomSheetDialogFragment, and turning dragging off
        // stops the user from dragging the sheet down or collapsing it.
        val bottomSheetDialog = dialog as BottomSheetDialog
        val behaviour = bottomSheetDialog.behavior
        behaviour.isDraggable = false

        // The flow is collected in the view lifecycle scope under repeatOnLifecycle(CREATED), so
        // collection runs while the view exists and is cancelled when the view is destroyed.
        val downloadProgressFlow = SimpleDownloadManager.downloadProgress(this)
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                downloadProgressFlow.collect { }
            }
        }
    }
}
