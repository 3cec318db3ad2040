package com.cynerix.modules.flutterVideoConsumption

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaDrm
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.model.DrmProviderMappingType
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.pdf.PDFActivity
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.modules.videos.recordedvideos.AttachmentHandoutFlutter
import com.cynerix.modules.videos.ui.ClassDetailsFragment
import com.cynerix.modules.videos.ui.LiveClassRatingBottomSheetFragment
import com.cynerix.utils.AppLogger
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.drm.DrmSession
import dash.DashManifestHelper
import databinding.FlutterVideoConsumptionBinding
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.modules.videos.internal.DrmHelper
import com.cynerix.modules.gold.shared.net.GoldApi
import pdfhost.PdfHostListener
import rxandroid.MainSchedulers
import rxcore.StreamEmitter
import rxschedulers.WorkerSchedulers
import videolist.VideoListAdapter

class FlutterVideoConsumptionActivity : BaseActivity(), EventDispatcher.EventListener, PdfHostListener,
    VideoListAdapter.AdapterListener {
    private var currentIndex = 0
    private var attachmentHandout: AttachmentHandoutFlutter? = null
    lateinit var apiService: GoldApi
    lateinit var myContentUseCase: MyContentUseCase
    private lateinit var binding: FlutterVideoConsumptionBinding
    private var player: ExoPlayer? = null
    private var classDetailsFragment: ClassDetailsFragment? = null
    private var playbackSpeed = 1f

    private fun emitOfflineDrmLicense(licenceUrl: String, url: String, emitter: StreamEmitter<String>) {
        val licenseHelper = DrmHelper.createOfflineLicenseHelper(licenceUrl)
        try {
            val manifest = DashManifestHelper.loadManifest(DrmHelper.getDataSource(), Uri.parse(url))
            // Only the first period of the manifest is read, so the licence is requested for the
            // format found in that period.
            val format = DashManifestHelper.loadFormat(DrmHelper.getDataSource(), manifest.getPeriod(0))
            logDrmMessage("media Url->>$url")
            logDrmMessage("license Url->>$licenceUrl")
            logDrmMessage("Format ->>$format")
            val licence = licenseHelper.downloadLicense(format!!)
            var classId = getVideoParams().classId.toString()
            // When drmProvider is not a valid index into the mappings, the licence is stored
            // without a class id, the same as for a package-level mapping.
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
                    Base64Codec.convertByteArrayToString(licence),
                    classId
                )
            )
            emitter.onNext(Base64Codec.convertByteArrayToString(licence))
        } catch (e: Exception) {
            // On failure the subscriber gets an empty licence string before the error is
            // signalled.
            emitter.onNext("")
            logDrmMessage("getOfflineDrmLicense: " + e.message)
            handleDrmException(e)
            emitter.onError(e.cause!!)
        }
        // Completion is skipped once the subscriber has disposed.
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }

    private fun openAttachments() {
        val ft = getHostActivity().supportFragmentManager.beginTransaction()
        val attachmentArrayList = ArrayList<Attachment>()
        getVideoParams().attachments
            .forEachIndexed { index, it ->
                val extension = it.substring(it.lastIndexOf("."))
                attachmentArrayList.add(Attachment(index, it, it, extension = extension))
            }

        attachmentHandout = AttachmentHandoutFlutter.newInstance(
            getVideoParams().classId.toString(), attachmentArrayList
        )
        attachmentHandout?.show(ft, "HandoutsDialog_Tag")
        attachmentHandout?.setActionCallback { fileLink, fileName, attachment, type ->
            if (type == ".pdf" && fileLink != null) {
                openPdfOrBrowser(fileLink)
            } else {
                ToastHelper.show(
                    baseContext,
                    Utils.getString(com.cynerix.app.R.string.no_preview),
                    ToastType.ERROR
                )
            }
            // Whatever the outcome, the handout dialog is closed and the index goes back to 0.
            attachmentHandout?.dismissAllowingStateLoss()
            currentIndex = 0
        }
    }

    private fun getLicenseTimeRemaining(licence: String): Long {
        try {
            val drmCallback = DrmHelper.createOfflineLicenseHelper(
                getVideoParams().licenceUrl
            )
            return drmCallback.getLicenseDurationRemainingSec(Base64Codec.convertStringToByteArray(licence)).second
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
        // Any failure gives 0, so callers cannot tell an expired licence from a failed lookup.
        return 0L
    }

    private fun showClassDetails(classId: String?) {
        classDetailsFragment = ClassDetailsFragment()
        val bundle = Bundle()
        bundle.putString("CLASS_ID", classId)
        classDetailsFragment?.arguments = bundle
        classDetailsFragment?.show(supportFragmentManager, classDetailsFragment!!.tag)
    }

    @SuppressLint("CheckResult")
    private fun getOtherContentData(packageId: Int, faculty: Int) {
        apiService?.getOtherContentCount(
            packageId,
            faculty,
            getVideoParams().courseId,
            if (getVideoParams().isLiveClass) "ONLINE_LIVE_CLASSES" else "VIDEOS"
        )?.let {
            it.subscribeOn(WorkerSchedulers.io())?.observeOn(MainSchedulers.mainThread())
                ?.subscribe { contentData ->
                    val contentList = contentData.contentCounts

                    // With no counts map the views keep their previous state, but the response is
                    // still logged.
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

                        val skipMessage = getVideoParams().skipMessage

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
        val params = getVideoParams()
        val url: String
        // Recorded-video PDFs open through the Google Docs embedded viewer; live-class PDFs go to
        // the web app with the auth token passed as an encoded parameter.
        if (!params.isLiveClass) {
            url =
                "https://drive.google.com/viewerng/viewer?embedded=true&url=$fileLink"
        } else {
            // Live Class PDF
            url = ("${EnvironmentManager.getWebBaseUrl()}live-class-pdf?file="
                    + fileLink
                    + "&param="
                    + Utils.encodeParam(MainApp.getInstance().getAuthToken()))
        }
        if (AppConfig.getInstance().isInAppPdfViewerEnabled()) {
            // The last argument is built as "<videoType>_<classId>", e.g. "VIDEO_42".
            PDFActivity.open(this, url, com.cynerix.app.R.string.A_NONE, fileLink, "${params.videoType}_${params.classId}")
        } else {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Checking for a handler first avoids ActivityNotFoundException when no app can open
            // the URL.
            if (i.resolveActivity(packageManager) != null) {
                Utils.startActivityForResult(this, i, -1)
            } else {
                ToastHelper.show(
                    applicationContext, "No Browser Present", ToastType.ERROR
                )
            }
        }
    }

    private fun showRatingOrFinish(isFromEnded: Boolean) {
        val params = getVideoParams()
        // Wall-clock time is scaled by playback speed, e.g. 60,000 ms of session at 1.5x adds
        // 90,000 ms. A start time of 0 means no open session, so nothing is added.
        if (params.sessionStartTime > 0L) {
            params.watchTime =
                params.watchTime.plus((System.currentTimeMillis() - params.sessionStartTime) * playbackSpeed).toLong()
        }
        params.totalWatchTime = params.totalWatchTime.plus(params.watchTime)
        // A session is restarted from now only while playing, so paused time is never counted.
        params.sessionStartTime = if (params.isPlaying) System.currentTimeMillis() else 0L
        // Watch time as a whole-number percent of duration, e.g. 450,000 ms of a 600,000 ms video
        // gives 75. Without a player the divisor falls back to 1.
        val totalSessionWatchTime: Long = 100 * params.totalWatchTime / (player?.duration ?: 1L)

        // Only the end-of-video path can finish without asking for a rating; any other caller goes
        // straight to the rating sheet.
        if (isFromEnded) {
            if (getVideoParams().isRatingSubmitted) {
                getVideoParams().shouldFinish = true
                return
            }

            // ExoPlayer reports an unknown duration as a negative value, so a missing or
            // non-positive duration also finishes without a rating.
            if ((player?.duration ?: 0L) <= 0L || totalSessionWatchTime < AppConfig.getInstance().getMinWatchPercentForRating()) {
                getVideoParams().shouldFinish = true
                return
            }
        }

        val bottomSheetFragment = LiveClassRatingBottomSheetFragment()
        val bundle = Bundle()
        bundle.putString("CLASS_ID", getVideoParams().classId.toString())

        //Figure out from what type which type of Rating to show
        if (getVideoParams().isLiveClass) {
            bundle.putString("type", "OLC")
            bundle.putInt("FACULTY_ID", getVideoParams().facultyId)
        } else bundle.putString("type", "VIDEO")

        bundle.putInt("PACKAGE_ID", getVideoParams().packageId)

        // Sent as an integer percent, not milliseconds.
        bundle.putInt("twt", totalSessionWatchTime.toInt()) //total session watch time
        bundle.putString("packageName", getVideoParams().packageName)
        bundle.putString("urlId", getVideoParams().urlId)
        bottomSheetFragment.arguments = bundle
        // The sheet cannot be dismissed by tapping outside or pressing back.
        bottomSheetFragment.isCancelable = false
        // The sheet is shown only while the activity is resumed, and never twice.
        if (lifecycle.currentState == Lifecycle.State.RESUMED && !params.isRatingShown) {
            bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
        }
        // Marked as shown even when it was skipped for not being resumed, so later calls will not
        // show it.
        params.isRatingShown = true
        // Clearing the start time keeps the time spent on the rating sheet out of the watch total.
        params.sessionStartTime = 0L
        player?.pause()
    }

}
