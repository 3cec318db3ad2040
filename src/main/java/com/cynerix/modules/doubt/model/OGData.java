package com.cynerix.modules.doubt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Open Graph preview of a link in a doubt or post: title, description, image and url as the
 * preview service returns them; domain and key are set by the app after loading.
 */
public class OGData implements Parcelable {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String imageUrl;

    @SerializedName("url")
    private String url;

    private String domain;

    private String key;

    public OGData() {
    }

    protected OGData(Parcel in) {
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        domain = in.readString();
        key = in.readString();
    }

    public static final Creator<OGData> CREATOR = new Creator<OGData>() {
        @Override
        public OGData createFromParcel(Parcel in) {
            return new OGData(in);
        }

        @Override
        public OGData[] newArray(int size) {
            return new OGData[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(domain);
        dest.writeString(key);
    }
}
