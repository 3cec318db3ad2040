package com.cynerix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView for a question or option text. With its touch listener disabled it leaves touches to
 * its parent row (which then takes the tap); TestSeriesViewPager asks it whether it can still
 * scroll sideways before it takes a swipe.
 */
public class TestSeriesOptionWebView extends WebView {

    private boolean disableWebViewTouchListener;

    public TestSeriesOptionWebView(Context context) {
        super(context);
    }

    public TestSeriesOptionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestSeriesOptionWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisableWebViewTouchListener(boolean disableWebViewTouchListener) {
        this.disableWebViewTouchListener = disableWebViewTouchListener;
    }

    public boolean canScrollHorizontal(int direction) {
        return canScrollHorizontally(direction);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disableWebViewTouchListener) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
