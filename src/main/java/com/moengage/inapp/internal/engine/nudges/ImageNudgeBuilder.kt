/*
 * Builds the body of an image nudge: a FrameLayout that holds the given ImageView, with a
 * controller layer stacked over it. createView records the current display size and builds the
 * controller through createImageController. That method attaches the display size controllers from
 * the parent builder and starts the layer hidden. createView then runs the same
 * showMediaController call at once and again on every tap of the container.
 */
package com.moengage.inapp.internal.engine.nudges

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.Orientation
import inappmodel.Payload
import inappmodel.ViewCreationMeta
import sdkmodel.Dimensions
import sdkmodel.SdkInstance

internal class ImageNudgeBuilder(
    context: Context,
    sdkInstance: SdkInstance,
    viewCreationMeta: ViewCreationMeta,
    payload: Payload,
    densityScale: Float,
    private val imageView: ImageView
) :
    ResizeableNudgeBuilder(sdkInstance, context, viewCreationMeta, payload, densityScale) {
    private val tag = "InApp_8.6.0_ImageNudgeBuilder"

    override fun createView(
        parentOrientation: Orientation,
        primaryContainerLayout: RelativeLayout,
        toExclude: Dimensions
    ): FrameLayout {
        sdkInstance.logger.log { "$tag createView() : will create image view" }
        // The ImageView must not already have a parent, because it is added here. It must also
        // have layout params, because their width and height are read below.
        val linearLayout = FrameLayout(context)
        linearLayout.addView(imageView)
        // This is set before the controller is built, so the controller gets this value of
        // displaySize.
        currentDisplaySize = displaySize
        val imageController = createImageController(
            primaryContainerLayout,
            linearLayout,
            Dimensions(imageView.layoutParams.width, imageView.layoutParams.height),
            currentDisplaySize,
            imageView,
        )
        // The controller is added after the image, so the FrameLayout draws it on top.
        linearLayout.addView(imageController)
        linearLayout.setOnClickListener {
            showMediaController(imageController, true)
        }
        showMediaController(imageController, true)
        // The 0.9 weight only takes effect when the returned layout is placed in a LinearLayout.
        linearLayout.layoutParams =
            LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                weight = .9f
            }
        sdkInstance.logger.log { "$tag createView() : completed" }
        return linearLayout
    }

    /**
     * Creates the image/gif controller view for the nudge.
     *
     * @param primaryContainerLayout The primary container layout
     * @param imageContainer The container layout in the nudge view
     * @param imageDimension Dimension of the image in the nudge view
     * @param displaySize The display size configured for the nudge view
     * @param imageView the image view in the container layout
     * @return the controller layout, initially hidden.
     */
    private fun createImageController(
        primaryContainerLayout: RelativeLayout,
        imageContainer: FrameLayout,
        imageDimension: Dimensions,
        displaySize: DisplaySize,
        imageView: ImageView
    ): FrameLayout {
        sdkInstance.logger.log { "$tag getImageController(): Will create the image/gif controller" }
        val controllerLayout = FrameLayout(context)
        attachDisplaySizeControllers(
            primaryContainerLayout,
            imageContainer,
            imageDimension,
            displaySize,
            controllerLayout,
            imageView
        )
        val controllerLayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        controllerLayoutParams.gravity = Gravity.BOTTOM
        controllerLayout.layoutParams = controllerLayoutParams
        // The layer starts as GONE, so it takes no space until it is made visible.
        controllerLayout.visibility = View.GONE
        sdkInstance.logger.log { "$tag getImageController(): Will create the image/gif controller" }
        return controllerLayout
    }
}
