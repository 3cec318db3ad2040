package com.cynerix.modules.flutterVideoConsumption

import adapter.VideoListAdapter
import android.content.res.Configuration
import android.os.Handler
import android.view.OrientationEventListener
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.pojos.RecordedSessionResponse
import com.cynerix.modules.videos.recordedvideos.AttachmentHandoutFlutter
import com.cynerix.modules.videos.recordedvideos.PlayerDialog
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialogFlutter
import com.cynerix.modules.videos.ui.ClassDetailsFragment
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModel
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsViewModelFactory
import com.cynerix.utils.EventDispatcher
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.t_2
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.JsonObject
import databinding.ActivityFlutterVideoConsumptionBinding
import databinding.CustomControllerBinding
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.cynerix.modules.gold.shared.net.GoldApi
import pdf.PdfHostListener
import usecase.FlutterVideoConsumptionUseCase
import viewmodel.ContentItem
import viewmodel.ContentItemViewModelFactory

class FlutterVideoConsumptionActivity : BaseActivity(), EventDispatcher.EventListener,
    PdfHostListener, VideoListAdapter.Listener {
    @Inject
    lateinit var flutterVideoConsumptionUseCase: FlutterVideoConsumptionUseCase

    @Inject
    lateinit var apiService: GoldApi

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    @Inject
    lateinit var recordedVideosPollsUseCase: RecordedVideosPollsUseCase

    private var binding: ActivityFlutterVideoConsumptionBinding? = null
    private var player: t_2? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var controlsBinding: CustomControllerBinding? = null
    /**
     * Created lazily on first access. The factory reads the injected use case and intent.extras,
     * so touching viewModel before injection throws UninitializedPropertyAccessException.
     */
    private val viewModel: ContentItem by viewModels {
        ContentItemViewModelFactory(
            this,
            flutterVideoConsumptionUseCase,
            intent.extras
        )
    }
    private lateinit var orientationListener: OrientationEventListener

    private var isFullscreen = false
    private var endTime = 0
    private var attachmentHandout: AttachmentHandoutFlutter? = null
    private var adapter2: ClassDetailsFragment? = null
    private var courseId: String? = null
    private var adapter: VideoListAdapter? = null
    /**
     * Same lazy rule: first access must come after recordedVideosPollsUseCase is injected.
     */
    private val recordedVideosPollsViewModel: RecordedVideosPollsViewModel by viewModels {
        RecordedVideosPollsViewModelFactory(
            recordedVideosPollsUseCase
        )
    }
    private var bufferingState = 1
    private var currentWindow = 0
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var playbackPositions: IntArray
    private var handoutsDialog: HandoutsDialogFlutter? = null
    private var currentIndex = 0

    private lateinit var recordedVideosPollsScope: CoroutineScope
    private var pollingJob: Job? = null
    private var playbackJob: Job? = null
    private var alertDialog: androidx.appcompat.app.b_2? = null
    private val permissions = arrayOf(
        "video_download_state",
        "app_feature_update_task",
        "COMMENT_UPDATE_VIDEO"
    )
    private var disposable: vw.i_2? = null
    private var isBottomSheetExpanded = false
    private var pollsRecyclerView: RecyclerView? = null
    private var currentIndex2 = 0
    private var playerDialog: PlayerDialog? = null
    private var handler: Handler? = null
    private var playbackSpeed = 1.0f
    private var recyclerView: RecyclerView? = null
    private var lastOrientation = Configuration.ORIENTATION_UNDEFINED
    /**
     * Throws if posted before recordedVideosPollsScope is assigned, since that scope is lateinit.
     */
    private val pollsRunnable = object : Runnable {
        override fun run() {
            recordedVideosPollsScope.launch { }
        }
    }
    private val playerListener = PlayerStateListener()

    companion object {
        // Held in the companion, so one listener is shared by every instance and outlives any
        // single activity.
        private var playbackListener: Function3<CoroutineScope, Triple<Long, Long, Boolean>, Continuation<Unit>, Any?>? =
            null
    }

    // Maps a speed option index to its playback rate; unknown indices play at normal speed.
    private fun calculatePlaybackSpeed(index: Int): Float {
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
     * Asks for at most one recorded session matching referenceId. A response with null data is
     * ignored without any callback.
     */
    private fun fetchRecordedSession(referenceId: String) {
        val requestParams = JsonObject().apply {
            addProperty("limit", 1)
            addProperty("referenceId", referenceId)
        }
        apiService?.getRecordedSessions("AddaRecordedSession", MainApp.getInstance().userToken, requestParams)
            ?.x(sx.a_2.b())
            ?.o(hx.b_2.c())
            ?.u { sessionResponse: RecordedSessionResponse ->
                sessionResponse.data?.let { sessionData ->
                    observeVideoLiveUpdates(sessionData)
                }
            }
    }

    private fun buildMediaItem(
        uri: String,
        isDrmEnabled: Boolean,
        drmLicence: String?,
        licenceUrl: String?,
        downloadRequest: DownloadRequest?
    ): MediaItem {
        // Every item gets the same "Test Media" title, whatever the uri.
        val itemBuilder = MediaItem.Builder()
            .n(uri)
            .setMediaMetadata(MediaMetadata.Builder().m0("Test Media").build())

        // DRM items get the Widevine scheme and licence URL but no explicit MIME type, while
        // non-DRM items are marked as HLS (M3U8). The Base64 key id is decoded only when
        // drmLicence is non-null.
        if (isDrmEnabled) {
            itemBuilder
                .setDrmUuid(C.WIDEVINE_UUID)
                .d(licenceUrl)

            drmLicence?.let { keyId ->
                itemBuilder.c(Base64Codec.decode(keyId))
            }
        } else {
            itemBuilder.i(MimeTypes.APPLICATION_M3U8)
        }

        // Runs after the DRM or MIME step, so fields from a download request are applied last and
        // in both branches; a null request leaves the item as configured above.
        downloadRequest?.let { request ->
            itemBuilder.g(request.a)
                .m(request.b)
                .b(request.f)
                .j(request.d)
                .c(request.e)
        }

        return itemBuilder.build()
    }


}
