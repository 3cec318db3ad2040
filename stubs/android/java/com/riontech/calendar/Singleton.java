// Stand-in for the riontech calendar library (com.riontech:calendar), which is not served here. Only the members
// the app calls: the calendar's shared state, the selected date and the days that have events.
package com.riontech.calendar;

import com.riontech.calendar.dao.CalendarDecoratorDao;
import com.riontech.calendar.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Date;

public final class Singleton {

    private static final Singleton INSTANCE = new Singleton();

    private final ArrayList<CalendarDecoratorDao> eventManager = new ArrayList<>();
    private String currentDate = CalendarUtils.getDateFormat().format(new Date());

    public static Singleton getInstance() {
        return INSTANCE;
    }

    /** The selected day, formatted by CalendarUtils.getDateFormat(); today until a day is tapped. */
    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    /** The days that have events, in the order they were added. */
    public ArrayList<CalendarDecoratorDao> getEventManager() {
        return eventManager;
    }
}
