/*
 * A nested scroll view that lets through only gestures which move more vertically than
 * horizontally. Mostly sideways moves are consumed and do not scroll the view.
 */
package com.cynerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class CustomNestedScrollView extends NestedScrollView {

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Down events, and events with no stored history, go straight to the normal handling, so a
        // touch can still start.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && ev.getHistorySize() > 0) {
            // The move is measured from the oldest stored sample of this event, not from where the
            // touch began.
            final float yDiff = ev.getY() - ev.getHistoricalY(0);
            final float xDiff = ev.getX() - ev.getHistoricalX(0);

            if (Math.abs(yDiff) > Math.abs(xDiff)) {
                return super.onTouchEvent(ev);
            }

            // A mostly sideways move, or a tie, is reported as handled without scrolling. For
            // example, dy = 3 and dx = 10 is consumed.
            return true;
        }

        return super.onTouchEvent(ev);
    }
}
