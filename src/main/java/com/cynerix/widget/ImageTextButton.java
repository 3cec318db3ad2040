/*
 * Draws a text view and then, when enabled, paints one drawable over it, stretched to the view's
 * bounds inset by a uniform padding. The drawable, padding and starting visibility come from XML
 * attributes read at construction, and afterwards only the visibility can change, through
 * setShowIcon.
 */
package com.cynerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cynerix.app.AttrRes;
import com.cynerix.utils.AppLogger;

public class ImageTextButton extends AppCompatTextView{

    private Drawable icon;
    private int iconPadding;
    private boolean showIcon;

    public ImageTextButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Without an attribute set the fields keep their defaults: no icon, padding 0 and hidden.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet == null)
            return;
        TypedArray attr = context.getTheme().
                obtainStyledAttributes(attributeSet, AttrRes.ImageTextButton, 0, 0);


        try {
            // In the layout editor the attributes are skipped, so the preview shows plain text.
            if (!isInEditMode()) {
                iconPadding = (int) attr.getDimension(1, 0);
                icon = attr.getDrawable(0);
                showIcon = attr.getBoolean(2, false);
            }
        } catch (Exception e) {
            AppLogger.d("CircularMorphingButton", "Typeface problem", e);
        } finally {
            // Recycled in finally, so the typed array is released even if reading a value throws.
            attr.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showIcon && icon != null) {
            // The icon is drawn after the text, so it covers it. For example, a 100x40 view with
            // padding 8 gets bounds 8,8,92,32.
            icon.setBounds(iconPadding, iconPadding, getWidth() - iconPadding, getHeight() - iconPadding);
            icon.draw(canvas);
        }
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        invalidate();
    }
}
