// Stand-in for the riontech calendar library (com.riontech:calendar), which is not served here. Only the members
// the app calls: the listener of the button under the selected day's events.
package com.riontech.calendar.utils;

import android.view.View;

public interface CalendarListener {
    void onButtonClick(View v);
}
