package com.cynerix.modules.youtubevideos.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import vo.c_2;

/**
 * The items list stays null when never populated.
 */
public class YoutubeVideoResponse extends ResponseMetadata {

	@c_2("items")
	private List<YoutubeItems> items;

	public List<YoutubeItems> getItems() {
		return items;
	}
}
