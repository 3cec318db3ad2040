package com.cynerix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView for a question or an option of a test. With its touch disabled it takes no touch
 * events, so they reach the row that holds it (e.g. to pick an option).
 */
public class TestSeriesOptionWebView extends WebView {

    private boolean disableWebViewTouchListener;

    public TestSeriesOptionWebView(Context context) {
        super(context);
    }

    public TestSeriesOptionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestSeriesOptionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisableWebViewTouchListener(boolean disableWebViewTouchListener) {
        this.disableWebViewTouchListener = disableWebViewTouchListener;
    }

    /**
     * Whether the content can still scroll horizontally in the given direction (negative: left).
     */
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
