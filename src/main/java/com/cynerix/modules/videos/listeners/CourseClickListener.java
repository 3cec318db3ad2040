package com.cynerix.modules.videos.listeners;

/** Told of a tap (or long press) on a course row, with the course's id. */
public interface CourseClickListener {
    void onCourseClick(int itemId);
}
