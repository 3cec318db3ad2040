// Stand-in for the riontech calendar library (com.riontech:calendar), which is not served here. Only the members
// the app calls: one day of the calendar with its number of events and the events.
package com.riontech.calendar.dao;

import java.util.ArrayList;

public class CalendarDecoratorDao {

    private final String date;
    private final int count;
    private final ArrayList<EventData> eventData;

    public CalendarDecoratorDao(String date, int count, ArrayList<EventData> eventData) {
        this.date = date;
        this.count = count;
        this.eventData = eventData;
    }

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<EventData> getEventData() {
        return eventData;
    }
}
