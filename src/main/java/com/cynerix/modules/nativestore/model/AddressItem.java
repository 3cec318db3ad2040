package com.cynerix.modules.nativestore.model;

import com.cynerix.modules.nativestore.pojo.AddressRequest;

/**
 * The last cart row: the delivery address the order goes to (from the server or the address panel) and the
 * contact details the user saved for the store.
 */
public class AddressItem implements CartItem {
    private AddressRequest address;
    private AddressRequest storedAddress;

    public AddressRequest getAddress() {
        return address;
    }

    public void setAddress(AddressRequest address) {
        this.address = address;
    }

    public AddressRequest getStoredAddress() {
        return storedAddress;
    }

    public void setStoredAddress(AddressRequest storedAddress) {
        this.storedAddress = storedAddress;
    }
}
