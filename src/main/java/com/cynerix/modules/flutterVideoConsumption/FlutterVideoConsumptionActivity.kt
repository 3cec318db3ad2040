package com.cynerix.modules.flutterVideoConsumption

import com.cynerix.modules.videos.adapters.VideoListAdapter
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.OrientationEventListener
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.pojos.RecordedSessionResponse
import com.cynerix.modules.videos.recordedvideos.PlayerDialog
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog
import com.cynerix.modules.videos.ui.ClassDetailsDialog
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModelFactory
import com.cynerix.utils.EventDispatcher
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.JsonObject
import com.google.gson.JsonArray
import com.cynerix.app.databinding.ActivityFlutterVideoConsumptionBinding
import com.cynerix.app.databinding.CustomControllerBinding
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PdfHostListener
import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import com.cynerix.feature.myContent.helper.MyContentHelper
import com.cynerix.ivs.common.visibleIf
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import io.reactivex.Single
import io.reactivex.Observable
import android.content.DialogInterface
import com.cynerix.utils.TimeFormatter
import kotlinx.coroutines.withContext
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import com.cynerix.modules.videos.internal.DrmHelper
import com.cynerix.app.R
import android.content.Intent
import android.media.MediaDrm
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.AppConfig
import com.cynerix.app.model.DrmProviderMappingType
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.pdf.PDFActivity
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.modules.videos.ui.LiveClassRatingBottomSheetFragment
import com.cynerix.utils.AppLogger
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.drm.DrmSession
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence
import io.reactivex.ObservableEmitter
import android.media.MediaCodec
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.cynerix.utils.EventDispatcher.EventListener
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.cynerix.analytics.Analytics
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import android.content.res.ColorStateList
import android.util.Log
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.exoplayer2.PlaybackParameters
import kotlin.Triple
import kotlinx.coroutines.Dispatchers
import io.flutter.plugin.common.MethodChannel
import androidx.appcompat.app.AppCompatDelegate
import com.cynerix.modules.flutter_embed.CustomFlutterActivity
import com.cynerix.modules.flutter_embed.FlutterEmbedManager
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.source.dash.DashUtil
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.cynerix.modules.videos.pojos.PollEntry
import com.cynerix.modules.videos.pojos.PollItem
import com.cynerix.modules.videos.ui.LiveClassRatingFragment
import java.util.Locale
import android.content.pm.ActivityInfo
import android.provider.Settings
import android.util.Pair
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cynerix.modules.videos.pojos.RecordedSession
import com.cynerix.utils.ImageLoader
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.StreamKey
import com.cynerix.utils.FeedTextFormatter
import java.util.Collections
import kotlinx.coroutines.delay
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import com.cynerix.modules.videos.ui.LiveClassRewardDialog
import android.view.Gravity
import com.cynerix.app.LiveStreamingUrl
import com.cynerix.modules.videos.VideoPageUrl
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PDFViewerFragment
import com.cynerix.modules.videos.ui.LiveClassFeedbackFragment
import kotlinx.coroutines.isActive
import android.content.Context
import android.view.MotionEvent
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.ivs.common.setSecureScreen
import com.cynerix.utils.AddaAIEnum
import com.google.gson.internal.LinkedTreeMap
import kotlin.math.abs
import kotlinx.coroutines.SupervisorJob
import com.cynerix.utils.EventTracker

/**
 * onEvent is the EventDispatcher entry point, and selectPollOption receives taps on poll options
 * from the shared VideoListAdapter. The other overrides near the end (rating, reward, feedback,
 * PDF viewer, keep-screen-on, auto-play) are hooks called from outside this class; each only
 * updates views or ContentItem flags.
 */
