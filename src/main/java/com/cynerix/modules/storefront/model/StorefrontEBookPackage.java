/*
 * Storefront e-book package that moves between three forms: Gson JSON, a local database row
 * (toContentValues and the Cursor constructor share column names) and an Android Parcel. The
 * parent package can come from the JSON recentParentInfo object or from the flat parentPackageId
 * and category pair, and the getters prefer the object when it is present. Expiry is judged from
 * the expired flag or from an epoch-millisecond expiryDate.
 */
package com.cynerix.modules.storefront.model;

import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.app.MainApp;

public class StorefrontEBookPackage implements Parcelable {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("desc")
    private String description;

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String id;

    @SerializedName("expiryDate")
    private long expiryDate;

    @SerializedName("expired")
    private boolean expired;

    @SerializedName("published")
    protected boolean published;

    @SerializedName("recentParentInfo")
    private ParentPackage recentParentPackage;

    /**
     * Set through setters, the Cursor constructor or a Parcel, and stored flat in the
     * parent_package_id_1 and parent_package_cat_1 columns.
     */
    private String parentPackageId;

    @SerializedName("purchased")
    private boolean purchased;

    private String parentPackageCategory;

    /**
     * Builds a database row keyed by the same column names the Cursor constructor reads, stamped
     * with the current user id from MainApp.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        String url = imageUrl;
        // A null image URL leaves the thumbnail key out of the values entirely instead of writing
        // null.
        if (url != null) {
            values.put("thumbnail", url);
        }

        values.put("description", description);
        values.put("_title", title);
        values.put("p_id", id);

        values.put("item_expire_date", expiryDate);
        values.put("item_expire", expired ? 1 : 0);


        if (null != recentParentPackage) {
            values.put("parent_package_id_1", recentParentPackage.getId());
            values.put("parent_package_cat_1", recentParentPackage.getCategory());
        }

        // This block runs after the recentParentPackage one, so when both are set the flat
        // parentPackageId and category overwrite the same two keys; with neither set the keys are
        // absent.
        if (null != parentPackageId) {
            values.put("parent_package_id_1", parentPackageId);
            values.put("parent_package_cat_1", parentPackageCategory);
        }

        values.put("user_id", MainApp.getInstance().getUserId());

        return values;
    }




    public long getExpiryDate() {
        return expiryDate;
    }

    /**
     * Either the stored flag or a past expiryDate makes the package expired; zero or negative
     * expiryDate means no date. Example: expiryDate 1000 and current time 2000 give 1000 - 2000 =
     * -1000, so true; expiryDate equal to now gives 0 and stays false.
     */
    public boolean isExpired() {
        if(expired)
            return true;

        if (expiryDate > 0) {
            long currentTime = System.currentTimeMillis();
            return (expiryDate - currentTime < 0);
        }

        return false;
    }

    public String getId() {
        return id;
    }

    public String getParentCategory() {
        if(null != recentParentPackage)
            return recentParentPackage.getCategory();

        return parentPackageCategory;
    }

    /**
     * Like getParentCategory, the JSON object wins over the flat field whenever
     * recentParentPackage is non-null.
     */
    public String getParentPackageId() {
        if(null != recentParentPackage)
            return recentParentPackage.getId();

        return parentPackageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public StorefrontEBookPackage() {
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParentPackageId(String parentPackageId) {
        this.parentPackageId = parentPackageId;
    }

    public void setParentCategory(String parentPackageCategory) {
        this.parentPackageCategory = parentPackageCategory;
    }

    /**
     * Rebuilds from a row written by toContentValues; published, purchased and recentParentPackage
     * are not read, so the parent comes back only through the flat fields.
     */
    public StorefrontEBookPackage(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndex("p_id"));
        this.title = cursor.getString(cursor.getColumnIndex("_title"));
        this.imageUrl = cursor.getString(cursor.getColumnIndex("thumbnail"));
        this.description = cursor.getString(cursor.getColumnIndex("description"));

        this.expiryDate = cursor.getLong(cursor.getColumnIndex("item_expire_date"));
        // Only the stored value 1 counts as expired, matching the 1 or 0 written by
        // toContentValues.
        this.expired = cursor.getInt(cursor.getColumnIndex("item_expire")) == 1;

        this.parentPackageId = cursor.getString(cursor.getColumnIndex("parent_package_id_1"));
        this.parentPackageCategory = cursor.getString(cursor.getColumnIndex("parent_package_cat_1"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eight fields travel, in the order the Parcel constructor reads them; published, purchased
     * and recentParentPackage are not written and come back false or null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(id);
        dest.writeLong(expiryDate);
        dest.writeInt(expired ? 1 : 0);
        dest.writeString(parentPackageId);
        dest.writeString(parentPackageCategory);
    }

    private StorefrontEBookPackage(Parcel in) {
        this.imageUrl = in.readString();
        this.description = in.readString();
        this.title = in.readString();
        this.id = in.readString();
        this.expiryDate = in.readLong();
        this.expired = in.readInt() == 1;
        this.parentPackageId = in.readString();
        this.parentPackageCategory = in.readString();
    }

    public static final Parcelable.Creator<StorefrontEBookPackage> CREATOR = new Parcelable.Creator<StorefrontEBookPackage>() {

        @Override
        public StorefrontEBookPackage createFromParcel(Parcel source) {
            return new StorefrontEBookPackage(source);
        }

        @Override
        public StorefrontEBookPackage[] newArray(int size) {
            return new StorefrontEBookPackage[size];
        }
    };
}
