package com.cynerix.modules.contact.model;

import java.io.Serializable;
import java.util.Collection;

/**
 * DTO class for a request carrying contact changes.
 */
public class ContactChangeRequest implements Serializable {
    /**
     * No setter exists here for firstTime, so a request filled through these setters keeps false.
     */
    private boolean firstTime;
    /*Phone number of user*/
    private String phone;
    /*Device id of user device*/
    private String deviceId;
    /*Name of the user.*/
    private String name;
    /*User's contact list*/
    private Collection<Contact> contacts;

    public Collection<Contact> getContacts() {
        return contacts;
    }

    /**
     * The collection is stored as given, not copied. Later changes to the caller's collection show
     * up in this request.
     */
    public void setContacts(Collection<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ContactChangeRequest{" +
                "firstTime=" + firstTime +
                ", phone='" + phone + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", contacts=" + contacts +
                '}';
    }
}
