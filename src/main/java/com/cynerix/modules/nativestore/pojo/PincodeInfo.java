package com.cynerix.modules.nativestore.pojo;

/**
 * Where a pin code is: its city and state, as a delivery address takes them.
 */
public class PincodeInfo {

    private final String city;
    private final String pincode;
    private final String state;

    public PincodeInfo(String city, String pincode, String state) {
        this.city = city;
        this.pincode = pincode;
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }
}
