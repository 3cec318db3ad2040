/*
 * Static helpers for showing and playing videos. They build a relative "time ago" label for a
 * publish date, parse a duration string into milliseconds, and build a clock-style label from that
 * duration. Two helpers open a video by id through the vnd.youtube URI scheme, falling back to the
 * web watch URL when nothing handles that scheme.
 */
package com.cynerix.modules.youtube;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cynerix.app.MainApp;

import java.util.Date;

public class YouTubeUtils {

    public static String getPublishedAtPretty(Date publishedAt) {
        // Each branch divides the elapsed milliseconds by its unit and truncates. For example,
        // 7,200,000 ms falls in the second branch and gives "2 hours ago". A date in the future
        // gives a negative count in the first branch.
        long timeAgo = System.currentTimeMillis() - publishedAt.getTime();

        String text = "";

        if(timeAgo < 3600000L)
        {
            long val = timeAgo / 60000L;
            text = val + (val == 1 ? " minute ago" : " minutes ago");
        }
        else if(timeAgo < 86400000L)
        {
            long val = timeAgo / 3600000L;
            text = val + (val == 1 ? " hour ago" : " hours ago");
        }
        else if(timeAgo < 604800000L)
        {
            long val = timeAgo / 86400000L;
            text = val + (val == 1 ? " day ago" : " days ago");
        }
        else if(timeAgo < 2678400000L)
        {
            long val = timeAgo / 604800000L;
            text = val + (val == 1 ? " week ago" : " weeks ago");
        }
        else if(timeAgo < 31449600000L)
        {
            long val = timeAgo / 2592000000L;
            text = val + (val == 1 ? " month ago" : " months ago");
        }
        else
        {
            long val = timeAgo / 31449600000L;
            text = val + (val == 1 ? " year ago" : " years ago");
        }

        return text;
    }

    public static long getDuration(String duration) {
        // Expects a form like "PT1H5M30S": the first two characters are dropped, and each of H, M
        // and S is optional. That input gives 3,600,000 + 300,000 + 30,000 = 3,930,000 ms. A
        // number that is not an integer makes parseInt throw NumberFormatException.
        String time = duration.substring(2);
        Object[][] indexs = new Object[][] { {"H", 3600}, {"M", 60}, {"S", 1} };
        int start = 0;
        long millis = 0;
        for(int i = 0; i < indexs.length; i++) {
            int index = time.indexOf((String) indexs[i][0]);
            if(index != -1) {
                String value = time.substring(start, index);
                millis += Integer.parseInt(value) * (int) indexs[i][1] * 1000;
                // Cuts off the number and its unit letter, so the next unit's number again starts
                // at index 0.
                time = time.substring(value.length() + 1);
            }
        }
        return millis;
    }

    public static String getDurationPretty(String durationString)
    {
        long duration = getDuration(durationString);
        String pretty = null;
        // Hours appear only when they are non-zero, and minutes are zero-padded only after hours.
        // For example, 3,930,000 ms gives "1:05:30" and 330,000 ms gives "5:30".
        int h = (int) (duration / (1000 * 60 * 60));
        if(h != 0) {
            pretty = "" + h;
            duration -= h * (1000L * 60 * 60);
        }
        int m = (int)(duration / (1000 * 60));
        duration -= m * (1000L * 60);
        pretty = pretty == null ? "" + m : pretty + ":" + (m < 10 ? "0" + m : m);
        int s = (int)(duration / 1000);
        pretty += ":" + (s < 10 ? "0" + s : s);
        return pretty;
    }


    public static void playVideo(Activity activity, String id) {
        // Tries the app URI first. If no activity handles it, startActivity throws and the web URL
        // is opened instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            intent.putExtra("force_fullscreen", true);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v="+id));
            intent.putExtra("force_fullscreen",true);
            activity.startActivity(intent);
        }
    }


    public static Intent getPlayVideoIntent(String id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        PackageManager pm = MainApp.getInstance().getPackageManager();
        // Checks for a handler up front instead of catching an exception, and returns the intent
        // for the caller to start.
        ComponentName cn = intent.resolveActivity(pm);
        if (cn == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id));
        }
        return intent;
    }
}
