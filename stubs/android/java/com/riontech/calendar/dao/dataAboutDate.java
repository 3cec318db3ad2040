// Stand-in for the riontech calendar library (com.riontech:calendar), which is not served here. Only the members
// the app calls: the details of an event (times, title, person, place).
package com.riontech.calendar.dao;

public class dataAboutDate {

    private String startTime;
    private String endTime;
    private String venue;
    private String title;
    private String subject;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
