/*
 * Runs the live-class chat screen: the chat list, pinned messages, a doubts section with image
 * upload, handouts, the raise-hand panel and a post-class feedback form. Startup begins in
 * onCreate, whose injection the lazy viewModel depends on. It continues in onViewCreated, which
 * copies intent extras into the view model, attaches adapters and listeners, subscribes to the
 * view model's LiveData and flows, and sets up the pinned sheet. The host IVSPlayerActivity drives
 * the screen through public methods such as shareChatRoomData, switchSection, joinChat and
 * retryChatConnection. View-model events call refresh methods that rebuild each adapter's list
 * from view-model collections. Most shared state lives in the view model (hand-raise flags, pinned
 * ids, upload path and name) and in the global Configuration analytics object, which each
 * analytics send fills and then clears.
 */
package com.cynerix.ivs.chat.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updatePaddingRelative
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynerix.app.R
import com.cynerix.ivs.chat.repository.ChatRepository
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse
import com.cynerix.ivs.chat.repository.models.ChatSections
import com.cynerix.ivs.chat.repository.models.ClassMetaData
import com.cynerix.ivs.chat.repository.models.StageMetaData
import com.cynerix.ivs.chat.ui.viewmodel.ChatViewModel
import com.cynerix.ivs.common.ChatSmoothScroller
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.common.ImageFileHelper
import com.cynerix.ivs.common.TopSheetBehavior
import com.cynerix.ivs.common.collapseTopSheet
import com.cynerix.ivs.common.expandTopSheet
import com.cynerix.ivs.common.hideKeyboard
import com.cynerix.ivs.common.isCollapsed
import com.cynerix.ivs.common.isExpanded
import com.cynerix.ivs.common.isNetworkAvailable
import com.cynerix.ivs.common.launchInFragment
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.ivs.common.runOnMainAfter
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.quiz.ui.utils.show
import com.cynerix.ivs.di.provider.IVSPlayerComponentProvider
import com.cynerix.ivs.player.dialog.ui.ImagePickerDialog
import com.cynerix.ivs.player.ui.IVSPlayerActivity
import com.cynerix.ivs.stages.BasePermissionFragment
import com.cynerix.app.databinding.FragmentChatBinding
import com.cynerix.app.databinding.PinMessagesHeaderBinding
import com.cynerix.ivs.chat.ui.adapter.ChatAdapter
import com.cynerix.ivs.chat.ui.adapter.HandRaiseAdapter
import com.cynerix.ivs.chat.ui.adapter.HandoutsAdapter
import com.cynerix.ivs.chat.ui.adapter.PinChatAdapter
import java.io.File
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.ivs.chat.ui.mapper.AskDoubtMessageMapper
import com.cynerix.ivs.chat.ui.mapper.HandoutMessageMapper
import com.cynerix.ivs.chat.ui.mapper.PinnedMessageMapper
import com.cynerix.ivs.common.uimodel.ChatMessage
import com.cynerix.ivs.player.ui.PlayerHolder
import com.cynerix.quiz.ui.utils.hide

/**
 * Extends BasePermissionFragment, whose checkAudioPermission and requestAudioPermission gate the
 * hand raise in initiateHandRaise.
 */
class ChatFragment : BasePermissionFragment() {

    companion object {

        enum class MessageListing {
            CHAT_LISTING,
            PIN_LISTING,
            DOUBTS_LISTING,
            HANDOUT_LISTING
        }
    }

    /**
     * Set in onCreateView and nulled in onDestroyView. Callbacks that can fire outside that window
     * test this field instead of reading binding.
     */
    private var _binding: FragmentChatBinding? = null

    /**
     * Throws a NullPointerException when read while no view exists, so use it only between
     * onCreateView and onDestroyView.
     */
    internal val binding: FragmentChatBinding get() = _binding!!

    /**
     * Assigned in setupPinnedMessages. Because it is lateinit, any read before that call throws.
     */
    private lateinit var pinMsgSheetBehavior: TopSheetBehavior<ConstraintLayout>

    /**
     * Filled by the component injection in onCreate. The lazy viewModel is built from it, so
     * nothing may touch viewModel before onCreate runs.
     */
    @Inject
    lateinit var repository: ChatRepository

    /**
     * Holds the MediaStore URI created by openCamera. The gallery result sets it back to null.
     * Analytics later read non-null as the camera source and null as the gallery source.
     */
    private var cameraImageUri: Uri? = null

    /**
     * Built on first access from the injected repository through LazyChatViewModel. The cast
     * assumes that invocation returns a ChatViewModel.
     */
    internal val viewModel: ChatViewModel by lazy {
        LazyChatViewModel(this) { ChatViewModel(repository) }() as ChatViewModel
    }

    /**
     * Tapping a pinned entry scrolls the chat list to the original message.
     */
    private val pinChatAdapter: PinChatAdapter by lazy {
        PinChatAdapter({ messageId -> scrollToReplyMessage(messageId) }, PinChatOpenDocumentAction(this))
    }

    /**
     * Takes the same callbacks as chatAdapter. Reply taps scroll to the quoted message, the second
     * callback opens a document and sends the document event, and the third opens it without the
     * event.
     */
    private val doubtsAdapter: ChatAdapter by lazy {
        ChatAdapter({ messageId -> scrollToReplyMessage(messageId) },
            { url, docName -> openDocument(url, docName) },
            { url, docName -> openDocument(url, docName, false) })
    }

    /**
     * Handler bound to the main looper, so timerRunnable always runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted by newMessageEvents only while the user is at the bottom. refreshChatMessages removes
     * any queued copy, so a burst of events ends in a single refresh.
     */
    private val timerRunnable = Runnable { launchInFragment { refreshChatMessages() } }
    /**
     * True when the last chat row is visible. The scroll listener in observeData keeps it current,
     * and it decides whether new messages auto-scroll the list.
     */
    private var isChatActive = true

    private val chatAdapter: ChatAdapter by lazy {
        ChatAdapter({ messageId -> scrollToReplyMessage(messageId) },
            { url, docName -> openDocument(url, docName) },
            { url, docName -> openDocument(url, docName, false) })
    }

    private val handoutsAdapter: HandoutsAdapter by lazy {
        HandoutsAdapter()
    }

    internal val handRaiseAdapter: HandRaiseAdapter by lazy {
        HandRaiseAdapter()
    }

