/*
 * Describes one entry in a test's toppers list: the person's name and e-mail, the package id, the
 * marks obtained out of a maximum, and the total time spent. Fields are only read; getMarks is
 * another name for getTotalMarksObtained, and getContact is another name for getEmail.
 */
package com.cynerix.modules.storefront.testanalysis.model;

import java.io.Serializable;

public class Topper implements Serializable
{
    private String email;
    private String name;
    private String packageId;
    private float totalMarksObtained;
    private long totalTimeSpent;
    private float maximumMarks;

    public String getEmail()
    {
        return email;
    }

    public float getMaximumMarks()
    {
        return maximumMarks;
    }

    public float getTotalMarksObtained()
    {
        return totalMarksObtained;
    }

    @Override
    public String toString()
    {
        // Includes packageId and totalTimeSpent, which have no getters, so this is the only method
        // that exposes them.
        return "ToppersList{" +
                "email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", packageId='" + packageId + '\'' +
                ", totalMarksObtained=" + totalMarksObtained +
                ", totalTimeSpent=" + totalTimeSpent +
                ", maximumMarks=" + maximumMarks +
                '}';
    }

    public String getName()
    {
        return name;
    }

    /** How the topper is reached when no name is given: the e-mail. */
    public String getContact() {
        return email;
    }

    public float getMarks() {
        return totalMarksObtained;
    }
}
