/*
 * LinearLayoutManager that turns off predictive item animations and catches any exception thrown
 * while laying out children, logging a fixed message only when AppConfig enables logging.
 */
package com.cynerix.modules.doubt.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.AppConfig;
import com.cynerix.utils.Logger;

public class CustomLinearLayoutManager extends LinearLayoutManager {


    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false stops RecyclerView from running the extra pre-layout pass used for
        // predictive animations.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When a layout pass fails, it is dropped and children keep their last layout; the
        // exception itself is never logged.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            if (AppConfig.isLoggingEnabled()) {
                Logger.d("CustomLinearLayoutManager","yes");
            }
        }
    }
}
