// Stand-in for the riontech calendar library (com.riontech:calendar), which is not served here. Only the members
// the app calls: one event of a day, made of its details.
package com.riontech.calendar.dao;

import java.util.ArrayList;

public class EventData {

    private ArrayList<dataAboutDate> data = new ArrayList<>();

    public ArrayList<dataAboutDate> getData() {
        return data;
    }

    public void setData(ArrayList<dataAboutDate> data) {
        this.data = data;
    }
}
