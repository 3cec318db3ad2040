/*
 * Binds CalendarActivity's spinner and customCalendar fields from the inflated view and sends
 * clicks on the back view to backClick through a debouncing listener. unbind clears both fields
 * and the click listener and drops the activity reference.
 */
package com.cynerix.modules.calendar;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.riontech.calendar.CustomCalendar;

public class CalendarActivity_ViewBinding implements Unbinder {

    private CalendarActivity activity;

    private View backButtonView;

    public CalendarActivity_ViewBinding(final CalendarActivity target, View view) {
        this.activity = target;

        // Throws with the quoted field name when the id is absent or the view has another type.
        target.spinner = Utils.findRequiredViewAsType(view, R.id.spinner, "field 'spinner'", ProgressBar.class);
        target.customCalendar = Utils.findRequiredViewAsType(view, R.id.customCalendar, "field 'customCalendar'", CustomCalendar.class);
        backButtonView = Utils.findRequiredView(view, R.id.back, "method 'backClick'");
        backButtonView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.backClick();
            }
        });
    }

    @Override
    public void unbind() {
        activity.spinner = null;
        activity.customCalendar = null;
        backButtonView.setOnClickListener(null);
        activity = null;
    }
}
