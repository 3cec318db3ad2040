package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import vo.c_2;

/**
 * One element of the response's items list. Snippet and contentDetails stay null when never
 * populated.
 */
public class YoutubeItems implements Serializable {

	@c_2("snippet")
	private YoutubeSnippet snippet;

	@c_2("contentDetails")
	private ContentDetails contentDetails;

	public ContentDetails getContentDetails() {
		return contentDetails;
	}

	public YoutubeSnippet getSnippet() {
		return snippet;
	}
}
