package com.cynerix.modules.flutterVideoConsumption

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.view.OrientationEventListener
import android.view.View
import androidx.appcompat.app.b_2
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.helper.MyContentHelper
import com.cynerix.ivs.common.visibleIf
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.recordedvideos.AttachmentHandoutFlutter
import com.cynerix.modules.videos.recordedvideos.PlayerDialog
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialogFlutter
import com.cynerix.modules.videos.ui.ClassDetailsFragment
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.c2_2
import com.google.android.exoplayer2.t_2
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import videolist.VideoListAdapter
import com.cynerix.modules.videos.internal.DrmHelper
import databinding.CustomControllerBinding
import com.cynerix.modules.gold.shared.net.GoldApi
import session.ContentItem
import pdf.PdfHostListener
import databinding.ActivityVideoConsumptionBinding
import videodetails.VideoResponse
import repository.VideoRepository
import com.cynerix.app.R

class FlutterVideoConsumptionActivity: BaseActivity(), EventDispatcher.EventListener,
    PdfHostListener, VideoListAdapter.Listener
{

    private lateinit var binding: ActivityVideoConsumptionBinding
    private lateinit var player: t_2
    private lateinit var trackSelector: DefaultTrackSelector

    private lateinit var adapter: VideoListAdapter
    private lateinit var controlsBinding: CustomControllerBinding
    private var  adapter2: ClassDetailsFragment? =null
    lateinit var videoRepository: VideoRepository
    lateinit var apiService: GoldApi
    lateinit var myContentUseCase: MyContentUseCase
    private var currentWindow = 0
    private var currentIndex = 0
    private var playbackSpeed = 1.0f
    private lateinit var orientationListener: OrientationEventListener
    private val permissions: Array<String> = arrayOf()
    private var handoutsDialog: HandoutsDialogFlutter? = null
    private var playerDialog: PlayerDialog? = null
    private var attachmentHandout: AttachmentHandoutFlutter? = null
    private var handler: Handler? = null
    private var alertDialog: b_2? = null

    // Created empty on first use and shared by every step of this activity.
    private val videoSessionData: ContentItem by lazy {
        ContentItem()
    }

    @SuppressLint("CheckResult")
    private fun applySavedProgress(packageId: Int, syllabusId: Int, vId: Int) {
        // Live classes are fetched with the batch id, and recorded videos with the "VIDEOS" type.
        val call =
            if (videoSessionData.isLiveClass()) {
                // for live classes
                apiService.getLiveClassDetails(packageId, syllabusId, vId, false, videoSessionData.getBatchId())
            }
            else {  /// for recorded videos
                apiService.getVideoDetails(packageId, syllabusId, vId, "VIDEOS")
            }
        // The request runs on the io scheduler, and the views are updated on the main thread.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :  Consumer<VideoResponse> {
            override fun accept(it: VideoResponse) {
                // Both views show only when exactly one video comes back. An empty or missing list
                // hides them.
                binding.heading.visibleIf(it.getData()?.getVideos()?.size == 1)
                binding.parentLay.visibleIf(it.getData()?.getVideos()?.size == 1)

                // This returns only for an empty list, which skips the log below. A null list
                // carries on, and the null check after it skips the video work.
                if (it.getData()?.getVideos()?.isEmpty() == true)
                    return
                // Only the first video is used.
                val video = it.getData()?.getVideos()?.get(0)
                if (video != null) {
                    videoSessionData.setVideo(video)
                    // Missing urls are passed as "".
                    val dashUrl: String = buildPlaybackUrl(
                        packageId,
                        video.isDrmEnabled(),
                        video.getDashUrl() ?: "",
                        videoSessionData.isLiveClass(),
                        video.getVideoUrl() ?: ""
                    )

                    // The hidden-download flag wins over the url check below.
                    if (videoSessionData.isDownloadHidden())
                        binding.downloadLay.setVisibility(View.GONE)
                    else {
                        // Hidden when the stream this video would play has no url
                        val isHide =
                            !video.isDrmEnabled() && video.getVideoUrl().isNullOrEmpty() ||
                                video.isDrmEnabled() && video.getDashUrl().isNullOrEmpty()
                        binding.downloadLay.setVisibility(if (isHide) View.GONE else View.VISIBLE)
                    }
                    // The stored url is the built one, which is also the key for the download
                    // lookup below.
                    videoSessionData.getVideo()?.setPlaybackUrl(dashUrl)

                    // Already downloaded: offer deleting the download
                    val key = DrmHelper.getDownloadTracker(this@FlutterVideoConsumptionActivity)
                        .getDownloadRequest(Uri.parse(dashUrl))
                    if (key != null) {
                        binding.downloadIcon.setBackgroundDrawable(resources.getDrawable(
                            R.drawable.ic_flutter_video_delete))
                        // The tag is the literal text, not a resource id, so any check on it has
                        // to compare with this exact string.
                        binding.downloadLay.setTag("R.drawable.ic_video_downloaded")
                        binding.downloadIcon.setVisibility(View.VISIBLE)
                    }

                    binding.descriptionView.setDescription(video.getDescription())

                    binding.videoTitle.setText(video.getTitle())

                    // Live classes show their start time and recorded videos their publish date.
                    // With no date, the info text is set to null.
                    val date: Number? =
                        if (videoSessionData.isLiveClass()) video.getStartTime() else video.getPublishDate()
                    binding.videoInfo.setText(
                        if (date != null) (Utils.formatDate(date.toLong()) + " • " +
                            Utils.formatDuration(this@FlutterVideoConsumptionActivity, video.getDuration().toInt()))
                            .uppercase() else null
                    )
                    // Attachment urls are joined with commas, so "a" and "b" give "a,b". With no
                    // attachments this is null.
                    val listFileUrl = video.getAttachments()?.map { item -> item.url } ?: ArrayList()
                    val pdfFileName =
                        if (listFileUrl.isEmpty()) null else listFileUrl.joinToString(",")
                    var dppItems = video.getDppFiles()
                    // A missing DPP list is treated as empty, so dppFileUrl below becomes null
                    // rather than failing.
                    if (dppItems == null) {
                        dppItems = ArrayList()
                    }
                    val dppFileUrl = if (dppItems.isEmpty()) null else dppItems.joinToString(",")
                    // Recorded videos look at pdfName, while live classes look at the joined
                    // attachment urls.
                    val isEmptyPdf =
                        !(!videoSessionData.isLiveClass() && !video.getPdfName().isNullOrEmpty() ||
                            videoSessionData.isLiveClass() && !pdfFileName.isNullOrEmpty())
                    // Handouts are hidden only when there is no PDF, the first DPP file is absent
                    // or empty, and isHandoutAvailable is not true. A null availability counts as
                    // not available.
                    binding.handoutLay.setVisibility(if (isEmptyPdf && video.getDppFiles()?.firstOrNull()
                            .isNullOrEmpty() && video.isHandoutAvailable() != true
                    ) View.GONE else View.VISIBLE
                    )
                    // Nothing opens while offline, only an error toast. Live classes open the
                    // handouts dialog and recorded videos go through updateState, both with
                    // pdfName.
                    binding.handoutLay.setOnClickListener(
                        View.OnClickListener { view: View ->
                            if (!Utils.isInternetConnected()) {
                                ToastHelper.show(baseContext,
                                    baseContext.getString(R.string.internet_is_not_connected),
                                    ToastType.ERROR)
                            } else {
                                // Each missing value is passed as "".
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

                    // The first tap only marks the PDF data as checked and calls updateFlag(true).
                    // If a permission is still pending, it stops there, and a later tap skips this
                    // block and opens the player.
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
                            // Every value is passed as text. Missing urls and ids become "", and
                            // fromPdp and demoVideo are always "false".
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
                                    DrmHelper.getLicenseUrl(packageId.toString(),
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
                            MyContentHelper().openVideoPlayer(this@FlutterVideoConsumptionActivity, data,
                                null)
                        })

                }
                // Logs the whole video list, or "null" when it is absent.
                logPluginMessage(it.getData()?.getVideos().toString())
            }
        })

    }

    // The licence is fetched on the io scheduler, and the media source is built on the main thread
    // from the licence data returned.
    @SuppressLint("CheckResult")
    private fun requestLicense(url: String, isOff: Boolean, licenceUrl: String) {

        Single.create<String> { emitter ->
            fetchOfflineDrmLicense(licenceUrl, url, this, emitter)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<String>() {
                override fun onStart() {}

                override fun onSuccess(licenceData: String) {
                    logPluginMessage("onNext")
                    setVideoId(licenceData)

                    val mediaSource: c2_2 = buildMediaSource(url, isOff, licenceData, licenceUrl, null)
                    forwardPlayerEvent(mediaSource)
                }

                // A failure is only logged, so no media source is built or forwarded.
                override fun onError(e: Throwable) {
                    logPluginMessage("onError: ${e.message}")
                }
            })

    }


}
