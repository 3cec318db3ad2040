/*
 * Holds a delivery address that is built through setters, read from JSON by Gson, and passed
 * between components as a Parcel. writeToParcel and the Parcel constructor share one field
 * sequence. equals and hashCode compare the text fields without regard to case, plus the pincode,
 * and ignore addressId, so two saved addresses with different ids but the same content count as
 * equal. getFullAddress formats the fields as multi-line text.
 */
package com.cynerix.modules.nativestore.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class AddressRequest implements Parcelable {

    @Expose
    @SerializedName("id")
    private int addressId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("firstLine")
    private String firstLine;
    @Expose
    @SerializedName("secondLine")
    private String secondLine;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("landmark")
    private String landmark;
    /**
     * pincode is an int and prints as a plain number in getFullAddress.
     */
    @Expose
    @SerializedName("pincode")
    private int pincode;
    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * Empty address for filling through the setters; every String field starts as null and the
     * ints as 0.
     */
    public AddressRequest() {
    }

    /**
     * Reads in the same sequence writeToParcel writes: id, six strings, pincode, then phone.
     */
    protected AddressRequest(Parcel in) {
        addressId = in.readInt();
        name = in.readString();
        firstLine = in.readString();
        secondLine = in.readString();
        city = in.readString();
        state = in.readString();
        landmark = in.readString();
        pincode = in.readInt();
        phone = in.readString();
    }

    public static final Creator<AddressRequest> CREATOR = new Creator<AddressRequest>() {
        @Override
        public AddressRequest createFromParcel(Parcel in) {
            return new AddressRequest(in);
        }

        @Override
        public AddressRequest[] newArray(int size) {
            return new AddressRequest[size];
        }
    };

    public String getCity() {
        return city;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The identity check runs first, so an object always equals itself even when incomplete; only
     * this object's fields are checked for emptiness, and a null field on the other side fails its
     * equalsIgnoreCase call.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AddressRequest)) {
            return false;
        }
        // Incomplete addresses never match
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(firstLine) || TextUtils.isEmpty(secondLine) || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(state) || TextUtils.isEmpty(landmark) || TextUtils.isEmpty(phone)){
            return false;
        }
        AddressRequest aR = (AddressRequest) obj;
        // The chain stops at the first field that differs; pincode is compared exactly and
        // addressId not at all.
        boolean result = true;
        if (!name.equalsIgnoreCase(aR.getName()))
            result = false;
        else if(!firstLine.equalsIgnoreCase(aR.getFirstLine()))
            result = false;
        else if(!secondLine.equalsIgnoreCase(aR.getSecondLine()))
            result = false;
        else if(!city.equalsIgnoreCase(aR.getCity()))
            result = false;
        else if(!state.equalsIgnoreCase(aR.getState()))
            result = false;
        else if(!landmark.equalsIgnoreCase(aR.getLandmark()))
            result = false;
        else if(!(pincode == (aR.getPincode())))
            result = false;
        else if(!phone.equalsIgnoreCase(aR.getPhone()))
            result = false;

        return result;
    }

    /**
     * Combines the same fields equals compares, in the same order, so addresses that differ only
     * in letter case, such as "Pune" and "PUNE", get the same hash; addressId is left out as in
     * equals.
     */
    @Override
    public int hashCode() {
        int h = caseInsensitiveHash(name);
        h = 31 * h + caseInsensitiveHash(firstLine);
        h = 31 * h + caseInsensitiveHash(secondLine);
        h = 31 * h + caseInsensitiveHash(city);
        h = 31 * h + caseInsensitiveHash(state);
        h = 31 * h + caseInsensitiveHash(landmark);
        h = 31 * h + pincode;
        h = 31 * h + caseInsensitiveHash(phone);
        return h;
    }

    /**
     * Returns 0 for null; otherwise a 31-based rolling hash over case-folded characters.
     */
    private static int caseInsensitiveHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding to upper then lower case matches how equalsIgnoreCase compares characters;
            // for example 'A' and 'a' both add 97.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    public int getPincode() {
        return pincode;
    }

    public String getSecondLine() {
        return secondLine;
    }

    public String getState() {
        return state;
    }

    /** The address as text, or null when no address line was entered. */
    public String getAddressString() {
        // Only firstLine decides the null result; any other null field still shows up as the text
        // "null" in the string.
        return firstLine == null ? null : getFullAddress();
    }

    /**
     * For example, first line "12 Main St", second line "Block B", landmark "Near Park", city
     * "Pune", state "MH", pincode 411001 and phone "12345" give five lines, the fourth being
     * "Pune,MH,411001" and the last "Ph: 12345".
     */
    public String getFullAddress() {
        return firstLine + "\n" + secondLine + "\n" + landmark + "\n" + city + "," + state + "," + pincode + "\nPh: " + phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPincode(int pincode) {
        this.pincode = pincode;
    }

    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the same sequence the Parcel constructor reads; change both sides together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addressId);
        dest.writeString(name);
        dest.writeString(firstLine);
        dest.writeString(secondLine);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(landmark);
        dest.writeInt(pincode);
        dest.writeString(phone);
    }

    /**
     * Returns the value from the JSON key "id", which equals and hashCode ignore.
     */
    public int getId() {
        return addressId;
    }
}
