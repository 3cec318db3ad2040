package com.cynerix.modules.flutterVideoConsumption

import adapter.VideoListAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.b_2
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.app.AppConfig
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.ivs.common.launchOnIoScope
import com.cynerix.ivs.common.setSecureScreen
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.recordedvideos.PlayerDialog
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialogFlutter
import com.cynerix.modules.videos.ui.ClassDetailsFragment
import com.cynerix.utils.AddaAIEnum
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.t_2
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import databinding.ActivityFlutterVideoConsumptionBinding
import databinding.CustomControllerBinding
import com.cynerix.modules.videos.internal.DrmHelper
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import pdf.PdfHostListener
import com.cynerix.utils.EventTracker

class FlutterVideoConsumptionActivity : BaseActivity(), EventDispatcher.EventListener,
    PdfHostListener, VideoListAdapter.VideoItemClickListener {


    private val eventNames: Array<String>

    private var disposable: vw.i_2? = null
    private var recyclerView: RecyclerView? = null
    private var controllerRecyclerView: RecyclerView? = null
    private var playerDialog: PlayerDialog? = null
    private var dialog: b_2? = null
    private var handoutsDialog: HandoutsDialogFlutter? = null
    private var uniqueId: String? = null
    private var playbackSpeed = 0f

    lateinit var eventTracker: EventTracker
    lateinit var apiService: GoldApi
    lateinit var myContentUseCase: MyContentUseCase

    companion object {
        /**
         * Held in the companion, so one callback is shared by every instance of this activity and
         * outlives any single one; passing null to setPlaybackListener clears it.
         */
        private var pollsCallback: (suspend CoroutineScope.(Triple<Long, Long, Boolean>) -> Unit)? = null
        fun newIntent(
            context: Context, packageId: Int?, syllabusId: Int?, videoCourseId: Int?,
            videoCourseName: String?, videoCourseUrl: String?, dashUrl: String?, andDrmEnabled: Boolean?,
            drmProviderId: Int?, packageTitle: String?, packageThumbnail: String?, expiryDate: Long?,
            seekTime: Long?, isFromLiveClass: Boolean?, pdfFileName: String?, licenseUrl: String?,
            isFromTopicScreen: Boolean?, duration: Long?, facultyName: String?,
            isLiveDoubtEnabled: Boolean?, isLiveNotificationOn: Boolean?,
            communityLink: String?, externalScheduleId: String?, dppFileUrl: String?, fromPdp: Boolean?,
            isDemoVideo: Boolean?, isHandoutAvailable: Boolean?,
            classEndTime: Long?, facultyId: Int?, totalWatchTime: Long?, level: String?, tagName: String?
        ): Intent {
            val intent = Intent(context, FlutterVideoConsumptionActivity::class.java)
            // These keys are what the reading side looks up; renaming a key here alone makes that
            // value come back missing.
            intent.putExtra("packageId", packageId)
            intent.putExtra("syllabusId", syllabusId)
            intent.putExtra("videoCourseId", videoCourseId)
            intent.putExtra("videoCourseName", videoCourseName)
            intent.putExtra("videoCourseUrl", videoCourseUrl)
            intent.putExtra("dashUrl", dashUrl)
            intent.putExtra("andDrmEnabled", andDrmEnabled)
            intent.putExtra("seekTime", seekTime)
            intent.putExtra("isFromLiveClass", isFromLiveClass)
            intent.putExtra("pdfFileName", pdfFileName)
            intent.putExtra("drmProviderId", drmProviderId)
            intent.putExtra("licenseUrl", licenseUrl)
            intent.putExtra("isFromTopicScreen", isFromTopicScreen)
            intent.putExtra("packageTitle", packageTitle)
            intent.putExtra("packageThumbnail", packageThumbnail)
            intent.putExtra("expiryDate", expiryDate)
            intent.putExtra("duration", duration)
            intent.putExtra("facultyName", facultyName)
            intent.putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
            intent.putExtra("isLiveNotificationOn", isLiveNotificationOn)
            intent.putExtra("communityLink", communityLink)
            intent.putExtra("externalScheduleId", externalScheduleId)
            intent.putExtra("dppFileUrl", dppFileUrl)
            intent.putExtra("fromPdp", fromPdp)
            intent.putExtra("classEndTime", classEndTime)
            intent.putExtra("facultyId", facultyId)
            intent.putExtra("isHandoutAvailable", isHandoutAvailable)
            intent.putExtra("isDemoVideo", isDemoVideo)
            intent.putExtra("totalWatchTime", totalWatchTime)
            intent.putExtra("level", level)
            intent.putExtra("tagName", tagName)
            return intent
        }

        fun setPlaybackListener(callback: (suspend CoroutineScope.(Triple<Long, Long, Boolean>) -> Unit)?) {
            pollsCallback = callback
        }

    }

    private var coroutineScope: CoroutineScope? = null
    private lateinit var binding: ActivityFlutterVideoConsumptionBinding
    private var controlsBinding: CustomControllerBinding? = null
    private var player: t_2? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var orientationListener: OrientationEventListener? = null
    private lateinit var recordedVideosPollsJob: Job
    private var pollingJob: Job? = null
    private var bufferingState:Int = 0

    private val viewModel by viewModels<RecordedVideosPollsViewModel>()
    private val pollsRunnable: Runnable

    private var adapter: VideoListAdapter? = null

    private var adapter2: ClassDetailsFragment? = null
    private var handler : Handler?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().getAppComponent().inject(this)
        binding = ActivityFlutterVideoConsumptionBinding.inflate(layoutInflater)
        controlsBinding =
            CustomControllerBinding.bind(binding.playerView.findViewById(R.id.custom_controller))
        MainApp.getInstance().getEventDispatcher().register(this, *eventNames)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setSecureScreen(this)
        setContentView(binding.root)
        // The view is keyed by package and course together, e.g. package 12 and course 345 give
        // "12_345".
        recordVideoView("${getVideoParams().packageId}_${getVideoParams().videoCourseId}")

        binding.videoDetails.root.visibility = View.VISIBLE
        // Demo videos hide fullscreen, player card and forward controls; all other videos show
        // them.
        binding.videoDetails.fullscreenButton.visibility = if(getVideoParams().isDemoVideo) View.GONE else View.VISIBLE
        controlsBinding?.playerCardButton?.visibility = if(getVideoParams().isDemoVideo) View.GONE else View.VISIBLE
        controlsBinding?.forwardButton?.visibility = if(getVideoParams().isDemoVideo) View.GONE else View.VISIBLE

        binding.videoDetails.fullscreenButton.setOnClickListener {
            onFullscreenClick(it)
        }

        controlsBinding?.playerCardButton?.setOnClickListener {
            onPlayerCardClick(it)
        }

        controlsBinding?.forwardButton?.setOnClickListener {
            onForwardClick(it)
        }

        val map =  AppConfig.getInstance().getAddaAiConfig()
        // A config value of "0" always hides the AI button. Otherwise it is shown only for remote
        // variant "A" (any case); for other variants it keeps its layout visibility.
        if (map != null && map.containsKey(AddaAIEnum.PaidVD.value)) {
            if (map[AddaAIEnum.PaidVD.value] == "0") {
                findViewById<View>(R.id.adda_ai_btn).visibility = View.GONE
            } else if (FirebaseRemoteConfig.getAddaAiVariant().equals("A", true)) {
                findViewById<View>(R.id.adda_ai_btn).visibility = View.VISIBLE
            }
        }

        // The AI button can be dragged; an up event with little horizontal movement counts as a tap.
        findViewById<View>(R.id.adda_ai_btn).setOnTouchListener(object : View.OnTouchListener {
            private var _xDelta = 0f
            private var _yDelta = 0f
            private var _x = 0f
            private var dragDistance = 0f
            private var touchState = 0
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val x = event.rawX
                val y = event.rawY
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Stores the offset between the view's corner and the finger, so the view
                        // keeps its grip point while dragging. Example: view.x 100 and rawX 130
                        // give -30, so a finger at 200 puts view.x at 170.
                        _xDelta = view.x - x
                        _yDelta = view.y - y
                        _x = x
                        touchState = MotionEvent.ACTION_DOWN
                    }

                    MotionEvent.ACTION_UP -> {
                        dragDistance = x - _x
                        // Only horizontal travel is measured, so a purely vertical drag still ends
                        // as a tap.
                        if (abs(dragDistance) < 10) {
                            Utils.openAddaAi(
                                getBaseActivity(),
                                "PaidVideoFlutter"
                            )
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        view.x = x + _xDelta
                        view.y = y + _yDelta
                        touchState = MotionEvent.ACTION_MOVE
                    }

                    else -> return false
                }
                // Returning true on ACTION_DOWN is what makes the later MOVE and UP events arrive
                // here. Other actions, such as cancel, are left unconsumed.
                return true
            }
        })

        binding.videoDetails.downloadButton.setOnClickListener {
            onDownloadButtonClick2(it)
        }

        getVideoParams().let {
            // Progress needs all three ids to be positive, while counts need only course and
            // syllabus. A zero or negative id skips the call.
            if (it.videoCourseId > 0 && it.syllabusId > 0 && it.packageId > 0) {
                initializeProgress(
                    it.videoCourseId,
                    it.syllabusId,
                    it.packageId
                )
            }
            if (it.videoCourseId > 0 && it.syllabusId > 0) {
                loadContentCounts(
                    it.videoCourseId,
                    it.syllabusId
                )
            }
        }

        initSessionState()
        initPollsObserver()
        setupOrientationListener()
        initOrientationListener()
        applyOrientationLayout(resources.configuration.orientation)
        // A SupervisorJob keeps one failing child from cancelling the other polling work.
        // onDestroy cancels this job to stop the whole scope.
        recordedVideosPollsJob = SupervisorJob()
        coroutineScope = CoroutineScope(Dispatchers.IO + recordedVideosPollsJob)
        pollsRunnable.run()
        // Polls start empty and both poll layouts start hidden. They are fetched only when a polls
        // URL is set.
        viewModel.polls.q(emptyList())
        binding.pollsLayout.root.visibility = View.GONE
        controlsBinding?.pollsLayout?.root?.visibility = View.GONE
        updateVideoSize(-1, -1)
        if (getVideoParams().pollsUrl.isNotEmpty()) {
            viewModel.fetchRecordedPolls(getVideoParams().recordedClassId)
        }
        launchOnIoScope {
            updateWatchProgress(0)
            // This loop has no exit of its own. It checks playback every 500 ms until its scope is
            // cancelled.
            while (true) {
                delay(500)
                pollPlaybackProgress()
            }
        }
        adapter = VideoListAdapter(this)
        recyclerView = binding.pollsLayout.pollsRecyclerView
        controllerRecyclerView = controlsBinding?.pollsLayout?.pollsRecyclerView
        recyclerView?.adapter = adapter
        // One adapter backs both the inline list and the controller list, so the same data shows
        // in each.
        controllerRecyclerView?.adapter = adapter
        getVideoParams().setKeepScreenOn(true)
        // Live-class recordings are rated as "OLC" and other videos as "VIDEO". The package id is
        // sent as a string.
        fetchRatingStatus(
            referenceId = getVideoParams().packageId.toString(),
            entityId = getVideoParams().videoCourseId,
            entityType = if (getVideoParams().isFromLiveClass) "OLC" else "VIDEO",
            forUpdate = false
        )

        // Whenever the poll list changes, the current poll index is worked out again. Position 0
        // is used when there is no player.
        viewModel.polls.observe(this) {
            findCurrentIndex(
                player?.currentPosition ?: 0L, 0
            )
        }
    }

    override fun onDestroy() {
        // Teardown happens before super. Unregistering uses the same eventNames as the register
        // call in onCreate, so every subscription is removed.
        handler?.removeCallbacksAndMessages(null)
        pollingJob?.cancel()
        MainApp.getInstance().getEventDispatcher().unregister(this, *eventNames)
        recordedVideosPollsJob.cancel()
        cancelPollingJobs()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        savePlaybackState(
            buildProgressJson()
        )
        player?.release()
        player?.stop()
        player?.release()
    }

    override fun onResume() {
        super.onResume()
        initializePlayer()
        refreshPlaybackStatus()
    }

    override fun onStop() {
        super.onStop()
        binding.overlayView.visibility = View.GONE
        player?.pause()
        player?.r(false)
        player?.L()
    }

    fun resumeIncompleteDownloads() {
        // With no download list there is nothing to resume.
        val downloads = DrmHelper.getDownloads() ?: return
        for (download in downloads) {
            // Only entries whose b() lies strictly between 0 and 100 get state 2; values of
            // exactly 0 or 100 are skipped.
            if (download.b() > 0.0 && download.b() < 100.0) {
                updateDownloadState(
                    download,
                    2,
                    false)
            }
        }
    }

    fun recordVideoView(videoId: String) {
        val body = JsonObject()
        body.addProperty(
            "businessReferenceID",
            videoId
        )
        body.addProperty("isCommentEnabled", true)
        try {
            // Comments are enabled on the discussion. onVideoViewRecorded receives the same
            // composite id that was sent.
            apiService?.createDiscussion(
                "AddaRecordedSession",
                MainApp.getInstance().getUserToken(),
                body
            )?.x(sx.a_2.b())?.o(hx.b_2.c())?.u({
                onVideoViewRecorded(videoId)
            })
        } catch (e: Exception) {
        }
    }

    @SuppressLint("CheckResult")
    fun setVideoLiked(discussionId : String?,like: Boolean) {
        val body = JsonObject().apply {
            addProperty("discussionId",discussionId)
            addProperty("active",like)
            addProperty("likeType","1")
        }
        try {
            apiService.likeDiscussion(
                "AddaRecordedSession",
                MainApp.getInstance().getUserToken(), body
            ).x(sx.a_2.b()).o(hx.b_2.c()).u({it->
                val response = it as LinkedTreeMap<*, *>
                val statusCode = "${response["status"]}"
                // Gson reads untyped JSON numbers as Double, so a status of 200 turns into the
                // string "200.0".
                if (statusCode == "200.0") {
                    val likeBtn = findViewById<View>(R.id.like_video) as ImageView
                    val likeCountTv = findViewById<View>(R.id.like_count_video) as TextView
                    // A blank count label counts as 0. Example: a label of "4" becomes "5" after a
                    // like.
                    var likeCount = if (likeCountTv.text.toString().isNotEmpty()) Integer.parseInt(likeCountTv.text.toString()) else 0
                    if (like) {
                        likeBtn.tag = "Like"
                        likeCount ++
                        likeBtn.setImageResource(R.drawable.ic_video_liked)
                        // A positive count is shown; otherwise the label is emptied and hidden.
                        if (likeCount > 0) {
                            likeCountTv.text = "" + likeCount
                            likeCountTv.visibility = View.VISIBLE
                        } else {
                            likeCountTv.text = ""
                            likeCountTv.visibility = View.GONE
                        }
                        Toast.makeText(getBaseActivity(), "Video Liked successfully", Toast.LENGTH_LONG).show()
                    } else {
                        likeBtn.tag = "unLike"
                        likeCount --
                        likeBtn.setImageResource(R.drawable.ic_video_like)
                        if (likeCount > 0) {
                            likeCountTv.text = "" + likeCount
                        } else if (likeCount == 0) {
                            likeCountTv.text = ""
                        }
                        Toast.makeText(getBaseActivity(), "Video un-Liked successfully", Toast.LENGTH_LONG).show()
                    }
                }
            })
        } catch (e: Exception) {
        }
    }

    fun disableKeepScreenOn() {
        // This only clears the flag that was set in onCreate; the window flag added there is not
        // touched here.
        getVideoParams().setKeepScreenOn(false)
    }

    fun setAutoPlay(shouldAutoPlay: Boolean) {
        getVideoParams().setAutoPlay(shouldAutoPlay)
    }


}
