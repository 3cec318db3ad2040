/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import java.util.ArrayList;
import java.util.List;

/** What a Stage keeps about one participant of its session. */
class StageParticipant {
    final ParticipantInfo info;
    final List<StageStream> streams = new ArrayList<>();
    Stage.PublishState publishState = Stage.PublishState.NOT_PUBLISHED;
    Stage.SubscribeState subscribeState = Stage.SubscribeState.NOT_SUBSCRIBED;
    Stage.SubscribeType desiredSubscribeType = Stage.SubscribeType.NONE;
    boolean hasReportedPublishStateAtLeastOnce;
    boolean audioMuted;
    boolean videoStopped;

    StageParticipant(ParticipantInfo info) {
        this.info = info;
    }

    boolean canPublish() {
        return info.capabilities.contains(ParticipantInfo.Capabilities.PUBLISH);
    }

    boolean canSubscribe() {
        return info.capabilities.contains(ParticipantInfo.Capabilities.SUBSCRIBE);
    }
}
