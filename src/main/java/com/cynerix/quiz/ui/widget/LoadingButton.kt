/*
 * Wraps a MaterialButton and a circular progress indicator in a frame that can switch between a
 * normal and a loading look. The init block reads the lb_ style attributes, with defaults, and
 * passes them to the inner button through the same setters callers use. startLoading raises the
 * indicator above the button and blocks clicks. Before the next draw it also clears the button's
 * text and icon while fixing its width. stopLoading restores the text and icon cached by setText
 * and setIcon and makes the button clickable again. Enabled and activated state is kept on both
 * the frame and the inner button.
 */
package com.cynerix.quiz.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.doOnPreDraw
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.cynerix.app.R
import com.cynerix.app.databinding.LoadingButtonBinding

@SuppressLint("CustomViewStyleable", "ResourceType")
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(
    context, attrs, defStyle, defStyleRes
) {

    // Binding
    private val binding: LoadingButtonBinding = LoadingButtonBinding.inflate(LayoutInflater.from(context), this)
    private val button: MaterialButton = binding.button
    private val progressIndicator: CircularProgressIndicator = binding.progressIndicator

    // View States
    private var loading = false
    /**
     * Only toggles clickability of the inner button; enabled state and appearance are left
     * unchanged.
     */
    var active = true
        set(value) {
            field = value
            button.isClickable = value
        }

    // Original Button state
    private var text: String? = null
    /**
     * Cached copies of the text and icon, needed because startLoading clears them from the button
     * and stopLoading puts these back.
     */
    private var icon: Drawable? = null

    init {

        // Get attributes
        context.obtainStyledAttributes(
            attrs, R.styleable.LoadingButton, defStyle, defStyleRes
        ).run {

            // Read attributes
            val text = getString(R.styleable.LoadingButton_lb_text).orEmpty()
            // Falls back to plain white when the attribute is absent.
            val textColor = getColorStateList(R.styleable.LoadingButton_lb_textColor)
                ?: ColorStateList.valueOf(Color.WHITE)
            // getDimension yields pixels, so the 14f default is 14 px, matching the PX unit passed
            // below.
            val textSize = getDimension(R.styleable.LoadingButton_lb_textSize, 14f)
            val icon = getDrawable(R.styleable.LoadingButton_lb_icon)
            val iconGravity = getInteger(
                R.styleable.LoadingButton_lb_iconGravity, MaterialButton.ICON_GRAVITY_START
            )
            // Defaults to 24 dp converted to pixels, e.g. 48 px at density 2.0; padding below uses
            // 8 dp the same way.
            val iconSize = getDimensionPixelSize(
                R.styleable.LoadingButton_lb_iconSize,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics
                ).toInt()
            )
            val iconPadding = getDimensionPixelSize(
                R.styleable.LoadingButton_lb_iconPadding,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
                ).toInt()
            )

            // Apply attributes to view
            setText(text)
            // Also tints the icon, since setTextColor applies the same list to iconTint.
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setIcon(icon)
            setIconGravity(iconGravity)
            setIconSize(iconSize)
            setIconPadding(iconPadding)
            // The typed array must be recycled only after every attribute has been read.
            recycle()
        }

        // Starts hidden so the button first appears in its normal state.
        progressIndicator.hide()

        // Default padding
        super.setPadding(0, 0, 0, 0)
    }

    fun startLoading() {
        loading = true
        // One unit above the button's elevation so the indicator draws on top of it.
        progressIndicator.setElevation(button.elevation + 1)
        progressIndicator.show()
        // Keep the button's width fixed while its text and icon are cleared
        button.doOnPreDraw {
            // Skips the clearing if stopLoading ran before this draw, which would otherwise wipe
            // the restored text and icon.
            if (!loading) return@doOnPreDraw
            val width = it.width
            button.text = null
            button.icon = null
            // Pins the width measured while text and icon were still present, so the button does
            // not shrink to the indicator.
            button.width = width
        }
        active = false
    }

    fun stopLoading() {
        loading = false
        // Undoes the elevation raise made in startLoading.
        progressIndicator.setElevation(button.elevation - 1)
        progressIndicator.hide()
        // Replaces the button's layout params with full width and wrapped height.
        button.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        button.text = text
        button.icon = icon
        active = true
    }

    // region Class Level Functions for MaterialButton
    override fun isActivated(): Boolean {
        // Reports true only when both the frame and the inner button are activated; isEnabled
        // below works the same way.
        return super.isActivated() && button.isActivated
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled() && button.isEnabled
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        button.isActivated = activated
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button.isEnabled = enabled
    }

    /**
     * Also caches the icon so stopLoading can restore it.
     */
    fun setIcon(icon: Drawable?) {
        button.icon = icon
        this.icon = icon
    }

    fun setIconGravity(gravity: Int) {
        button.iconGravity = gravity
    }

    fun setIconPadding(padding: Int) {
        button.iconPadding = padding
    }

    fun setIconSize(size: Int) {
        button.iconSize = size
    }

    /**
     * The listener is attached to the inner button, so clicks are gated by its clickability.
     */
    fun setOnClickListener(listener: (View) -> Unit) {
        button.setOnClickListener { v -> listener(v) }
    }

    /**
     * Also caches the text so stopLoading can restore it.
     */
    fun setText(text: String) {
        button.text = text
        this.text = text
    }

    fun setTextColor(color: Int) {
        setTextColor(ColorStateList.valueOf(color))
    }

    fun setTextColor(color: ColorStateList) {
        button.setTextColor(color)
        button.iconTint = color
    }

    /**
     * The unit defaults to SP for callers, while init passes PX for dimensions read from
     * attributes.
     */
    fun setTextSize(unit: Int = TypedValue.COMPLEX_UNIT_SP, textSize: Float) {
        button.setTextSize(unit, textSize)
    }
    // endregion
}
