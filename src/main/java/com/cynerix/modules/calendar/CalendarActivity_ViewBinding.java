package com.cynerix.modules.calendar;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.riontech.calendar.CustomCalendar;

/**
 * Binds the spinner, calendar and back button of CalendarActivity and sends back clicks to
 * backClick. All three ids must exist in the layout bound to it.
 */
public class CalendarActivity_ViewBinding implements Unbinder {

    private CalendarActivity activity;

    private View backButtonView;

    public CalendarActivity_ViewBinding(final CalendarActivity target, View view) {
        this.activity = target;

        target.spinner = butterknife.a.b.b(view, R.id.spinner, "field 'spinner'", ProgressBar.class);
        target.customCalendar = butterknife.a.b.b(view, R.id.customCalendar, "field 'customCalendar'", CustomCalendar.class);
        backButtonView = butterknife.a.b.a(view, R.id.back, "method 'backClick'");
        backButtonView.setOnClickListener(new butterknife.a.a(){
            @Override
            public void a(View v){
                target.backClick();
            }
        });
    }
}
