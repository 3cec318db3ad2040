/*
 * Video list entry holding a title, a pretty-printed duration, a thumbnail, an id and category
 * tags, built either from values or from one row of a database Cursor. The Cursor constructor
 * turns the ssc and banking integer columns into "SSC" and "BANKING" tags, and tags stays null
 * when neither flag is set.
 */
package com.cynerix.modules.home.model;

import android.database.Cursor;

import com.cynerix.modules.youtube.YouTubeUtils;

import java.util.ArrayList;

public class VideoData
{
    private String title;
    private String duration;
    private String thumbnail;
    private String id;
    private ArrayList<String> tags;

    public VideoData(String title, String duration, String thumbnail, ArrayList<String> tags)
    {
        this.title = title;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.tags = tags;
    }

    /**
     * Reads the cursor's current row, so the caller must have positioned it first. Each column is
     * looked up by name, and only the value 1 counts as true for the two flags.
     */
    public VideoData(Cursor cursor)
    {
        id = cursor.getString(cursor.getColumnIndex("_id"));
        title = cursor.getString(cursor.getColumnIndex("_title"));
        boolean isSsc = cursor.getInt(cursor.getColumnIndex("ssc")) == 1 ? true : false;
        boolean isBanking = cursor.getInt(cursor.getColumnIndex("banking")) == 1 ? true : false;
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        // The stored duration is whatever YouTubeUtils.getDurationPretty returns for the raw
        // column text.
        String mDuration = YouTubeUtils.getDurationPretty(cursor.getString(cursor.getColumnIndex("duration")));
        duration = mDuration;
        if (isSsc)
        {
            addTag("SSC");
        }
        if (isBanking)
        {
            addTag("BANKING");
        }
    }

    /**
     * Creates the list on first use. Tags keep insertion order, so SSC comes before BANKING when
     * both are set.
     */
    public void addTag(String tag)
    {
        if (tags == null)
            this.tags = new ArrayList<>();

        this.tags.add(tag);
    }

    public String getTitle()
    {
        return title;
    }

    public String getDuration()
    {
        return duration;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public String getId()
    {
        return id;
    }

    public ArrayList<String> getTags()
    {
        return tags;
    }
}
