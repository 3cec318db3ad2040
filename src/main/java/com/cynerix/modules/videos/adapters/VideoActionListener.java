package com.cynerix.modules.videos.adapters;

import com.cynerix.modules.videos.pojos.VideoItem;

/** A row's download action on a video of the list. */
public interface VideoActionListener {
    void onDownload(int position, VideoItem item);
}
