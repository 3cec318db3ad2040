package com.cynerix.modules.profile.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a profile update (updateProfile): success and message, and the profile as
 * saved.
 */
public class UpdateProfileResponse extends ResponseMetadata {

    @SerializedName("data")
    private Profile data;

    public Profile getData() {
        return data;
    }

    /** The saved profile: name, date of birth and category. */
    public static class Profile {
        @SerializedName("name")
        private String name;
        @SerializedName("dob")
        private String dateOfBirth;
        @SerializedName("category")
        private String category;

        public String getName() {
            return name;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getCategory() {
            return category;
        }
    }
}
