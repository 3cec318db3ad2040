package com.moengage.inapp.internal.engine.nudges

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.moengage.inapp.internal.engine.applyLayoutParams
import com.moengage.inapp.internal.engine.calculateMargins
import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.model.enums.InAppPosition
import inappmodel.MarginStyle
import inappmodel.Margins
import inappmodel.Payload
import inappmodel.ViewCreationMeta
import inappstyle.ContainerStyle
import inappstyle.PrimaryContainerStyle
import sdkmodel.Dimensions
import sdkmodel.SdkInstance

/** Common helpers for building nudge views. */
internal open class NudgeBuilder(
    val sdkInstance: SdkInstance,
    val viewCreationMeta: ViewCreationMeta,
    val payload: Payload,
    val densityScale: Float
) {
    private val logTag = "InApp_8.6.0_NudgeBuilder"

    /**
     * @return Dimensions of the available space after removing the margins
     */
    fun calculateAvailableDimensions(primaryContainerStyle: PrimaryContainerStyle): Dimensions {
        // Status bar height is subtracted from the height as well. Example: screen 1080x2000,
        // margins 20 left and right, 30 top and bottom, status bar 60 gives 1040x1880.
        val margins = calculateMargins(
            sdkInstance,
            viewCreationMeta.screen,
            primaryContainerStyle.marginSpecs
        )
        return Dimensions(
            widthInPx = viewCreationMeta.screen.widthInPx - (margins.left + margins.right),
            heightInPx = viewCreationMeta.screen.heightInPx -
                (margins.top + margins.bottom + viewCreationMeta.statusBarHeight)
        )
    }

    /**
     * **width**
     *
     *  Calculate the layout params of the container based on [DisplaySize]
     *  If the size is full screen the available screen width is set as width and the height matches the parent.
     *  All other sizes use the campaign width and wrap their height.
     *
     *  **margin**
     *  If size is fullscreen or minimised [ViewCreationMeta.statusBarHeight] is also added, unless the
     *  position is TOP, whose top margin already includes it
     */
    @SuppressWarnings("ComplexMethod")
    fun setPrimaryContainerDimensions(
        containerLayout: RelativeLayout,
        containerStyle: ContainerStyle,
        campaignDimensions: Dimensions
    ) {
        sdkInstance.logger.log { "$logTag setPrimaryContainerDimensions() : will set primary container dimensions for nudges." }

        val containerParams = when (containerStyle.getDisplaySize()) {
            DisplaySize.FULLSCREEN -> {
                val fullScreenDimension = calculateAvailableDimensions(containerStyle)
                sdkInstance.logger.log { "$logTag setPrimaryContainerDimensions() : fullScreen dimension: $fullScreenDimension" }
                // The caller's campaignDimensions object is overwritten in place with the
                // available full-screen size.
                campaignDimensions.widthInPx = fullScreenDimension.widthInPx
                campaignDimensions.heightInPx = fullScreenDimension.heightInPx
                FrameLayout.LayoutParams(
                    campaignDimensions.widthInPx,
                    MATCH_PARENT
                )
            }
            else -> FrameLayout.LayoutParams(
                campaignDimensions.widthInPx,
                WRAP_CONTENT
            )
        }
        // For the TOP position the top margin already includes the status bar height. For the
        // bottom positions the bottom margin already includes the navigation bar height.
        val margins = transformMarginForInAppPosition(containerStyle.marginSpecs, payload.inAppPosition)
        // Must run before the FULLSCREEN branch below, which ORs TOP into whatever gravity is set
        // here.
        applyLayoutParams(sdkInstance, containerParams, payload.inAppPosition)

        when (containerStyle.getDisplaySize()) {
            DisplaySize.FULLSCREEN -> {
                containerParams.gravity = containerParams.gravity or Gravity.TOP
                containerParams.setMargins(
                    margins.left,
                    margins.top + if (payload.inAppPosition == InAppPosition.TOP) 0 else viewCreationMeta.statusBarHeight,
                    margins.right,
                    margins.bottom
                )
            }
            // Minimised nudges also add the status bar height to the top margin, unless it is
            // already there for TOP. Every other size uses the transformed margins unchanged.
            DisplaySize.MINIMISED -> {
                containerParams.setMargins(
                    margins.left,
                    margins.top + if (payload.inAppPosition == InAppPosition.TOP) 0 else viewCreationMeta.statusBarHeight,
                    margins.right,
                    margins.bottom
                )
            }
            else -> {
                containerParams.setMargins(
                    margins.left,
                    margins.top,
                    margins.right,
                    margins.bottom
                )
            }
        }
        containerLayout.layoutParams = containerParams
        sdkInstance.logger.log { "$logTag setPrimaryContainerDimensions() : " }
    }

    /** Apply margins based on [inAppPosition]. */
    fun transformMarginForInAppPosition(
        marginSpecs: MarginStyle,
        inAppPosition: InAppPosition
    ): Margins {
        val margins = calculateMargins(sdkInstance, viewCreationMeta.screen, marginSpecs)
        sdkInstance.logger.log { "$logTag transformMarginForInAppPosition() : Position: $inAppPosition" }
        sdkInstance.logger.log { "$logTag transformMarginForInAppPosition() : viewCreationMeta: $viewCreationMeta" }
        // Only TOP and the three bottom positions are supported. Any other position throws
        // CouldNotCreateViewException, and that exception also escapes
        // setPrimaryContainerDimensions.
        return when (inAppPosition) {
            InAppPosition.TOP -> Margins(
                top = margins.top + viewCreationMeta.statusBarHeight,
                right = margins.right,
                bottom = margins.bottom,
                left = margins.left
            )
            InAppPosition.BOTTOM,
            InAppPosition.BOTTOM_LEFT,
            InAppPosition.BOTTOM_RIGHT -> {
                Margins(
                    top = margins.top,
                    right = margins.right,
                    bottom = margins.bottom + viewCreationMeta.navigationBarHeight,
                    left = margins.left
                )
            }
            else -> throw CouldNotCreateViewException("Unsupported InApp position: $inAppPosition")
        }
    }
}
