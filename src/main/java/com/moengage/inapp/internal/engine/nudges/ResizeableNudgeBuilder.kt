/*
 * Builds the resizable parts of a nudge: corner buttons that switch the primary container between
 * minimised and fullscreen, a fading media controller, and mute button state.
 * getResizeValueAnimator works out start and target sizes and returns a 300 ms AnimatorSet. On
 * each frame, its two value animators call updateContainerAnimatedDimension and
 * updateViewAnimatedDimension. attachDisplaySizeControllers ties the buttons to those animators,
 * swaps which button is visible when an animation ends, and records currentDisplaySize. The single
 * displaySizeListener, registered by handleBackgroundImageForResizeableNudge, is told when each
 * resize starts and ends; before it is registered, those notifications are skipped.
 */
package com.moengage.inapp.internal.engine.nudges

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.cynerix.app.R
import com.moengage.inapp.internal.engine.calculateMinimisedDimensions
import com.moengage.inapp.internal.engine.getImageBitmap
import com.moengage.inapp.internal.engine.updateContainerLayoutParams
import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException
import com.moengage.inapp.internal.getLayoutDimensions
import com.moengage.inapp.internal.model.enums.DisplaySize
import coremodel.Dimensions
import coremodel.SdkInstance
import inappmodel.Payload
import inappmodel.ViewCreationMeta
import listeners.DisplaySizeListener
import style.ContainerStyle

/**
 * Abstract base that adds resizing to NudgeBuilder; the context is used to create the controller
 * ImageViews and to load drawables and fade animations.
 */
