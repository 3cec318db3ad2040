/*
 * Builds a SurfaceSource for a remote participant and holds its own descriptor, which
 * getDescriptor returns instead of anything the superclass supplies. createParticipantDescriptor
 * fills that descriptor from the stage ARN and participant id. A single flag picks the audio or
 * video form of the stream type, URN, display name and device type.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

/**
 * The ParticipantImageSource class can be used to replace certain image features with
 * participant-specific implementations.
 */
class ParticipantImageSource extends SurfaceSource {
    private final Device.Descriptor deviceDescriptor;
    private Handler handler;

    private ParticipantImageSource(Device.Descriptor descriptor,
                                   Context context,
                                   Surface surface,
                                   SurfaceTexture surfaceTexture,
                                   Handler handler,
                                   String tag,
                                   long handle) {
        super(context, surface, surfaceTexture, handler, tag, handle);
        this.deviceDescriptor = descriptor;
        this.handler = handler;
    }

    /**
     * For participant "p1" with audioOnly false, this yields the urn "webrtc_source:p1:video", the
     * friendlyName "Participant p1 (Video)", one IMAGE stream and the type USER_IMAGE. With
     * audioOnly true, it yields the "audio", "Audio", PCM and USER_AUDIO forms instead.
     */
    static Device.Descriptor createParticipantDescriptor(String arn, String participantId, boolean audioOnly) {
        Device.Descriptor.StreamType[] streams = { audioOnly ? Device.Descriptor.StreamType.PCM : Device.Descriptor.StreamType.IMAGE };
        Device.Descriptor descriptor = new Device.Descriptor();
        descriptor.deviceId = participantId;
        descriptor.urn = "webrtc_source:" + participantId + ":" + (audioOnly ? "audio" : "video");
        descriptor.stageArn = arn;
        descriptor.streams = streams;
        descriptor.position = Device.Descriptor.Position.UNKNOWN;
        descriptor.friendlyName = String.format("Participant %s (%s)", participantId, audioOnly ? "Audio" : "Video");
        descriptor.type = audioOnly
                ? Device.Descriptor.DeviceType.USER_AUDIO
                : Device.Descriptor.DeviceType.USER_IMAGE;
        return descriptor;
    }

    /**
     * The participant id is stored as the descriptor's deviceId, so it is read back from there.
     */
    public String getParticipantId() {
        return deviceDescriptor.deviceId;
    }

    @Override
    public Device.Descriptor getDescriptor() {
        return deviceDescriptor;
    }
}
