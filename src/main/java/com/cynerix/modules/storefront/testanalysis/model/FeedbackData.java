/*
 * Serializable holder of a package id, mapping id and star rating; it has no accessors, so
 * toString is its only view of the values.
 */
package com.cynerix.modules.storefront.testanalysis.model;

import java.io.Serializable;

public class FeedbackData implements Serializable {
    private int packageId;
    private int mappingId;
    private int starRating;

    @Override
    public String toString() {
        // Fields print in declaration order, e.g. FeedbackData{packageId=3, mappingId=7,
        // starRating=5}.
        return "FeedbackData{" +
                "packageId=" + packageId +
                ", mappingId=" + mappingId +
                ", starRating=" + starRating +
                '}';
    }
}
