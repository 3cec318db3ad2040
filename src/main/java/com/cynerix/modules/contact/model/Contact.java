package com.cynerix.modules.contact.model;

import android.text.TextUtils;

import com.cynerix.utils.CollectionUtils;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Model class to store the contact details.
 */

public class Contact implements Serializable {
    /*Id of the contact*/
    private String id;
    /*Name of the contact*/
    private String displayName;
    /*Phone numbers of the contact.*/
    private HashSet<String> phoneNumbers;
    /*Emails of the contact.*/
    private HashSet<String> emailIds;

    public Contact(String id) {
        this.id = id;
    }

    public Contact(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * The set is created on first add, so getEmailIds returns null until an email is added. Adding
     * the same address again has no effect.
     */
    public void addEmailId(String email) {
        if(emailIds == null) {
            emailIds = new HashSet<>();
        }
        emailIds.add(email);
    }

    /**
     * Created lazily like emailIds, so getPhoneNumbers may return null. Duplicate numbers collapse
     * into one entry.
     */
    public void addPhoneNumber(String phoneNumber) {
        if(phoneNumbers == null) {
            phoneNumbers = new HashSet<>();
        }
        phoneNumbers.add(phoneNumber);
    }

    public String getDisplayName() {
        return displayName;
    }

    public HashSet<String> getEmailIds() {
        return emailIds;
    }

    public HashSet<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    /*Overriding the equal method. If any field of the two contacts are modified we will assume
    that both contacts are not equal*/
    @Override
    public boolean equals(Object obj) {
        // Two contacts are equal only when the id, name, phone set and email set all match.
        if(!(obj instanceof Contact)) {
            return false;
        }
        Contact rhs = (Contact)obj;
        if(!id.equals(rhs.id)) {
            return false;
        }
        if(!TextUtils.equals(displayName, rhs.displayName)) {
            return false;
        }
        if(!setsEqual(phoneNumbers, rhs.phoneNumbers)) {
            return false;
        }
        return setsEqual(emailIds, rhs.emailIds);
    }

    /**
     * id is not considered. A contact with an id but no name, phones or emails counts as empty.
     */
    public boolean isEmpty() {
        return (CollectionUtils.isEmpty(phoneNumbers) && CollectionUtils.isEmpty(emailIds)
                && TextUtils.isEmpty(displayName));
    }

    public String getId() {
        return id;
    }

    /*Helper method to compare the contact attributes. If the sets are not defined both have to be
    null.*/
    public final boolean setsEqual(HashSet set1, HashSet set2){
        // A null set never equals an empty set, so a contact whose list was never added to differs
        // from one holding an empty set.
        if(set1 != null) {
            return set2 != null && set1.equals(set2);
        } else {
            //Returning true only if sets of both objects are null
            return set2 == null;
        }
    }

    /*Hash code is calculated from the id field only.*/
    @Override
    public int hashCode() {
        // Using only id stays consistent with equals, because equal contacts always share an id. A
        // null id hashes to 42.
        if(id!=null)
            return id.hashCode();
        return 42;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "id='" + id + '\'' +
                ", displayName='" + displayName + '\'' +
                ", phoneNumbers=" + phoneNumbers +
                ", emailIds=" + emailIds +
                '}';
    }
}
