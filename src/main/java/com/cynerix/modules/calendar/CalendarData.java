/*
 * Gson model of one calendar entry, with each field filled from the JSON key of the same name and
 * every value kept as a string. Keys absent from the JSON leave their field null. Only class name,
 * center, start and end time and faculty have getters; CalendarActivity maps these to an event's
 * title, venue, times and subject.
 */
package com.cynerix.modules.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarData implements Serializable {

    @SerializedName("actualEndTs")
    private String actualEndTs;
    @SerializedName("actualStartTs")
    private String actualStartTs;
    @SerializedName("centerName")
    private String centerName;
    @SerializedName("classId")
    private String classId;
    @SerializedName("className")
    private String className;
    @SerializedName("classStatus")
    private String classStatus;
    @SerializedName("endLocation")
    private String endLocation;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("facultyName")
    private String facultyName;
    @SerializedName("lastUpdatedTs")
    private String lastUpdatedTs;
    @SerializedName("startLocation")
    private String startLocation;
    @SerializedName("startTime")
    private String startTime;

    public String getClassName() {
        return className;
    }

    public String getCenterName() {
        return centerName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFacultyName() {
        return facultyName;
    }
}
