/*
 * An image view that reads its rounding, circle, placeholder, blur and 16:9 settings from XML
 * attributes once, in init, into a single Properties object. Each loadImage call hands that same
 * object to a new AddaImageViewHelper, which turns it into a load request. setImageRotation and
 * setPlaceholder change that shared object, so they take effect only for loads started after they
 * are called. When the 16:9 flag is set, the height is worked out from the measured width, and the
 * parent's height spec is ignored.
 */
package com.cynerix.ivs.uiwidget.addaimageview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmOverloads
import resources.AppResourceIds

@SuppressLint("unused")
open class AddaImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {
    /**
     * Read from the current configuration on each access rather than cached.
     */
    private val isRtl: Boolean
        get() = context.resources.configuration.layoutDirection == LAYOUT_DIRECTION_RTL

    /**
     * Set once from the sixteenByNineView attribute during init, and read by onMeasure.
     */
    private var is16: Boolean = false

    private var imageProperties: AddaImageViewHelper.Properties

    init {
        // Style defaults come from defStyleAttr only, with no default style resource, and the
        // TypedArray is used only inside this block.
        imageProperties = context.obtainStyledAttributes(attributeSet, AppResourceIds.AddaImageView, defStyleAttr, 0).run {
            val corner = this.getDimension(AppResourceIds.AddaImageView_roundedCornerRadius, 0F)
            val placeholder = this.getDrawable(AppResourceIds.AddaImageView_placeholderImage)
            val roundAsCircle = this.getBoolean(AppResourceIds.AddaImageView_roundAsCircle, false)
            is16 = this.getBoolean(AppResourceIds.AddaImageView_sixteenByNineView, false)
            val roundTopStart = this.getBoolean(AppResourceIds.AddaImageView_roundTopStart, true)
            val roundTopEnd = this.getBoolean(AppResourceIds.AddaImageView_roundTopEnd, true)
            val roundBottomStart = this.getBoolean(AppResourceIds.AddaImageView_roundBottomStart, true)
            val roundBottomEnd = this.getBoolean(AppResourceIds.AddaImageView_roundBottomEnd, true)
            val blurRadius = this.getInt(AppResourceIds.AddaImageView_blurRadius, 0)
            // Start/end flags are mapped to physical left/right using the layout direction of the
            // current configuration, so in RTL top-end becomes top-left. A corner is rounded
            // only when both its start/end flag and its left/right flag are true, and all of them
            // default to true.
            val roundTopLeft = (if (isRtl) roundTopEnd else roundTopStart)
                    && this.getBoolean(AppResourceIds.AddaImageView_roundTopLeft, true)
            val roundTopRight = (if (!isRtl) roundTopEnd else roundTopStart)
                    && this.getBoolean(AppResourceIds.AddaImageView_roundTopRight, true)
            val roundBottomLeft = (if (isRtl) roundBottomEnd else roundBottomStart)
                    && this.getBoolean(AppResourceIds.AddaImageView_roundBottomLeft, true)
            val roundBottomRight = (if (!isRtl) roundBottomEnd else roundBottomStart)
                    && this.getBoolean(AppResourceIds.AddaImageView_roundBottomRight, true)
            // Recycling must come after every read above, because the TypedArray cannot be used
            // once it is recycled.
            this.recycle()
            // imageRotation and resizeOptions keep their Properties defaults, so no rotation and
            // no explicit size.
            AddaImageViewHelper.Properties(
                    roundAsCircle = roundAsCircle,
                    cornerRadius = corner,
                    roundTopLeft = roundTopLeft,
                    roundTopRight = roundTopRight,
                    roundBottomLeft = roundBottomLeft,
                    roundBottomRight = roundBottomRight,
                    placeholderDrawable = placeholder,
                    blurRadius = blurRadius,
            )
        }
    }

    fun loadImage(url: String?) {
        // A fresh helper is built on each call but shares imageProperties, so the latest rotation
        // and placeholder are used.
        AddaImageViewHelper(this, imageProperties).load(url)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is set EXACTLY to width times 9 over 16 using integer division; a width of
        // 320 gives 180, and 100 gives 56.
        if(is16) {
            return super.onMeasure(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec) * 9 / 16,
                    MeasureSpec.EXACTLY
                )
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Method that sets image rotation used by the next image load
     */
    fun setImageRotation(rotation: Float) {
        // No reload is triggered here; the rotation applies when loadImage is next called.
        imageProperties.imageRotation = rotation
    }

    /**
     * Sets the placeholder drawable from a drawable resource
     */
    fun setPlaceholder(@DrawableRes resId: Int) {
        // This replaces the placeholder parsed from XML in the shared properties, for later loads
        // only.
        imageProperties.placeholderDrawable = ContextCompat.getDrawable(context, resId)
    }
}
