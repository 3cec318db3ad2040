/*
 * Gson target for a video list call: the items array plus any fields that ResponseMetadata maps.
 */
package com.cynerix.modules.youtubevideos.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class YoutubeVideoResponse extends ResponseMetadata {

	@SerializedName("items")
	private List<YoutubeItems> items;

	public List<YoutubeItems> getItems() {
		return items;
	}
}
