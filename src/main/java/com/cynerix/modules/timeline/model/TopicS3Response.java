/*
 * Gson model wrapping one TopicData under the data key; toString prints it through TopicData's
 * default object string.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

public class TopicS3Response extends BaseDiscourseResponse {

	@SerializedName("data")
	private TopicData topicData;

	public TopicData getTopicData() {
		return topicData;
	}
	
	@Override
	public String toString() {
		return "TopicDataResponse{" +
				"topicData=" + topicData +
				'}';
	}

}
