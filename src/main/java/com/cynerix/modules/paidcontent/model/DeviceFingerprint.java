package com.cynerix.modules.paidcontent.model;

/** The device that holds the pre-loaded course, as the error report names it. */
public class DeviceFingerprint {
    private final String fingerprint;

    public DeviceFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getFingerprint() {
        return fingerprint;
    }
}