    /**
     * Camera result. The stage state is reset on every result, but the preview appears only on
     * RESULT_OK, using the URI that openCamera passed as EXTRA_OUTPUT.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        (requireActivity() as? IVSPlayerActivity)?.setStagesState(false)
        if (result.resultCode == Activity.RESULT_OK) {
            showDoubtPreview(cameraImageUri)
        }
    }

    /**
     * Gallery result. Clearing cameraImageUri makes later analytics report the source as gallery.
     * The picked image URI comes from the result intent's data.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        (requireActivity() as? IVSPlayerActivity)?.setStagesState(false)
        if (result.resultCode == Activity.RESULT_OK) {
            cameraImageUri = null
            showDoubtPreview(result.data?.data)
        }
    }

    // Hides the private-message hint while the soft keyboard covers the screen
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Reused rectangle that is filled with the visible window frame on each layout pass.
        private val r = Rect()
        // Last observed keyboard state. Each pass returns early unless the state has flipped, so
        // the views are only touched on a change.
        private var keyboardOpen = false
        override fun onGlobalLayout() {
            // Layout passes can arrive after the fragment is detached, and requireActivity would
            // throw at that point.
            if (activity != null && isAdded) {
                val parentLayout: View? =
                    (requireActivity() as? IVSPlayerActivity)?.binding?.root
                parentLayout?.getWindowVisibleDisplayFrame(r)
                val screenHeight: Int? = parentLayout?.rootView?.height
                // The part of the root view's height that lies outside the visible frame is taken
                // as the keyboard height.
                val keypadHeight: Int? = screenHeight?.let { it - r.height() }
                // Counts as open when the keyboard covers more than 15% of the screen. For
                // example, a 2000 px root with a 1500 px visible frame gives 500 px, which is
                // above the 300 px threshold.
                val isOpen = (keypadHeight ?: 0) > (screenHeight ?: 0) * 0.15
                if (isOpen == keyboardOpen) return
                keyboardOpen = isOpen
                _binding?.let { chatBinding ->
                    if (isOpen) {
                        chatBinding.titlePrivateMessage.setVisibleOrGone(false)
                        chatBinding.bottomView.setVisibleOrGone(false)
                    } else {
                        // When the keyboard closes, the hint and bottom view return only in
                        // private mode outside the doubts section, the same rule switchSection
                        // applies.
                        chatBinding.titlePrivateMessage.setVisibleOrGone(
                            viewModel.isPrivateMode && !viewModel.isDoubtsSection
                        )
                        chatBinding.bottomView.setVisibleOrGone(
                            viewModel.isPrivateMode && !viewModel.isDoubtsSection
                        )
                    }
                }
            }
        }
    }

    /**
     * Re-applies the feedback button layout when the orientation changes while the view stays
     * alive.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientationLayout(
            newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
        )
    }

    /**
     * Injection has to come before any viewModel access, because the lazy view model is created
     * from repository.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as IVSPlayerComponentProvider).component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The queued refresh is cancelled on every destroy. The Left message and the disconnect only
     * happen when the activity is finishing, so a configuration change keeps the connection.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(timerRunnable)
        if (requireActivity().isFinishing) {
            viewModel.sendMessage("Left")
            viewModel.disconnect()
        }
    }

    /**
     * The layout listener is removed through binding before _binding is cleared, because binding
     * throws once the field is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        _binding = null
    }

    /**
     * Lowers a raised hand whenever the screen pauses, unless Configuration.keepHandRaisedOnPause
     * is set. setHandRaise does nothing when no hand is raised.
     */
    override fun onPause() {
        super.onPause()
        if (!Configuration.keepHandRaisedOnPause) {
            setHandRaise()
        }
    }

    /**
     * Redraws the raise-hand panel from the current LiveData value, which may have changed while
     * paused. A null or empty value shows the empty child.
     */
    override fun onResume() {
        super.onResume()
        setChatItems(viewModel.handRaiseListLiveData.value)
    }

    /**
     * The order matters: the intent fields are stored in the view model before the adapters,
     * listeners and observers start reading them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Both observers are registered only on a fresh start, not after state is restored, and
        // their bodies do nothing with the values they receive.
        if (savedInstanceState == null) {
            viewModel.latencyLabelStateFlow.observe(viewLifecycleOwner) {
            }
        }
        if (savedInstanceState == null) {
            viewModel.getAskDoubtsMessages().observe(viewLifecycleOwner) {
            }
        }
        readIntentExtras()
        setupRecyclerViews()
        attachListeners()
        observeData()
        setupPinnedMessages()
    }

    /**
     * A missing string extra becomes the text "null", because toString is called on the nullable
     * result. Only avatar keeps a real null.
     */
    private fun readIntentExtras() {
        viewModel.userName = requireActivity().intent.getStringExtra("USER_NAME").toString()
        viewModel.userId = requireActivity().intent.getStringExtra("USER_ID").toString()
        viewModel.userEmail = requireActivity().intent.getStringExtra("USER_EMAIL").toString()
        viewModel.avatar = requireActivity().intent.getStringExtra("USER_PROFILE_PIC")
        viewModel.chatRoomId = requireActivity().intent.getStringExtra("CHANNEL_ID").toString()
        // The event id is a copy of the chat room id.
        viewModel.eventId = viewModel.chatRoomId.toString()
        viewModel.isRealTimeEnabled =
            requireActivity().intent.getBooleanExtra("IS_REAL_TIME_ENABLED", false)
        // Random.nextInt(0, 999) yields 0 to 998, so a userId2 of u42 gives values such as
        // u42_517.
        viewModel.sessionRandomId =
            "${viewModel.userId2}_${Random.nextInt(0, 999)}"
    }

