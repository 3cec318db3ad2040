package com.cynerix.modules.flutterVideoConsumption

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.cynerix.app.LiveStreamingUrl
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.app.StreamingUrl
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialogFlutter
import com.cynerix.modules.videos.recordedvideos.handouts.ui.PDFViewerFragment
import com.cynerix.modules.videos.ui.LiveClassFeedbackFragment
import com.cynerix.modules.videos.ui.LiveClassRewardDialog
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.offline.b_2
import com.google.android.exoplayer2.t_2
import com.google.gson.m_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import adapters.VideoListAdapter
import databinding.FlutterVideoConsumptionBinding
import pdfviewer.PdfHostListener
import repository.VideoRepository
import com.cynerix.analytics.Analytics

class FlutterVideoConsumptionActivity : BaseActivity(), EventDispatcher.EventListener,
  PdfHostListener, VideoListAdapter.OnItemSelectedListener {

  private lateinit var binding: FlutterVideoConsumptionBinding

  private var alertDialog: AlertDialog? = null
  private var adapter: VideoListAdapter? = null
  private var pollingJob: Job? = null
  private var playbackSpeed = 1.0f
  private var handoutsDialog: HandoutsDialogFlutter? = null

  private var player: t_2? = null

  lateinit var videoRepository: VideoRepository

  lateinit var recordedVideosPollsUseCase: RecordedVideosPollsUseCase
  lateinit var myContentUseCase: MyContentUseCase

  lateinit var tracks: IntArray

  fun showHandouts(pdfName: String, dppName: String, channelId: String) {
    player?.pause()
    setPlayerState(3)

    // Handouts open only for live classes. For other content this method just pauses playback.
    if (getVideoParams().isLiveClass()) {
      handoutsDialog = HandoutsDialogFlutter.newInstance(channelId, pdfName, dppName)
      handoutsDialog?.show(getActivity().supportFragmentManager.beginTransaction(), "HandoutsDialog_Tag")
      handoutsDialog?.setOnPdfAction { name, description, handoutsData ->
        val extension = handoutsData.getFileUrl().substring(handoutsData.getFileUrl().indexOf("."))
        when(extension) {
          ".jpg", ".pdf", ".png", ".jpeg" -> {
            if(binding.playerCard.visibility == View.VISIBLE) {
              binding.playerCard.startAnimation(createPlayerCardAnimation(false))
            }

            val f = supportFragmentManager.findFragmentById(R.id.pdfFragmentContainer)
            // The handout opens only if the container already holds a PDFViewerFragment. Otherwise
            // nothing is shown.
            if (f is PDFViewerFragment) {
              findViewById<View>(R.id.pdfFragmentContainer).visibility = View.VISIBLE
              f.openHandout(name!!, description, handoutsData)
            }
          }
          else -> ToastHelper.show(
            baseContext,
            Utils.getStringResource(R.string.no_preview),
            ToastType.ERROR
          )
        }
        // Runs for every file type. Dismissing with state loss allowed avoids an exception if
        // state was already saved.
        handoutsDialog?.dismissAllowingStateLoss()
        resetHandoutsState()
        setHandoutsTab(0)
      }
      handoutsDialog?.setOnDppAction{ name, _ ->
        updateState(name)

      }
      handoutsDialog?.setOnDownloadAction { name, _ ->
        updateState(name)
      }
    }
  }

  override fun hideRatingView() {
    findViewById<View>(R.id.rating_fl).visibility = View.GONE
  }

  override fun showFeedbackFragment(stars: Int, clarityStars: Int) {
    // Stops fragment transactions and dialogs from starting on a dying activity.
    if (isFinishing || isDestroyed) {
      return
    }

    if (getVideoParams().getPlayStartTime() > 0) {
      val timeInMillis = System.currentTimeMillis()
      val totalTime =
        (getVideoParams().getSessionWatchTime() + (timeInMillis - getVideoParams().getPlayStartTime()) * playbackSpeed).toLong()
      getVideoParams().setSessionWatchTime(totalTime)
      getVideoParams().setTotalWatchTime(getVideoParams().getTotalWatchTime() + getVideoParams().getSessionWatchTime())
    }

    // Restarting the clock stops the same interval from being counted twice. A value of 0 means
    // "not playing", so the block above skips accumulation next time.
    if (getVideoParams().isPlaying()) {
      getVideoParams().setPlayStartTime(System.currentTimeMillis())
    } else {
      getVideoParams().setPlayStartTime(0)
    }

    // Both ratings at 4 or above show the reward dialog. Any lower rating opens the feedback form
    // instead.
    if (stars >= 4 && clarityStars >= 4) {
      findViewById<View>(R.id.rating_fl).visibility = View.GONE
      val ratingDialogFragment = LiveClassRewardDialog()
      ratingDialogFragment.show(supportFragmentManager, ratingDialogFragment.tag)
    } else {
      // Integer percentage of the video watched. For example, 45,000 of 180,000 ms gives 25. A
      // zero duration yields 0 instead of dividing by zero.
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
      fragmentTransaction.t(R.id.rating_fl, fragment)
      fragmentTransaction.k()
    }
  }

  override fun onEvent(eventType: String, eventData: Any) {
    // Events are routed by payload type. "app_feature_update_task" is checked only when the
    // payload is neither b_2 nor String.
    if (eventData is b_2) {
      if ("video_download_state" == eventType) {
        runOnUiThread { onDownloadChanged(eventData) }
      }
    } else if (eventData is String) {
      if ("COMMENT_UPDATE_VIDEO" == eventType) {
        fetchRecordedSession(eventData)
      }
    } else if ("app_feature_update_task" == eventType) {
      runOnUiThread { refreshLayout() }
    }
  }

  fun getAdapter() = adapter

  override fun onPlayerReleased() {

  }

  fun buildPlaybackUrl(
    packageId: Int,
    isDrmEnabled: Boolean,
    dashUrl: String,
    isLiveClass: Boolean,
    url: String
  ): String {
    // DRM playback of non-live-stream content uses the DASH URL as is. Live classes pass the URL
    // as "vp" with isOlc=true, and other content passes it as "id".
    return if (isDrmEnabled && !getVideoParams().isLiveStream()) {
      dashUrl
    } else {
      if (isLiveClass) {
        if (getVideoParams().isLiveStream()) {
          "${LiveStreamingUrl.BASE_URL}?vp=${url}&pkgId=${packageId}&isOlc=true"
        } else "${StreamingUrl.BASE_URL}?vp=${url}&pkgId=${packageId}&isOlc=true"

      } else {
        if (getVideoParams().isLiveStream()) {
          "${LiveStreamingUrl.BASE_URL}?id=${url}&pkgId=${packageId}"
        } else {
          "${StreamingUrl.BASE_URL}?id=${url}&pkgId=${packageId}"
        }
      }
    }
  }

  fun postPackageFlag(packageId: Int, status: Boolean) {
    // The local flag is set before the request is sent and does not depend on its result.
    getVideoParams().setPackageFlag(status)

    val body = HashMap<String, String>()
    body["packageId"] = "$packageId"
    body["flag"] = "$status"

    MainApp.getInstance().getApiClient().getApiService()
      .updatePackageFlag(body, m_2())
      .x(sx.a_2.b())
      .o(hx.b_2.c())
      .t()
  }

  fun showDownloadExpiredDialog() {
    try {
      // Keeps a second expiry dialog from stacking on one that is already showing.
      if (alertDialog?.isShowing == true) return
      val adb: AlertDialog.Builder = AlertDialog.Builder(this, R.style.AlertDialog)
      adb.setTitle(getString(R.string.video_expired))
      adb.g((getString(R.string.downloaded_video_expired)))
      adb.b(false)
      adb.l(getString(R.string.download_again)) { dialog, which ->
        onSaveConfirmed(dialog, which)
      }
        .h(getString(R.string.play_online)) { dialog, which ->
          onDismissClicked(dialog, which)
        }
      alertDialog = adb.create()
      alertDialog!!.show()
    } catch (e: Exception) {
      AnalyticsLogger.getInstance().logException(e)
    }
  }

  /**
   * Every option is marked attempted and only the tapped one is selected. The position must be
   * within the list and the adapter must already exist.
   */
  override fun onItemSelected(position: Int) {
    val list = getPollsViewModel().getPollOptions().value
    if (list != null) {
      for (entry in list) {
        entry.setAttempted(true)
        entry.setSelected(false)
      }
      list[position].setSelected(true)
      adapter!!.setItems(list)
      adapter!!.notifyDataSetChanged()
      Analytics.logPollAnswered(
        getVideoParams().getPackageId().toString(),
        getVideoParams().getPackageName(),
        getVideoParams().getVideoName(),
        getVideoParams().getFacultyName(),
        getVideoParams().getPlayStartTime(),
        list[position].getPollId(),
        list[position].getOptionId()
      )
    }
  }

  override fun hidePdfViewer() {
    if(binding.playerCard.visibility == View.VISIBLE) {
      binding.playerCard.startAnimation(createPlayerCardAnimation(true))
    }
    findViewById<View>(R.id.pdfFragmentContainer).visibility = View.INVISIBLE
  }

  /**
   * Moves the user details view between top and bottom every 60 s. Any gravity other than BOTTOM
   * becomes BOTTOM. The scope is not tied to the activity lifecycle, so the job is kept in
   * pollingJob.
   */
  fun startUserDetailsViewRotation() {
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
          // Assigning the params back makes the new gravity take effect.
          binding.userDetailsView.layoutParams = currentGravity
        }
      }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results are forwarded to every attached fragment, whichever one started the request.
    val fragments = supportFragmentManager.fragments
    for (fragment in fragments) {
      fragment.onActivityResult(requestCode, resultCode, data)
    }
  }

  override fun onBackPressed() {
    getVideoParams().setInteractionActive(false)

    // The first back press starts the rating flow only once. If the rating view is visible, that
    // press is consumed.
    if (!getVideoParams().isRatingShown()) {
      showRatingOrFinish(true)
      getVideoParams().setRatingShown(true)
      if (getVideoParams().isRatingVisible()) return
    }

    // An open PDF viewer is closed before the activity is allowed to exit.
    if (findViewById<View>(R.id.pdfFragmentContainer).visibility == View.VISIBLE) {
      if(binding.playerCard.visibility == View.VISIBLE) {
        binding.playerCard.startAnimation(createPlayerCardAnimation(true))
      }
      findViewById<View>(R.id.pdfFragmentContainer).visibility = View.INVISIBLE
    } else super.onBackPressed()
  }

  /**
   * This runs only for changes the activity declares it handles, so the layout is re-applied here
   * rather than through recreation.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    applyOrientationLayout(newConfig.orientation)
  }

}
