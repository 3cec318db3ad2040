package com.cynerix.modules;

import java.util.HashMap;

/**
 * What {@link FilterFragment} reports on Apply or Clear all: the content chip, the status, the date
 * range ("startDate"/"endDate" in millis, empty when none), subject, topic and the other filter
 * (sort); null where nothing is chosen.
 */
public interface FilterCallback {
    void OnFilteredClicked(String contentFilter, String statusFilter, HashMap<String, String> dateFilter,
                           String subjectFilter, String topicFilter, String otherFilter);
}
