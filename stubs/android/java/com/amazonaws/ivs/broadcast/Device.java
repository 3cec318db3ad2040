/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

public interface Device {

    Descriptor getDescriptor();

    String getTag();

    boolean isValid();

    class Descriptor {
        public enum DeviceType { UNKNOWN, CAMERA, MICROPHONE, SCREEN, SYSTEM_AUDIO, USER_IMAGE, USER_AUDIO }

        public enum Position { UNKNOWN, FRONT, BACK, AUXILIARY }

        public enum StreamType { PCM, IMAGE }

        public String deviceId;
        public String urn;
        public String friendlyName;
        public String stageArn;
        public DeviceType type = DeviceType.UNKNOWN;
        public Position position = Position.UNKNOWN;
        public StreamType[] streams = new StreamType[0];
    }
}
