package com.cynerix.modules.videos.pojos;

import java.io.Serializable;

/**
 * A video item attached to a discussion post (PostData.videoItems). The app reads none of its
 * fields.
 */
public class VideoItem2 implements Serializable {
}
