package com.cynerix.modules.timeline.model;

/**
 * Wraps a single TopicData taken from the "data" key.
 */
public class TopicS3Response extends BaseDiscourseResponse {

	@vo.c_2("data")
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
