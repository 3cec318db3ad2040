/*
 * Stand-in for the Amazon IVS broadcast SDK, which is not served here; the project keeps only the SDK's
 * Java layer (src/main/java/com/amazonaws/ivs/broadcast). This file is one of the SDK types that layer and
 * the app use, with the members they call.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Lists this device's cameras (front, back) and microphone. */
public class DeviceDiscovery implements Releasable {
    static {
        // The devices and the streams made from them are native-backed.
        Platform.loadBroadcastLibrary();
    }

    private static final List<Device> known = Collections.synchronizedList(new ArrayList<>());
    private final List<Device> devices = new ArrayList<>();

    public DeviceDiscovery(Context context) {
        devices.add(new CameraSource(context, "0", Device.Descriptor.Position.FRONT));
        devices.add(new CameraSource(context, "1", Device.Descriptor.Position.BACK));
        devices.add(new MicrophoneSource("2"));
        known.addAll(devices);
    }

    public List<Device> listLocalDevices() {
        return new ArrayList<>(devices);
    }

    static Device find(Device.Descriptor descriptor) {
        synchronized (known) {
            for (Device device : known) {
                if (device.getDescriptor().urn.equals(descriptor.urn)) return device;
            }
        }
        return null;
    }

    @Override
    public void release() {
        known.removeAll(devices);
        devices.clear();
    }
}
