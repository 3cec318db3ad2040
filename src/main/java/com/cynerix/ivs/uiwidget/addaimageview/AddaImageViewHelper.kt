/*
 * Turns a Properties value into request settings for the Coil image loader and queues an
 * asynchronous load into the given image view. getRequestOptions returns a builder lambda that
 * adds a corner or circle shape, then rotation, then blur as transformations, sets the
 * placeholder, which also serves as the error image, and sets an optional target size. load
 * applies that lambda while building the request, so the properties are read when each load
 * starts.
 */
package com.cynerix.ivs.uiwidget.addaimageview

import android.graphics.drawable.Drawable
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Dimension
import coil.transform.Transformation
import effects.BlurTransform
import effects.RotateTransform
import shapes.CircleCropTransform
import shapes.RoundedCornersTransform

class AddaImageViewHelper(
    private val imageView: AppCompatImageView,
    private val properties: Properties
) {
    fun load(model: Any?) {
        // The returned lambda reads properties when it is applied by apply during build, not at
        // this point.
        val request = getRequestOptions(properties)
        Coil.imageLoader(imageView.context)
            .enqueue(ImageRequest.Builder(imageView.context)
                .data(model)
                .target(imageView)
                .apply(request)
                .build()
            )
    }

    /**
     * placeholderDrawable and imageRotation are var so that the owning view can change them
     * between loads.
     */
    data class Properties(
        val roundAsCircle: Boolean = false,
        @Px
        val cornerRadius: Float = 0F,
        val roundTopLeft: Boolean = true,
        val roundTopRight: Boolean = true,
        val roundBottomLeft: Boolean = true,
        val roundBottomRight: Boolean = true,
        var placeholderDrawable: Drawable? = null,
        var imageRotation: Float = 0F,
        val blurRadius: Int = 0,
        val resizeOptions: ResizeOptions = ResizeOptions()
    )

    /**
     * A value of 0 means that dimension is not set.
     */
    data class ResizeOptions(
        val width: Int = 0,
        val height: Int = 0
    )

    companion object {

        private fun getRequestOptions(properties: Properties): ImageRequest.Builder.() -> Unit {
            return {
                val transformation = ArrayList<Transformation>()

                // A circle takes priority, so cornerRadius is ignored when roundAsCircle is true.
                // With radius 12 and roundTopLeft false, the radii passed are 0, 12, 12, 12. With
                // radius 0 and no circle, no shape transformation is added.
                if (properties.cornerRadius > 0 && !properties.roundAsCircle) {
                    transformation.add(
                        RoundedCornersTransform(
                            if (properties.roundTopLeft) properties.cornerRadius else 0F,
                            if (properties.roundTopRight) properties.cornerRadius else 0F,
                            if (properties.roundBottomLeft) properties.cornerRadius else 0F,
                            if (properties.roundBottomRight) properties.cornerRadius else 0F,
                        )
                    )
                } else if (properties.roundAsCircle) {
                    transformation.add(CircleCropTransform())
                }
                // Coil applies transformations in list order, so rotation works on the shaped
                // image and blur on the rotated one.
                if (properties.imageRotation != 0F) {
                    transformation.add(RotateTransform(properties.imageRotation))
                }
                if (properties.blurRadius > 0) {
                    transformation.add(BlurTransform(properties.blurRadius))
                }

                transformations(transformation)
                // The same drawable is used for errors, so a failed load leaves the placeholder
                // showing.
                properties.placeholderDrawable?.let { drawable ->
                    placeholder(drawable)
                    error(drawable)
                }
                properties.let {
                    // Size is set only when at least one dimension is positive. With the default 0
                    // by 0, the loader's own sizing applies; a single dimension left at 0 stays
                    // undefined, as the loader takes only positive pixel sizes.
                    if (it.resizeOptions.width > 0 || it.resizeOptions.height > 0) {
                        size(
                            if (it.resizeOptions.width > 0) Dimension(it.resizeOptions.width) else Dimension.Undefined,
                            if (it.resizeOptions.height > 0) Dimension(it.resizeOptions.height) else Dimension.Undefined
                        )
                    }
                }

            }
        }
    }
}
