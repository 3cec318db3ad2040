package com.cynerix.modules.timeline.viewholder;

import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.modules.timeline.model.TopicData;

/**
 * Told of an action on a feed card. A card reports its action through onAction: 0 its like was
 * toggled (the topic already carries the new state), 5 its content has no topic to act on. An
 * invite card asks to be removed through removeCard.
 */
public interface TimelineActionListener {

    void onItemDismissed(int itemPosition);

    void onLikeClicked(DataModel item, TopicData topicData, int page, String pJson);

    default void onAction(DataModel item, TopicData topicData, int action, String contentId) {
        if (action == 0) {
            onLikeClicked(item, topicData, 1, contentId);
        }
    }

    default void removeCard(int position) {
        onItemDismissed(position);
    }
}
