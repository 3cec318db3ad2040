/*
 * Scroll listener for the synced video list whose load-more hook, onLoadOldestMore, does nothing,
 * so reaching the end of the list starts no load from here.
 */
package com.cynerix.modules.youtube.sync;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynerix.modules.basecomponent.EndlessRecyclerViewScrollListener;

public class YouTubeVideosSyncListEndlessRecyclerViewScrollListener extends
        EndlessRecyclerViewScrollListener {

    public YouTubeVideosSyncListEndlessRecyclerViewScrollListener(Context context,
                                                                  LinearLayoutManager linearLayoutManager) {
        super(context);
    }

    @Override
    public void onLoadOldestMore(long timeStamp) {
    }
}
