package com.cynerix.modules.videos.adapters;

import com.cynerix.modules.videos.pojos.VideoItem;

/** A tap on a video of the list: the position and the video. */
public interface VideoItemListener {
    void onVideoSelected(int position, VideoItem item);
}
