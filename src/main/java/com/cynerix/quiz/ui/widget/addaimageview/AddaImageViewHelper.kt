package com.cynerix.quiz.ui.widget.addaimageview

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import coil.imageLoader
import coil.request.ImageRequest
import coil.size.Dimension
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import coil.transform.Transformation
import transformations.BlurTransformation
import transformations.RotateTransformation

/**
 * Helper class to bridge AddaImageView properties with Coil's RequestBuilder
 */
class AddaImageViewHelper(
    private val imageView: AppCompatImageView,
    private val properties: Properties = Properties()
) {
    // Data class to hold all image properties
    data class Properties(
        val roundAsCircle: Boolean = false,
        val cornerRadius: Float = 0f,
        val roundTopLeft: Boolean = true,
        val roundTopRight: Boolean = true,
        val roundBottomLeft: Boolean = true,
        val roundBottomRight: Boolean = true,
        val placeholderDrawable: Drawable? = null,
        val imageRotation: Float = 0f,
        val blurRadius: Int = 0,
        val resizeOptions: ResizeOptions = ResizeOptions(),
        val allowHardwareBitmaps: Boolean = true
    )

    // Data class to hold resize options
    data class ResizeOptions(
        val width: Int = 0,
        val height: Int = 0
    )

    /**
     * Loads an image from the given model with all properties applied
     */
    fun load(model: Any?) {
        val context = imageView.context
        val requestOptions = getRequestOptions(properties)
        val imageLoader = context.imageLoader
        val request = ImageRequest.Builder(context)
            .data(model)
            .target(imageView)
            .apply(requestOptions)
            .build()

        imageLoader.enqueue(request)
    }

    companion object {
        /**
         * Converts AddaImageView properties to Coil request options
         */
        private fun getRequestOptions(properties: Properties): ImageRequest.Builder.() -> Unit {
            // The returned lambda runs inside the builder through apply, so properties are read
            // each time load builds a request.
            return {
                // Build transformations list
                val transformations = mutableListOf<Transformation>()
                
                // Add blur transformation if needed
                if (properties.blurRadius > 0) {
                    // Transformations run in list order, so blur is applied to the full image
                    // before any rounding or crop.
                    transformations.add(BlurTransformation(properties.blurRadius))
                }
                
                // Add rounded corners or circle if needed
                if (properties.cornerRadius > 0 && !properties.roundAsCircle) {
                    // Circle cropping takes precedence over cornerRadius. A corner whose flag is
                    // false gets 0f; with cornerRadius 12f and only roundBottomLeft false, three
                    // corners round by 12f and bottom-left stays square.
                    transformations.add(
                        RoundedCornersTransformation(
                            topLeft = if (properties.roundTopLeft) properties.cornerRadius else 0f,
                            topRight = if (properties.roundTopRight) properties.cornerRadius else 0f,
                            bottomLeft = if (properties.roundBottomLeft) properties.cornerRadius else 0f,
                            bottomRight = if (properties.roundBottomRight) properties.cornerRadius else 0f
                        )
                    )
                } else if (properties.roundAsCircle) {
                    transformations.add(CircleCropTransformation())
                }
                
                // Add rotation if needed
                if (properties.imageRotation != 0f) {
                    // Rotation is added last, so it turns the already rounded or cropped bitmap.
                    transformations.add(RotateTransformation(properties.imageRotation))
                }
                
                // Apply transformations
                transformations(transformations)
                
                // Set placeholder and error drawable if provided
                properties.placeholderDrawable?.let {
                    placeholder(it)
                    // The same drawable doubles as the error image; with none set, Coil's defaults
                    // stay.
                    error(it)
                }
                
                // Allow hardware bitmaps
                allowHardware(properties.allowHardwareBitmaps)
                
                // Set size if provided
                if (properties.resizeOptions.width > 0 || properties.resizeOptions.height > 0) {
                    // A request with neither dimension positive keeps Coil's default sizing from
                    // the target. A dimension left at 0 stays undefined, as Coil takes only
                    // positive pixel sizes.
                    size(
                        if (properties.resizeOptions.width > 0) Dimension(properties.resizeOptions.width) else Dimension.Undefined,
                        if (properties.resizeOptions.height > 0) Dimension(properties.resizeOptions.height) else Dimension.Undefined
                    )
                }
            }
        }
    }
}
