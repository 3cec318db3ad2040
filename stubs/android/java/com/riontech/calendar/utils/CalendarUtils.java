// Stand-in for the riontech calendar library (com.riontech:calendar), which is not served here. Only the members
// the app calls: the format of the calendar's day keys.
package com.riontech.calendar.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CalendarUtils {

    private CalendarUtils() {
    }

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }
}
