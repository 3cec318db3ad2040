/*
 * Text view that picks its typeface from an integer styleable attribute. A value of 0 gives the
 * shared medium font loaded from assets; 1 or any other value gives the platform default. Only the
 * two-argument constructor reads the attribute. Views built in code or with a style argument keep
 * the inherited typeface unless setTypeface(int) is called.
 */
package com.cynerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.utils.Logger;

public class CPTextView extends TextView {
    public static final int TYPEFACE_DEFAULT = 1;
    public static final int TYPEFACE_MEDIUM = 0;

    public CPTextView(Context context) {
        super(context);
    }

    public CPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs);
    }

    public CPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Skipped in the layout editor. A missing attribute reads as -1 and leaves the typeface
     * unchanged. Errors are logged, not thrown, and the typed array is recycled on every path,
     * including the early return.
     */
    private void applyTypefaceAttributes(Context context, AttributeSet attributeSet) {
        TypedArray t = context.getTheme().obtainStyledAttributes(attributeSet,
                R.styleable.CPTextView, 0, 0);
        try {
            if (isInEditMode()) {
                return;
            }
            int typefaceAttr = t.getInteger(0, -1);
            if (typefaceAttr != -1) {
                setTypeface(typefaceAttr);
            }
        } catch (Exception e) {
            Logger.e("CpTextView", "Typeface problem", e);
        } finally {
            t.recycle();
        }
    }

    public void setTypeface(int typefaceAttr) {
        setTypeface(getTypeface(typefaceAttr));
    }

    /**
     * Unknown values fall back to the default, so 5 gives Typeface.DEFAULT just as 1 does.
     */
    public Typeface getTypeface(int typefaceAttr) {
        CPTypeface cpTypeface = CPTypeface.getInstance(getContext());
        Typeface result;

        switch (typefaceAttr) {
            case TYPEFACE_MEDIUM:
                result = cpTypeface.ROBOTO_MEDIUM;
                break;
            case TYPEFACE_DEFAULT:
                result = Typeface.DEFAULT;
                break;
            default:
                result = Typeface.DEFAULT;
                break;
        }
        return result;
    }
}
