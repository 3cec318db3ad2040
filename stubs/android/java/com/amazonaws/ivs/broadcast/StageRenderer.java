/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import java.util.List;

public interface StageRenderer {
    void onConnectionStateChanged(Stage stage, Stage.ConnectionState state, BroadcastException exception);

    void onError(BroadcastException exception);

    void onParticipantJoined(Stage stage, ParticipantInfo participantInfo);

    void onParticipantLeft(Stage stage, ParticipantInfo participantInfo);

    void onParticipantPublishStateChanged(Stage stage, ParticipantInfo participantInfo, Stage.PublishState publishState);

    void onParticipantSubscribeStateChanged(Stage stage, ParticipantInfo participantInfo, Stage.SubscribeState subscribeState);

    void onStreamsAdded(Stage stage, ParticipantInfo participantInfo, List<StageStream> streams);

    void onStreamsRemoved(Stage stage, ParticipantInfo participantInfo, List<StageStream> streams);

    void onStreamsMutedChanged(Stage stage, ParticipantInfo participantInfo, List<StageStream> streams);
}
