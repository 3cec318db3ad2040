package com.cynerix.modules.calendar;

import android.util.Pair;

import java.util.ArrayList;

/**
 * One load of the class calendar: the stored days (timestamp, JSON array of that day's classes) and
 * the mode that asked for it, which tells CalendarActivity what to show.
 */
public class CalendarLoadResult {

    private ArrayList<Pair<String, String>> data;
    private int mode;

    public ArrayList<Pair<String, String>> getData() {
        return data;
    }

    public void setData(ArrayList<Pair<String, String>> data) {
        this.data = data;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
