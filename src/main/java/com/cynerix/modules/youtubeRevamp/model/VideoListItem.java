package com.cynerix.modules.youtubeRevamp.model;

/**
 * An entry of the YouTube video list (VideoListAdapter's items): a video hit of a search.
 */
public interface VideoListItem {
}
