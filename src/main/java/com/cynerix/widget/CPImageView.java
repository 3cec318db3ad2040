/*
 * Draws an image view whose height is always nine sixteenths of the width it is given.
 */
package com.cynerix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class CPImageView extends SimpleDraweeView {

    public CPImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read. For example, a width of 1080 gives 1080 * 9 / 16 = 607 in
        // integer division, and the parent's height spec is ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * 9 / 16;
        setMeasuredDimension(width, height);
    }

    public CPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