class FlutterVideoConsumptionActivity : BaseActivity(), EventDispatcher.EventListener,
    PdfHostListener, VideoListAdapter.Callback {
    /**
     * Filled by MainApp's component in onCreate before any request is made, so reading it earlier
     * throws UninitializedPropertyAccessException. Every network call here (details, sessions,
     * likes, progress, rating status, counts) goes through it.
     */
    @Inject
    lateinit var apiService: GoldApi

    /**
     * Stores licences that emitOfflineDrmLicense downloads, and returns the stored licence data
     * that refreshPlaybackStatus observes before deciding whether a new licence is needed.
     */
    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    /**
     * Only passed into RecordedVideosPollsViewModelFactory, so it must be injected before
     * recordedVideosPollsViewModel is first touched; in onCreate the inject call comes first.
     */
    @Inject
    lateinit var recordedVideosPollsUseCase: RecordedVideosPollsUseCase

    /**
     * Inflated in onCreate before setContentView; every view reference in this class goes through
     * it or through controlsBinding.
     */
    private lateinit var binding: ActivityFlutterVideoConsumptionBinding

    /**
     * Replaced by a new instance in every onResume and released in onPause without being set to
     * null, so between those calls it refers to a released player. Most uses go through ?. and so
     * do nothing before the first onResume.
     */
    private var player: ExoPlayer? = null

    /**
     * Created with the player. getQualityOptions and isTrackSelectionApplied read its
     * currentMappedTrackInfo, which stays null until the media's tracks are known, so the quality
     * list shows only "Auto" until then.
     */
    private var trackSelector: DefaultTrackSelector? = null

    /**
     * Bound in onCreate to the custom_controller view inside playerView. It is nullable so that
     * methods touching the controller can skip quietly with ?. instead of failing.
     */
    private var controlsBinding: CustomControllerBinding? = null

    /**
     * Created lazily on first access, from intent.extras.
     */
    private val viewModel: ContentItem by viewModels {
        ContentItemViewModelFactory(
            intent.extras
        )
    }

    /**
     * Created by setupOrientationListener; initOrientationListener and onDestroy check
     * isInitialized first, so calling them before setup does nothing instead of throwing.
     */
    private lateinit var orientationListener: OrientationEventListener

    /**
     * viewModel, videoSessionData, videoParams and this getter all return the same ContentItem
     * instance, so a flag written through one name is seen through all the others.
     */
    private fun getVideoParams(): ContentItem = viewModel

    // The "native_activity" channel of the Flutter screen this one opened last.
    private var nativeChannel: MethodChannel? = null

    /**
     * Both log helpers write to AppLogger under the same activity tag, so plugin and DRM messages
     * land in one interleaved stream.
     */
    private fun logPluginMessage(message: String) {
        AppLogger.log("FlutterVideoConsumptionActivity", message)
    }

    private fun logDrmMessage(message: String) {
        AppLogger.log("FlutterVideoConsumptionActivity", message)
    }

    // Runs action once after delayMs on the main thread; the handler returned can cancel it.
    private fun postDelayedAction(delayMs: Long, action: () -> Unit): Handler {
        // Bound to the main looper, so the action runs on the UI thread even when this is called
        // from a background callback. Callers keep the returned Handler in the handler field so
        // later states and onDestroy can remove the pending action.
        val delayed = Handler(Looper.getMainLooper())
        delayed.postDelayed(action, delayMs)
        return delayed
    }

    /**
     * Used in refreshPlaybackStatus as a one-shot gate. It is set to true before the licence
     * LiveData is observed and cleared on the first emission that does not use a kept licence, so
     * later emissions of the same LiveData return early and do not prepare playback again.
     */
    private var isFullscreen = false

    /**
     * End of the current poll's display window in milliseconds: bufferingState plus
     * lastOrientation, written on every tick of updateCurrentVideoUi.
     */
    private var endTime = 0

    private var adapter2: ClassDetailsDialog? = null

    /**
     * Holds the licence string, in Base64 form, last emitted by fetchLicenseData.
     * refreshPlaybackStatus hands it to buildMediaItem as the key set id, which is decoded there.
     */
    private var courseId: String? = null

    /**
     * One adapter serves both poll lists, the one under the player and the one inside the
     * controller, so a single setOptions call updates both lists.
     */
    private var adapter: VideoListAdapter? = null

    private val recordedVideosPollsViewModel: RecordedVideosPollsViewModel by viewModels {
        RecordedVideosPollsViewModelFactory(
            recordedVideosPollsUseCase
        )
    }

    /**
     * Holds the due poll's startTime in milliseconds, as written by updateCurrentVideoUi; it does
     * not hold a player state.
     */
    private var bufferingState = 1

    /**
     * Index into calculatePlaybackSpeed. It starts at 0, which maps to 0.75, so the speed list
     * opens with 0.75x checked, while playbackSpeed stays at 1.0 until a choice runs
     * updatePlaybackSpeedValue.
     */
    private var currentWindow = 0

    /**
     * isTrackSelectionApplied reads this for its selection overrides. Reading it before it is
     * assigned throws UninitializedPropertyAccessException, which that method's catch turns into
     * false.
     */
    lateinit var playbackPositions: IntArray

    /**
     * Set only while a live-class handouts dialog is open. It is dismissed and cleared after a
     * download request from that dialog.
     */
    private var handoutsDialog: HandoutsDialog? = null

    /**
     * Quality choice: 0 is the "Auto" entry that getQualityOptions always puts first, and any k
     * above 0 pins playbackPositions[k - 1] in isTrackSelectionApplied.
     */
    private var currentIndex = 0

    /**
     * Assigned in onCreate from coroutineScope. pollsRunnable launches into it, so the runnable
     * must not run before that assignment.
     */
    private lateinit var recordedVideosPollsScope: CoroutineScope

    /**
     * The gravity-flip loop started by startUserDetailsViewRotation. Its scope is not tied to the
     * lifecycle, so the cancel in onDestroy is what stops it.
     */
    private var pollingJob: Job? = null

    private var playbackJob: Job? = null

    /**
     * Shared by the update-app and download-expired dialogs. Each checks isShowing first, so while
     * either dialog is up, neither of them can open a second one.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * These are event names, not permissions. eventNames returns this array for both register and
     * unregister, and onEvent acts on exactly these three.
     */
    private val permissions = arrayOf(
        "video_download_state",
        "app_feature_update_task",
        "COMMENT_UPDATE_VIDEO"
    )

    /**
     * On destroy, cancelPollingJobs removes this channel's method-call handler and drops the
     * reference.
     */
    private var disposable: MethodChannel? = null

    private var isBottomSheetExpanded = false

    private var pollsRecyclerView: RecyclerView? = null

    /**
     * Index in pollsLiveData of the poll being tracked; -1 means none is due. findUpcomingPoll
     * recomputes it at the end of each 500 ms tick.
     */
    private var currentIndex2 = 0

    /**
     * The portrait picker for quality or speed. applyOrientationLayout dismisses it when the
     * screen turns to landscape, where inline lists take its place.
     */
    private var playerDialog: PlayerDialog? = null

    /**
     * Non-null while a delayed resumeIncompleteDownloads is pending or has already run. The null
     * checks before scheduling keep a single pending refresh; only the removal branches and
     * onDestroy clear it.
     */
    private var handler: Handler? = null

    /**
     * Scales wall-clock time into watch time wherever play time is accrued. For example, 10 s of
     * real time at 1.5x adds 15 000 ms.
     */
    private var playbackSpeed = 1.0f

    private var recyclerView: RecyclerView? = null

    /**
     * Used as the current poll's timeout in milliseconds, not as an orientation. It starts at
     * ORIENTATION_UNDEFINED and is overwritten on the first tick that finds a poll.
     */
    private var lastOrientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * run() launches an empty coroutine in recordedVideosPollsScope; onCreate calls it once, right
     * after the scope is built.
     */
    private val pollsRunnable = object : Runnable {
        override fun run() {
            recordedVideosPollsScope.launch { }
        }
    }

    /**
     * Added to each new player in initializePlayer, next to the anonymous listener that
     * prepareMediaItem adds.
     */
    private val playerListener = PlayerStateListener()

    /**
     * Companion fields are static, so listeners set by the opener stay alive across activity
     * instances until they are set again, for example to null.
     */
    companion object {
        // Read by updateDataToServer, which invokes it on a new IO coroutine with Triple(0, 0,
        // true) each time progress is posted.
        private var playbackListener: (suspend (CoroutineScope, Triple<Long, Long, Boolean>) -> Unit)? =
            null

        fun setPlaybackStateListener(listener: (suspend (CoroutineScope, Triple<Long, Long, Boolean>) -> Unit)?) {
            playbackListener = listener
        }

        private var pollsCallback: (suspend CoroutineScope.(Triple<Long, Long, Boolean>) -> Unit)? = null

        // Puts every argument into an extra named after its parameter. The viewModel factory
        // receives intent.extras when the ContentItem is first created, so key names here must
        // match what that factory reads.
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

        // Told of each change of the shown video's download (the opener reports it to its page).
        private var videoCallback: (() -> Unit)? = null

        fun setVideoCallback(callback: (() -> Unit)?) {
            videoCallback = callback
        }
    }

    // Maps a speed option index to its playback rate; unknown indices play at normal speed.
    private fun calculatePlaybackSpeed(index: Int): Float {
        // buildQualityLabels prints these values followed by "x", so index 3 is shown as "1.5x"
        // and index 1 as "1.0x" followed by the normal label.
        return when (index) {
            0 -> 0.75f
            1 -> 1.0f
            2 -> 1.25f
            3 -> 1.5f
            4 -> 2.0f
            else -> 1.0f
        }
    }

    /**
     * Asks for one recorded session (limit 1) for referenceId and binds it on the main thread. A
     * response without data leaves the views unchanged. The call comes from recordVideoView once
     * the discussion exists, and from onEvent when a comment update arrives.
     */
    private fun fetchRecordedSession(referenceId: String) {
        val requestParams = JsonObject().apply {
            addProperty("limit", 1)
            addProperty("referenceId", referenceId)
        }
        apiService?.getRecordedSessions("AddaRecordedSession", MainApp.getInstance().userToken, requestParams)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { sessionResponse: RecordedSessionResponse ->
                sessionResponse.data?.let { sessionData ->
                    bindVideoDetails(sessionData)
                }
            }
    }

    /**
     * Builds the MediaItem for the three playback cases. With DRM, it sets the Widevine scheme,
     * the licence URL and, if given, a stored key set id. Without DRM, it forces the HLS MIME
     * type. A download request then overrides the id, URI, cache key, stream keys and key set id.
     */
    private fun buildMediaItem(
        uri: String,
        isDrmEnabled: Boolean,
        drmLicence: String?,
        licenceUrl: String?,
        downloadRequest: DownloadRequest?
    ): MediaItem {
        val itemBuilder = MediaItem.Builder()
            .setUri(uri)
            .setMediaMetadata(MediaMetadata.Builder().setTitle("Test Media").build())

        if (isDrmEnabled) {
            itemBuilder
                .setDrmUuid(C.WIDEVINE_UUID)
                .setDrmLicenseUri(licenceUrl)

            // The licence arrives as the Base64 text produced by Base64Codec.encode in
            // emitOfflineDrmLicense or startDownload, and is decoded back to the key set id bytes
            // here.
            drmLicence?.let { keyId ->
                itemBuilder.setDrmKeySetId(Base64Codec.decode(keyId))
            }
        } else {
            // Forcing HLS means a non-DRM URL must point to an HLS playlist, because
            // DefaultMediaSourceFactory picks its source from this MIME type rather than from the
            // URL.
            itemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
        }

        // Applied last so that the downloaded request's URI and key set id replace anything set
        // above; the media then plays from the download cache.
        downloadRequest?.let { request ->
            itemBuilder.setMediaId(request.id)
                .setUri(request.uri)
                .setCustomCacheKey(request.customCacheKey)
                .setStreamKeys(request.streamKeys)
                .setDrmKeySetId(request.keySetId)
        }

        return itemBuilder.build()
    }

    // The screen's one ContentItem, shared by every step of this activity.
    private val videoSessionData: ContentItem by lazy {
        viewModel
    }

    @SuppressLint("CheckResult")
    private fun applySavedProgress(packageId: Int, syllabusId: Int, vId: Int) {
        val call =
            if (videoSessionData.isLiveClass()) {
                // for live classes
                apiService.getLiveClassDetails(packageId, syllabusId, vId, false, videoSessionData.getBatchId())
            }
            else {  /// for recorded videos
                apiService.getVideoDetails(packageId, syllabusId, vId, "VIDEOS")
            }
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :  Consumer<VideoResponse> {
            override fun accept(it: VideoResponse) {
                // The heading and the parent card show only when exactly one video comes back; an
                // empty list hides them and returns before anything else is bound.
                binding.heading.visibleIf(it.getData()?.getVideos()?.size == 1)
                binding.parentLay.visibleIf(it.getData()?.getVideos()?.size == 1)

                if (it.getData()?.getVideos()?.isEmpty() == true)
                    return
                val video = it.getData()?.getVideos()?.get(0)
                if (video != null) {
                    videoSessionData.setVideo(video)
                    // For DRM content that is not a live stream this is the dash URL; otherwise it
                    // is a page URL that buildPlaybackUrl builds from the video URL and the
                    // package id.
                    val dashUrl: String = buildPlaybackUrl(
                        packageId,
                        video.isDrmEnabled(),
                        video.getDashUrl() ?: "",
                        videoSessionData.isLiveClass(),
                        video.getVideoUrl() ?: ""
                    )

                    if (videoSessionData.isDownloadHidden())
                        binding.downloadLay.setVisibility(View.GONE)
                    else {
                        // Hidden when the stream this video would play has no url
                        val isHide =
                            !video.isDrmEnabled() && video.getVideoUrl().isNullOrEmpty() ||
                                video.isDrmEnabled() && video.getDashUrl().isNullOrEmpty()
                        binding.downloadLay.setVisibility(if (isHide) View.GONE else View.VISIBLE)
                    }
                    // Saved on the video so that updateDownloadState's second block and
                    // showDeleteDialog (from the player button) can compare against the same URL.
                    videoSessionData.getVideo()?.setPlaybackUrl(dashUrl)

                    // Already downloaded: offer deleting the download
                    val key = DrmHelper.getInstance(this@FlutterVideoConsumptionActivity)
                        .getDownloadRequest(Uri.parse(dashUrl))
                    if (key != null) {
                        binding.downloadIcon.setBackgroundDrawable(resources.getDrawable(
                            R.drawable.ic_flutter_video_delete))
                        binding.downloadLay.setTag("R.drawable.ic_video_downloaded")
                        binding.downloadIcon.setVisibility(View.VISIBLE)
                    }

                    binding.descriptionView.setText(video.getDescription())

                    binding.videoTitle.setText(video.getTitle())

                    // Live classes show the start time and recorded videos show the publish date.
                    // The duration is in milliseconds and divided by 1000 before formatting, so 3
                    // 723 000 ms becomes 3723 seconds. A null date clears the text.
                    val date: Number? =
                        if (videoSessionData.isLiveClass()) video.getStartTime() else video.getPublishDate()
                    binding.videoInfo.videoDateInfo.setText(
                        if (date != null) (Utils.formatDate(date.toLong()) + " • " +
                            TimeFormatter.formatDuration((video.getDuration() / 1000).toInt(), 2))
                            .uppercase() else null
                    )
                    // Attachment URLs are joined with commas: two attachments give "a.pdf,b.pdf",
                    // and none gives null.
                    val listFileUrl = video.getAttachments()?.map { item -> item.url } ?: ArrayList()
                    val pdfFileName =
                        if (listFileUrl.isEmpty()) null else listFileUrl.joinToString(",")
                    var dppItems = video.getDppFiles()
                    if (dppItems == null) {
                        dppItems = ArrayList()
                    }
                    val dppFileUrl = if (dppItems.isEmpty()) null else dppItems.joinToString(",")
                    // True unless a recorded video has a pdf name or a live class has attachments.
                    // The handout row is hidden only when this holds, the first DPP file is null
                    // or empty, and the handout flag is not true.
                    val isEmptyPdf =
                        !(!videoSessionData.isLiveClass() && !video.getPdfName().isNullOrEmpty() ||
                            videoSessionData.isLiveClass() && !pdfFileName.isNullOrEmpty())
                    binding.handoutLay.setVisibility(if (isEmptyPdf && video.getDppFiles()?.firstOrNull()
                            .isNullOrEmpty() && video.isHandoutAvailable() != true
                    ) View.GONE else View.VISIBLE
                    )
                    binding.handoutLay.setOnClickListener(
                        View.OnClickListener { view: View ->
                            if (!Utils.isInternetConnected()) {
                                ToastHelper.show(baseContext,
                                    baseContext.getString(R.string.internet_is_not_connected),
                                    ToastType.ERROR)
                            } else {
                                // Live classes open the handouts dialog with the pdf name, the
                                // first DPP file and the schedule id. Recorded videos open the pdf
                                // name directly, and an empty name only shows the no-preview toast
                                // in updateState.
                                if (videoSessionData.isLiveClass()) {
                                    val pdfFileUrl = video.getPdfName() ?: ""
                                    val dppFileUrl = video.getDppFiles()?.firstOrNull() ?: ""
                                    val externalScheduleId = video.getExternalScheduleId() ?: ""
                                    showHandouts(
                                        pdfFileUrl,
                                        dppFileUrl,
                                        externalScheduleId
                                    )
                                } else {
                                    val pdfFileUrl = video.getPdfName() ?: ""
                                    updateState(pdfFileUrl)
                                }
                            }
                        })

                    binding.parentLay.setOnClickListener(
                        View.OnClickListener { view: View? ->
                            videoSessionData.setHandoutClicked(false)
                            if (!videoSessionData.isPdfDataChecked()) {
                                updateFlag(true)
                                videoSessionData.setPdfDataChecked(true)
                                if (videoSessionData.isPermissionPending()) {
                                    return@OnClickListener
                                }
                            }
                            // Every value is passed as a string. fromPdp and demoVideo are fixed
                            // to "false", the faculty fields come from the first faculty, and
                            // licenseUrl is rebuilt with DrmHelper for this package and video id.
                            val data = mapOf(
                                "packageId" to packageId.toString(),
                                "syllabusId" to syllabusId.toString(),
                                "videoCourseId" to
                                    if (videoSessionData.isLiveClass()) video.getLiveVideoId() else video.getVideoId()
                                        .toString(),
                                "videoCourseName" to video.getTitle(),
                                "videoCourseUrl" to (video.getVideoUrl() ?: ""),
                                "packageTitle" to videoSessionData.getPackageTitle(),
                                "packageThumbnail" to videoSessionData.getPackageThumbnail(),
                                "expiryDate" to videoSessionData.getExpiryDate().toString(),
                                "andDrmEnabled" to video.isDrmEnabled().toString(),
                                "drmProviderId" to video.getDrmProviderId().toString(),
                                "licenseUrl" to
                                    DrmHelper.buildLicenseUrl(packageId.toString(),
                                        videoSessionData.isLiveClass(),
                                        false,
                                        if (videoSessionData.isLiveClass()) video.getLiveVideoId() else video.getVideoId()
                                            .toString(),
                                        video.getDrmProviderId()),
                                "dashUrl" to (video.getDashUrl() ?: ""),
                                "duration" to video.getDuration().toString(),
                                "externalScheduleId" to (video.getExternalScheduleId() ?: ""),
                                "dppFileUrl" to (dppFileUrl ?: ""),
                                "seekTime" to video.getSeekTime().toString(),
                                "isFromLiveClass" to videoSessionData.isLiveClass().toString(),
                                "pdfFileName" to
                                    if (!videoSessionData.isLiveClass()) pdfFileName ?: "" else video.getPdfName() ?: "",
                                "isFromTopicScreen" to videoSessionData.isFromTopicScreen().toString(),
                                "facultyName" to (video.getFaculties()?.get(0)?.getName() ?: ""),
                                "fromPdp" to "false",
                                "demoVideo" to "false",
                                "isLiveNotificationOn" to videoSessionData.isLiveNotificationOn().toString(),
                                "isHandoutAvailable" to (video.isHandoutAvailable() ?: false).toString(),
                                "date" to (video.getDate() ?: "").toString(),
                                "facultyId" to (video.getFaculties()?.get(0)?.getId() ?: "").toString(),
                                "level" to (videoSessionData.getLevel() ?: ""),
                                "tagName" to videoSessionData.getTagName()
                            )
                            MyContentHelper().navigateToVideoConsumption(this@FlutterVideoConsumptionActivity, data,
                                null)
                        })

                }
                logPluginMessage(it.getData()?.getVideos().toString())
            }
        }, Consumer<Throwable> { error ->
            // Not answered (e.g. a package the user has not bought): nothing is shown or played.
            logPluginMessage("video details: ${error.message}")
        })

    }

    @SuppressLint("CheckResult")
    private fun requestLicense(url: String, isOff: Boolean, licenceUrl: String) {

        Observable.create<String> { emitter ->
            emitOfflineDrmLicense(licenceUrl, url, emitter)
        }.lastOrError().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<String>() {
                override fun onStart() {}

                override fun onSuccess(licenceData: String) {
                    logPluginMessage("onNext")
                    val mediaSource: MediaItem = buildMediaItem(url, isOff, licenceData, licenceUrl, null)
                    prepareMediaItem(mediaSource)
                }

                override fun onError(e: Throwable) {
                    logPluginMessage("onError: ${e.message}")
                }
            })

    }

    private var classDetailsFragment: ClassDetailsDialog? = null

    private fun emitOfflineDrmLicense(licenceUrl: String, url: String, emitter: ObservableEmitter<String>) {
        // Loads the DASH manifest, reads the first period's format with its DRM init data and
        // downloads an offline licence for it. The licence is stored with the package id, provider
        // index and class id, and then emitted in Base64. A format without DRM data makes format!!
        // throw, which leads to the catch branch.
        val licenseHelper = DrmHelper.createOfflineLicenseHelper(licenceUrl)
        try {
            val manifest = DashUtil.loadManifest(DrmHelper.getDataSource(), Uri.parse(url))
            val format = DashUtil.loadFormatWithDrmInitData(DrmHelper.getDataSource(), manifest.getPeriod(0))
            logDrmMessage("media Url->>$url")
            logDrmMessage("license Url->>$licenceUrl")
            logDrmMessage("Format ->>$format")
            val licence = licenseHelper.downloadLicense(format!!)
            var classId = getVideoParams().classId.toString()
            val mappings = AppConfig.getInstance().getDrmProviderMappings()
            // Licences mapped at package level are stored without a class id.
            if (mappings.size <= getVideoParams().drmProvider || mappings.size > getVideoParams().drmProvider
                && mappings[getVideoParams().drmProvider].mappingType == DrmProviderMappingType.PACKAGE_LEVEL.value
            ) {
                classId = ""
            }
            myContentUseCase?.saveDrmLicence(
                DrmVideoLicence(
                    getVideoParams().packageId.toString(),
                    getVideoParams().drmProvider,
                    Base64Codec.encode(licence),
                    classId
                )
            )
            emitter.onNext(Base64Codec.encode(licence))
        } catch (e: Exception) {
            // Emits "" and then the error. requestLicense's lastOrError discards that "", so only
            // the error reaches the subscriber.
            emitter.onNext("")
            logDrmMessage("getOfflineDrmLicense: " + e.message)
            AnalyticsLogger.getInstance().logException(e)
            emitter.onError(e.cause ?: e)
        }
        // After onError the emitter is already disposed, so onComplete is sent only on the success
        // path, or not at all if the subscriber has gone.
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }

    private fun getLicenseTimeRemaining(licence: String): Long {
        // Returns the seconds of playback left on a stored licence: the second value of the
        // library's remaining-duration pair. Any exception gives 0, which callers comparing
        // against 300 s treat as expired, so a broken licence leads to a new download or a new
        // request.
        try {
            val drmCallback = DrmHelper.createOfflineLicenseHelper(
                getVideoParams().licenceUrl
            )
            return drmCallback.getLicenseDurationRemainingSec(Base64Codec.decode(licence)).second
                .also {
                    AppLogger.log(
                        "FlutterVideoConsumptionActivity", "license time remaining ->> $it"
                    )
                }
        } catch (e: MediaDrm.MediaDrmStateException) {
            e.printStackTrace()
            AnalyticsLogger.getInstance().logException(e)
        } catch (e: DrmSession.DrmSessionException) {
            e.printStackTrace()
            AnalyticsLogger.getInstance().logException(e)
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.getInstance().logException(e)
        }
        return 0L
    }

    private fun showClassDetails(classId: String?) {
        // Callers pass "packageId_videoId" as the class id, placed in the dialog's arguments under
        // CLASS_ID.
        classDetailsFragment = ClassDetailsDialog()
        val bundle = Bundle()
        bundle.putString("CLASS_ID", classId)
        classDetailsFragment?.arguments = bundle
        classDetailsFragment?.show(supportFragmentManager, classDetailsFragment!!.tag)
    }

    // Sent with the progress: true once the video has played to its end (false again when the
    // rating check asks for the unrated state).
    private var completedFlag = false

    private fun updateFlag(completed: Boolean) {
        completedFlag = completed
    }

    // A handout's file: opened as a PDF (or in the browser); a missing link only gives a toast.
    private fun updateState(fileLink: String) {
        if (fileLink.isEmpty()) {
            ToastHelper.show(baseContext, Utils.getString(R.string.no_preview), ToastType.ERROR)
        } else {
            openPdfOrBrowser(fileLink)
        }
    }

    // Handouts asked for when the video has none: the user is told there is nothing to show.
    private fun showHandoutsDialog() {
        ToastHelper.show(baseContext, Utils.getString(R.string.no_preview), ToastType.ERROR)
    }

    private fun setPlayerState(state: Int) {
        // showHandouts passes 3, which equals Player.STATE_READY, right after pausing; isPlaying
        // is then false, so this records the video as not playing.
        getVideoParams().setPlaying(state == Player.STATE_READY && player?.isPlaying == true)
    }

    // A DRM stream whose key is missing: its licence is fetched again and the stream prepared with it.
    private fun handleDrmRequest(dashUrl: String, isDrmEnabled: Boolean, videoUrl: String) {
        // The URL is chosen by selectPlaybackUrl, so a DRM stream refetches against the dash URL
        // unless the item asks for its direct URL.
        requestLicense(selectPlaybackUrl(isDrmEnabled, dashUrl, videoUrl), isDrmEnabled, getVideoParams().licenceUrl)
    }

    // Quality (currentIndex) and speed (currentWindow) choices of the settings panel.
    private fun applyQualityChange() {
        // A false result means no mapped tracks yet, or an override that threw; either way only a
        // log line is written and the track selection stays as it was.
        if (!isTrackSelectionApplied()) {
            logPluginMessage("quality not applied: no tracks yet")
        }
    }

    private fun applySpeedSelection() {
        // Called after a choice in the quality list; it only re-applies the quality override.
        applyQualityChange()
    }

    private fun applyTrackSelection() {
        // Despite the name, this applies the speed choice held in currentWindow; without a player
        // nothing is applied.
        if (player != null) {
            updatePlaybackSpeedValue()
        }
    }

    // The option of the settings panel shown as active (0: none).
    private fun applyQualityIndex(option: Int) {
        updateControlTints(option)
    }

    private fun setSpeedMode(option: Int) {
        updateControlTints(option)
    }

    /**
     * Shows the controls row again after a choice hides the settings panel.
     */
    private fun refreshOptionLayout() {
        controlsBinding?.controlsLayout?.root?.visibility = View.VISIBLE
    }

    /**
     * Only drops the reference; the caller dismisses the dialog first.
     */
    private fun closePlayerDialog() {
        playerDialog = null
    }

    // The delete/cancel dialog's confirmation: the download of that url is removed.
    private fun updateVideoStateValue(url: String, isCancelling: Boolean) {
        // A confirmation does nothing unless the URL is non-empty and the download map still holds
        // a record for it.
        if (url.isNotEmpty() && DrmHelper.getInstance(this).getDownloads()[Uri.parse(url)] != null) {
            removeVideoDownload(url, isCancelling)
        }
    }

    // The watch-progress row the server keeps for this video, as the video sync sends it (times
    // in milliseconds; st is the position reached).
    private fun buildProgressJson(): JsonObject {
        val params = getVideoParams()
        return JsonObject().apply {
            addProperty("pid", params.packageId)
            addProperty("vid", params.videoCourseId.toString())
            addProperty("contentId", params.videoCourseId.toString())
            addProperty("wt", params.watchTime)
            addProperty("ts", System.currentTimeMillis())
            addProperty("ct", "VD")
            // st falls back to the saved position when there is no player, and totalVideoDuration
            // falls back to the saved duration when the player reports none; the unset duration is
            // negative and fails takeIf. ts is wall-clock milliseconds at build time.
            addProperty("st", player?.currentPosition ?: params.lastPosition)
            addProperty("totalVideoDuration", player?.duration?.takeIf { it > 0 } ?: params.duration)
            addProperty("videoContentType", if (params.isLiveClass) "OLC" else "VIDEO")
            addProperty("completed", completedFlag)
        }
    }

    // The player controls' buttons and the related-content tiles.
    private fun initSessionState() {
        // The fullscreen button toggles orientation and the second option opens the speed list.
        // The first option opens the quality list and the third opens the class-details dialog.
        controlsBinding?.fullscreenButton?.setOnClickListener(onSettingsClick())
        controlsBinding?.firstOptionText?.setOnClickListener { onQualityClicked(it) }
        controlsBinding?.secondOptionText?.setOnClickListener(onBackClick())
        controlsBinding?.thirdOptionText?.setOnClickListener { onDetailsClicked(it) }
        binding.playerControls.downloadButton.setOnClickListener(onDownloadButtonClick())
        // The Courses tile opens LIVE_CLASS related content and the LiveClasses tile opens VIDEOS;
        // getOtherContentData writes the matching counts into each tile's subtext.
        binding.vpVideoContentCourses.setOnClickListener { onLiveClassClicked(it) }
        binding.vpVideoContentLiveClasses.setOnClickListener { onVideosClicked(it) }
        binding.vpVideoContentEBooks.setOnClickListener { onEbooksClicked(it) }
        binding.vpVideoContentQuizzes.setOnClickListener { onTestSeriesClicked(it) }
        binding.vpVideoContentFlutter.setOnClickListener { on3DModelsClicked(it) }
    }

    private fun initPollsObserver() {
        // Every new non-null option list is pushed into the shared adapter, which updates both
        // poll lists; a null value is ignored.
        recordedVideosPollsViewModel.pollOptionsLiveData.observe(this) { options ->
            if (options != null) {
                adapter?.setOptions(options)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    // Once the device is turned the way the fullscreen button asked for, rotation follows the
    // sensor again (when auto-rotate is on).
    private fun setupOrientationListener() {
        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                // Landscape means 60 to 120 or 240 to 300 degrees and portrait means under 30 or
                // over 330. For example, 90 counts as landscape, 15 as portrait, and 45 as
                // neither, so nothing changes.
                val landscape = orientation in 60..120 || orientation in 240..300
                val portrait = orientation < 30 || orientation > 330
                val asked = requestedOrientation
                val askedLandscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                val askedPortrait = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                if ((landscape && askedLandscape || portrait && askedPortrait) &&
                    Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            }
        }
    }

    private fun initOrientationListener() {
        // Enabled only when the device can detect orientation. It runs again after every layout
        // change from applyOrientationLayout.
        if (::orientationListener.isInitialized && orientationListener.canDetectOrientation()) {
            orientationListener.enable()
        }
    }

    private fun updateWatchProgress(pollIndex: Int) {
        // Despite its name, this sets the tracked poll index; onCreate sets it to 0 before the 500
        // ms loop starts.
        currentIndex2 = pollIndex
    }

    /**
     * The loop runs on IO, but updateCurrentVideoUi touches views and the player, so each tick
     * switches to Main and is skipped once the activity is destroyed.
     */
    private suspend fun pollPlaybackProgress() = withContext(Dispatchers.Main) {
        if (!isDestroyed) {
            updateCurrentVideoUi()
        }
    }

    @SuppressLint("CheckResult")
    private fun getOtherContentData(packageId: Int, faculty: Int) {
        // Requests per-category counts for the package, faculty and course, typed by live class or
        // videos. An empty map hides the section and its heading, and each tile shows only when
        // its category key is present.
        apiService?.getOtherContentCount(
            packageId,
            faculty,
            getVideoParams().courseId,
            if (getVideoParams().isLiveClass) "ONLINE_LIVE_CLASSES" else "VIDEOS"
        )?.let {
            it.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { contentData ->
                    val contentList = contentData.contentCounts

                    if (contentList != null) {
                        //Hide parent layout if there is no content to show.
                        binding.mlContentCount.visibility =
                            if (contentList.size > 0) View.VISIBLE else View.GONE
                        binding.tvVideoContentHeading.visibility =
                            if (contentList.size > 0) View.VISIBLE else View.GONE

                        //Show only the categories present in the counts.
                        binding.vpVideoContentCourses.visibility =
                            if (contentList.containsKey(PackageCategories.VIDEO_COURSES.tag)) View.VISIBLE else View.GONE
                        binding.vpVideoContentLiveClasses.visibility =
                            if (contentList.containsKey(PackageCategories.LIVE_CLASS.tag)) View.VISIBLE else View.GONE
                        binding.vpVideoContentEBooks.visibility =
                            if (contentList.containsKey(PackageCategories.E_BOOKS.tag)) View.VISIBLE else View.GONE
                        binding.vpVideoContentQuizzes.visibility =
                            if (contentList.containsKey(PackageCategories.TEST_SERIES.tag)) View.VISIBLE else View.GONE
                        binding.vpVideoContentFlutter.visibility =
                            if (contentList.containsKey(PackageCategories.MODELS_3D.tag)) View.VISIBLE else View.GONE

                        val skipMessage = resources.getString(R.string.related_content_skip)

                        //Set Skip Text.
                        binding.tvVideoContentCoursesSkip.text =
                            "$skipMessage ${resources.getString(com.cynerix.app.R.string.live_classes)}"
                        binding.tvVideoContentLiveClassesSkip.text =
                            "$skipMessage ${resources.getString(com.cynerix.app.R.string.videos)}"
                        binding.tvVideoContentEbooksSkip.text =
                            "$skipMessage ${resources.getString(com.cynerix.app.R.string.ebooks)}"
                        binding.tvVideoContentQuizzesSkip.text =
                            "$skipMessage ${resources.getString(com.cynerix.app.R.string.quizzes)}"
                        binding.tvVideoContentFlutterSkip.text =
                            "$skipMessage ${resources.getString(com.cynerix.app.R.string.models_flutter)}"

                        val liveClassCount = contentList[PackageCategories.LIVE_CLASS.tag]
                        val liveClassSubtext = resources.getString(com.cynerix.app.R.string.live_classes)
                        // Text is "count label", so a count of 12 gives "12" followed by the
                        // label. A missing key would give "null" and the label, but that tile is
                        // already hidden.
                        binding.tvVideoContentCoursesSubtext.text = "$liveClassCount $liveClassSubtext"

                        val videoCoursesCount = contentList[PackageCategories.VIDEO_COURSES.tag]
                        val videoCoursesSubtext = resources.getString(com.cynerix.app.R.string.videos)
                        binding.tvVideoContentLiveClassesSubtext.text = "$videoCoursesCount $videoCoursesSubtext"

                        val eBooksCount = contentList[PackageCategories.E_BOOKS.tag]
                        val eBooksSubtext = resources.getString(com.cynerix.app.R.string.ebooks)
                        binding.tvVideoContentEbooksSubtext.text = "$eBooksCount $eBooksSubtext"

                        val quizzesCount = contentList[PackageCategories.TEST_SERIES.tag]
                        val quizzesSubtext = resources.getString(com.cynerix.app.R.string.quizzes)
                        binding.tvVideoContentQuizzesSubtext.text = "$quizzesCount $quizzesSubtext"

                        val flutterCount = contentList[PackageCategories.MODELS_3D.tag]
                        val flutterSubtext = resources.getString(com.cynerix.app.R.string.models_flutter)
                        binding.tvVideoContentFlutterSubtext.text = "$flutterCount $flutterSubtext"
                    }
                    logPluginMessage(contentData.contentCounts.toString())
                }
        }
    }

    private fun openPdfOrBrowser(fileLink: String) {
        // Recorded videos wrap the file link in an embedded web viewer URL. Live classes use the
        // web base URL's live-class PDF page with the file and the encoded user token. With in-app
        // PDF enabled, PDFActivity opens it under a "videoType_classId" key; otherwise a browser
        // is tried.
        val params = getVideoParams()
        val url: String
        if (!params.isLiveClass) {
            url =
                "https://drive.google.com/viewerng/viewer?embedded=true&url=$fileLink"
        } else {
            // Live Class PDF
            url = ("${EnvironmentManager.getWebBaseUrl()}live-class-pdf?file="
                    + fileLink
                    + "&param="
                    + Utils.encode(MainApp.getInstance().getUserToken()))
        }
        if (AppConfig.getInstance().isInAppPdfEnabled()) {
            PDFActivity.open(this, url, com.cynerix.app.R.string.A_NONE, fileLink, "${params.videoType}_${params.classId}")
        } else {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (i.resolveActivity(packageManager) != null) {
                Utils.startActivityForResult(this, i, -1)
            } else {
                ToastHelper.show(
                    applicationContext, "No Browser Present", ToastType.ERROR
                )
            }
        }
    }

    /**
     * Adds the session time since sessionStartTime, scaled by playbackSpeed, to watchTime and then
     * to totalWatchTime, and restarts the session clock only if still playing. The percentage is
     * 100 * total / duration: 600 000 ms of 1 200 000 gives 50.
     */
    private fun showRatingOrFinish(isFromEnded: Boolean) {
        val params = getVideoParams()
        if (params.sessionStartTime > 0L) {
            params.watchTime =
                params.watchTime.plus((System.currentTimeMillis() - params.sessionStartTime) * playbackSpeed).toLong()
        }
        params.totalWatchTime = params.totalWatchTime.plus(params.watchTime)
        params.sessionStartTime = if (params.isPlaying) System.currentTimeMillis() else 0L
        val totalSessionWatchTime: Long = 100 * params.totalWatchTime / (player?.duration ?: 1L)

        // On the back path the rating is skipped when it was already submitted, when the duration
        // is unknown or zero, or when the watched percentage is below the configured threshold;
        // shouldFinish is set and nothing is shown.
        if (isFromEnded) {
            if (getVideoParams().isRatingSubmitted) {
                getVideoParams().shouldFinish = true
                return
            }

            if ((player?.duration ?: 0L) <= 0L || totalSessionWatchTime < AppConfig.getInstance().getRatingWatchPercentage()) {
                getVideoParams().shouldFinish = true
                return
            }
        }

        // The rating sheet cannot be cancelled. It is shown only while resumed and not already
        // shown, but it is marked shown either way and the player is paused.
        val bottomSheetFragment = LiveClassRatingBottomSheetFragment()
        val bundle = Bundle()
        bundle.putString("CLASS_ID", getVideoParams().classId.toString())

        //Figure out from what type which type of Rating to show
        if (getVideoParams().isLiveClass) {
            bundle.putString("type", "OLC")
            bundle.putInt("FACULTY_ID", getVideoParams().facultyId)
        } else bundle.putString("type", "VIDEO")

        bundle.putInt("PACKAGE_ID", getVideoParams().packageId)

        bundle.putInt("twt", totalSessionWatchTime.toInt()) //total session watch time
        bundle.putString("packageName", getVideoParams().packageName)
        bundle.putString("urlId", getVideoParams().urlId)
        bottomSheetFragment.arguments = bundle
        bottomSheetFragment.isCancelable = false
        if (lifecycle.currentState == Lifecycle.State.RESUMED && !params.isRatingShown) {
            bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
        }
        params.isRatingShown = true
        params.sessionStartTime = 0L
        player?.pause()
    }

    /**
     * IO dispatcher plus the SupervisorJob built in onCreate, so one failing child does not cancel
     * the others; recordedVideosPollsScope is this same object.
     */
    private var coroutineScope: CoroutineScope? = null

    private var currentUrl: String? = null

    private var selectedPosition = 0

    private val labels: Array<String> = emptyArray()

    /**
     * Same instance as recordedVideosPollsViewModel; updateVideoSize reads the polls through this
     * name.
     */
    private val pollsViewModel: RecordedVideosPollsViewModel by lazy { recordedVideosPollsViewModel }

    private fun prepareMediaItem(mediaItem: MediaItem) {
        // Sets the item, prepares it, seeks to the saved position and starts playback, then adds a
        // listener that accrues watch time, drives the loader, error and poll buttons, and handles
        // errors.
        player?.setMediaItem(mediaItem)
        player?.prepare()
        player?.seekTo(getVideoParams().getLastPosition())
        player?.setPlayWhenReady(true)
        player?.play()
        player?.addListener(object : Player.Listener {

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                // Only user seeks update the saved position, so the next prepare resumes where the
                // user jumped to.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    getVideoParams()
                        .setLastPosition(player?.getCurrentPosition() ?: getVideoParams().getLastPosition())
                }
            }

            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> {
                        findViewById<View>(R.id.lcs)!!.visibility = View.VISIBLE
                        // Stalls do not count: time since the last play start, scaled by speed, is
                        // added and the clock is cleared. For example, 20 s at 1.25x adds 25 000
                        // ms.
                        if (getVideoParams().getPlayStartTime() > 0) {
                            // Add the time played since the last start, scaled by the playback speed
                            getVideoParams().setWatchDuration(
                                (getVideoParams().getWatchDuration()
                                    + (System.currentTimeMillis() - getVideoParams().getPlayStartTime()) * playbackSpeed).toLong()
                            )
                            getVideoParams().setPlayStartTime(0)
                        }
                        binding.bufferingLoader.visibility = View.VISIBLE
                        binding.errorView.visibility = View.GONE
                    }

                    Player.STATE_READY -> {
                        binding.playerLayout.visibility = View.VISIBLE
                        // The play clock starts only when the player is really playing, so a ready
                        // but paused player accrues nothing.
                        if (player?.isPlaying == true) {
                            getVideoParams().setPlayStartTime(System.currentTimeMillis())
                        }
                        getVideoParams().setPlaybackFailed(false)
                        // The previous and next buttons stay hidden while their tag is the Boolean
                        // true, and show otherwise.
                        if (controlsBinding?.previousButton?.tag is Boolean && controlsBinding?.previousButton?.tag == true) {
                            controlsBinding?.previousButton?.visibility = View.GONE
                        } else {
                            controlsBinding?.previousButton?.visibility = View.VISIBLE
                        }
                        if (controlsBinding?.nextButton?.tag is Boolean && controlsBinding?.nextButton?.tag == true) {
                            controlsBinding?.nextButton?.visibility = View.GONE
                        } else {
                            controlsBinding?.nextButton?.visibility = View.VISIBLE
                        }
                        binding.bufferingLoader.visibility = View.GONE
                        binding.errorView.visibility = View.GONE
                    }

                    Player.STATE_ENDED -> {
                        getVideoParams().setPlaying(false)
                        // Marks the video as completed before building the row, so the progress
                        // posted here carries completed = true.
                        updateFlag(true)
                        updateDataToServer(buildProgressJson())
                        binding.bufferingLoader.visibility = View.GONE
                        controlsBinding?.previousButton?.visibility = View.GONE
                        controlsBinding?.nextButton?.visibility = View.GONE
                        binding.errorView.visibility = View.GONE
                    }

                    Player.STATE_IDLE -> {
                        binding.playerLayout.visibility = View.VISIBLE
                        if (getVideoParams().getPlayStartTime() > 0) {
                            getVideoParams().setWatchDuration(
                                (getVideoParams().getWatchDuration()
                                    + (System.currentTimeMillis() - getVideoParams().getPlayStartTime()) * playbackSpeed).toLong()
                            )
                            getVideoParams().setPlayStartTime(0)
                        }
                        binding.bufferingLoader.visibility = View.GONE
                        // The error view appears only when the item asks for it; otherwise an idle
                        // player just shows the player layout without the loader.
                        if (getVideoParams().shouldShowError()) {
                            binding.playerView.hideController()
                            binding.bufferingLoader.visibility = View.GONE
                            binding.errorView.visibility = View.VISIBLE
                        }
                    }
                }

                logPluginMessage("onPlayerStateChanged: $state")

            }

            override fun onPlayerError(error: PlaybackException) {
                logPluginMessage("onPlayerError: ${error.message}")
                AnalyticsLogger.getInstance().logException(error)
                // For DRM, the first error (retry count 1) marks the playback as failed, and a
                // missing-key crypto error refetches the licence through handleDrmRequest. The
                // second and later errors show the error view instead. Other errors mark the
                // failure, toast when offline, and log the failure in both cases.
                if (getVideoParams().isDrmEnabled()) {
                    getVideoParams().setRetryCount(getVideoParams().getRetryCount() + 1)
                    if (getVideoParams().getRetryCount() <= 1) {
                        getVideoParams().setPlaybackFailed(true)
                        if (error is ExoPlaybackException && error.cause is MediaCodec.CryptoException) {
                            val cryptoException = error.cause as MediaCodec.CryptoException
                            if (cryptoException.errorCode == MediaCodec.CryptoException.ERROR_NO_KEY) {
                                val course = getVideoParams()
                                handleDrmRequest(course.getDashUrl(), course.isDrmEnabled(), course.getVideoUrl())
                            }

                        }

                    } else {
                        binding.bufferingLoader.visibility = View.GONE
                        binding.errorView.visibility = View.VISIBLE
                        getVideoParams().setPlaybackFailed(false)
                    }
                } else {
                    getVideoParams().setPlaybackFailed(true)
                    if (!Utils.isInternetConnected()) {
                        ToastHelper
                            .show(
                                this@FlutterVideoConsumptionActivity.baseContext,
                                resources.getString(R.string.internet_is_not_connected),
                                ToastType.ERROR
                            )
                        Analytics.logFailure("FlutterVideoConsumptionActivity",error.message,"No Internet,Failed in method onPlayerError")
                    } else {
                        Analytics.logFailure("FlutterVideoConsumptionActivity",error.message,"Internet connected,Failed in method onPlayerError")
                    }
                }
            }
        })
    }

    private fun playOption() {
        // Landscape toggles an inline quality list inside the controller, and portrait opens
        // PlayerDialog. Both store the choice in currentIndex, apply the override and clear the
        // option highlights.
        controlsBinding?.let { it ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (it.qualityListLayout.visibility == View.VISIBLE) {
                    it.controlsLayout.root.visibility = View.GONE
                    it.settingsLayout.visibility = View.GONE
                    it.qualityListLayout.visibility = View.GONE
                } else {
                    it.controlsLayout.root.visibility = View.VISIBLE
                    it.settingsLayout.visibility = View.GONE
                    it.qualityListLayout.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.title_player)!!.setText(R.string.video_quality)
                    val radioGroup = findViewById<RadioGroup>(R.id.playerItemList)!!
                    radioGroup.removeAllViews()
                    radioGroup.setOnCheckedChangeListener(null)
                    val optionsList = getQualityOptions()
                    populateQualityOptions(optionsList, currentIndex, radioGroup, false)
                    radioGroup.setOnCheckedChangeListener { group, checkedId ->
                        currentIndex = checkedId
                        applyQualityChange()
                        it.controlsLayout.root.visibility = View.VISIBLE
                        it.qualityListLayout.visibility = View.GONE
                        applyQualityIndex(0)
                    }

                }
            } else {
                val ft = supportFragmentManager.beginTransaction()
                playerDialog =
                    PlayerDialog.newInstance(
                        currentIndex,
                        getQualityOptions(),
                        getString(R.string.video_quality)
                    )
                playerDialog?.show(ft, "PlayerDialog_Tag")
                playerDialog?.setOnItemSelectedListener { i ->
                    currentIndex = i
                    applyQualityChange()
                    applyQualityIndex(0)
                }

            }
        }
    }

    private fun initializePlayer() {
        // The adaptive factory's four arguments are, in order, the library's minimum buffered
        // duration before switching up, maximum duration before switching down and minimum
        // duration kept after discarding (all in ms), then the bandwidth fraction.
        val bandwidthMeter = DefaultBandwidthMeter.Builder(MainApp.getInstance()
            .applicationContext).build()
        val trackSelectionFactoryFactory =
            AdaptiveTrackSelection.Factory(10000, 25000, 25000, 2.3f)
        trackSelector =
            DefaultTrackSelector(MainApp.getInstance()
                .applicationContext, trackSelectionFactoryFactory)
        val loadControl = DefaultLoadControl()
        // Seeks jump 5 s either way, and media is loaded through DrmHelper's data source factory,
        // so downloaded content can be read from its cache.
        player = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector!!)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setSeekBackIncrementMs(5000)
            .setSeekForwardIncrementMs(5000)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DrmHelper.getDataSourceFactory(this)))
            .build()
        player?.let { p ->
            binding.playerView.player = player
            p.setPlayWhenReady(false)
            // The player is 16:9 at full width: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px
            // in integer division.
            binding.playerView.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Utils.getScreenWidth() * 9 / 16
                )
            p.addListener(playerListener)
        }
    }

    private fun selectPlaybackUrl(isDrmEnabled: Boolean, dashUrl: String, url: String): String {
        // Non-DRM content and DRM items that ask for their direct URL play the plain URL; every
        // other DRM item plays the dash URL.
        return when {
            !isDrmEnabled -> url
            getVideoParams().useDirectUrl() -> url
            else -> dashUrl
        }
    }

    /**
     * A property named videoParams would compile to a getter with the same JVM signature as the
     * getVideoParams() function; the annotation renames the getter to avoid the clash.
     */
    @get:JvmName("videoParamsLazy")
    private val videoParams: ContentItem by lazy { viewModel }

    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    private fun onPrevClicked(view: View?) {
        updateScreenOrientation()
    }

    private fun onVideosClicked(view: View?) {
        launchRelatedContent("VIDEOS")
    }

    private fun onLiveClassClicked(view: View?) {
        launchRelatedContent("LIVE_CLASS")
    }

    private fun onEbooksClicked(view: View?) {
        launchRelatedContent("EBOOKS")
    }

    private fun onTestSeriesClicked(view: View?) {
        launchRelatedContent("TEST_SERIES")
    }

    private fun on3DModelsClicked(view: View?) {
        launchRelatedContent("3D_MODELS")
    }

    private fun updatePlaybackSpeedValue() {
        // The rate is kept in playbackSpeed for watch-time scaling and also applied to the player.
        // The player!! relies on the null check in applyTrackSelection.
        playbackSpeed = calculatePlaybackSpeed(currentWindow)

        player!!.setPlaybackParameters(PlaybackParameters(calculatePlaybackSpeed(currentWindow)))
    }

    private fun updateVideoSize(curr: Int, end: Int) {
        // Draws poll markers above the time bar. (-1, -1) only clears both rows. end is the poll's
        // start time in ms, and its icon is placed at timeBar width * end / duration.
        val parentLinearLayout =
            findViewById<LinearLayout>(R.id.pollsLayout)!!
        val pollsImg =
            findViewById<LinearLayout>(R.id.pollsImgLayout)!!

        if (curr == -1 && end == -1) {
            parentLinearLayout.removeAllViews()
            pollsImg.removeAllViews()
            return
        }

        parentLinearLayout.removeAllViews()
        pollsImg.removeAllViews()
        val polLists = pollsViewModel.pollsLiveData.value
        if (polLists != null) {
            if (polLists.isNotEmpty()) {
                val duration = player?.duration ?: 0L
                val width = controlsBinding!!.timeBar.width.toFloat()
                val defaultIconSize = Utils.dpToPx(26f).toInt()
                val pollStartPos = ((width * end) / duration).toInt()

                // Segment widths come from the polls view model, and only for fewer than 6 polls.
                // The first segment is narrowed by 10 px and the others by 32 px, with a 20 x 10
                // px separator between neighbours.
                if (polLists.size < 6 && controlsBinding != null) {
                    val gradesArr = pollsViewModel.computeSegmentWidths(width, duration, polLists.toMutableList())
                    parentLinearLayout.removeAllViews()
                    pollsImg.removeAllViews()

                    for (idx in 0 until gradesArr.size) {
                        val viewItem = View(this)
                        var widthVal = gradesArr[idx]
                        if (idx == 0) {
                            widthVal -= 10
                        } else {
                            widthVal -= 32
                        }
                        viewItem.background = ContextCompat.getDrawable(
                            this,
                            R.drawable.transparent
                        )
                        viewItem.layoutParams = LinearLayout.LayoutParams(
                            widthVal,
                            10
                        )
                        parentLinearLayout.addView(viewItem)

                        // separator between two poll segments
                        if (idx < gradesArr.size - 1) {
                            val linkVideoView = View(this)
                            linkVideoView.background =
                                ContextCompat.getDrawable(this, R.drawable.white_foreground)
                            linkVideoView.layoutParams = LinearLayout.LayoutParams(
                                10 * 2, 10
                            )
                            parentLinearLayout.addView(linkVideoView)
                        }
                    }
                }

                pollsImg.removeAllViews()
                // The spacer is pollStartPos minus (curr * 4 + 12) px before a 26 dp icon: width
                // 1000, start 30 000 ms, duration 300 000 and curr 2 give 100 - 20 = 80 px. A
                // position of 0 or below adds no icon.
                if (pollStartPos > 0) {
                    val pollsView = View(this)
                    pollsView.background =
                        ContextCompat.getDrawable(this, R.drawable.transparent)
                    pollsView.layoutParams = LinearLayout.LayoutParams(
                        (pollStartPos - (curr * 4 + 12)),
                        10
                    )
                    pollsImg.addView(pollsView)

                    val startPollsView = View(this)
                    startPollsView.background =
                        ContextCompat.getDrawable(this, R.drawable.poll_rounded_icon)
                    startPollsView.layoutParams =
                        LinearLayout.LayoutParams(defaultIconSize, defaultIconSize)
                    pollsImg.addView(startPollsView)
                }
            }
        }

    }

    private fun isTrackSelectionApplied(): Boolean {
        // Overrides renderer 0, group 0. "Auto" (index 0) allows every track in playbackPositions
        // and lets adaptation choose among them, while index k pins the single track
        // playbackPositions[k - 1]. Any exception, such as a missing group or an index out of
        // range, returns false.
        return try {


            if (trackSelector!!.currentMappedTrackInfo != null) {
                if (currentIndex == 0) {
                    trackSelector!!.setParameters(trackSelector!!.buildUponParameters().setSelectionOverride(0, trackSelector!!.currentMappedTrackInfo!!.getTrackGroups(0),DefaultTrackSelector.SelectionOverride(0,*playbackPositions)))
                } else {
                    trackSelector!!.setParameters(trackSelector!!.buildUponParameters().setSelectionOverride(0, trackSelector!!.currentMappedTrackInfo!!.getTrackGroups(0),DefaultTrackSelector.SelectionOverride(0,playbackPositions[currentIndex - 1])))
                }
                true
            } else {
                false
            }
        } catch (e: java.lang.Exception) {
            false
        }
    }

    private fun releasePlayerState() {
        player?.let {
            it.setPlayWhenReady(true)
            it.stop()
        }
    }

    /**
     * Callers pass the title, the description and the confirm label in that order. isFromNextVideo
     * picks the loaded video's URL for the player-control button and the item's playback URL for
     * the details button.
     */
    private fun showDeleteDialog(
        namesOf: String,
        positiveButton: String,
        id: String?,
        isCancelling: Boolean,
        isFromNextVideo: Boolean
    ) {
        val transaction = supportFragmentManager.beginTransaction()
        val dialog = AlertDialogCustom(namesOf, positiveButton, isCancelling, id.orEmpty())
        dialog.show(transaction, "")
        dialog.positiveClickListener = {
            // Confirming targets the loaded video's URL (the player controls' button), or an empty
            // string before it is loaded. Otherwise it targets the current playback URL.
            val url = if (isFromNextVideo) videoParams.getVideo()?.getPlaybackUrl().orEmpty()
                else videoParams.playbackUrl

            updateVideoStateValue(url, isCancelling)

            dialog.dismiss()
        }
    }

    private fun refreshPlaybackStatus() {

        val videoItem = videoParams
        var temporaryCurrentUrl = videoItem.dashUrl
        if (temporaryCurrentUrl.isEmpty()) {
            // fallback if the dash url is empty
            temporaryCurrentUrl = videoItem.url
        }

        val finalUrl = selectPlaybackUrl(videoItem.isDrmEnabled, videoItem.dashUrl, temporaryCurrentUrl)
        videoItem.playbackUrl = finalUrl

        val downloadRequestObject: DownloadRequest? =
            DrmHelper.getInstance(this).getDownloadRequest(Uri.parse(videoItem.playbackUrl))


        try {
            if (downloadRequestObject != null) {
                if (videoItem.isDrmEnabled) {
                    val timeRemaining = getLicenseTimeRemaining(Base64Codec.encode(downloadRequestObject.keySetId))
                    // A downloaded DRM video with under 300 s of playback left does not play:
                    // online it goes through startDownload to renew, offline the expiry dialog
                    // offers a new download or online play.
                    if (timeRemaining < 300) {
                        if(Utils.isNetworkAvailable())
                        {
                            startDownload()
                        }
                        else {
                            showDownloadExpiredDialog()
                        }
                        return
                    }
                }

                binding.playerControls.downloadButton
                    .setBackgroundDrawable(resources.getDrawable(R.drawable.ic_flutter_video_delete))
                binding.playerControls.downloadButton
                    .setTag("R.drawable.ic_video_downloaded")
                binding.playerControls.downloadButton.setVisibility(View.VISIBLE)
                val mediaItem = buildMediaItem(videoItem.playbackUrl,
                    videoItem.isDrmEnabled, null,videoItem.licenceUrl, downloadRequestObject)
                prepareMediaItem(mediaItem)
            } else {
                Log.d("Plugging", "onMethodCall: downloadRequestObject is null")
                val authToken=videoItem.packageId.toString()
                val accounts = AppConfig.getInstance().drmProviderMappings
                // The lookup id is empty when the provider index is out of range or the provider
                // is mapped at package level, and otherwise the package id as a string.
                val userId = if (accounts.size > videoItem.drmProviderIndex) {
                    if (accounts[videoItem.drmProviderIndex].type == DrmProviderMappingType.PACKAGE_LEVEL.value) {
                        ""
                    } else {
                        authToken
                    }
                } else {
                    ""
                }
                videoItem.startPosition = 0


                isFullscreen = true
                myContentUseCase.fetchLicenseData(
                    videoItem.videoId.toString(),
                    videoItem.drmProviderIndex,
                    userId
                ).observe(this) { pchecksum ->
                    if ((!courseId.isNullOrEmpty() || !courseId.equals("null", true))
                        && videoItem.isDrmEnabled && getLicenseTimeRemaining(courseId.orEmpty()) >= 300) {
                        val mediaItem = buildMediaItem(videoItem.playbackUrl,true, courseId,videoItem.licenceUrl, null)
                        prepareMediaItem(mediaItem)
                    } else {
                        if (!isFullscreen) {
                            return@observe
                        }
                        isFullscreen = false
                        courseId = pchecksum

                        // No licence for DRM content means a new request. Non-DRM content plays
                        // directly. A licence with 300 s or more plays with it. A shorter one is
                        // requested again, so 200 s left leads to requestLicense.
                        if((courseId == null || courseId.equals("null", true)) && videoItem.isDrmEnabled)
                        {
                            requestLicense(videoItem.playbackUrl,true,videoItem.licenceUrl)
                        }
                        else if (!videoItem.isDrmEnabled) {
                            val mediaItem = buildMediaItem(videoItem.playbackUrl,false, courseId,videoItem.licenceUrl, null)
                            prepareMediaItem(mediaItem)
                        } else if (getLicenseTimeRemaining(courseId.orEmpty()) >= 300) {
                            val mediaItem = buildMediaItem(videoItem.playbackUrl,true, courseId,videoItem.licenceUrl, null)
                            prepareMediaItem(mediaItem)
                        } else {
                            requestLicense(videoItem.playbackUrl,true,videoItem.licenceUrl)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Log.d("Plugging", "onMethodCall: exception here " + ex.message)
        }

    }

    /**
     * Option 1, 2 or 3 tints the matching icon and text dark and the others light; 0 or any other
     * value leaves all three light. showPlaybackSpeedOptions sets 2, and a completed choice resets
     * to 0.
     */
    private fun updateControlTints(userTheme: Int) {
        controlsBinding ?: return

        if (userTheme == 1) {
            controlsBinding!!.firstOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
            controlsBinding!!.firstOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
        } else {
            controlsBinding!!.firstOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
            controlsBinding!!.firstOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
        }


        if (userTheme == 2) {
            controlsBinding!!.secondOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
            controlsBinding!!.secondOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
        } else {
            controlsBinding!!.secondOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
            controlsBinding!!.secondOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
        }


        if (userTheme == 3) {
            controlsBinding!!.thirdOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
            controlsBinding!!.thirdOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg, null))
        } else {
            controlsBinding!!.thirdOptionIcon.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
            controlsBinding!!.thirdOptionText.backgroundTintList =
                ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.custom_controls_bg_light, null))
        }
    }

    private fun onSeekDone(view: View?) {
        refreshPlaybackStatus()
    }

    private fun onDetailsClicked(view: View?) {
        showClassDetails("${videoParams.packageId}_${videoParams.videoId}")
    }

    private fun onDetailsLabelClicked(view: View?) {
        showClassDetails("${videoParams.packageId}_${videoParams.videoId}")
    }

    private fun onQualityClicked(view: View?) {
        playOption()
    }

    private fun onQualityLabelClicked(view: View?) {
        playOption()
    }

    @SuppressLint("CheckResult")
    private fun updateDataToServer(metaData: JsonObject?) {
        if(metaData==null) return
        if(metaData.isEmpty) return

        val activePlayLoop = playbackListener
        if (activePlayLoop != null){
            CoroutineScope(Dispatchers.IO).launch {
                activePlayLoop(this,Triple(0L,0L,true))
            }
        }

        val progress = player?.currentPosition ?: 0L

        if (progress >= 0L) {
            apiService.postVideoProgress(JsonArray().apply { add(metaData) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { }
        }
    }

    private val downloadTracker by lazy { DrmHelper.getInstance(this) }

    /**
     * Two independent checks. The first matches the download URI, ignoring case, against
     * mediaUrl() and updates the player-control button. The second matches against the loaded
     * video's playback URL and updates the details button. A download can match both. Only
     * completed, removing, queued and downloading states change anything.
     */
    private fun updateDownloadState(
        download: Download?,
        downloadState: Int,
        reason: Boolean,
    ) {

        if (download != null
            && viewModel.mediaUrl().equals(
                download.request.uri.toString(),
                true
            ))
        {
            // The opener's callback runs for every state of a matching download, including states
            // that change nothing here.
            videoCallback?.invoke()

            if (downloadState == Download.STATE_COMPLETED) {
                binding.playerControls.downloadLoader.visibility = View.GONE
                binding.playerControls.downloadProgress.visibility = View.GONE

                binding.playerControls.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_flutter_video_delete))
                binding.playerControls.downloadButton.tag = "R.drawable.ic_video_downloaded"
                binding.playerControls.downloadButton.visibility = View.VISIBLE

                ToastHelper.show(applicationContext, getString(R.string.video_downloaded), ToastType.DEFAULT)
            }
            else if (downloadState == Download.STATE_REMOVING && reason) {
                binding.playerControls.downloadButton.visibility = View.VISIBLE
                binding.playerControls.downloadLoader.visibility = View.GONE
                binding.playerControls.downloadProgress.visibility = View.GONE
                binding.playerControls.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_video_download))
                binding.playerControls.downloadButton.tag = "R.drawable.ic_video_download"

                ToastHelper.show(applicationContext, getString(R.string.downloading_cancelled), ToastType.DEFAULT)

                handler?.removeCallbacksAndMessages(null)
                handler = null
            }
            else if (downloadState == Download.STATE_REMOVING) {
                ToastHelper.show(applicationContext, getString(R.string.video_deleted), ToastType.DEFAULT)

                binding.playerControls.downloadButton.visibility = View.VISIBLE
                binding.playerControls.downloadLoader.visibility = View.GONE
                binding.playerControls.downloadProgress.visibility = View.GONE
                binding.playerControls.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_video_download))
                binding.playerControls.downloadButton.tag = "R.drawable.ic_video_download"

                handler?.removeCallbacksAndMessages(null)
                handler = null
            }
            else if (downloadState == Download.STATE_QUEUED) {
                ToastHelper.show(applicationContext, getString(R.string.added_to_queue), ToastType.DEFAULT)
            }
            else if (downloadState == Download.STATE_DOWNLOADING) {
                binding.playerControls.downloadButton.visibility = View.VISIBLE
                binding.playerControls.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_pin_cross))
                binding.playerControls.downloadLoader.visibility = View.GONE
                binding.playerControls.downloadProgress.visibility = View.VISIBLE
                binding.playerControls.downloadProgress.setProgress(download.percentDownloaded.toInt())
                binding.playerControls.downloadButton.tag = "R.drawable.ic_video_downloading"


                // Only one refresh is scheduled. The handler stays set after it fires, so later
                // progress states do not schedule another until a removal or onDestroy clears it.
                if (handler == null) {
                    handler = postDelayedAction(2000) {
                        resumeIncompleteDownloads()
                    }
                }

            }
        }
        if (download != null) {
            if (download.request.uri != null
                && viewModel.getVideo()?.getPlaybackUrl().equals(
                    download.request.uri.toString(),
                    true
                ))
            {

                if (downloadState == Download.STATE_COMPLETED) {
                    binding.downloadLoader.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE

                    binding.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_flutter_video_delete))
                    binding.downloadContainer.tag = "R.drawable.ic_video_downloaded"
                    binding.downloadButton.visibility = View.VISIBLE

                    ToastHelper.show(applicationContext, getString(R.string.video_downloaded), ToastType.DEFAULT)
                }
                else if (downloadState == Download.STATE_REMOVING && reason) {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadLoader.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE
                    binding.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_video_download))
                    binding.downloadContainer.tag = "R.drawable.ic_video_download"

                    ToastHelper.show(applicationContext, getString(R.string.downloading_cancelled), ToastType.DEFAULT)

                    handler?.removeCallbacksAndMessages(null)
                    handler = null
                }
                else if (downloadState == Download.STATE_REMOVING) {
                    ToastHelper.show(applicationContext, getString(R.string.video_deleted), ToastType.DEFAULT)

                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadLoader.visibility = View.GONE
                    binding.downloadProgress.visibility = View.GONE
                    binding.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_video_download))
                    binding.downloadContainer.tag = "R.drawable.ic_video_download"

                    handler?.removeCallbacksAndMessages(null)
                    handler = null
                }
                else if (downloadState == Download.STATE_QUEUED) {
                    ToastHelper.show(applicationContext, getString(R.string.added_to_queue), ToastType.DEFAULT)
                }
                else if (downloadState == Download.STATE_DOWNLOADING) {
                    binding.downloadButton.visibility = View.VISIBLE
                    binding.downloadButton.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_pin_cross))
                    binding.downloadLoader.visibility = View.GONE
                    binding.downloadProgress.visibility = View.VISIBLE
                    binding.downloadProgress.setProgress(download.percentDownloaded.toInt())
                    binding.downloadContainer.tag = "R.drawable.ic_video_downloading"


                    if (handler == null) {
                        handler = postDelayedAction(2000) {
                            resumeIncompleteDownloads()
                        }
                    }

                }
            }
        }


    }

    @SuppressLint("CheckResult")
    private fun startDownload() {
        // Captured before the fetch, so the record that gets updated is the one that existed when
        // the user chose to renew.
        val data = (DrmHelper.getInstance(this).getDownload(Uri.parse(viewModel.mediaUrl())))

        // Fetches the offline license on a background thread and emits its key set id, or "" on failure
        Single.create<String> { emitter ->
            val dashManager = DrmHelper.createOfflineLicenseHelper(viewModel.licenseUrl())
            try {

                val url = viewModel.mediaUrl()
                val manifest = DashUtil.loadManifest(DrmHelper.getDataSource(), Uri.parse(url))
                AppLogger.log(
                    "VideoActivity",
                    "media Url->>" + viewModel.mediaUrl()
                )
                AppLogger.log(
                    "VideoActivity",
                    "license Url->>" + viewModel.licenseUrl()
                )
                val representation = DashUtil.loadFormatWithDrmInitData(
                    DrmHelper
                        .getDataSource(), manifest.getPeriod(0)
                )
                var sessionKeys: ByteArray? = null

                sessionKeys = representation?.let { dashManager.downloadLicense(it) }
                // The helper is released on both paths before the result is emitted.
                dashManager.release()
                val encodedData = Base64Codec.encode(sessionKeys)
                emitter.onSuccess(encodedData)
            } catch (e: java.lang.Exception) {
                dashManager.release()
                AnalyticsLogger.getInstance().logException(e)
                emitter.onSuccess("")
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError {
            ToastHelper.show(
                this@FlutterVideoConsumptionActivity,
                getString(R.string.something_went_wrong),
                ToastType.ERROR
            )
        }.subscribe { s ->
            if (s.length == 0) {
                ToastHelper.show(
                    this@FlutterVideoConsumptionActivity,
                    getString(R.string.something_went_wrong),
                    ToastType.ERROR
                )
                return@subscribe
            }

            if (data != null) {
                val request = Download(
                    data.request,
                    data.state,
                    data.startTimeMs,
                    data.updateTimeMs,
                    data.contentLength,
                    data.stopReason,
                    data.failureReason
                ).request.copyWithKeySetId(Base64Codec.decode(s))
                val updatedDownload = Download(
                    request,
                    data.state,
                    data.startTimeMs,
                    data.updateTimeMs,
                    data.contentLength,
                    data.stopReason,
                    data.failureReason
                )
                DrmHelper.getInstance(this@FlutterVideoConsumptionActivity).updateDownload(Uri.parse(viewModel.mediaUrl()), updatedDownload)
            }

            MainApp.getInstance().getMainHandler().postDelayed({
                DrmHelper.getInstance(this@FlutterVideoConsumptionActivity)
                    .getDownload(Uri.parse(viewModel.mediaUrl()))?.let {
                        DrmHelper.getInstance(this@FlutterVideoConsumptionActivity).redownload(it.request)
                    }
            }, 1000)

        }
    }

    private fun launchRelatedContent(action: String) {
        // The loader stays up until the Flutter activity reports back. Then a "native_activity"
        // channel on that engine is kept in nativeChannel and attached through
        // FlutterEmbedManager.
        binding.loader.visibility = View.VISIBLE
        CustomFlutterActivity.trackActivity { engine, activity ->
            binding.loader.visibility = View.GONE
            nativeChannel = MethodChannel(
                engine.getDartExecutor().getBinaryMessenger(),
                "native_activity"
            )
            FlutterEmbedManager.getInstance().attach(nativeChannel!!, activity, activity)
        }

        val initDarkMode = if (MainApp.getInstance().getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            "true"
        } else {
            "false"
        }
        // The route carries the package, syllabus, title, content type, level, a "true"/"false"
        // dark-mode flag taken from the night mode, the live-doubt flag and the community link.
        val builder = CustomFlutterActivity.withNewEngine()
            .initialRoute("/my_content/related_content?packageId=${viewModel.packageId()}&syllabusId=${viewModel.syllabusId()}&title=${viewModel.title()}&contentType=${action}&level=${viewModel.level()}&isDarkMode=${initDarkMode}&isLiveDoubtEnabled=${viewModel.isLiveDoubtEnabled()}&isLiveDoubtEnabled=${viewModel.isLiveDoubtEnabled()}&communityLink=${viewModel.communityLink()}")
        val intent = builder.build(getActivity())

        getActivity().startActivity(intent)
    }

    /**
     * Set to true while a poll overlay is shown in landscape and to false otherwise.
     */
    private var isFullscreen2 = false

    private var dialog: AlertDialog? = null

    private var selectedSpeedIndex = 0

    // Shows the rating form once enough of the live class has been watched.
    private fun maybeShowRating() {
        // Percent watched is watched * 100 / total: 450 000 of 900 000 gives 50. A zero total
        // gives 0, so the rating never shows without a duration.
        val watchedPercent = if (getVideoParams().totalDuration() > 0) {
            (getVideoParams().watchedDuration() * 100 / getVideoParams().totalDuration())
        } else 0L
        if (getVideoParams().isRatingEnabled() && getVideoParams().isLive() && !getVideoParams().isRated() && watchedPercent >= AppConfig.getInstance().getRatingWatchPercentage()) {
            val ratingFragment: Fragment = LiveClassRatingFragment()
            val bundle = Bundle()
            bundle.putString("CLASS_ID", getVideoParams().classId().toString())
            if (getVideoParams().isLive()) {
                bundle.putString("type", "OLC")
                bundle.putInt("FACULTY_ID", getVideoParams().facultyId())
            } else {
                bundle.putString("type", "VIDEO")
            }
            bundle.putInt("PACKAGE_ID", getVideoParams().packageId())
            bundle.putInt("twt", watchedPercent.toInt())
            bundle.putString("packageName", getVideoParams().packageName())
            bundle.putString("urlId", getVideoParams().urlId())
            ratingFragment.arguments = bundle
            val fragmentManager = getActivity().supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // Before the rating fragment is added, the app bar, toolbar and outer layout are set
            // to wrap content and the player is kept at 16:9.
            val params = binding.appBarLayout.layoutParams
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            findViewById<View>(R.id.collapsing_toolbar)!!.layoutParams.height =
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            findViewById<View>(R.id.outerRl)!!.layoutParams.height =
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            binding.playerContainer.layoutParams.height = Utils.getScreenWidth() * 9 / 16
            binding.playerFrame.layoutParams.height = Utils.getScreenWidth() * 9 / 16
            val params1 = binding.ratingContainer.layoutParams
            params1.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            fragmentTransaction.run {
                binding.ratingContainer.visibility = View.VISIBLE
            }
            fragmentTransaction.add(R.id.rating_fl, ratingFragment)
            fragmentTransaction.commit()
        } else {
            getVideoParams().setRatingShown(false)
        }
    }

    // Schedules a refresh of the download state while downloads are running.
    private fun updateDownloads() {
        val runningDownloads = DrmHelper.getInstance(this).getDownloads().values.filter { it.state == Download.STATE_DOWNLOADING }
        if (runningDownloads != null && runningDownloads.isNotEmpty()) {
            if (handler == null) {
                handler = postDelayedAction(2000L) {
                    resumeIncompleteDownloads()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchRatingStatus(classId: String, faculityId: Int, type: String, toBeHidden: Boolean) {
        apiService
            .getRatingStatus(classId, faculityId, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    getVideoParams().setRated(it.rated() ?: false)
                    if (toBeHidden) {
                        if (!getVideoParams().isRated()) {
                            binding.ratingContainer.visibility = View.GONE
                            updateFlag(false)
                        } else {
                            Toast.makeText(baseContext, "Already rated", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        maybeShowRating()
                    }
                },
            )
    }

    private fun onBackClick(): View.OnClickListener {
        return View.OnClickListener {
            showPlaybackSpeedOptions()
        }
    }

    private fun onSettingsClick(): View.OnClickListener {
        return View.OnClickListener {
            updateScreenOrientation()
        }
    }

    // Shows the poll that is due at the current playback position.
    private fun updateCurrentVideoUi() {
        // The window runs from startTime to startTime plus timeout seconds * 1000: start 60 000
        // and timeout "30" give 60 000..90 000. A timeout that is not a number counts as 0.
        val pollingItems: MutableList<Any> = mutableListOf()
        val v: Long? = player?.currentPosition
        if (currentIndex2 >= 0 && recordedVideosPollsViewModel.pollsLiveData.value != null) {
            if (currentIndex2 < recordedVideosPollsViewModel.pollsLiveData.value!!.size && !isDestroyed && applicationContext != null) {
                val item: PollItem = recordedVideosPollsViewModel.pollsLiveData.value!![currentIndex2]
                val list: List<PollEntry>? = recordedVideosPollsViewModel.pollOptionsLiveData.value
                bufferingState = item.startTime?.toInt() ?: 0
                lastOrientation = (item.timeout?.toIntOrNull()?.times(1000)) ?: 0
                endTime = bufferingState + lastOrientation
                if (v != null) {
                    val range = IntRange(bufferingState, endTime)
                    if (range.contains(v)) {
                        if (list == null) {
                            recordedVideosPollsViewModel.getPollsOptionData(item.externalScheduleId, item.pollId)
                        }
                        val configuration = resources.configuration
                        val orientation = configuration.orientation
                        // In landscape the controller stays up with no timeout and ignores touches
                        // while the overlay shows; in portrait a banner under the player shows and
                        // the controller hides after 5 s as usual.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            isFullscreen2 = true
                            if (binding.playerView.visibility == View.GONE) {
                                binding.playerView.showController()
                            }
                            binding.playerView.setControllerShowTimeoutMs(-1)
                            binding.playerView.setControllerHideOnTouch(false)
                            binding.pollBanner.root.visibility = View.GONE
                            controlsBinding?.pollOverlay?.root?.visibility = View.VISIBLE
                            // Remaining seconds as a percentage of the timeout: position 75 000 in
                            // 60 000..90 000 gives (90 - 75) * 100 / 30 = 50.
                            val progress = ((endTime / 1000 - v / 1000) * 100) / (lastOrientation / 1000)
                            val progressInt = progress.toInt()
                            controlsBinding?.pollOverlay?.pollProgress?.progress = progressInt
                            controlsBinding?.pollOverlay?.pollQuestion?.text = item.pollDescription
                        } else {
                            isFullscreen2 = false
                            binding.playerView.setControllerShowTimeoutMs(5000)
                            binding.playerView.setControllerHideOnTouch(true)
                            binding.pollBanner.root.visibility = View.VISIBLE
                            controlsBinding?.pollOverlay?.root?.visibility = View.GONE
                            val progress = ((endTime / 1000 - v / 1000) * 100) / (lastOrientation / 1000)
                            val progressInt = progress.toInt()
                            binding.pollBanner.pollProgress.progress = progressInt
                            binding.pollBanner.pollQuestion.text = item.pollDescription
                        }
                    } else {
                        isFullscreen2 = false
                        binding.playerView.setControllerShowTimeoutMs(5000)
                        binding.playerView.setControllerHideOnTouch(true)
                        binding.pollBanner.root.visibility = View.GONE
                        controlsBinding?.pollOverlay?.root?.visibility = View.GONE
                        if (recordedVideosPollsViewModel.pollOptionsLiveData.value != null) {
                            adapter?.setOptions(recordedVideosPollsViewModel.pollOptionsLiveData.value!!)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
                if (currentIndex2 == 0 && recordedVideosPollsViewModel.pollOptionsLiveData.value != null) {
                    adapter?.setOptions(recordedVideosPollsViewModel.pollOptionsLiveData.value!!)
                    adapter?.notifyDataSetChanged()
                }
            }
        }

        // Recomputed after every tick, so once a poll's window ends the next one is tracked.
        currentIndex2 = findUpcomingPoll(player?.currentPosition ?: 0L, currentIndex2)
    }

    private fun cancelPollingJobs() {
        disposable?.also {
            it.setMethodCallHandler(null)
            disposable = null
        }
    }

    private fun onDownloadButtonClick(): View.OnClickListener {
        // Reads the download icon's tag. Downloading opens the stop dialog, downloaded opens the
        // delete dialog, and anything else starts a download through the native helper when
        // online. Both dialogs target the loaded video's playback URL.
        return View.OnClickListener {
            val tag = binding.downloadIcon.tag
            if (tag == "R.drawable.ic_video_downloading") {
                val toastString = resources.getString(R.string.stop_download)
                val infoString = resources.getString(R.string.stop_video_desc)
                val buttonString = resources.getString(R.string.confirm)
                showDeleteDialog(toastString, infoString, buttonString, true, true)
            } else if (tag == "R.drawable.ic_video_downloaded") {
                val toastString = resources.getString(R.string.delete_video)
                val infoString = resources.getString(R.string.delete_video_desc)
                val buttonString = resources.getString(R.string.delete)
                showDeleteDialog(toastString, infoString, buttonString, false, true)
            } else {
                if (!Utils.isInternetConnected()) {
                    ToastHelper.show(
                        baseContext,
                        baseContext.getString(R.string.internet_is_not_connected),
                        ToastType.ERROR,
                    )
                } else {
                    val item = getVideoParams()
                    val myContentHelper = MyContentHelper()
                    val itemContents = item.getVideo()
                    val name = itemContents?.getTitle()?: ""
                    val isDrm = item.isDrm()
                    val isLive = item.isLive()
                    val packageId = item.packageId()
                    val id = itemContents?.getVideoId().toString()
                    val type = itemContents?.getDrmProviderId() ?: 0
                    val packageName = item.packageName()
                    val packageUrl = item.packageUrl()
                    val date = item.downloadExpiry()
                    val duration = itemContents?.getDuration()?.toInt()?: 0
                    val lastCPos = player?.currentPosition?.toInt()?: 0
                    val teacherName = itemContents?.getFaculties()?.firstOrNull()?.getName()?: ""

                    myContentHelper.startDownloadFromNative(this, item.getPlaybackUrl(), isDrm, isLive, packageId, id, type, name, packageName, packageUrl, date, duration, lastCPos, teacherName, null, null)
                }
            }
        }
    }

    // Fills the radio group with quality or playback speed options.
    private fun populateQualityOptions(
        sortedVideoQualities: ArrayList<String>,
        selectedIndex: Int,
        group: RadioGroup,
        toBePlaybackSpeed: Boolean,
    ) {
        // Each row's radio button is tagged with its index, which onQualityCheckChanged reads
        // back. For quality, the last row gets the data-saver label and row 1 gets the HD label
        // when there are more than 3 options; for speed, row 1's text is replaced and the normal
        // label added.
        group.orientation = LinearLayout.VERTICAL
        for (i in sortedVideoQualities.indices) {
            val linear = LayoutInflater.from(applicationContext).inflate(R.layout.video_quality_liveitem, null)
            val radioButton = linear.findViewById<RadioButton>(R.id.type)!!
            val hdText = linear.findViewById<TextView>(R.id.super_script)!!
            val saverText = linear.findViewById<TextView>(R.id.sub_script)!!
            radioButton.text = sortedVideoQualities[i]
            radioButton.tag = i
            if (!toBePlaybackSpeed) {
                if (i == sortedVideoQualities.size - 1) {
                    saverText.visibility = View.VISIBLE
                    saverText.text = getString(R.string.data_saver).uppercase(Locale.ROOT)
                    hdText.visibility = View.GONE
                } else if (i == 1 && sortedVideoQualities.size > 3) {
                    hdText.visibility = View.VISIBLE
                    hdText.setText(R.string.hd)
                    saverText.visibility = View.GONE
                } else {
                    hdText.visibility = View.GONE
                    saverText.visibility = View.GONE
                }
            } else {
                if (i == 1) {
                    saverText.visibility = View.VISIBLE
                    radioButton.setText(R.string.x1_0)
                    saverText.text = getString(R.string.norm).uppercase(Locale.ROOT)
                } else {
                    saverText.visibility = View.GONE
                }
            }
            // The initial check is set before the listener is attached, so building the list does
            // not count as a choice.
            if (i == selectedIndex) {
                radioButton.isChecked = true
            }
            radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                onQualityCheckChanged(group, sortedVideoQualities, toBePlaybackSpeed, buttonView, isChecked)
            }
            group.addView(linear)
        }
    }

    private fun buildQualityLabels(): ArrayList<String> {
        // With calculatePlaybackSpeed these read "0.75x", "1.0x" plus the normal label, "1.25x",
        // "1.5x" and "2.0x", indexes 0 to 4.
        val qualities = ArrayList<String>()
        qualities.add(calculatePlaybackSpeed(0).toString() + "x")
        qualities.add(calculatePlaybackSpeed(1).toString() + "x " +  getString(R.string.normal).uppercase(Locale.ROOT))
        qualities.add(calculatePlaybackSpeed(2).toString() + "x")
        qualities.add(calculatePlaybackSpeed(3).toString() + "x")
        qualities.add(calculatePlaybackSpeed(4).toString() + "x")

        return qualities
    }

    private fun onQualityCheckChanged(
        rgQualities: RadioGroup, options: ArrayList<String>,
        isQualityMode: Boolean, buttonView: CompoundButton, isChecked: Boolean
    ) {
        rgQualities.removeAllViews()
        val position = buttonView.tag as Int
        populateQualityOptions(options, position, rgQualities, isQualityMode)
        if (isQualityMode) {
            currentWindow = buttonView.tag as Int
            applyTrackSelection()
            controlsBinding?.settingsPanel?.root?.visibility = View.GONE
            controlsBinding?.speedOptionsLayout?.visibility = View.GONE
            refreshOptionLayout()
        } else {
            currentIndex = buttonView.tag as Int
            applySpeedSelection()
            controlsBinding?.settingsPanel?.root?.visibility = View.GONE
            controlsBinding?.qualityOptionsLayout?.visibility = View.GONE
            refreshOptionLayout()
        }
    }

    private fun getQualityOptions(): ArrayList<String> {
        // The list is "Auto" followed by one label per track of renderer 0, group 0. With 3 tracks
        // the labels come from getQualityLabelRes(2), (1) and (0) in that order. Without mapped
        // tracks only "Auto" is returned.
        val result: ArrayList<String> = ArrayList()
        result.add("Auto")
        val mTrackSelector = trackSelector
        val mappedTrackInfo = mTrackSelector?.currentMappedTrackInfo
        if (mappedTrackInfo != null) {
            val tracks = mappedTrackInfo.getTrackGroups(0)
            val trackList = ArrayList<Pair<Format?, StreamKey>>()
            val group = tracks.get(0)
            for (j in 0..<group.length) {
                val format = group.getFormat(j)
                val streamKey = StreamKey(0, 0, j)
                trackList.add(
                    Pair(
                        format, streamKey
                    )
                )
            }
            // Sorted ascending by bitrate, then reversed, so trackList runs from highest bitrate to lowest.
            // Only group 0 of renderer 0 is listed; other groups and renderers never appear here.
            Collections.sort(trackList, FormatComparator())
            trackList.reverse()

            this.tracks = IntArray(tracks.get(0).length)
            for (i in 0..<tracks.get(0).length) {
                loop@ for (k in trackList.indices) {
                    val itemFill = trackList[k].first
                    // Each track i maps to the first sorted position k with the same bitrate, so tracks
                    // with equal bitrate all map to the lowest such k. A track whose bitrate matches nothing
                    // keeps the 0 it was created with.
                    if (itemFill != null && tracks.get(0).getFormat(i).bitrate == itemFill.bitrate) {
                        this.tracks[i] = k
                        break@loop
                    }
                }
                result.add("" + MainApp.getInstance()!!.getResources()
                    .getString(Utils.getQualityLabelRes(trackList.size - i - 1)))
            }
        }

        return result
    }

    @SuppressLint("SuspiciousIndentation")
    private fun bindVideoDetails(videoDetails: RecordedSession) {
        binding!!.videoInfo.root.visibility = View.VISIBLE
        val shareViewAdda: TextView = binding!!.videoInfo.likeCountVideo
        var commnetText = ""
        val commentView = findViewById<TextView>(R.id.comment_count)!!;
        val commentTxtView = findViewById<TextView>(R.id.comment_txt_video)!!;
        val commentUserName = findViewById<TextView>(R.id.reply_user_name_video)!!;
        val commentUserTime = findViewById<TextView>(R.id.reply_user_time)!!;
        val likeView = findViewById<ImageView>(R.id.like_video)!!;
        val replyThumb = findViewById<ImageView>(R.id.user_thumb_video)!!;
        val commentThumb = findViewById<ImageView>(R.id.comment_thumb)!!;

        if (videoDetails.getComments()!!.size > 0) {
            findViewById<View>(R.id.comment_box_empty)!!.setVisibility(View.GONE)
            findViewById<View>(R.id.comment_box)!!.setVisibility(View.VISIBLE)
            commentUserName.visibility = View.VISIBLE
            val params =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            params.setMargins(
                0,
                0,
                0,
                0
            )
            commentTxtView.layoutParams = params
        } else {
            findViewById<View>(R.id.comment_box_empty)!!.setVisibility(View.VISIBLE)
            findViewById<View>(R.id.comment_box)!!.setVisibility(View.GONE)
            commentUserName.visibility = View.GONE
            val params =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            if (resources!!.getBoolean(R.bool.isTablet)) params.setMargins(0, 45, 0, 0)
            else params.setMargins(0, 85, 0, 0)
            commentTxtView.layoutParams = params
            commentTxtView.setText("Be the first person to comment")
            commentThumb.visibility = View.GONE
        }

        //like and unlike
        var likeCount = ""
        var liked = false

        // comment_count shows the stats' comment count and likeCountVideo shows the like count; a
        // value of "0" becomes empty, which hides the like count.
        if (videoDetails.getStats() != null) {
            liked = videoDetails.getStats()!!.isLiked()
            likeCount = "" + videoDetails.getStats()!!.getCommentCount()
            if (liked!!) {
                likeView.setImageResource(R.drawable.ic_video_liked)
                likeView.tag = "Like"
            } else {
                likeView.setImageResource(R.drawable.ic_video_like)
                likeView.tag = "unLike"
            }
            commnetText = "" + videoDetails.getStats()!!.getLikeCount()
        }

        var commentTime: String?
        var userImage: String?
        var userName: String?
        if (videoDetails.getComments()!!.size > 0) {
            commentTime = Utils.formatTimeAgo(
                this,
                videoDetails.getComments()!![0].getTimestamp() * 1000L
            )
            if (videoDetails.getComments()!![0].getStatus()!!.isDeleted()) {
                commentTxtView.setText(R.string.this_comment_is_no_longer_available)
                commentTxtView.setTextColor(
                    resources.getColor(
                        R.color.grey_medium4
                    )
                )
                commentThumb.visibility = View.GONE
                commentTime = ""
            } else {
                commentTxtView.setText(videoDetails!!.getComments()!!.get(0).getText())
                if (videoDetails!!.getComments()!!.get(0).getImages()!!.size > 0) {
                    val thumbImage =
                        videoDetails!!.getComments()!!.get(0).getImages()!!.get(0)
                    if (!thumbImage.getUrl().isNullOrEmpty()) {
                        commentThumb.visibility = View.VISIBLE
                        ImageLoader.load(
                            thumbImage.getUrl(
                            ), commentThumb, 1
                        )
                    } else {
                        commentThumb.visibility = View.GONE
                    }
                } else {
                    commentThumb.visibility = View.GONE
                }
            }
        } else {
            commentTime = ""
        }

        // The name and image come from the first user in userInfo, or from the app's own user when
        // that list is empty; with no image, initials are shown instead.
        if (videoDetails.getUserInfo() != null) {
            videoDetails.getUserInfo()!!.getUsers()
            if (videoDetails.getUserInfo()!!.getUsers()!!.size > 0) {
                userName =
                    videoDetails!!.getUserInfo()!!.getUsers()!!.get(0).getName()
                userImage = videoDetails!!.getUserInfo()!!.getUsers()!!.get(0).getImageUrl()
            } else {
                userName = MainApp.getInstance()!!.getUserName()
                userImage = MainApp.getInstance()!!.getUserImage()
            }
            if (!userImage.isNullOrEmpty()) {
                findViewById<View>(R.id.profilePicture)!!.setVisibility(View.GONE)
                replyThumb.setVisibility(View.VISIBLE)
                ImageLoader.load(
                    userImage, replyThumb, 1
                )
            } else {
                findViewById<View>(R.id.profilePicture)!!.setVisibility(View.VISIBLE)
                replyThumb.setVisibility(View.GONE)
                val profileAbvName =
                    findViewById<TextView>(R.id.profilePicture)!!
                profileAbvName.setText(Utils.getInitials(userName))
            }
        } else {
            userName = ""
        }
        //like /unlike
        if (commnetText == "0") commnetText = ""
        if (likeCount == "0") likeCount = ""
        if (commnetText!!.isEmpty()) {
            shareViewAdda.text = commnetText
            shareViewAdda.visibility = View.GONE
        } else {
            shareViewAdda.text = commnetText
            shareViewAdda.visibility = View.VISIBLE
        }
        commentView.text = likeCount
        commentUserName.text = userName
        // A non-empty time is prefixed with a bullet, so "5m ago" becomes " • 5m ago".
        if (commentTime!!.isEmpty()) commentUserTime.text = commentTime
        else commentUserTime.text = " \u2022 $commentTime"
    }

    private fun removeVideoDownload(vLink: String, positionUpdate: Boolean) {
        // The record is read after removal is requested, while it is still in the map, and
        // reported with state 5, Download.STATE_REMOVING. positionUpdate picks the cancelled or
        // deleted message.
        DrmHelper.getInstance(this).removeDownload(Uri.parse(vLink))
        val download: Download? = DrmHelper.getInstance(this).getDownloads()[Uri.parse(vLink)]
        updateDownloadState(download!!, 5, positionUpdate)
    }

    private fun showPlaybackSpeedOptions() {
        // Highlights option 2, then landscape toggles an inline speed list and portrait opens
        // PlayerDialog; a choice applies the speed and clears the highlight.
        setSpeedMode(2)
        controlsBinding?.let { controls ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (controls.speedOptionsLayout.getVisibility() == View.VISIBLE) {
                    controls.settingsPanel.root.visibility = View.GONE
                    controls.speedOptionsLayout.visibility = View.GONE
                    controls.qualityOptionsLayout.visibility = View.GONE
                } else {
                    controls.settingsPanel.root.visibility = View.VISIBLE
                    controls.speedOptionsLayout.visibility = View.VISIBLE
                    controls.qualityOptionsLayout.visibility = View.GONE
                    val titleText = findViewById<TextView>(R.id.title_player)!!
                    titleText.setText(R.string.playback_speed)
                    val llQualities = findViewById<RadioGroup>(R.id.playerItemList)!!
                    llQualities.removeAllViews()
                    llQualities.setOnCheckedChangeListener(null)
                    val options = buildQualityLabels()
                    populateQualityOptions(
                        options,
                        currentWindow,
                        llQualities,
                        true
                    )
                    llQualities.setOnCheckedChangeListener { rg, checkId ->
                        onPlaybackSpeedChanged(controls, rg, checkId)
                    }
                }
            } else {
                val ft = getSupportFragmentManager().beginTransaction()
                val tracks = currentWindow
                val options = buildQualityLabels()
                val title = getString(R.string.playback_speed)
                playerDialog = PlayerDialog.newInstance(tracks, options, title)
                playerDialog?.show(ft, "PlayerDialog_Tag")
                playerDialog?.setOnItemSelectedListener { position ->
                    currentWindow = position
                    applyTrackSelection()
                    setSpeedMode(0)
                }
            }
        }
    }

    private fun updateScreenOrientation() {
        // The fullscreen button's tag holds the drawable it currently shows
        val ivtoggleSpeedReverse = controlsBinding?.fullscreenButton
        val accelerometerRotation = Settings.System.getInt(
            this.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION, 0
        )
        if (accelerometerRotation == 1) {
            val tag = ivtoggleSpeedReverse?.tag as? Int
            requestedOrientation =
                if (tag != null && tag == R.drawable.ic_fullscreen_expand)
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            val tag = ivtoggleSpeedReverse?.tag as? Int
            requestedOrientation =
                if (tag != null && tag == R.drawable.ic_fullscreen_expand)
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun onPlaybackSpeedChanged(
        controls: CustomControllerBinding,
        rg: RadioGroup,
        checkId: Int,
    ) {
        currentWindow = checkId
        applyTrackSelection()
        controls.settingsPanel.root.visibility = View.GONE
        controls.speedOptionsLayout.visibility = View.GONE
        setSpeedMode(0)
    }

    /**
     * Returns the first poll whose end (start + timeout * 1000) is still after the position: ends
     * of 90 000 and 200 000 at position 100 000 give 1. Polls missing a start or timeout are
     * skipped. A poll different from index has its options requested and pushed 600 ms later.
     */
    private fun findUpcomingPoll(playerCurrentPosition: Long, index: Int): Int {
        val pollItems = recordedVideosPollsViewModel.pollsLiveData.value
        if (pollItems != null && pollItems.isNotEmpty()) {
            for (i in pollItems.indices) {
                val item = pollItems.get(i)

                val displayAt = item.startTime
                val deadline = item.timeout

                if (displayAt == null || deadline == null) continue
                else {
                    if (displayAt + (deadline.toInt() * 1000) > playerCurrentPosition) {
                        if (i != index) {
                            recordedVideosPollsViewModel.getPollsOptionData(item.externalScheduleId, item.pollId)
                            lifecycleScope.launch(Dispatchers.IO) {
                                delay(600L)
                                val pollEntries = recordedVideosPollsViewModel.pollOptionsLiveData.value
                                if (pollEntries != null) {
                                    getAdapter()?.setOptions(pollEntries)
                                    getAdapter()?.notifyDataSetChanged()
                                }
                            }
                        }
                        updateVideoSize(i, displayAt.toInt())
                        return i
                    }
                }
            }
            // When every poll has ended, -1 is returned and the markers stay; only an empty or
            // missing list clears them.
            return -1
        }
        updateVideoSize(-1, -1)
        return -1
    }

    /**
     * Sorts the (Format, StreamKey) pairs in getQualityOptions.
     */
    internal class FormatComparator : Comparator<Pair<Format?, StreamKey>> {
        override fun compare(
            o1: Pair<Format?, StreamKey>,
            o2: Pair<Format?, StreamKey>
        ): Int {
            val format1 = o1.first
            val format2 = o2.first
            // Orders by bitrate ascending. A null Format in either pair throws here.
            return format1!!.bitrate - format2!!.bitrate
        }
    }

    @Inject
    lateinit var apiRepository: GoldApi

    private fun applyOrientationLayout(orientation: Int) {
        // Landscape fills the screen with the player, hides the status bar and switches to the
        // landscape header and footer; portrait restores 16:9. The fullscreen button's tag set
        // here is what updateScreenOrientation reads next.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.playerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            binding.playerContainer.layoutParams.height = Utils.getScreenHeight()
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            controlsBinding?.apply {
                fullscreenButton.setImageResource(R.drawable.ic_full_screen)
                fullscreenButton.tag = R.drawable.ic_fullscreen_shrink
                landscapeHeader.visibility = View.VISIBLE
                portraitHeader.visibility = View.GONE
                portraitFooter.visibility = View.GONE
                landscapeFooter.visibility = View.VISIBLE
            }

            // Landscape uses inline lists, so an open portrait picker is dismissed without saving
            // state.
            if (playerDialog?.isVisible == true) {
                playerDialog?.dismissAllowingStateLoss()
                closePlayerDialog()
            }
        } else {
            binding.playerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                Utils.getScreenWidth() * 9 / 16
            )

            binding.playerContainer.layoutParams.height = Utils.getScreenWidth() * 9 / 16

            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            controlsBinding?.apply {
                fullscreenButton.setImageResource(R.drawable.ic_full_screen)
                fullscreenButton.tag = R.drawable.ic_fullscreen_expand
                landscapeHeader.visibility = View.GONE
                portraitHeader.visibility = View.VISIBLE
                portraitFooter.visibility = View.VISIBLE
                landscapeFooter.visibility = View.GONE
            }
        }

        initOrientationListener()
    }

    private fun showUpdateAppDialog() {
        // Cannot be dismissed by tapping outside: update opens the store page and cancel only
        // closes it.
        try {
            if (alertDialog?.isShowing == true) {
                return
            }
            val builder = AlertDialog.Builder(this, R.style.AlertDialog)
            builder.setTitle(getString(R.string.update_app))
            builder.setMessage(getString(R.string.video_no_longer_available_on_this_app_version))
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.update)) { dialog, _ ->
                startActivity(Utils.getPlayStoreIntent(applicationContext))
                dialog.dismiss()
            }.setNegativeButton(getString(R.string.cancel).uppercase(Locale.getDefault())) { dialog, _ ->
                dialog.dismiss()
            }
            val dialog = builder.create()
            alertDialog = dialog
            dialog.show()
        } catch (e: Exception) {
            AnalyticsLogger.getInstance().logException(e)
        }
    }

    private fun onFullscreenClick(pView: View) {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(baseContext, baseContext.getString(R.string.internet_is_not_connected), ToastType.ERROR)
            return
        }

        // The subject id goes in as showHandouts' DPP name and the video id as its channel id,
        // following that method's parameter order.
        if (videoParams.isPdfAvailable()) {
            showHandouts(if (videoParams.getPdfPaths().isNotEmpty()) videoParams.getPdfPaths()[0] else "", videoParams.getSubjectID(), videoParams.getVideoID())
        } else {
            showHandoutsDialog()
        }
    }

    /**
     * Same behaviour as onFullscreenClick, wired to the controller's forward button.
     */
    private fun onForwardClick(pView: View) {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(baseContext, baseContext.getString(R.string.internet_is_not_connected), ToastType.ERROR)
            return
        }

        if (videoParams.isPdfAvailable()) {
            showHandouts(if (videoParams.getPdfPaths().isNotEmpty()) videoParams.getPdfPaths()[0] else "", videoParams.getSubjectID(), videoParams.getVideoID())
        } else {
            showHandoutsDialog()
        }
    }

    /**
     * Same behaviour as onFullscreenClick, wired to the controller's card button.
     */
    private fun onPlayerCardClick(pView: View) {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(baseContext, baseContext.getString(R.string.internet_is_not_connected), ToastType.ERROR)
            return
        }

        if (videoParams.isPdfAvailable()) {
            showHandouts(if (videoParams.getPdfPaths().isNotEmpty()) videoParams.getPdfPaths()[0] else "", videoParams.getSubjectID(), videoParams.getVideoID())
        } else {
            showHandoutsDialog()
        }
    }

    /**
     * A 500 ms animation. With expand true it restores the full-width player with no corner radius
     * or margins. With false it rounds the card, adds 20 dp margins and moves its size toward the
     * content layout's size. Opening a handout PDF uses false and closing it uses true.
     */
    private fun createPlayerCardAnimation(expand: Boolean) = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            super.applyTransformation(interpolatedTime, t)

            val playerCard = findViewById<CardView>(R.id.playerCard)!!

            if (expand) {
                playerCard.radius = resources.getDimension(R.dimen.dimen_0dp)

                controlsBinding?.controlsOverlay?.visibility = View.VISIBLE
                findViewById<View>(R.id.exo_position)!!.visibility = View.VISIBLE
                findViewById<View>(R.id.exo_duration)!!.visibility = View.VISIBLE

                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    binding.playerView.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    binding.playerOverlay.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                } else {
                    binding.playerView.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Utils.getScreenWidth() * 9 / 16
                    )
                    binding.playerOverlay.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Utils.getScreenWidth() * 9 / 16
                    )
                }

                binding.playerCardLayout.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                val p = binding.playerCardLayout.layoutParams as ConstraintLayout.LayoutParams
                p.bottomMargin = resources.getDimension(R.dimen.dimen_0dp).toInt()
                p.leftMargin = resources.getDimension(R.dimen.dimen_0dp).toInt()
            } else {
                playerCard.radius = resources.getDimension(R.dimen.dimen_5dp)

                // Interpolate the card size towards the size of the content layout
                val newHeight = (binding.contentLayout.height - binding.playerCardLayout.height) * interpolatedTime + binding.playerCardLayout.height

                val newWidth = (binding.contentLayout.width - binding.playerCardLayout.width) * interpolatedTime + binding.playerCardLayout.width

                val p = binding.playerCardLayout.layoutParams as ConstraintLayout.LayoutParams
                p.height = newHeight.toInt()
                p.width = newWidth.toInt()
                p.bottomMargin = resources.getDimension(R.dimen.dimen_20dp).toInt()
                p.leftMargin = resources.getDimension(R.dimen.dimen_20dp).toInt()
            }

            binding.playerCardLayout.elevation = 16f
            binding.playerCardLayout.requestLayout()
        }
    }.also { it.duration = 500 }

    private fun onDownloadClick(pView: View) {
        // The icon's tag holds the current download state
        val tag = binding.downloadIcon.tag
        if (tag == "R.drawable.ic_video_downloading") {
            val title = resources.getString(R.string.stop_download)
            val description = resources.getString(R.string.stop_video_desc)
            val action = resources.getString(R.string.confirm)
            showDeleteDialog(title, description, action, true, false)
        } else if (tag == "R.drawable.ic_video_downloaded") {
            val title = resources.getString(R.string.delete_video)
            val description = resources.getString(R.string.delete_video_desc)
            val action = resources.getString(R.string.delete)
            showDeleteDialog(title, description, action, false, false)
        } else {
            val params = videoParams
            if (Utils.isNetworkAvailable()) {
                val helper = MyContentHelper()
                helper.startDownloadFromNative(
                    this,
                    params.getVideoUrl(),
                    params.isEncrypted(),
                    params.isLiveClass(),
                    params.getPackageId(),
                    params.getCourseId().toString(),
                    params.getDrmProvider(),
                    params.getTitle(),
                    params.getPackageTitle(),
                    params.getThumbnailUrl(),
                    params.getExpiryDate(),
                    params.getDuration().toInt(),
                    player?.currentPosition?.toInt() ?: 0,
                    params.getFacultyName(),
                    null,
                    null
                )
            } else {
                ToastHelper.show(applicationContext, getString(R.string.no_internet_connection), ToastType.ERROR)
            }
        }
    }

    override fun hideRating() {
        Utils.hideKeyboard(this)
        findViewById<View>(R.id.rating_fl)!!.visibility = View.GONE
    }

    override fun showRewardDialog() {
        Utils.hideKeyboard(this)
        if (isFinishing || isDestroyed) return
        findViewById<View>(R.id.rating_fl)!!.visibility = View.GONE
        val liveClassRewardDialog = LiveClassRewardDialog()
        liveClassRewardDialog.show(supportFragmentManager, liveClassRewardDialog.tag)
    }

  /**
   * Filled by getQualityOptions: entry i is the sorted position of track i, highest bitrate first.
   */
  lateinit var tracks: IntArray

  fun showHandouts(pdfName: String, dppName: String, channelId: String) {
    // Pausing first means setPlayerState records the video as not playing. Only live classes get
    // the handouts dialog; for other videos this only pauses.
    player?.pause()
    setPlayerState(3)

    if (getVideoParams().isLiveClass()) {
      handoutsDialog = HandoutsDialog.newInstance(channelId, pdfName, dppName)
      handoutsDialog?.show(getActivity().supportFragmentManager.beginTransaction(), "HandoutsDialog_Tag")
      handoutsDialog?.setOnDownloadRequestedCallback { name, description, handoutsData ->
        val extension = handoutsData.url.substring(handoutsData.url.lastIndexOf("."))
        when(extension) {
          ".jpg", ".pdf", ".png", ".jpeg" -> {
            if(binding.playerCard.visibility == View.VISIBLE) {
              binding.playerCard.startAnimation(createPlayerCardAnimation(false))
            }

            val f = supportFragmentManager.findFragmentById(R.id.pdfFragmentContainer)
            if (f is PDFViewerFragment) {
              findViewById<View>(R.id.pdfFragmentContainer)!!.visibility = View.VISIBLE
              f.shareDocUrl(handoutsData.url, null, handoutsData)
            }
          }
          else -> ToastHelper.show(
            baseContext,
            Utils.getString(R.string.no_preview),
            ToastType.ERROR
          )
        }
        handoutsDialog?.dismissAllowingStateLoss()
        handoutsDialog = null
      }
      handoutsDialog?.setOnDppRequestedCallback { name, _ ->
        updateState(name)

      }
      handoutsDialog?.setOnOpenRequestedCallback { name, _ ->
        updateState(name)
      }
    }
  }

  override fun hideRatingView() {
    findViewById<View>(R.id.rating_fl)!!.visibility = View.GONE
  }

  override fun showFeedbackFragment(stars: Int, clarityStars: Int) {
    if (isFinishing || isDestroyed) {
      return
    }

    // Adds play time since the last start, scaled by speed, to the session time and then the
    // session time to the total, and restarts the clock only if still playing.
    if (getVideoParams().getPlayStartTime() > 0) {
      val timeInMillis = System.currentTimeMillis()
      val totalTime =
        (getVideoParams().getSessionWatchTime() + (timeInMillis - getVideoParams().getPlayStartTime()) * playbackSpeed).toLong()
      getVideoParams().setSessionWatchTime(totalTime)
      getVideoParams().setTotalWatchTime(getVideoParams().getTotalWatchTime() + getVideoParams().getSessionWatchTime())
    }

    if (getVideoParams().isPlaying()) {
      getVideoParams().setPlayStartTime(System.currentTimeMillis())
    } else {
      getVideoParams().setPlayStartTime(0)
    }

    // Four or more stars on both ratings shows the reward dialog. Anything lower opens the
    // feedback form with the watched percentage, such as 300 000 of 600 000 ms giving 50.
    if (stars >= 4 && clarityStars >= 4) {
      findViewById<View>(R.id.rating_fl)!!.visibility = View.GONE
      val ratingDialogFragment = LiveClassRewardDialog()
      ratingDialogFragment.show(supportFragmentManager, ratingDialogFragment.tag)
    } else {
      val percentage =
        if (getVideoParams().getVideoDuration() > 0) 100 * getVideoParams()
          .getTotalWatchTime() / getVideoParams().getVideoDuration() else 0L

      val uniqueKey = getVideoParams().getUrlId()
      val params = Bundle()
      params.putInt("FACULTY_RATING", stars)
      params.putInt("CONTENT_RATING", clarityStars)
      params.putString("CLASS_ID", getVideoParams().getClassId().toString())
      if (getVideoParams().isLiveClass()) {
        params.putString("type", "OLC")
      } else {
        params.putString("type", "VIDEO")
      }
      params.putInt("FACULTY_ID", getVideoParams().getFacultyId())
      params.putInt("PACKAGE_ID", getVideoParams().getPackageId())
      params.putInt("twt", percentage.toInt())
      params.putString("packageName", getVideoParams().getPackageName())
      params.putString("urlId", uniqueKey)

      val fragment = LiveClassFeedbackFragment()
      fragment.arguments = params
      val fragmentTransaction = getActivity().supportFragmentManager.beginTransaction()
      fragmentTransaction.replace(R.id.rating_fl, fragment)
      fragmentTransaction.commit()
    }
  }

  override fun onEvent(eventType: String, eventData: Any) {
    // Events are routed by payload type. "app_feature_update_task" is checked only when the
    // payload is neither a Download nor a String.
    if (eventData is Download) {
      if ("video_download_state" == eventType) {
        // Dispatcher events always pass reason = false, so a removal reported this way shows the
        // deleted message.
        runOnUiThread { updateDownloadState(eventData, eventData.state, false) }
      }
    } else if (eventData is String) {
      if ("COMMENT_UPDATE_VIDEO" == eventType) {
        fetchRecordedSession(eventData)
      }
    } else if ("app_feature_update_task" == eventType) {
      runOnUiThread { showUpdateAppDialog() }
    }
  }

  fun getAdapter() = adapter

  override fun onPlayerReleased() {

  }

  /**
   * DRM content that is not a live stream plays its dash URL. Everything else gets a page URL:
   * live classes pass the URL as vp with isOlc=true, and recorded videos pass it as id. Live
   * streams use the live-streaming base and other content uses the video page base.
   */
  fun buildPlaybackUrl(
    packageId: Int,
    isDrmEnabled: Boolean,
    dashUrl: String,
    isLiveClass: Boolean,
    url: String
  ): String {
    return if (isDrmEnabled && !getVideoParams().isLiveStream()) {
      dashUrl
    } else {
      if (isLiveClass) {
        if (getVideoParams().isLiveStream()) {
          "${LiveStreamingUrl.BASE_URL}?vp=${url}&pkgId=${packageId}&isOlc=true"
        } else "${VideoPageUrl.URL}?vp=${url}&pkgId=${packageId}&isOlc=true"

      } else {
        if (getVideoParams().isLiveStream()) {
          "${LiveStreamingUrl.BASE_URL}?id=${url}&pkgId=${packageId}"
        } else {
          "${VideoPageUrl.URL}?id=${url}&pkgId=${packageId}"
        }
      }
    }
  }

  fun postPackageFlag(packageId: Int, status: Boolean) {
    // The flag is stored locally before the request; the request posts the package id and flag as
    // strings, and its result is ignored.
    getVideoParams().setPackageFlag(status)

    val body = HashMap<String, String>()
    body["packageId"] = "$packageId"
    body["flag"] = "$status"

    MainApp.getInstance().getApiClient().getApiService()
      .updateNotifyStatus(body, JsonObject())
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe()
  }

  /**
   * Download again renews the licence and re-downloads. Play online streams the playback URL with
   * no stored key set id, so the licence comes from the licence URL.
   */
  fun showDownloadExpiredDialog() {
    try {
      if (alertDialog?.isShowing == true) return
      val adb: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialog)
      adb.setTitle(getString(R.string.video_expired))
      adb.setMessage((getString(R.string.downloaded_video_expired)))
      adb.setCancelable(false)
      adb.setPositiveButton(getString(R.string.download_again)) { dialog, which ->
        dialog.dismiss()
        startDownload()
      }
        .setNegativeButton(getString(R.string.play_online)) { dialog, which ->
          dialog.dismiss()
          prepareMediaItem(buildMediaItem(getVideoParams().playbackUrl, getVideoParams().isDrmEnabled,
            null, getVideoParams().licenceUrl, null))
        }
      alertDialog = adb.create()
      alertDialog!!.show()
    } catch (e: Exception) {
      AnalyticsLogger.getInstance().logException(e)
    }
  }

  override fun selectPollOption(position: Int) {
    // Every option is marked answered and only the chosen one selected, then the answer is logged
    // with the package, video, faculty and poll ids.
    val list = recordedVideosPollsViewModel.pollOptionsLiveData.value
    if (list != null) {
      for (entry in list) {
        entry.setAnswered(true)
        entry.isSelected = false
      }
      list[position].isSelected = true
      adapter!!.setOptions(list)
      adapter!!.notifyDataSetChanged()
      Analytics.logPollAnswered(
        getVideoParams().getPackageId().toString(),
        getVideoParams().getPackageName(),
        getVideoParams().getVideoName(),
        getVideoParams().getFacultyName(),
        getVideoParams().getPlayStartTime(),
        list[position].pollId,
        list[position].optionId
      )
    }
  }

  override fun hidePdfViewer() {
    // The container becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
    if(binding.playerCard.visibility == View.VISIBLE) {
      binding.playerCard.startAnimation(createPlayerCardAnimation(true))
    }
    findViewById<View>(R.id.pdfFragmentContainer)!!.visibility = View.INVISIBLE
  }

  fun startUserDetailsViewRotation() {
    // Every 60 s the user details view swaps between bottom and top gravity; any other gravity
    // becomes bottom on the first flip. The scope is not tied to the lifecycle, so onDestroy
    // cancels the job.
    pollingJob =
      CoroutineScope(Dispatchers.Main).launch {
        while (isActive) {
          delay(60 * 1000)
          val currentGravity = binding.userDetailsView.layoutParams as FrameLayout.LayoutParams
          currentGravity.gravity =
            if (currentGravity.gravity == Gravity.BOTTOM) {
              // Change gravity to TOP
              Gravity.TOP
            } else {
              // Change gravity to BOTTOM
              Gravity.BOTTOM
            }
          binding.userDetailsView.layoutParams = currentGravity
        }
      }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    val fragments = supportFragmentManager.fragments
    // Results are passed on to every attached fragment, since fragments hosted here can only
    // receive them through this activity.
    for (fragment in fragments) {
      fragment.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onBackPressed() {
    // The first back press runs the rating check and marks it shown; if the rating is then
    // visible, the press stops there. Later presses close an open PDF viewer before leaving.
    getVideoParams().setInteractionActive(false)

    if (!getVideoParams().isRatingShown()) {
      showRatingOrFinish(true)
      getVideoParams().setRatingShown(true)
      if (getVideoParams().isRatingVisible()) return
    }

    if (findViewById<View>(R.id.pdfFragmentContainer)!!.visibility == View.VISIBLE) {
      if(binding.playerCard.visibility == View.VISIBLE) {
        binding.playerCard.startAnimation(createPlayerCardAnimation(true))
      }
      findViewById<View>(R.id.pdfFragmentContainer)!!.visibility = View.INVISIBLE
    } else super.onBackPressed()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    // Called only for changes the activity handles itself; the layout is reapplied for the new
    // orientation.
    super.onConfigurationChanged(newConfig)
    applyOrientationLayout(newConfig.orientation)
  }

    /**
     * Registration in onCreate and unregistration in onDestroy use this same array, so the two
     * always match.
     */
    private val eventNames: Array<String>
        get() = permissions

    /**
     * The controller's poll list, fed by the same adapter as recyclerView.
     */
    private var controllerRecyclerView: RecyclerView? = null

    private var uniqueId: String? = null

    lateinit var eventTracker: EventTracker

    /**
     * A SupervisorJob, so one failing poll coroutine does not cancel the others; cancelling it in
     * onDestroy cancels every coroutine in the polls scope.
     */
    private lateinit var recordedVideosPollsJob: Job

    /**
     * Order matters: injection comes before any request, the binding before the controller bind,
     * and the scope before pollsRunnable. Demo videos hide the handout, card and forward buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().getAppComponent().inject(this)
        binding = ActivityFlutterVideoConsumptionBinding.inflate(layoutInflater)
        controlsBinding =
            CustomControllerBinding.bind(binding.playerView.findViewById(R.id.custom_controller))
        MainApp.getInstance().getEventDispatcher().register(this, *eventNames)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setSecureScreen()
        setContentView(binding.root)
        recordVideoView("${getVideoParams().packageId}_${getVideoParams().videoCourseId}")

        binding.videoDetails.root.visibility = View.VISIBLE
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
        if (map != null && map.containsKey(AddaAIEnum.PaidVD.value)) {
            // An AI config value of "0" hides the button, variant "A" shows it, and any other case
            // leaves the layout default.
            if (map[AddaAIEnum.PaidVD.value] == "0") {
                findViewById<View>(R.id.adda_ai_btn)!!.visibility = View.GONE
            } else if (FirebaseRemoteConfig.getAddaAiVariant().equals("A", true)) {
                findViewById<View>(R.id.adda_ai_btn)!!.visibility = View.VISIBLE
            }
        }

        // The AI button can be dragged; an up event with little horizontal movement counts as a tap.
        findViewById<View>(R.id.adda_ai_btn)!!.setOnTouchListener(object : View.OnTouchListener {
            private var _xDelta = 0f
            private var _yDelta = 0f
            private var _x = 0f
            private var dragDistance = 0f
            private var touchState = 0
            // Down records the offset and start x, move drags the view, and up with under 10 px of
            // horizontal travel opens the AI screen: down at 200, up at 206 gives 6, a tap.
            // Vertical travel is not measured.
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val x = event.rawX
                val y = event.rawY
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        _xDelta = view.x - x
                        _yDelta = view.y - y
                        _x = x
                        touchState = MotionEvent.ACTION_DOWN
                    }

                    MotionEvent.ACTION_UP -> {
                        dragDistance = x - _x
                        if (abs(dragDistance) < 10) {
                            Utils.openAddaAI(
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
                return true
            }
        })

        binding.videoDetails.downloadButton.setOnClickListener {
            onDownloadClick(it)
        }

        getVideoParams().let {
            // Details need all three ids to be positive, while related content needs only the
            // video and syllabus ids.
            if (it.videoCourseId > 0 && it.syllabusId > 0 && it.packageId > 0) {
                applySavedProgress(
                    it.packageId,
                    it.syllabusId,
                    it.videoCourseId
                )
            }
            if (it.videoCourseId > 0 && it.syllabusId > 0) {
                getOtherContentData(
                    it.packageId,
                    it.facultyId
                )
            }
        }

        initSessionState()
        initPollsObserver()
        setupOrientationListener()
        initOrientationListener()
        applyOrientationLayout(resources.configuration.orientation)
        recordedVideosPollsJob = SupervisorJob()
        coroutineScope = CoroutineScope(Dispatchers.IO + recordedVideosPollsJob)
        recordedVideosPollsScope = coroutineScope!!
        pollsRunnable.run()
        // Polls start empty and the markers are cleared, so nothing shows until getPollsData
        // responds and the observer below recomputes the index.
        recordedVideosPollsViewModel.pollsLiveData.value = emptyList()
        binding.pollsLayout.root.visibility = View.GONE
        controlsBinding?.pollsLayout?.root?.visibility = View.GONE
        updateVideoSize(-1, -1)
        if (getVideoParams().externalScheduleId.isNotEmpty()) {
            recordedVideosPollsViewModel.getPollsData(getVideoParams().externalScheduleId)
        }
        // lifecycleScope cancels this endless loop when the activity is destroyed; each tick waits
        // 500 ms and then runs the poll check on Main.
        lifecycleScope.launch(Dispatchers.IO) {
            updateWatchProgress(0)
            while (true) {
                delay(500)
                pollPlaybackProgress()
            }
        }
        // One adapter serves both lists, so poll options set once appear under the player and
        // inside the controller.
        adapter = VideoListAdapter(this)
        recyclerView = binding.pollsLayout.pollsRecyclerView
        controllerRecyclerView = controlsBinding?.pollsLayout?.pollsRecyclerView
        recyclerView?.adapter = adapter
        controllerRecyclerView?.adapter = adapter
        getVideoParams().setKeepScreenOn(true)
        fetchRatingStatus(
            classId = getVideoParams().packageId.toString(),
            faculityId = getVideoParams().videoCourseId,
            type = if (getVideoParams().isFromLiveClass) "OLC" else "VIDEO",
            toBeHidden = false
        )

        // Each new poll list rescans from index 0 at the current position and redraws the markers.
        recordedVideosPollsViewModel.pollsLiveData.observe(this) {
            findUpcomingPoll(
                player?.currentPosition ?: 0L, 0
            )
        }
    }

    /**
     * Pending download refreshes, the rotation loop, event registration, the polls scope and the
     * channel handler are all released before super.onDestroy.
     */
    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        pollingJob?.cancel()
        MainApp.getInstance().getEventDispatcher().unregister(this, *eventNames)
        recordedVideosPollsJob.cancel()
        cancelPollingJobs()
        if (::orientationListener.isInitialized) {
            orientationListener.disable()
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Progress is built and posted while the player still reports its position; the player is
        // then released, and onResume builds a new one.
        super.onPause()
        updateDataToServer(
            buildProgressJson()
        )
        player?.release()
        player?.stop()
        player?.release()
    }

    override fun onResume() {
        // Each resume builds a new player and goes through the full source choice again.
        super.onResume()
        initializePlayer()
        refreshPlaybackStatus()
    }

    override fun onStop() {
        // Hides the overlay and stops playback so the video does not keep playing while the screen
        // is not visible.
        super.onStop()
        binding.overlayView.visibility = View.GONE
        player?.pause()
        player?.setPlayWhenReady(false)
        player?.stop()
    }

    fun resumeIncompleteDownloads() {
        // With no downloads there is nothing to resume.
        val downloads = DrmHelper.getInstance(this).getDownloads().values
        for (download in downloads) {
            // Only entries whose percent lies strictly between 0 and 100 get state 2; values of
            // exactly 0 or 100 are skipped.
            if (download.percentDownloaded > 0.0 && download.percentDownloaded < 100.0) {
                // State 2 is Download.STATE_DOWNLOADING, so partial downloads refresh their
                // progress bars through the downloading branch.
                updateDownloadState(
                    download,
                    2,
                    false)
            }
        }
    }

    fun recordVideoView(videoId: String) {
        // Creates a discussion for "packageId_videoCourseId" with comments enabled, then loads its
        // session with the same id; exceptions thrown while setting up the call are ignored.
        val body = JsonObject()
        body.addProperty(
            "businessReferenceID",
            videoId
        )
        body.addProperty("isCommentEnabled", true)
        try {
            // Comments are enabled on the discussion. fetchRecordedSession receives the same
            // composite id that was sent.
            apiService?.createDiscussion(
                "AddaRecordedSession",
                MainApp.getInstance().getUserToken(),
                body
            )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                fetchRecordedSession(videoId)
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
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({it->
                val response = it as LinkedTreeMap<*, *>
                val statusCode = "${response["status"]}"
                if (statusCode == "200.0") {
                    val likeBtn = findViewById<View>(R.id.like_video) as ImageView
                    val likeCountTv = findViewById<View>(R.id.like_count_video) as TextView
                    // The count shown is adjusted locally: "4" becomes 5 on like, and "1" becomes
                    // 0 on unlike, which empties the text.
                    var likeCount = if (likeCountTv.text.toString().isNotEmpty()) Integer.parseInt(likeCountTv.text.toString()) else 0
                    if (like) {
                        likeBtn.tag = "Like"
                        likeCount ++
                        likeBtn.setImageResource(R.drawable.ic_video_liked)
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

    override fun disableKeepScreenOn() {
        getVideoParams().setKeepScreenOn(false)
    }

    override fun setAutoPlay(shouldAutoPlay: Boolean) {
        getVideoParams().setAutoPlay(shouldAutoPlay)
    }

    override fun setRatingSubmitted(submitted: Boolean) {
        getVideoParams().setRated(submitted)
    }
}