    /**
     * Starts the main flipper on child 1, the same child that the retry button and the polling
     * path in shareChatRoomData switch back to.
     */
    private fun setupRecyclerViews() {
        binding.flipper.displayedChild = 1
        binding.pinMessagesLayout.rvPinned.adapter = pinChatAdapter
        binding.rvChat.adapter = chatAdapter
        binding.rvDoubts.adapter = doubtsAdapter
        binding.handoutsRoot.rvHandouts.adapter = handoutsAdapter

        (binding.rvChat.itemAnimator as SimpleItemAnimator).apply {
            // Change animations are off, so in-place item updates redraw without a cross-fade. The
            // cast relies on the default animator being a SimpleItemAnimator.
            supportsChangeAnimations = false
        }
        (binding.rvDoubts.itemAnimator as SimpleItemAnimator).apply {
            supportsChangeAnimations = false
        }
        // Restores the button from the view model's flag. A raised hand shows lower_hand with
        // primary text on retry_bg. Otherwise the button shows raise_hand with white text on
        // retry_background.
        if (viewModel.isHandRaised) {
            val button = binding.handRaiseLayout.btnRaise
            button.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        button.resources,
                        R.color.colorPrimary_ivs,
                        null
                    )
                )
            )
            button.background =
                ResourcesCompat.getDrawable(
                    button.resources,
                    R.drawable.rounded_corner_retry_bg,
                    null
                )
            button.text = getString(R.string.lower_hand)
        } else {
            val button = binding.handRaiseLayout.btnRaise
            button.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        button.resources,
                        R.color.white,
                        null
                    )
                )
            )
            button.background =
                ResourcesCompat.getDrawable(
                    button.resources,
                    R.drawable.rounded_corner_retry_background,
                    null
                )
            button.text = getString(R.string.raise_hand)
        }
        binding.handRaiseLayout.rvRaise.adapter = handRaiseAdapter
        // With chat disabled, the paid-user message and bottom view show, the button is disabled,
        // and the grey background replaces the one set above.
        binding.handRaiseLayout.titlePaidUserMessage.setVisibleOrGone(!Configuration.isChatEnabled)
        binding.handRaiseLayout.bottomView.setVisibleOrGone(!Configuration.isChatEnabled)
        binding.handRaiseLayout.btnRaise.isEnabled = Configuration.isChatEnabled
        if (!Configuration.isChatEnabled) {
            binding.handRaiseLayout.btnRaise.background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.rounded_corner_grey_bg,
                    null
                )
        }
    }

    /**
     * Applies the orientation layout on each start, because onConfigurationChanged only covers
     * changes that happen while the fragment is running.
     */
    override fun onStart() {
        super.onStart()
        applyOrientationLayout(
            resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
        )
    }

    // Landscape stacks the feedback buttons vertically, portrait places them side by side
    private fun applyOrientationLayout(isLandscape: Boolean) {
        // Each branch clears the constraints the other branch sets.
        if (isLandscape) {
            (binding.handRaiseLayout.goodBtn.layoutParams as? ConstraintLayout.LayoutParams)?.let { goodParams ->
                goodParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                goodParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                goodParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                goodParams.endToStart = ConstraintLayout.LayoutParams.UNSET
                binding.handRaiseLayout.goodBtn.updatePaddingRelative(
                    start = resources.getDimensionPixelSize(R.dimen.padding_10)
                )
                binding.handRaiseLayout.goodBtn.layoutParams = goodParams
            }
            (binding.handRaiseLayout.badBtn.layoutParams as? ConstraintLayout.LayoutParams)?.let { badParams ->
                badParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                badParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                badParams.topToBottom = binding.handRaiseLayout.goodBtn.id
                badParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
                badParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                badParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                binding.handRaiseLayout.badBtn.updatePaddingRelative(
                    start = resources.getDimensionPixelSize(R.dimen.padding_10)
                )
                badParams.marginStart = resources.getDimension(R.dimen.margin_0).toInt()
                badParams.topMargin = resources.getDimension(R.dimen.margin_10).toInt()
                binding.handRaiseLayout.badBtn.layoutParams = badParams
            }
        } else {
            (binding.handRaiseLayout.goodBtn.layoutParams as? ConstraintLayout.LayoutParams)?.let { goodParams ->
                goodParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                goodParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                goodParams.endToStart = binding.handRaiseLayout.badBtn.id
                goodParams.bottomToTop = binding.handRaiseLayout.radioGroup.id
                binding.handRaiseLayout.goodBtn.updatePaddingRelative(
                    start = resources.getDimensionPixelSize(R.dimen.padding_46)
                )
                binding.handRaiseLayout.goodBtn.layoutParams = goodParams
            }
            (binding.handRaiseLayout.badBtn.layoutParams as? ConstraintLayout.LayoutParams)?.let { badParams ->
                badParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                badParams.startToEnd = binding.handRaiseLayout.goodBtn.id
                badParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                badParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                badParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                badParams.bottomToTop = binding.handRaiseLayout.radioGroup.id
                binding.handRaiseLayout.badBtn.updatePaddingRelative(
                    start = resources.getDimensionPixelSize(R.dimen.padding_46)
                )
                badParams.marginStart = resources.getDimension(R.dimen.margin_6).toInt()
                badParams.topMargin = resources.getDimension(R.dimen.margin_0).toInt()
                binding.handRaiseLayout.badBtn.layoutParams = badParams
            }
        }
    }

    /**
     * Wires every input on the chat, doubts and raise-hand views. It also tells the view model
     * that listeners are attached before the chat touch listener is set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun attachListeners() {

        // A click does nothing while chat is disabled or the view model disallows raising.
        // Offline, it shows a toast. Otherwise the permission check and hand raise start in an IO
        // scope.
        binding.handRaiseLayout.btnRaise.setOnClickListener {
            if (!Configuration.isChatEnabled)
                return@setOnClickListener
            if (viewModel.isRaiseAllowed) {
                if (!requireActivity().isNetworkAvailable()) {
                    Toast.makeText(
                        requireContext(),
                        R.string.internet_is_not_connected_ivs,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    launchOnIoScope {
                        initiateHandRaise()
                    }
                }
            }
        }

        // Handouts without an attachment link are ignored. The item content is used as the
        // document name.
        handoutsAdapter.setOnHandoutClick { item ->
            item.attributes?.hangOutAttachmentLink?.let { u ->
                openDocument(u, item.content)
            }
        }

        // A tap on the input sets the view model's sticker flag. The doubt-mode branch of
        // sendChatMessage clears it again.
        binding.etMessage.setOnClickListener {
            launchInFragment {
                viewModel.isShowingStickers = true
            }
        }

        // Aborting an attachment is reported before clearing. The source is camera while a camera
        // URI is held, the file name is the extension from the first dot (.jpg for photo.jpg), and
        // the status is aborted. The analytics object is then reset.
        binding.cancelIcon.setOnClickListener {
            val fileExtension =
                if (viewModel.getUploadedFileName()?.contains('.') == true)
                    viewModel.getUploadedFileName()?.substring(
                        viewModel.getUploadedFileName()?.indexOf('.') ?: -1
                    )
                else ""
                Configuration.uiConfig.analytics
                .setSource(if (cameraImageUri != null) "camera" else "gallery")
            Configuration.uiConfig.analytics.setFileName(fileExtension)
            Configuration.uiConfig.analytics.setStatus("aborted")
            (requireActivity().application as IVSMoEngageEventSender).send(
                "live_class_doubt_sent",
                Configuration.uiConfig
            )
            Configuration.uiConfig.analytics.reset()
            // Clearing the path and name makes sendChatMessage and the text watcher treat the
            // input as having no attachment, and the send button turns grey with a black icon.
            viewModel.setUploadedFileName(null)
            viewModel.setUploadFilePath(null)
            binding.doubtsPreviewRoot.setVisibleOrGone(false)
            binding.btnSend.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.btn_bg_grey)
                )
            binding.btnSend.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.colorBlack)
                )
        }

        // The picker dialog reports whether the gallery or the camera was chosen, and that choice
        // opens the matching launcher.
        binding.inputDoubts.setOnClickListener {
            val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
            val frag = ImagePickerDialog()
            frag.show(fragmentTransaction, "ImagePickerDialog_Tag")
            frag.setPickListener { fromGallery ->
                if (fromGallery) openGalleryPicker() else openCamera()
            }
        }

        binding.etMessage.setOnFocusChangeListener { _, hasFocus ->
            launchInFragment {
                viewModel.isTyping = hasFocus
            }
        }

        // Every editor action is consumed, but only IME_ACTION_GO sends the message.
        binding.etMessage.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                sendChatMessage()
            }
            return@setOnEditorActionListener true
        }

        // Copy/paste actions are disabled for the message input
        binding.etMessage.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false

            override fun onDestroyActionMode(mode: ActionMode?) {
            }
        }
        binding.etMessage.isLongClickable = false
        binding.etMessage.setTextIsSelectable(false)
        // Rejects multi-character insertions such as pasted text
        binding.etMessage.filters = arrayOf(
            InputFilter { source, _, _, _, _, _ ->
                if (source.length > 1)
                    ""
                else
                    source
            }
        )

        // The send button turns primary with a white icon while the trimmed text is non-empty or
        // an upload path is set. Otherwise it is grey with a black icon, so text of only spaces
        // counts as empty.
        binding.etMessage.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text changes can still arrive after the view is destroyed.
                if (_binding != null) {
                    val msgLength = s?.trim()?.length ?: 0
                    binding.btnSend.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                binding.etMessage.context,
                                if (msgLength > 0) R.color.colorPrimary_ivs else if (viewModel.getUploadFilePath().isNullOrEmpty().not()) R.color.colorPrimary_ivs else R.color.btn_bg_grey
                            )
                        )
                    binding.btnSend.imageTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                binding.etMessage.context,
                                if (msgLength > 0) R.color.white else if (viewModel.getUploadFilePath().isNullOrEmpty().not()) R.color.white else R.color.colorBlack
                            )
                        )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.btnSend.setOnClickListener {
            sendChatMessage()
        }

        // Retry switches back to flipper child 1, then reconnects with the stored token or, when
        // there is none, asks the activity for a new token.
        binding.btnRetry.setOnClickListener {
            binding.flipper.displayedChild = 1
            if (!viewModel.chatToken.isNullOrEmpty())
                viewModel.connectChat()
            else
                (requireActivity() as IVSPlayerActivity).requestChatToken()
        }

        viewModel.setListenersAttached(true)
        // A touch-down on the chat list hides the keyboard, turns off auto-scroll and is consumed.
        // All other events pass through.
        binding.rvChat.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard()
                viewModel.isAutoScrollEnabled = false
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }

        // The unread tag rebuilds the chat list, then scrolls to the last row one second later.
        binding.tvUnread.setOnClickListener {
            refreshChatMessages()
            runOnMainAfter(1000L) {
                scrollChatToBottom(false)
            }
        }
    }

    /**
     * Toggles the hand. With no hand raised, it shows the progress bar one elevation unit above
     * the button so it draws on top, restyles the button, asks the view model to raise and sends
     * hand_raised. With a hand raised, it lowers it through setHandRaise.
     */
    private fun sendHandRaiseEvent() {
        if (!viewModel.isHandRaised) {
            launchInFragment {
                val layout = binding.handRaiseLayout
                layout.progressBar.elevation = layout.btnRaise.elevation + 1f
                layout.progressBar.setVisibleOrGone(true)
                layout.btnRaise.setTextColor(
                    ColorStateList.valueOf(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.colorPrimary_ivs,
                            null
                        )
                    )
                )
                layout.btnRaise.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.rounded_corner_retry_bg,
                        null
                    )
                layout.btnRaise.text = Configuration.lastError
            }

            viewModel.sendHandRaise()
            (requireActivity().application as IVSMoEngageEventSender).send(
                "hand_raised",
                Configuration.uiConfig
            )
            return
        }
        setHandRaise()
    }

    /**
     * Acts only while a hand is raised: lowers it and sends lower_hand. isRaised is passed to
     * lowerHand unchanged and defaults to false, which is the value onPause uses.
     */
    fun setHandRaise(isRaised: Boolean = false) {
        if (viewModel.isHandRaised) {
            viewModel.lowerHand(isRaised)
            (requireActivity().application as IVSMoEngageEventSender).send(
                "lower_hand",
                Configuration.uiConfig
            )
        }
    }

    /**
     * The submit button turns primary when getSelectedFeedbackReasons returns non-empty text or
     * the free-text field has content. Otherwise it turns grey.
     */
    private fun updateFeedbackSubmitButton() {
        binding.handRaiseLayout.submitButton.background = ResourcesCompat.getDrawable(
            resources,
            if (getSelectedFeedbackReasons().isNotEmpty() || binding.handRaiseLayout.reasonEt.text.toString()
                    .isNotEmpty()
            )
                R.drawable.rounded_corner_primary_background
            else
                R.drawable.rounded_corner_grey_background,
            null
        )
    }

    /**
     * Reads the three options in a fixed order: good, bad, then other.
     */
    private fun getSelectedFeedbackReasons(): String {
        val reason: ArrayList<String> = ArrayList()
        val layout = binding.handRaiseLayout
        if (layout.rbGood.isChecked) {
            reason.add(layout.rbGood.text.toString())
        }
        if (layout.rbBad.isChecked) {
            reason.add(layout.rbBad.text.toString())
        }
        if (layout.rbOther.isChecked) {
            reason.add(layout.rbOther.text.toString())
        }
        // Checked labels are joined, such as "Good, Other". With none checked,
        // Configuration.lastError is returned instead.
        return if (reason.isEmpty()) Configuration.lastError else reason.joinToString(
            ", "
        )
    }

    /**
     * Starts all view-model subscriptions. Each runs in its own launchInFragment block, because
     * collectLatest suspends and would stop any collection placed after it in the same coroutine.
     */
    private fun observeData() {
        val layoutManager = binding.rvChat.layoutManager
        // The scroll listener is added only for a LinearLayoutManager. With any other manager,
        // isChatActive keeps its last value.
        if (layoutManager is LinearLayoutManager) {
            binding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The user is at the bottom when the last visible position reaches the final
                    // index. With 20 items, a visible position of 19 sets true and 17 sets false.
                    isChatActive =
                        layoutManager.findLastVisibleItemPosition() >= chatAdapter.items.size - 1
                }
            })
        }

        launchInFragment {
            viewModel.handRaiseListLiveData.observe(viewLifecycleOwner, ChatFragmentObserveData2Action(this@ChatFragment)::invoke)
        }

        launchInFragment {
            // Every change rebuilds the chat list. It jumps to the last row only when the user was
            // already at the bottom.
            viewModel.chatMessagesLiveData.observe(viewLifecycleOwner) {
                refreshChatMessages()
                if (isChatActive)
                    layoutManager?.scrollToPosition(chatAdapter.items.size - 1)
            }
        }

        launchInFragment {
            viewModel.pinnedMessageEvents.collectLatest {
                refreshPinnedMessages()
            }
        }

        launchInFragment {
            viewModel.doubtMessageEvents.collectLatest {
                refreshDoubts()
            }
        }

        launchInFragment {
            viewModel.handoutMessageEvents.collectLatest {
                refreshHandouts()
            }
        }

        launchInFragment {
            viewModel.replyMessageEvents.collectLatest {
                scrollToReplyMessage(it)
            }
        }

        launchInFragment {
            viewModel.chatToggleEvents.collectLatest(ChatDisableObserver(this@ChatFragment)::updateChatEnabled)
        }

        launchInFragment {
            viewModel.privateModeEvents.collectLatest(PrivateViewsObserver(this@ChatFragment)::updatePrivateViews)
        }

        launchInFragment {
            viewModel.handRaiseToggleEvents.collectLatest { invokeWithFlag(it) }
        }

        launchInFragment {
            viewModel.handRaised.collectLatest { handleRaiseHandButton(it) }
        }

        // New messages do not refresh directly. The queued refresh is replaced, and it is reposted
        // only while the user is at the bottom, so someone reading older messages keeps their
        // place.
        launchInFragment {
            viewModel.newMessageEvents.collectLatest {
                handler.removeCallbacks(timerRunnable)
                if (isChatActive)
                    handler.post(timerRunnable)
            }
        }

        launchInFragment {
            viewModel.participantRemovedEvents.collectLatest {
                removeUserFromHandRaise(it)
            }
        }

        launchInFragment {
            viewModel.userRemovedEvents.collectLatest {
                showRemovedState()
            }
        }

        launchInFragment {
            viewModel.stageInviteEvents.collectLatest {
            }
        }

        launchInFragment {
            viewModel.stageJoinedEvents.collectLatest { handleStageChange(it) }
        }

        // The stage closes only when the user leaving it is the current user.
        launchInFragment {
            viewModel.stageLeftEvents.collectLatest {
                if (it == viewModel.userId2) (requireActivity() as? IVSPlayerActivity)?.closeStage()
            }
        }

        launchInFragment {
            viewModel.messageDeletedEvents.collectLatest {
                refreshChatMessages()
            }
        }

        launchInFragment {
            viewModel.messageUnpinnedEvents.collectLatest {
                refreshPinnedMessages()
            }
        }

        launchInFragment {
            viewModel.userBannedEvents.collectLatest {
            }
        }

        launchInFragment {
            viewModel.feedbackEvents.collectLatest {
            }
        }

        launchInFragment {
            viewModel.handRaiseAcceptedEvents.collectLatest {
            }
        }

        launchInFragment {
            viewModel.handRaiseRejectedEvents.collectLatest {
            }
        }

        launchInFragment {
            viewModel.connectionEvents.collectLatest { isOpen ->
                // An open socket shows the chat; a lost one waits for a reconnect.
                if (isOpen) switchSection(ChatSections.CHAT_SECTION.displayChild)
                else viewModel.isReconnectRequired = true
            }
        }

        // A second collector on the same connection flow also hands every value to
        // ChatFragmentObserveData10Action.
        launchInFragment {
            viewModel.connectionEvents.collectLatest(ChatFragmentObserveData10Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.alreadyJoined.collectLatest(ChatFragmentObserveData13Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.classExit.collectLatest(ChatFragmentObserveData11Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.loggedOutElsewhere.collectLatest {
                (activity as? IVSPlayerActivity)?.finish()
            }
        }

        launchInFragment {
            viewModel.errorEvents.collectLatest(ChatFragmentObserveData16Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.classExtendedEvents.collectLatest(ChatFragmentObserveData18Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.chatRoomUpdates.collectLatest { handleStageCamera(it) }
        }

        launchInFragment {
            viewModel.userPairAlt.collectLatest(ChatFragmentObserveData19Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.classEndedEvents.collectLatest {
                (activity as? IVSPlayerActivity)?.onClassEnded()
            }
        }

        launchInFragment {
            viewModel.pollEvents.collectLatest(ChatFragmentObserveData15Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.repository.extendPollTimeFlow.collectLatest(ChatFragmentObserveData17Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.repository.bookmarkFlow.collectLatest(ChatFragmentObserveData14Action(this@ChatFragment))
        }

        launchInFragment {
            viewModel.typingEvents.collectLatest {
            }
        }
    }

    /**
     * Rebuilds the chat list without pinned messages and clears every new-message and reply
     * highlight first. The new-message marker goes at messageCount minus the pinned count. For
     * example, 10 messages, 2 of them pinned, and messageCount 5 give 8 rows with row 3 marked. A
     * messageCount of zero, or an index outside the rows, marks nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshChatMessages() {
        viewModel.isLoading = false
        // Cancels any queued timer refresh, because this call already does its work.
        handler.removeCallbacks(timerRunnable)
        val messages = ArrayList<ChatMessageResponse>()
        var pinCount = 0
        viewModel.chatMessages.forEach {
            it.isNewMessage = false
            it.isRepliedMessageReference = false
            if (viewModel.pinnedIds.contains(it.id))
                pinCount++
            if (!viewModel.pinnedIds.contains(it.id)) {
                messages.add(it)
            }
        }
        if (viewModel.messageCount > 0) {
            if (viewModel.messageCount - pinCount >= 0 && viewModel.messageCount - pinCount < messages.size)
                messages[viewModel.messageCount - pinCount].isNewMessage = true
        }
        chatAdapter.updateList(messages)
    }

    /**
     * The doubts flipper moves from child 1 to child 2 only when doubts exist. Any other child is
     * left unchanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshDoubts() {
        val messages = viewModel.doubtMessages
        if (_binding != null) {
            if (binding.doubtsFlipper.displayedChild == 1 && messages.isNotEmpty())
                binding.doubtsFlipper.displayedChild = 2
        }
        doubtsAdapter.updateList(messages)
        doubtsAdapter.notifyDataSetChanged()
    }

    /**
     * The badge shows when the handout count exceeds the count already seen. For example, a seen
     * count of 2 and 3 handouts gives true, and the seen count becomes 3. An empty list leaves
     * both the badge and the count unchanged.
     */
    private fun refreshHandouts() {
        handoutsAdapter.updateList(viewModel.handoutMessages)
        handoutsAdapter.notifyDataSetChanged()
        if (viewModel.handoutMessages.size > 0) {
            (requireActivity() as? IVSPlayerActivity)?.showHandoutBadge(
                viewModel.handoutMessages.size > viewModel.seenHandoutCount
            )
            viewModel.seenHandoutCount = viewModel.handoutMessages.size
        }
    }

    /**
     * Clears reply highlights on pins and updates the pin header and count. It then rebuilds the
     * chat list, because that list filters on pinned ids.
     */
    private fun refreshPinnedMessages() {
        viewModel.pinnedMessages.forEach { itPin ->
            itPin.isRepliedMessageReference = false
        }
        pinChatAdapter.updateList(viewModel.pinnedMessages.toList())
        binding.pinMessagesLayout.pinMessagesRoot.setVisibleOrGone(viewModel.pinnedMessages.size > 0)
        binding.pinMessagesLayout.tvPinCount.text = viewModel.pinnedMessages.size.toString()
        pinChatAdapter.notifyDataSetChanged()
        refreshChatMessages()
    }

    /**
     * Highlights the quoted message. For an unpinned target, position is its row in the chat list
     * without pinned rows. For a pinned target, the matching pin is highlighted instead. The pin
     * list is always updated, but the chat list is replaced and smooth-scrolled only when position
     * is above zero. A target in the first row, or one not found, therefore leaves the chat
     * adapter unchanged.
     */
    private fun scrollToReplyMessage(replyMessageId: String) {
        var position = 0
        val messages = ArrayList<ChatMessageResponse>()
        viewModel.chatMessages.forEachIndexed { index, it ->
            it.isNewMessage = false
            it.isRepliedMessageReference = false
            if (it.id == replyMessageId && !viewModel.pinnedIds.contains(it.id)) {
                it.isRepliedMessageReference = true
                // Taken before the add below, so it equals the target's row index in the filtered
                // list.
                position = messages.size
            }
            if (it.id == replyMessageId && viewModel.pinnedIds.contains(it.id)) {
                viewModel.pinnedMessages.forEach { itPin ->
                    itPin.isRepliedMessageReference = false
                    if (itPin.attributes?.messageId == replyMessageId)
                        itPin.isRepliedMessageReference = true
                }
            }
            if (!viewModel.pinnedIds.contains(it.id))
                messages.add(it)
        }
        pinChatAdapter.updateList(viewModel.pinnedMessages.toList())
        if (position > 0) {
            chatAdapter.updateList(messages)
            val scroller = ChatSmoothScroller(requireContext())
            scroller.targetPosition = position
            binding.rvChat.layoutManager?.startSmoothScroll(scroller)
        }
    }

    /**
     * A null or empty list shows child 0. Otherwise child 1 shows the list, and the notify is
     * posted to the RecyclerView's queue.
     */
    fun setChatItems(handRaiseList: ArrayList<ChatMessage>?) {
        if (handRaiseList.isNullOrEmpty()) {
            binding.handRaiseLayout.flipperRaise.displayedChild = 0
            return
        }
        binding.handRaiseLayout.flipperRaise.displayedChild = 1
        handRaiseAdapter.updateList(handRaiseList)
        binding.handRaiseLayout.rvRaise.post {
            handRaiseAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Three columns for moderators and five otherwise. Nothing happens without a view or without a
     * GridLayoutManager.
     */
    fun setGridSpan(isModerator: Boolean) {
        if (_binding != null) {
            val layoutManager =
                binding.handRaiseLayout.rvRaise.layoutManager as? GridLayoutManager
                    ?: return
            layoutManager.spanCount = if (isModerator) 3 else 5
        }
    }

    /**
     * A null status is treated as live.
     */
    fun setLiveStatus(isLive: Boolean?) {
        viewModel.setLiveStatus(isLive ?: true)
    }

    private fun setupPinnedMessages() {
        val root: PinMessagesHeaderBinding = binding.pinMessagesLayout

        // Pinned messages slide in from the top
        pinMsgSheetBehavior = TopSheetBehavior.from(root.pinMessagesSheet)
        pinMsgSheetBehavior.setHideable(false)

        root.btnPinToggle.setOnClickListener {
            togglePinnedMessages(pinMsgSheetBehavior)
        }
        root.btnPinClose.setOnClickListener {
            togglePinnedMessages(pinMsgSheetBehavior)
        }
        // The sheet starts expanded, with the arrow turned 90 degrees, when the view model is not
        // published.
        if (!viewModel.isPublished) {
            pinMsgSheetBehavior.expandTopSheet()
            root.ivArrow.animate().rotation(90f).setDuration(400L)
        }
    }

    /**
     * Expands a collapsed sheet: the arrow turns to 90 degrees and the bottom view hides.
     * Collapses an expanded sheet: isPinnedOpen is set, the arrow returns to 0 and the bottom view
     * follows private mode. The coordinator layout shows only when the sheet is about to expand.
     */
    private fun togglePinnedMessages(pinMsgSheetBehavior: TopSheetBehavior<ConstraintLayout>) {
        binding.pinMessagesLayout.pinChatsCoordinatorLayout.setVisibleOrGone(!pinMsgSheetBehavior.isExpanded())
        if (!pinMsgSheetBehavior.isExpanded()) {
            pinMsgSheetBehavior.expandTopSheet()
            binding.pinMessagesLayout.ivArrow.animate().rotation(90f).setDuration(400L)
            binding.bottomView.setVisibleOrGone(false)
        } else {
            viewModel.isPinnedOpen = true
            pinMsgSheetBehavior.collapseTopSheet()
            binding.pinMessagesLayout.ivArrow.animate().rotation(0f).setDuration(400L)
            binding.bottomView.setVisibleOrGone(viewModel.isPrivateMode)
        }
    }

    /**
     * Ignored once the user has been removed. The doubts section reuses flipper child 0 and swaps
     * in its own input, preview and hint. The chat section restores the pins and private-mode
     * views. isOnStage is true only for the handout section value.
     */
    fun switchSection(sectionType: Int) {
        if (viewModel.isRemoved)
            return
        viewModel.isOnStage = sectionType == ChatSections.HAND_OUT_SECTION.displayChild
        viewModel.isDoubtsSection = sectionType == ChatSections.DOUBTS_SECTION.displayChild
        binding.flipper.displayedChild =
            if (sectionType != ChatSections.DOUBTS_SECTION.displayChild) sectionType else 0
        if (sectionType == ChatSections.DOUBTS_SECTION.displayChild) {
            binding.pinMessagesLayout.pinMessagesRoot.setVisibleOrGone(false)
            binding.doubtsFlipper.displayedChild = if (viewModel.doubtMessages.isNotEmpty()) 2 else 1
            binding.inputDoubts.setVisibleOrGone(true)
            binding.doubtsPreviewRoot.setVisibleOrGone(!viewModel.getUploadFilePath().isNullOrEmpty())
            binding.titlePrivateMessage.setVisibleOrGone(false)
            binding.bottomView.setVisibleOrGone(false)
            // The doubts input starts from the saved draft. An empty draft leaves the field
            // cleared and shows the ask-doubt hint.
            binding.etMessage.setText(viewModel.draftMessage)
            binding.chatDisableBG.setVisibleOrGone(false)
            binding.tvUnread.visibility = View.INVISIBLE

            if (viewModel.draftMessage.isEmpty()) {
                binding.etMessage.text.clear()
                binding.etMessage.hint = getString(R.string.ask_doubt_ivs)
            }

        } else if (sectionType == ChatSections.CHAT_SECTION.displayChild) {
            binding.pinMessagesLayout.pinMessagesRoot.setVisibleOrGone(viewModel.pinnedMessages.size > 0)
            binding.doubtsFlipper.displayedChild = 0
            binding.inputDoubts.setVisibleOrGone(false)
            binding.doubtsPreviewRoot.setVisibleOrGone(false)
            binding.etMessage.hint =
                resources.getString(R.string.hint_send_message)
            // The chat input is emptied on entry. When chat is disabled, the keyboard closes, the
            // now-empty text is stored through setMessage, and the hint says the teacher turned
            // chats off.
            binding.etMessage.setText("")
            binding.titlePrivateMessage.setVisibleOrGone(viewModel.isPrivateMode)
            binding.bottomView.setVisibleOrGone(viewModel.isPrivateMode)
            if (!viewModel.isChatEnabled) {
                hideKeyboard()
                viewModel.setMessage(binding.etMessage.text.toString())
                binding.etMessage.text.clear()
            }
            binding.chatDisableBG.setVisibleOrGone(!viewModel.isChatEnabled)
            binding.etMessage.hint =
                getString(
                    if (!viewModel.isChatEnabled) R.string.teacher_turned_off_chats else R.string.hint_send_message
                )
        }
    }

    private fun sendChatMessage() {
        // Nothing to send when both the typed message and the attached image are empty
        if (binding.etMessage.text.toString().trim().isEmpty()
            && viewModel.getUploadFilePath().isNullOrEmpty()
        ) return
        // The network check runs after the empty-input check and before the chat_sent event, so
        // offline attempts send no analytics.
        if (!requireActivity().isNetworkAvailable()) {
            Toast.makeText(
                requireContext(),
                R.string.internet_is_not_connected_ivs,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        (requireActivity().application as IVSMoEngageEventSender).send(
            "chat_sent",
            Configuration.uiConfig
        )
        // Doubt mode does not send anything. The trimmed text goes into Configuration.cacheKey,
        // the chat connects, the sticker flag clears and the input is emptied.
        if (viewModel.isDoubtMode()) {
            Configuration.cacheKey = binding.etMessage.text.toString().trim()
            viewModel.connectChat()
            viewModel.isShowingStickers = false
            binding.etMessage.text.clear()
        } else {
            // Blank text becomes null. In the doubts section a null still sends an image-only
            // doubt, while in the chat section a null sends nothing.
            val msg = binding.etMessage.text.toString().trim().takeIf { it.isNotBlank() }
            if (msg != null) {
                if (viewModel.isDoubtsSection)
                    sendDoubtMessage(msg)
                else
                    viewModel.sendMessage(msg)
                binding.etMessage.text.clear()
            } else if (viewModel.isDoubtsSection) {
                sendDoubtMessage(null)
            }
        }
    }

    /**
     * Scrolls only when autoRefresh is false. Passing true does nothing.
     */
    fun scrollChatToBottom(autoRefresh: Boolean) {
        if (_binding == null)
            return
        if (!autoRefresh) {
            binding.rvChat.scrollToPosition(chatAdapter.items.size - 1)
        }
    }

    /**
     * Resends the view model's pending message only when it is non-empty.
     */
    fun resendPendingMessage() {
        val model = viewModel
        if (!model.pendingMessage.isNullOrEmpty()) {
            model.sendPendingMessage(model.pendingMessage)
        }
    }

    fun notifyParticipant(participantId: String) {
        viewModel.notifyParticipant(participantId)
    }

    fun sendStageEvent() {
        viewModel.sendStageEvent()
    }

    /**
     * Applies room metadata from the activity in this order: pinned messages, the chat, private
     * and hand-raise flags, and the raised-hand list. Then, only when a chat room id exists, it
     * adds handout and doubt observers, connects when called from polling, and finally scrolls to
     * the end after a delay.
     */
    fun shareChatRoomData(
        remoteData: ClassMetaData?,
        fromPolling: Boolean,
        staleMetaData: StageMetaData?
    ) {
        remoteData?.pinnedMessagesData?.androidPinMessages?.let { pins ->
            viewModel.replacePinnedMessages(
                pins.map { pinned ->
                    PinnedMessageMapper().map(pinned).apply {
                        // Pins sent by the current user are flagged by comparing the sender id
                        // with userId2.
                        isCurrentActiveUser = pinned.sender.id == viewModel.userId2
                    }
                }
            )
        }
        // When metadata is missing, chat defaults to enabled, private mode to off and hand raise
        // to allowed.
        viewModel.isChatEnabled = remoteData?.isChattingEnabled?.let { it.isCollapsed() } ?: true
        viewModel.isPrivateMode = remoteData?.isPrivateModeEnabled?.let { it.isCollapsed() } ?: false
        viewModel.updateHandRaiseAllowed(remoteData?.isHandRaiseOn ?: true)
        viewModel.setChatEnabledFlag(remoteData?.isChattingEnabled?.let { it.isCollapsed() } ?: true)
        viewModel.setModeratorFlag(remoteData?.isPrivateModeEnabled?.let { it.isCollapsed() } ?: false)
        viewModel.isHandRaiseAllowed = remoteData?.isHandRaiseOn ?: true

        // Seed the raised-hand list from the stage metadata on first load
        if (viewModel.handRaiseListLiveData.value == null && viewModel.isRaiseAllowed) {
            // On the first load, the list starts from stage participants instead of the LiveData
            // value.
            val rawList = ArrayList<ChatMessage>()
            staleMetaData?.handRaiseParticipants?.let { participants ->
                for (p in participants) {
                    // Skips null entries, entries without a user id, and the current user.
                    if (p?.userId == viewModel.userId2 || p == null || p.userId == null) continue
                    val handRaiseData = ChatMessage(
                        p.userId!!,
                        p.username ?: "",
                        p.isStageJoined ?: false,
                        p.userId == viewModel.userId2,
                        p.isStageJoined ?: false,
                        p.avatarSrc
                    )
                    // Selected participants are also recorded as raised hands in the view model.
                    if (handRaiseData.isSelected) {
                        viewModel.addHandRaise(handRaiseData)
                    }
                    // contains uses ChatMessage equality, so equal entries are added only once.
                    if (!rawList.contains(handRaiseData))
                        rawList.add(handRaiseData)
                }
            }
            // Publishing a non-null list also sends every later call down the else branch.
            viewModel.handRaiseListLiveData.value = rawList
            (requireActivity() as IVSPlayerActivity).updateActiveParticipant(viewModel.activeUser)
        } else {
            // On later calls, the first selected entry becomes the active participant. If none is
            // selected, null is passed.
            val raiseData =
                viewModel.handRaiseListLiveData.value?.firstOrNull { it.isSelected }
            viewModel.addHandRaise(raiseData)
            (requireActivity() as IVSPlayerActivity).updateActiveParticipant(raiseData)
        }
        // Without a chat room only the empty state is shown
        if (remoteData?.chatRoomId.isNullOrEmpty()) {
            // Without a chat room id, the method stops here after applying the flags and shows
            // flipper child 2.
            binding.flipper.displayedChild = 2
            return
        }

        // New handouts are added by id, with one refresh each. An empty title becomes Handout plus
        // its one-based position in the response, so an untitled third item is named Handout 3.
        viewModel.handoutMessagesLiveData.observe(viewLifecycleOwner) { response ->
            val converted = response?.handoutMessagesDataList?.map { data -> HandoutMessageMapper().map(data) }
            converted?.forEachIndexed { index, msg ->
                if (msg.content.isEmpty()) {
                    msg.content = "Handout ${index + 1}"
                }
                if (!viewModel.handoutIds.contains(msg.id)) {
                    viewModel.handoutMessages.add(msg)
                    viewModel.handoutIds.add(msg.id)
                    refreshHandouts()
                }
            }
        }

        // A doubt is added only when no stored doubt has the same id, with one refresh per new
        // doubt.
        viewModel.askDoubtsMessagesLiveData.observe(viewLifecycleOwner) { response ->
            val converted = response?.askDoubtsMessagesDataList?.map { data -> AskDoubtMessageMapper().map(data) }
            converted?.forEachIndexed { _, msg ->
                if (viewModel.doubtMessages.none { it.id == msg.id }) {
                    viewModel.doubtMessages.add(msg)
                    refreshDoubts()
                }
            }
        }

        // Polling callers switch the flipper to child 1, store the room id and connect.
        if (fromPolling) {
            binding.flipper.displayedChild = 1
            viewModel.roomId = remoteData?.chatRoomId
            viewModel.connectChat()
        }
        refreshPinnedMessages()
        // Waits 600 ms, then smooth-scrolls to the last chat row.
        launchInFragment {
            delay(600)
            binding.rvChat.smoothScrollToPosition(chatAdapter.items.size - 1)
        }
    }

    /** Asks for this class's chat token; the socket connects when it comes. */
    fun joinChat() {
        viewModel.joinRoom()
    }

    fun setStageData(data: PlayerHolder?) {
        viewModel.setPlayerWrapper(data)
    }

    /**
     * Reuses the error screen for removal. It sets isRemoved, which makes switchSection return
     * early. It also hides the description, turns the retry button into an exit that goes back,
     * and shows flipper child 2.
     */
    fun showRemovedState() {
        if (_binding != null) {
            val chatBinding = binding
            viewModel.isRemoved = true
            chatBinding.tvDesc.setVisibleOrGone(false)
            chatBinding.tvTitle.text = getString(R.string.you_were_removed)
            chatBinding.btnRetry.text = getString(R.string.exit_ivs)
            chatBinding.btnRetry.setOnClickListener {
                requireActivity().onBackPressed()
            }
            chatBinding.flipper.displayedChild = 2
        }
    }

    /**
     * Removes the user's entry from the live list in place, then assigns the same list back so
     * that observers are notified.
     */
    fun removeUserFromHandRaise(userId: String) {
        if (_binding == null)
            return
        val item =
            viewModel.handRaiseListLiveData.value?.firstOrNull { userId == it.id }
        viewModel.handRaiseListLiveData.value?.let {
            @Suppress("UNCHECKED_CAST")
            (it as MutableCollection<ChatMessage?>).remove(item)
        }
        viewModel.handRaiseListLiveData.value = viewModel.handRaiseListLiveData.value
        binding.handRaiseLayout.progressBar.setVisibleOrGone(false)
        // The hand is then treated as lowered: the progress bar hides, the view-model flags clear,
        // the latency timer is cancelled, and an enabled button is restyled to raise_hand.
        viewModel.isHandRaised = false
        viewModel.setHandRaiseAllowed2(false)
        if (binding.handRaiseLayout.btnRaise.isEnabled) {
            val button = binding.handRaiseLayout.btnRaise
            button.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        button.resources,
                        R.color.white,
                        null
                    )
                )
            )
            button.background =
                ResourcesCompat.getDrawable(
                    button.resources,
                    R.drawable.rounded_corner_retry_background,
                    null
                )
            button.text = getString(R.string.raise_hand)
        }
        viewModel.latencyTimer.cancel()
    }

    /**
     * Sends the hand raise when audio permission is already held or is granted. A denial only
     * shows a toast.
     */
    fun initiateHandRaise() {
        if (checkAudioPermission()) {
            sendHandRaiseEvent()
        } else {
            requestAudioPermission { granted ->
                if (granted)
                    sendHandRaiseEvent()
                else
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.please_give_the_audio_permission_to_connect_with_teacher),
                        Toast.LENGTH_SHORT
                    ).show()
            }
        }
    }

    /**
     * The feedback variable is shared by the click handlers. It starts as Configuration.lastError.
     * The good button sets 0 and submits at once. The bad button sets 1 and reveals the reason
     * form. Submit sends the current value with the reasons and the free text.
     */
    fun setupFeedbackForm() {
        var feedback = Configuration.lastError
        val handRaiseBinding = binding.handRaiseLayout
        handRaiseBinding.rbGood.setOnCheckedChangeListener { _, _ ->
            updateFeedbackSubmitButton()
        }
        handRaiseBinding.rbBad.setOnCheckedChangeListener { _, _ ->
            updateFeedbackSubmitButton()
        }
        handRaiseBinding.rbOther.setOnCheckedChangeListener { _, _ ->
            updateFeedbackSubmitButton()
        }
        handRaiseBinding.reasonEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (_binding != null)
                    updateFeedbackSubmitButton()
            }
        })
        handRaiseBinding.submitButton.setOnClickListener {
            hideKeyboard()
            if (!requireActivity().isNetworkAvailable()) {
                Toast.makeText(
                    requireContext(),
                    R.string.internet_is_not_connected_ivs,
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            val selectedReasons = getSelectedFeedbackReasons()
            // Stops when there are no reasons and no free text.
            if (selectedReasons.isEmpty() && handRaiseBinding.reasonEt.text.toString().isEmpty())
                return@setOnClickListener
            handRaiseBinding.progressBarFeedback.show()
            viewModel.submitFeedback(
                feedback,
                selectedReasons,
                handRaiseBinding.reasonEt.text.toString()
            ).observe(viewLifecycleOwner) {
                positiveFeedbackFlowUi()
            }
        }
        handRaiseBinding.goodBtn.setOnClickListener {
            feedback = "0"
            viewModel.submitFeedback(feedback, null, null).observe(viewLifecycleOwner) {
                positiveFeedbackFlowUi()
            }
        }
        binding.handRaiseLayout.badBtn.setOnClickListener {
            feedback = "1"
            handRaiseBinding.goodBtn.hide()
            handRaiseBinding.badBtn.hide()
            handRaiseBinding.submitButton.show()
            handRaiseBinding.reasonEt.show()
            handRaiseBinding.radioGroup.show()
            handRaiseBinding.tvReasonTitle.text =
                getString(R.string.what_issues_did_you_experience)
        }
        // Skip submits null feedback with SKIP as the text. Every submit path shows the same
        // thank-you state.
        binding.handRaiseLayout.btnSkip.setOnClickListener {
            hideKeyboard()
            viewModel.submitFeedback(null, null, "SKIP").observe(viewLifecycleOwner) {
                positiveFeedbackFlowUi()
            }
        }
        // The form opens only when feedbackSubmittedLiveData reports false, and only if the view
        // model has not shown feedback yet. The share-feedback popup is hidden first.
        if (!viewModel.isFeedbackShown) {
            viewModel.feedbackSubmittedLiveData.observe(viewLifecycleOwner) {
                if (!it) {
                    (activity as? IVSPlayerActivity)?.hideShareFeedbackPopup()
                    val layout = binding.handRaiseLayout
                    layout.feedbackLayout.show()
                    layout.feedbackDialog.show()
                }
            }
        }
    }

    private fun positiveFeedbackFlowUi() {
        val layout = binding.handRaiseLayout
        layout.progressBarFeedback.hide()
        layout.feedbackDialog.hide()
        layout.feedbackSubmittedLayout.show()
        launchInFragment {
            // The thank-you state stays for three seconds before the whole feedback layout is
            // hidden.
            layout.hidePositiveFeedback()
        }
    }

    /**
     * With a token, it reconnects only when a lost connection has set isReconnectRequired, and it
     * clears the flag so repeated calls do nothing. Without a token, it asks the activity for one.
     */
    fun retryChatConnection() {
        if (!viewModel.chatToken.isNullOrEmpty()) {
            if (viewModel.isReconnectRequired) {
                (requireActivity() as IVSPlayerActivity).onChatReconnecting()
                viewModel.connectChat()
                viewModel.isReconnectRequired = false
            }
        } else {
            (requireActivity() as IVSPlayerActivity).requestChatToken()
        }
    }

    /**
     * Returns null when the host is not an IVSPlayerActivity.
     */
    internal fun openDocument(url: String, docName: String, needToSendEvent: Boolean = true): Unit? {
        return (requireActivity() as? IVSPlayerActivity)?.showDocument(url, docName, true, needToSendEvent)
    }

    /**
     * setDataAndType replaces the URI given to the constructor, so the pick intent targets the
     * external storage path with an image MIME type. Any failure is only logged.
     */
    private fun openGalleryPicker() {
        try {
            val intent1 = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
            intent1.setDataAndType(
                Uri.parse(
                    Environment.getExternalStorageDirectory()
                        .path + File.separator
                ), "image/*"
            )
            galleryLauncher.launch(intent1)
        } catch (ex: Throwable) {
            Log.d("IVSPlayerView", "Error happened: ${ex.localizedMessage}")
        }
    }

    /**
     * Stores the path and name from ImageFileHelper, shows the preview with that name and turns
     * the send button primary. The extension runs from the first dot, so photo.v2.jpg gives
     * .v2.jpg. Source and file name are set only for the photo_select event and are cleared after
     * it.
     */
    private fun showDoubtPreview(uri: Uri?) {
        val imageData = ImageFileHelper().getFileData(requireActivity(), uri)
        viewModel.setUploadFilePath(imageData.first)
        viewModel.setUploadedFileName(imageData.second)

        val fileExtension =
            if (imageData.second.contains('.')) imageData.second.substring(
                imageData.second.indexOf('.')
            ) else ""
        binding.doubtsPreviewRoot.setVisibleOrGone(!viewModel.getUploadedFileName().isNullOrEmpty())
        binding.tvDoubtPreview.text = viewModel.getUploadedFileName()
        binding.cancelIcon.setVisibleOrGone(true)
        binding.progressBar.setVisibleOrGone(false)
        binding.btnSend.backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary_ivs
                )
            )
        binding.btnSend.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white))
        Configuration.uiConfig.analytics
            .setSource(if (cameraImageUri != null) "camera" else "gallery")
        Configuration.uiConfig.analytics
            .setFileName(fileExtension)
        (requireActivity().application as IVSMoEngageEventSender).send(
            "live_class_doubt_photo_select",
            Configuration.uiConfig
        )
        Configuration.uiConfig.analytics.setSource(null)
        Configuration.uiConfig.analytics.setFileName(null)
    }

    /**
     * Greys the send button, hides the cancel icon and shows progress before uploading.
     * uploadedFile is the trimmed text, or null for an image-only doubt.
     */
    private fun sendDoubtMessage(uploadedFile: String?) {
        binding.btnSend.backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.btn_bg_grey
                )
            )
        binding.btnSend.imageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorBlack
                )
            )
        binding.cancelIcon.visibility =
            View.INVISIBLE
        binding.progressBar.setVisibleOrGone(true)
        viewModel.uploadUserDoubt(uploadedFile)
            .observe(viewLifecycleOwner) { imageDoubtResponse ->
                if (imageDoubtResponse?.isModerationPolicyViolated == true) {
                    // A moderation violation shows a toast, but the analytics and cleanup below
                    // still run.
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.can_t_post_uncensored_images),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                val fileName =
                    if (viewModel.getUploadedFileName()?.contains('.') == true)
                        viewModel.getUploadedFileName()?.substring(
                            viewModel.getUploadedFileName()?.indexOf('.') ?: -1
                        )
                    else ""
                        // Source, file name and status are reported only when the response has an
                        // optimized media URL. On a violation, the error message field carries
                        // that same URL.
                        Configuration.uiConfig.analytics
                    .setSource(
                        if (imageDoubtResponse?.optimizedMediaUrl != null)
                            if (cameraImageUri != null) "camera"
                            else "gallery"
                        else null
                    )
                Configuration.uiConfig.analytics
                    .setFileName(
                        if (imageDoubtResponse?.optimizedMediaUrl != null) fileName
                        else null
                    )
                Configuration.uiConfig.analytics
                    .setStatus(
                        if (imageDoubtResponse?.optimizedMediaUrl != null)
                            "uploaded"
                        else null
                    )
                Configuration.uiConfig.analytics
                    .setModerated(imageDoubtResponse?.isModerationPolicyViolated)
                if (imageDoubtResponse?.isModerationPolicyViolated == true)
                    Configuration.uiConfig.analytics
                        .setErrorMessage(imageDoubtResponse.optimizedMediaUrl)

                (requireActivity().application as IVSMoEngageEventSender).send(
                    "live_class_doubt_sent",
                    Configuration.uiConfig
                )
                // Every analytics field set above is cleared after the send. The attachment is
                // cleared too, so the next message starts without one.
                Configuration.uiConfig.analytics.setSource(null)
                Configuration.uiConfig.analytics.setFileName(null)
                Configuration.uiConfig.analytics.setStatus(null)
                Configuration.uiConfig.analytics.setModerated(null)
                Configuration.uiConfig.analytics.setErrorMessage(null)

                viewModel.setUploadedFileName(null)
                viewModel.setUploadFilePath(null)
                binding.doubtsPreviewRoot.setVisibleOrGone(false)
            }
    }

    /**
     * Inserts an empty MediaStore image row to get a target URI, passes it as EXTRA_OUTPUT and
     * launches the camera. The camera launcher reads cameraImageUri when the result returns.
     * Failures are only logged.
     */
    private fun openCamera() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val values = ContentValues()
            cameraImageUri = null
            cameraImageUri =
                requireActivity().contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )

            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
            cameraLauncher.launch(intent)
        } catch (ex: Throwable) {
            Log.d("IVSPlayerView", "Error happened: ${ex.localizedMessage}")
        }
    }
}
