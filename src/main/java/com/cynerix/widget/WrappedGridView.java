/*
 * Grid view that measures to the height of all its rows instead of scrolling inside itself.
 */
package com.cynerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrappedGridView extends GridView
{
    public WrappedGridView(Context context)
    {
        super(context);
    }

    public WrappedGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WrappedGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measure with the largest possible height so the grid shows all its rows
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(16777215, MeasureSpec.AT_MOST));
        // Copies the measured height into the layout params, so the parent's next layout pass uses
        // the full height rather than the spec it first passed in.
        getLayoutParams().height = getMeasuredHeight();
    }
}
