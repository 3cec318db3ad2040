package com.amazonaws.ivs.broadcast;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * The ParticipantInfo class contains information about a local or remote participant.
 */
public class ParticipantInfo {
    /**
     * The participant's unique identifier.
     */
    public final String participantId;

    /**
     * This stores the action capabilities of the participant.
     * @see ParticipantInfo.Capabilities
     */
    public final EnumSet<Capabilities> capabilities;

    /**
     * Indicates whether the participant is the local participant.
     */
    public final boolean isLocal;

    /**
     * This optionally stores additional information about the participant.
     */
    public final HashMap<String, String> userInfo;

    ParticipantInfo(String participantId, boolean canPublish, boolean canSubscribe, boolean isLocal) {
        this.participantId = participantId;
        // Starts empty, so a participant that can neither publish nor subscribe has an empty
        // capability set.
        this.capabilities = EnumSet.noneOf(Capabilities.class);
        if(canPublish)
            this.capabilities.add(Capabilities.PUBLISH);
        if(canSubscribe)
            this.capabilities.add(Capabilities.SUBSCRIBE);
        this.isLocal = isLocal;
        // Starts empty and is filled through addUserInfo.
        userInfo = new HashMap<>();
    }

    private void addUserInfo(String k, String v) {
        // A repeated key replaces the earlier value.
        userInfo.put(k, v);
    }

    /**
     * Denotes the actions the participant is allowed to perform.
     */
    public enum Capabilities {
        PUBLISH,
        SUBSCRIBE,
    }
}