internal abstract class ResizeableNudgeBuilder(
  sdkInstance: SdkInstance,
  val context: Context,
  viewCreationMeta: ViewCreationMeta,
  payload: Payload,
  densityScale: Float,
) : NudgeBuilder(sdkInstance, viewCreationMeta, payload, densityScale) {

  private val logTag = "InApp_8.6.0_ResizeableNudgeBuilder"

  /**
   * Holds one listener at a time; each call to setDisplaySizeListener replaces the previous one,
   * and while it is null the button animations notify nobody.
   */
  private var displaySizeListener: DisplaySizeListener? = null

  /**
   * Re-evaluated on every read, so a missing primary container throws each time; a style that is
   * not a ContainerStyle fails the cast with ClassCastException instead.
   */
  val containerStyle: ContainerStyle
    @Throws(CouldNotCreateViewException::class)
    get() {
      val primaryContainer =
        payload.primaryContainer ?: throw CouldNotCreateViewException(
          "Primary container is not defined.",
        )
      return primaryContainer.style as ContainerStyle
    }

  /**
   * Reads containerStyle first, so it can throw for a missing primary container as well as for a
   * missing displaySize.
   */
  val displaySize: DisplaySize
    @Throws(CouldNotCreateViewException::class)
    get() {
      containerStyle.run {
        return displaySize ?: throw CouldNotCreateViewException(
          "'displaySize' is not defined for primary container.",
        )
      }
    }

  /**
   * Within this class it is assigned only in the resize button click handlers, right after the
   * animation starts rather than when it finishes.
   */
  lateinit var currentDisplaySize: DisplaySize

  /**
   * Linear interpolation per frame: with initial width 300, target 1000 and fraction 0.5, the
   * width is 300 + 700 * 0.5 = 650, truncated by toInt.
   */
  private fun updateContainerAnimatedDimension(
    primaryContainerLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    initialContainerDimension: Dimensions,
    targetContainerDimension: Dimensions,
    fraction: Float,
    mode: DisplaySize,
  ) {
    sdkInstance.logger.log {
      "$logTag updateContainerAnimatedDimension(): will update the dimension for fraction=$fraction and" +
        " animating to displaySize: $mode"
    }
    val currentWidth =
      (initialContainerDimension.width + (targetContainerDimension.width - initialContainerDimension.width) * fraction).toInt()
    val currentHeight =
      (initialContainerDimension.height + (targetContainerDimension.height - initialContainerDimension.height) * fraction).toInt()

    sdkInstance.logger.log {
      "$logTag updateContainerAnimatedDimension(): currentWidth= $currentWidth currentHeight=$currentHeight"
    }

    // The media container always gets the exact interpolated size; its parent and the primary
    // container get a fixed height only when growing to fullscreen, otherwise wrap content so
    // their height follows the media.
    mediaContainer.layoutParams.also {
      it.width = currentWidth
      it.height = currentHeight
    }

    (mediaContainer.parent as View).layoutParams.also {
      it.width = currentWidth
      if (mode == DisplaySize.FULLSCREEN) {
        it.height = currentHeight
      } else {
        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
      }
    }

    primaryContainerLayout.layoutParams.also {
      it.width = currentWidth
      if (mode == DisplaySize.FULLSCREEN) {
        it.height = currentHeight
      } else {
        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
      }
    }

    sdkInstance.logger.log {
      "$logTag updateContainerAnimatedDimension(): updated dimensions for fraction=$fraction and" +
        " animating to displaySize: $mode"
    }
  }

  /**
   * Same interpolation as the container, applied to the media view, which is kept centred; its
   * layout params must be FrameLayout params or the cast throws.
   */
  private fun updateViewAnimatedDimension(
    view: View,
    initialViewDimension: Dimensions,
    targetDimension: Dimensions,
    fraction: Float,
  ) {
    val currentWidth =
      (
        initialViewDimension.width +
          (targetDimension.width - initialViewDimension.width) * fraction
        ).toInt()
    val currentHeight =
      (
        initialViewDimension.height +
          (targetDimension.height - initialViewDimension.height) * fraction
        ).toInt()

    sdkInstance.logger.log {
      "$logTag updateViewAnimatedDimension(): currentWidth= $currentWidth currentHeight=$currentHeight"
    }
    val layoutParams = view.layoutParams as FrameLayout.LayoutParams
    layoutParams.gravity = Gravity.CENTER
    layoutParams.width = currentWidth
    layoutParams.height = currentHeight
    // Setting layoutParams again, rather than only mutating them, makes the view request a new
    // layout for this frame.
    view.layoutParams = layoutParams
  }

  /**
   * Returns ImageView For the controller view
   *
   * @param gravity Position of the view in the controller view.
   * @param imageId Drawable id for the ImageView.
   */
  fun getControllerButton(gravity: Int, imageId: Int): ImageView {
    sdkInstance.logger.log { "$logTag getControllerButton() : " }
    val imageBitmap = getImageBitmap(sdkInstance, context, imageId)
      ?: throw IllegalStateException(
        "getControllerButton() : Couldn't create controller button, imageBitmap is null.",
      )
    val view = ImageView(context)
    val dimensions = (48 * density).toInt().run {
      Dimensions(this, this)
    }
    view.setImageBitmap(imageBitmap)
    val layoutParams = FrameLayout.LayoutParams(dimensions.width, dimensions.height)
    layoutParams.gravity = gravity
    val padding = (8 * density).toInt()
    view.setPadding(padding, padding, padding, padding)
    view.layoutParams = layoutParams
    view.isClickable = true

    sdkInstance.logger.log { "$logTag getControllerButton() : completed" }
    return view
  }

  /**
   * This function attaches the [DisplaySize] Controllers to the controller view.
   *
   * @param primaryContainer [RelativeLayout] of the nudge.
   * @param mediaContainer Media Container for the nudge.
   * @param mediaDimension Dimension of the media, used to keep its aspect ratio.
   * @param displaySize Initial DisplaySize of [primaryContainer]
   * @param controllerContainer Controller View.
   * @param mediaView View which contains the media.
   */
  fun attachDisplaySizeControllers(
    primaryContainer: RelativeLayout,
    mediaContainer: FrameLayout,
    mediaDimension: Dimensions,
    displaySize: DisplaySize,
    controllerContainer: FrameLayout,
    mediaView: View,
  ) {
    sdkInstance.logger.log {
      "$logTag addScreenControllers(): Will try to add displaySize controllers to media controller"
    }
    // Both buttons sit at the same bottom-end corner of the controller; the visibility toggles
    // below keep only one of them shown.
    val fullScreenButton =
      getControllerButton(Gravity.END or Gravity.BOTTOM, R.drawable.moengage_inapp_fullscreen)
    val minimiseButton = getControllerButton(Gravity.END or Gravity.BOTTOM, R.drawable.moengage_inapp_minimise)

    fullScreenButton.setOnClickListener {
      // change display size to fullscreen
      val targetDisplaySize = DisplaySize.FULLSCREEN
      val animatorSet = getResizeValueAnimator(
        primaryContainer,
        mediaContainer,
        mediaDimension,
        targetDisplaySize,
        mediaView,
      )
      animatorSet.addListener(
        object : Animator.AnimatorListener {
          override fun onAnimationStart(animation: Animator) {
            // The listener gets the size being left, not the target, so MINIMISED is passed here
            // when expanding.
            displaySizeListener?.onDisplaySizeChangeStart(DisplaySize.MINIMISED)
          }

          override fun onAnimationEnd(animation: Animator) {
            // Once the animation has finished, fixed pixel heights are replaced with MATCH_PARENT
            // and gravity is pinned to TOP, so the container fills its parent instead of keeping
            // the last animated height.
            primaryContainer.updateLayoutParams<FrameLayout.LayoutParams> {
              gravity = gravity or Gravity.TOP
              height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            val mediaContainerParent = mediaContainer.parent as View
            mediaContainerParent.layoutParams = mediaContainerParent.layoutParams.apply {
              height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            fullScreenButton.visibility = View.GONE
            minimiseButton.visibility = View.VISIBLE
            // Each click builds a fresh AnimatorSet, so removing the listener only detaches it
            // from this finished set.
            animatorSet.removeListener(this)
            displaySizeListener?.onDisplaySizeChangeEnd(DisplaySize.FULLSCREEN)
            // Re-centres the media view after the animated size changes.
            mediaView.updateLayoutParams<FrameLayout.LayoutParams> { gravity = Gravity.CENTER }
          }

          override fun onAnimationCancel(animation: Animator) {
            // do nothing
          }

          override fun onAnimationRepeat(animation: Animator) {
            // do nothing
          }
        },
      )
      animatorSet.start()
      // Set as soon as the animation starts; a second click during the 300 ms starts another
      // animator from the current, half-animated container params.
      currentDisplaySize = targetDisplaySize
    }
    controllerContainer.addView(fullScreenButton)

    minimiseButton.setOnClickListener {
      // change display size to minimised
      val targetDisplaySize = DisplaySize.MINIMISED
      val animatorSet = getResizeValueAnimator(
        primaryContainer,
        mediaContainer,
        mediaDimension,
        targetDisplaySize,
        mediaView,
      )
      animatorSet.addListener(
        object : Animator.AnimatorListener {
          override fun onAnimationStart(animation: Animator) {
            // Before shrinking, the container's layout params are recomputed from
            // payload.inAppPosition, replacing the TOP gravity and full height set at the end of a
            // fullscreen expansion.
            updateContainerLayoutParams(
              sdkInstance,
              primaryContainer.layoutParams as FrameLayout.LayoutParams,
              payload.inAppPosition,
            )
            // FULLSCREEN is reported as the size being left when minimising.
            displaySizeListener?.onDisplaySizeChangeStart(DisplaySize.FULLSCREEN)
          }

          override fun onAnimationEnd(animation: Animator) {
            minimiseButton.visibility = View.GONE
            fullScreenButton.visibility = View.VISIBLE
            animatorSet.removeListener(this)
            displaySizeListener?.onDisplaySizeChangeEnd(DisplaySize.MINIMISED)
            mediaView.updateLayoutParams<FrameLayout.LayoutParams> { gravity = Gravity.CENTER }
          }

          override fun onAnimationCancel(animation: Animator) {
            // do nothing
          }

          override fun onAnimationRepeat(animation: Animator) {
            // do nothing
          }
        },
      )
      animatorSet.start()
      currentDisplaySize = targetDisplaySize
    }
    controllerContainer.addView(minimiseButton)
    // Initial state: only the button leading to the other size is visible.
    when (displaySize) {
      DisplaySize.FULLSCREEN -> {
        minimiseButton.visibility = View.VISIBLE
        fullScreenButton.visibility = View.GONE
      }
      DisplaySize.MINIMISED -> {
        minimiseButton.visibility = View.GONE
        fullScreenButton.visibility = View.VISIBLE
      }
      else -> Unit
    }
    sdkInstance.logger.log {
      "$logTag addScreenControllers(): displaySize controllers added successfully. Default displaySize:" +
        " $displaySize"
    }
  }

  /**
   * Shows the background image only around fullscreen. It is hidden when the nudge starts
   * minimised. It becomes visible when an expansion starts and is hidden again when a minimise
   * starts or ends.
   */
  fun handleBackgroundImageForResizeableNudge(
    containerStyle: ContainerStyle,
    imageView: ImageView,
  ) {
    sdkInstance.logger.log { "$logTag handleBackgroundImageForResizeableNudge() : " }
    if (containerStyle.displaySize == DisplaySize.MINIMISED) {
      imageView.visibility = View.GONE
    }

    setDisplaySizeListener(
      object : DisplaySizeListener {
        override fun onDisplaySizeChangeStart(currentDisplaySize: DisplaySize) {
          sdkInstance.logger.log {
            "$logTag handleBackgroundImageForResizeableNudge() : onDisplaySizeChangeStart(): " +
              "currentDisplaySize: $currentDisplaySize"
          }
          // The parameter is the size being left, so MINIMISED means an expansion is starting and
          // the image is shown.
          imageView.visibility =
            if (currentDisplaySize == DisplaySize.MINIMISED) View.VISIBLE else View.GONE
        }

        override fun onDisplaySizeChangeEnd(currentDisplaySize: DisplaySize) {
          sdkInstance.logger.log {
            "$logTag handleBackgroundImageForResizeableNudge() : onDisplaySizeChangeEnd(): " +
              "currentDisplaySize: $currentDisplaySize"
          }
          if (currentDisplaySize == DisplaySize.MINIMISED) {
            imageView.visibility = View.GONE
          }
        }
      },
    )
    sdkInstance.logger.log { "$logTag handleBackgroundImageForResizeableNudge() : completed" }
  }

  @Throws(CouldNotCreateViewException::class)
  fun getResizeValueAnimator(
    primaryContainerLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    mediaDimension: Dimensions,
    displaySize: DisplaySize,
    mediaView: View,
  ): AnimatorSet {
    sdkInstance.logger.log {
      "$logTag getResizeValueAnimator(): will try build animator according to " +
        "displaySize=$displaySize"
    }
    val containerInAppStyle =
      payload.primaryContainer?.style ?: throw CouldNotCreateViewException(
        "primary container not defined",
      )
    // The start size is taken from the current layout params, so a resize begun mid-animation
    // starts from the partially animated size.
    val initialContainerDimension = Dimensions(
      primaryContainerLayout.layoutParams.width,
      primaryContainerLayout.layoutParams.height,
    )
    // WRAP_CONTENT and MATCH_PARENT are negative flags, not sizes; interpolating from them would
    // give nonsense heights, so the measured height is used instead.
    if (initialContainerDimension.height == ViewGroup.LayoutParams.WRAP_CONTENT ||
      initialContainerDimension.height == ViewGroup.LayoutParams.MATCH_PARENT
    ) {
      initialContainerDimension.height =
        primaryContainerLayout.getLayoutDimensions().height
    }
    sdkInstance.logger.log { "$logTag getResizeValueAnimator(): initial view dimension=$initialContainerDimension" }

    // video dimension for media view for fullscreen
    val fullScreenMediaDimensions = containerInAppStyle.calculateAvailableDimensions()
    // aspect ratio calculation for video
    fullScreenMediaDimensions.height =
      mediaDimension.height * fullScreenMediaDimensions.width / mediaDimension.width
    sdkInstance.logger.log {
      "$logTag getResizeValueAnimator(): fullscreen video dimension=$fullScreenMediaDimensions"
    }

    // video dimension for media view for minimised
    val minimisedMediaDimensions =
      calculateMinimisedDimensions(viewCreationMeta.screenDimensions, containerInAppStyle)
    sdkInstance.logger.log {
      "$logTag getResizeValueAnimator(): minimised video dimension=${minimisedMediaDimensions}"
    }
    // aspect ratio calculation for video
    minimisedMediaDimensions.height =
      mediaDimension.height * minimisedMediaDimensions.width / mediaDimension.width

    // view dimension of the primary container for the requested displaySize
    val targetContainerDimension = when (displaySize) {
      // The fullscreen container target is the full available area, not the aspect-adjusted media
      // size.
      DisplaySize.FULLSCREEN -> containerInAppStyle.calculateAvailableDimensions()
      DisplaySize.MINIMISED ->
        calculateMinimisedDimensions(viewCreationMeta.screenDimensions, containerInAppStyle)
    }

    sdkInstance.logger.log {
      "$logTag getResizeValueAnimator(): target view dimension=$targetContainerDimension"
    }

    // Animates the dimensions of primary container and media container
    val updateContainerAnimation =
      ValueAnimator.ofFloat(0F, 1F).apply {
        // The fraction is taken after the set's interpolator is applied, so sizes ease in and out
        // rather than changing at a constant rate.
        addUpdateListener {
          updateContainerAnimatedDimension(
            primaryContainerLayout,
            mediaContainer,
            initialContainerDimension,
            targetContainerDimension,
            it.animatedFraction,
            displaySize,
          )
        }
      }

    // Animates the height and width of the media view in media container
    val updateMediaViewAnimation =
      ValueAnimator.ofFloat(0F, 1F).apply {
        // The media view always animates between the two fixed media sizes, starting from the
        // opposite mode's size regardless of its current size.
        addUpdateListener {
          when (displaySize) {
            DisplaySize.MINIMISED ->
              updateViewAnimatedDimension(
                mediaView,
                fullScreenMediaDimensions,
                minimisedMediaDimensions,
                it.animatedFraction,
              )
            DisplaySize.FULLSCREEN ->
              updateViewAnimatedDimension(
                mediaView,
                minimisedMediaDimensions,
                fullScreenMediaDimensions,
                it.animatedFraction,
              )
            else -> Unit
          }
        }
      }

    sdkInstance.logger.log { "$logTag getResizeValueAnimator(): completed" }
    // Both animators run together and share the set's duration and interpolator, so container and
    // media stay in step frame by frame.
    return AnimatorSet().apply {
      playTogether(
        updateContainerAnimation,
        updateMediaViewAnimation,
      )
      interpolator = AccelerateDecelerateInterpolator()
      duration = 300L
    }
  }

  private fun setDisplaySizeListener(listener: DisplaySizeListener) {
    displaySizeListener = listener
  }

  /**
   * The visible button is the one that changes the state: when muted, the mute button is hidden
   * and the unmute button shown.
   */
  fun setMuteButtonState(
    isMuted: Boolean,
    muteButton: View,
    unmuteButton: View,
  ) {
    if (isMuted) {
      muteButton.visibility = View.GONE
      unmuteButton.visibility = View.VISIBLE
    } else {
      muteButton.visibility = View.VISIBLE
      unmuteButton.visibility = View.GONE
    }
  }

  /**
   * Builds and show the media controller for Media. Sets [View.VISIBLE] to the controller view
   *
   * @param controllerView Controller view where controller buttons are added.
   * @param autoHideController if true then controller will auto hide after 1.5 seconds
   */
  fun showMediaController(controllerView: View, autoHideController: Boolean) {
    sdkInstance.logger.log { "$logTag showMediaController(): " }

    if (controllerView.isVisible) return
    AnimationUtils.loadAnimation(context, R.anim.fade_in).apply {
      duration = 300L
      // fillAfter keeps the end state of the fade-in applied after it finishes.
      fillAfter = true
      controllerView.animation = this
    }
    controllerView.visibility = View.VISIBLE
    if (autoHideController) {
      try {
        // The delayed hide is posted on the view itself; a failure to post is logged and the
        // controller simply stays visible.
        controllerView.postDelayed({ hideMediaController(controllerView) }, 1500L)
      } catch (e: Throwable) {
        sdkInstance.logger.log(1, e) { "$logTag showMediaController(): " }
      }
    }
    sdkInstance.logger.log { "$logTag showMediaController(): completed" }
  }

  private fun hideMediaController(controllerView: View) {
    // Skips the fade-out when the controller is already gone, which happens when it was hidden
    // before the delayed hide ran.
    if (controllerView.visibility == View.GONE) return
    AnimationUtils.loadAnimation(context, R.anim.fade_out).apply {
      duration = 300L
      fillAfter = false
      controllerView.animation = this
    }
    controllerView.visibility = View.GONE
  }
}
