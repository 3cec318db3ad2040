/*
 * One entry of the items list in a video response. It pairs the snippet (title, description,
 * thumbnails, publish time) with contentDetails (duration), and either is null when its key is
 * missing.
 */
package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class YoutubeItems implements Serializable {

	@SerializedName("snippet")
	private YoutubeSnippet snippet;

	@SerializedName("contentDetails")
	private ContentDetails contentDetails;

	public ContentDetails getContentDetails() {
		return contentDetails;
	}

	public YoutubeSnippet getSnippet() {
		return snippet;
	}
}
