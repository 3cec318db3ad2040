/*
 * View pager that lets a TestSeriesOptionWebView child decide whether a horizontal drag scrolls
 * that child instead of turning the page.
 */
package com.cynerix.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class TestSeriesViewPager extends ViewPager
{
    public TestSeriesViewPager(Context context)
    {
        super(context);
    }

    public TestSeriesViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
        // dx is negated first, so a drag with dx of 10 asks the web view about direction -10. All
        // other views use the pager's default check.
        return v instanceof TestSeriesOptionWebView ? ((TestSeriesOptionWebView)v).canScrollHorizontal(-dx): super.canScroll(v, checkV, dx, x, y);
    }
}
