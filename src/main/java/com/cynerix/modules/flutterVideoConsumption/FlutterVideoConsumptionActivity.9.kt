package com.cynerix.modules.flutterVideoConsumption

import android.content.res.Configuration
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cynerix.app.R
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.helper.MyContentHelper
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.videos.recordedvideos.PlayerDialog
import com.cynerix.modules.videos.ui.ClassDetailsFragment
import com.cynerix.modules.videos.ui.LiveClassRewardDialog
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.t_2
import java.util.Locale
import javax.inject.Inject
import databinding.ActivityFlutterVideoConsumptionBinding
import databinding.CustomControllerBinding
import com.cynerix.modules.gold.shared.net.GoldApi
import pdf.PdfHostListener
import events.EventChannel
import adapter.VideoListAdapter
import usecase.FlutterVideoConsumptionUseCase

class FlutterVideoConsumptionActivity : BaseActivity(),EventDispatcher.EventListener, PdfHostListener, VideoListAdapter.Listener {
    private var disposable: EventChannel? = null
    private var playerDialog: PlayerDialog? = null
    private var alertDialog: AlertDialog? = null
    
    @Inject
    lateinit var flutterVideoConsumptionUseCase: FlutterVideoConsumptionUseCase
    @Inject
    lateinit var apiRepository: GoldApi

    private lateinit var binding: ActivityFlutterVideoConsumptionBinding
    private var player: t_2? = null
    private var controlsBinding: CustomControllerBinding? = null
    private var orientationListener: OrientationEventListener? = null
    private var adapter2 : ClassDetailsFragment? = null

    /**
     * Created on first access, and that first access also registers it as an observer of this
     * activity's lifecycle. It is registered only once.
     */
    private val viewModel by lazy {
        getViewModel<FlutterVideoConsumptionVm>(this@FlutterVideoConsumptionActivity).apply {
            this@FlutterVideoConsumptionActivity.lifecycle.addObserver(
                this
            )
        }
    }

    /**
     * This activity is added as a listener only when the tracker is first used.
     */
    private val lazyDownloadTracker by lazy {
        downloadTracker().apply {
            addListener(this@FlutterVideoConsumptionActivity)
        }
    }

    private var currentWindow = 0
    private var playbackSpeed = 1f

    private val permissions: Array<String> = emptyArray()

    private fun applyOrientationLayout(orientation: Int) {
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
                // Both orientations set the same icon, so the tag is the only thing that tells the
                // two states apart.
                fullscreenButton.tag = R.drawable.ic_fullscreen_shrink
                landscapeHeader.visibility = View.VISIBLE
                portraitHeader.visibility = View.GONE
                portraitFooter.visibility = View.GONE
                landscapeFooter.visibility = View.VISIBLE
            }

