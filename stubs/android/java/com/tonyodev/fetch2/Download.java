/*
 * Stand-in for the Fetch2 download library (com.tonyodev.fetch2), which is not served here; only the
 * members the app calls, with real downloads over OkHttp (see Fetch).
 */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

/** One download that Fetch keeps: its id, address, target file, group and progress. */
public interface Download {
    int getId();

    String getUrl();

    String getFile();

    int getGroup();

    /** 0 to 100, or -1 while the length is unknown. */
    int getProgress();

    Status getStatus();

    Extras getExtras();

    /** The tag of the request it came from. */
    String getTag();
}
