/*
 * Receive-only stage strategy: it subscribes to the audio and video of every participant, never
 * publishes, and returns a new empty list of streams to publish on each call.
 */
package com.amazonaws.ivs.broadcast;

import java.util.ArrayList;
import java.util.List;

class ViewerStrategy implements Stage.Strategy {
    @Override
    public Stage.SubscribeType shouldSubscribeToParticipant(Stage stage, ParticipantInfo participant) {
        return Stage.SubscribeType.AUDIO_VIDEO;
    }

    @Override
    public boolean shouldPublishFromParticipant(Stage stage, ParticipantInfo participant) {
        return false;
    }

    @Override
    public List<LocalStageStream> stageStreamsToPublishForParticipant(Stage stage, ParticipantInfo participant) {
        return new ArrayList<>();
    }
}
