// Stand-in for the riontech calendar library (com.riontech:calendar), which is not served here. Only the members
// the app calls: a plain view that lists the days that have events (a tap selects one) and, under them, the
// selected day's events with the library's button.
package com.riontech.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.riontech.calendar.dao.CalendarDecoratorDao;
import com.riontech.calendar.dao.EventData;
import com.riontech.calendar.dao.dataAboutDate;
import com.riontech.calendar.utils.CalendarListener;

import java.util.ArrayList;

public class CustomCalendar extends LinearLayout {

    private final LinearLayout days;
    private final LinearLayout selection;
    private CalendarListener listener;

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        selection = new LinearLayout(context);
        selection.setOrientation(VERTICAL);
        addView(days);
        addView(selection);
    }

    public void setClickListener(CalendarListener listener) {
        this.listener = listener;
    }

    /** Forgets every day's events. */
    public void removeAllEvents() {
        Singleton.getInstance().getEventManager().clear();
        days.removeAllViews();
    }

    /** Marks a day (formatted by CalendarUtils.getDateFormat()) with its events. */
    public void addAnchorToolTip(final String date, int count, ArrayList<EventData> events) {
        Singleton.getInstance().getEventManager().add(new CalendarDecoratorDao(date, count, events));
        TextView day = new TextView(getContext());
        day.setText(date + " (" + count + ")");
        day.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Singleton.getInstance().setCurrentDate(date);
                ArrayList<EventData> data = new ArrayList<>();
                for (CalendarDecoratorDao dao : Singleton.getInstance().getEventManager()) {
                    if (dao.getDate().equalsIgnoreCase(date) && dao.getEventData() != null) {
                        data = dao.getEventData();
                    }
                }
                setDateSelectionData(data);
            }
        });
        days.addView(day);
    }

    /** Shows the selected day's events, then the button. */
    public void setDateSelectionData(ArrayList<EventData> data) {
        selection.removeAllViews();
        for (EventData event : data) {
            for (dataAboutDate info : event.getData()) {
                TextView row = new TextView(getContext());
                row.setText(info.getTitle() + "\n" + info.getStartTime() + " - " + info.getEndTime() + "\n"
                        + info.getSubject() + ", " + info.getVenue());
                selection.addView(row);
            }
        }
        Button button = new Button(getContext());
        button.setText(android.R.string.ok);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v);
                }
            }
        });
        selection.addView(button);
    }
}