            // Landscape goes fullscreen, so an open player dialog is closed. Dismissing with state
            // loss allowed avoids an exception if the activity state has already been saved.
            if (playerDialog?.isVisible == true) {
                playerDialog?.dismissAllowingStateLoss()
                closePlayerDialog()
            }
        } else {
            binding.playerView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                Utils.getScreenWidth() * 9 / 16
            )

            // A 16:9 height derived from the screen width. Multiplying before dividing keeps
            // precision: a width of 1080 gives 9720 / 16 = 607, with the remainder truncated.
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

        // Runs after every layout change, in either orientation.
        initOrientationListener()
    }

    private fun showUpdateAppDialog() {
        try {
            // Stops a second update dialog from stacking on one that is already showing.
            if (alertDialog?.isShowing == true) {
                return
            }
            val builder = AlertDialog.Builder(this, R.style.AlertDialog)
            builder.setTitle(getString(R.string.update_app))
            builder.setMessage(getString(R.string.video_no_longer_available_on_this_app_version))
            // The dialog cannot be dismissed by back or an outside tap, so the user must pick
            // update or cancel.
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.update)) { dialog, _ ->
                startActivity(Utils.getUpdateAppIntent(applicationContext))
                dialog.dismiss()
            }.setNegativeButton(getString(R.string.cancel).uppercase(Locale.getDefault())) { dialog, _ ->
                dialog.dismiss()
            }
            val dialog = builder.create()
            alertDialog = dialog
            dialog.show()
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is only logged; the screen carries
            // on without it.
            AnalyticsLogger.getInstance().logException(e)
        }
    }

    private fun onFullscreenClick(pView: View) {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(baseContext, baseContext.getString(R.string.internet_is_not_connected), ToastType.ERROR)
            return
        }

        if (videoParams.isPdfAvailable()) {
            // Uses the first PDF path, or an empty string when the list is empty even though a PDF
            // is reported as available.
            showHandouts(if (videoParams.getPdfPaths().isNotEmpty()) videoParams.getPdfPaths()[0] else "", videoParams.getSubjectID(), videoParams.getVideoID())
        } else {
            showHandoutsDialog()
        }
    }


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
     * Custom animation lasting 500 ms that runs on every frame. Expanding snaps straight to the
     * final layout on each frame. Collapsing grows the card in steps from its current size towards
     * the content layout's size.
     */
    private fun createPlayerCardAnimation(expand: Boolean) = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            super.applyTransformation(interpolatedTime, t)

            val playerCard = findViewById<CardView>(R.id.playerCard)

            if (expand) {
                playerCard.radius = resources.getDimension(R.dimen.dimen_0dp)

                controlsBinding?.controlsOverlay?.visibility = View.VISIBLE
                findViewById<View>(R.id.exo_position).visibility = View.VISIBLE
                findViewById<View>(R.id.exo_duration).visibility = View.VISIBLE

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
                // The cast holds because fresh ConstraintLayout params were assigned just above.
                // The margins are then changed on that same object.
                val p = binding.playerCardLayout.layoutParams as ConstraintLayout.LayoutParams
                p.bottomMargin = resources.getDimension(R.dimen.dimen_0dp).toInt()
                p.leftMargin = resources.getDimension(R.dimen.dimen_0dp).toInt()
            } else {
                playerCard.radius = resources.getDimension(R.dimen.dimen_5dp)

                // Interpolate the card size towards the size of the content layout
                val newHeight = (binding.contentLayout.height - binding.playerCardLayout.height) * interpolatedTime + binding.playerCardLayout.height

                // Same linear interpolation as the height. For example, a card 300 px wide inside
                // a 1000 px content layout at interpolatedTime 0.5 becomes 300 + (1000 - 300) *
                // 0.5 = 650 px.
                val newWidth = (binding.contentLayout.width - binding.playerCardLayout.width) * interpolatedTime + binding.playerCardLayout.width

                val p = binding.playerCardLayout.layoutParams as ConstraintLayout.LayoutParams
                p.height = newHeight.toInt()
                p.width = newWidth.toInt()
                p.bottomMargin = resources.getDimension(R.dimen.dimen_20dp).toInt()
                p.leftMargin = resources.getDimension(R.dimen.dimen_20dp).toInt()
            }

            // Set on every animation frame in both directions.
            binding.playerCardLayout.elevation = 16f
            // The layout params were changed in place, so a layout pass has to be requested for
            // the new size and margins to show.
            binding.playerCardLayout.requestLayout()
        }
    }.also { it.duration = 500 }

    private fun onDownloadClick(pView: View) {
        // The icon's tag holds the current download state
        val tag = binding.downloadLayout.downloadIcon.tag
        // These are compared against string literals, not resource ids. Whatever sets the icon's
        // tag must store exactly these strings, or the click falls through to starting a download.
        if (tag == "R.drawable.ic_video_downloading") {
            val title = resources.getString(R.string.stop_download)
            val description = resources.getString(R.string.stop_video_desc)
            val action = resources.getString(R.string.confirm)
            showDownloadDialog(title, description, action, true, false)
        } else if (tag == "R.drawable.ic_video_downloaded") {
            val title = resources.getString(R.string.delete_video)
            val description = resources.getString(R.string.delete_video_desc)
            val action = resources.getString(R.string.delete)
            showDownloadDialog(title, description, action, false, false)
        } else {
            val params = videoParams
            if (Utils.isNetworkAvailable()) {
                val helper = MyContentHelper()
                // The download starts from the current playback position, or 0 when there is no
                // player. The duration is truncated to an Int.
                helper.startVideoDownload(
                    this,
                    params.getVideoUrl(),
                    params.isEncrypted(),
                    params.isPdfAvailable(),
                    params.getVideoType(),
                    params.getPackageId().toString(),
                    params.getCourseId(),
                    params.getTitle(),
                    params.getThumbnailUrl(),
                    params.getSubjectName(),
                    params.getPublishedAt(),
                    params.getDuration().toInt(),
                    player?.currentPosition?.toInt() ?: 0,
                    params.getDownloadSource(),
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
        findViewById<View>(R.id.rating_fl).visibility = View.GONE
    }

    override fun showRewardDialog() {
        Utils.hideKeyboard(this)
        // The keyboard is hidden even when the activity is finishing. The dialog fragment is only
        // shown while the activity is still alive.
        if (isFinishing || isDestroyed) return
        findViewById<View>(R.id.rating_fl).visibility = View.GONE
        val liveClassRewardDialog = LiveClassRewardDialog()
        liveClassRewardDialog.show(supportFragmentManager, liveClassRewardDialog.tag)
    }
}
