/*
 * Holds one store product read from JSON by Gson through the @SerializedName keys, and carries it
 * between Android components as a Parcelable. Gson writes straight into the fields. writeToParcel
 * and the Parcel constructor handle only a subset of the fields, in one fixed order, so fields
 * outside that subset (olcMetaJson, defaultCoupons, newTags, androidPrice, primaryCategory and
 * others) come back at their defaults after a round trip. Nested classes model sub-objects of the
 * payload. Some have their own Parcel format and some are filled only by Gson. copy() makes a
 * partial, shallow duplicate, and getVideoId pulls a video id out of demoUrl.
 */
package com.cynerix.modules.nativestore.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynerix.modules.nativestore.model.faq.FAQData;
import com.cynerix.modules.nativestore.model.home.StoreTabData;
import com.cynerix.modules.nativestore.model.order.CategoryData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.ArrayList;

/**
 * Gson builds instances through the no-argument constructor, so field initializers such as
 * creationTimeMillis run during parsing. Keys missing from the JSON leave primitives at zero or
 * false and references at null.
 */
public class StoreProductData implements Parcelable {

    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("updatedAt")
    private String updatedAt;
    /**
     * Bound to the JSON key "id" and read back through getId(), not a getter named after the
     * field.
     */
    @SerializedName("id")
    private int productId;
    @SerializedName("title")
    private String title;
    /**
     * Either JSON key fills this one field, so payloads that use "imgUrl" and payloads that use
     * "imageUrl" both end up here.
     */
    @SerializedName(
            value = "imgUrl",
            alternate = "imageUrl"
    )
    private String imgUrl;
    @SerializedName("maxPrice")
    private int maxPrice;
    @SerializedName("price")
    private int price;

    /**
     * Returns the live list, not a copy. Changes made through it show up in this object and in any
     * copy() that shares the list.
     */
    public ArrayList<LanguageData> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<LanguageData> languages) {
        this.languages = languages;
    }

    public void setShippable(boolean shippable) {
        this.shippable = shippable;
    }

    public ArrayList<CategoryData> getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(ArrayList<CategoryData> categoryData) {
        this.categoryData = categoryData;
    }

    public void setTags(ArrayList<TagData> tags) {
        this.tags = tags;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public ArrayList<MultiPackageData> getMultiValidity() {
        return multiValidity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    @SerializedName("shippable")
    private boolean shippable;
    @SerializedName("onSale")
    private boolean onSale;
    @SerializedName("description")
    private String description;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("metaDescription")
    private String metaDescription;
    @SerializedName("categories")
    private String categories;
    /**
     * Nested products of the same type. They are parceled recursively through this class's own
     * writeToParcel and CREATOR.
     */
    @SerializedName("comp")
    private ArrayList<StoreProductData> comp;
    @SerializedName("languages")
    private ArrayList<LanguageData> languages;
    @SerializedName("tags")
    private ArrayList<TagData> tags;
    @SerializedName("subCats")
    private ArrayList<String> subCats;
    @SerializedName("coupons")
    private ArrayList<CouponData> coupons;
    @SerializedName("validity")
    private int validity;
    @SerializedName("faculties")
    private ArrayList<FacultiesData> faculties;
    @SerializedName("subCategories")
    private ArrayList<SubCategoriesData> subCategories;
    @SerializedName("expired")
    private boolean expired;
    @SerializedName("expiryDate")
    private long expiryDate;
    @SerializedName("faqJson")
    private ArrayList<FAQData> faqJson;
    @SerializedName("testimonialJson")
    private ArrayList<TestimonialData> testimonials;
    @SerializedName("year")
    private int year;
    /**
     * Public, unlike the other fields, and not written to the Parcel, so an unparceled instance
     * has it null.
     */
    @SerializedName("supportNumber")
    public String supportNumber;
    @SerializedName("suggestionCat")
    private String suggestionCat;
    @SerializedName("courses")
    private String courses;
    @SerializedName("demoUrl")
    private String demoUrl;
    @SerializedName("freeContent")
    private boolean freeContent;
    @SerializedName("mahapackJson")
    private ArrayList<ComparisonData> comparisons;
    /**
     * Boxed so that an absent key stays null. It is not parceled.
     */
    @SerializedName("androidPrice")
    private Double androidPrice;
    /**
     * Boxed, so getMahaPack() returns null, not false, when the key is absent.
     */
    @SerializedName("mahaPack")
    private Boolean mahaPack;
    @SerializedName("categoryList")
    private ArrayList<String> categoryList;
    @SerializedName("primaryCategory")
    private String primaryCategory;
    @SerializedName("subjects")
    private ArrayList<String> subjects;
    @SerializedName("examTypes")
    private ArrayList<StoreTabData> examTypes;
    @SerializedName("multiValidity")
    private ArrayList<MultiPackageData> multiValidity;
    @SerializedName("isCompr")
    private boolean isCompr;
    /**
     * Declared as Object because Gson turns a JSON string into a String and a JSON number into a
     * Double here. getExamDateAsDouble and getExamDateAsString split the two cases.
     */
    @SerializedName("examDate")
    private Object examDate;
    @SerializedName("liveDoubtEnabled")
    private boolean liveDoubtEnabled;
    @SerializedName("olcMetaJson")
    private OLCMetaJson olcMetaJson;
    @SerializedName("defaultCoupons")
    private DefaultCoupon defaultCoupons;
    @SerializedName("categoryData")
    private ArrayList<CategoryData> categoryData;
    /**
     * Boxed and nullable. isCertificationIncluded() maps null to false, but the raw field keeps
     * null.
     */
    @SerializedName("certificationIncluded")
    private Boolean certificationIncluded;
    @SerializedName("certificateSampleLink")
    private String certificateSampleLink;
    @SerializedName("certificationType")
    private int certificationType;
    @SerializedName("sellingPrice")
    private int sellingPrice;
    @SerializedName("salientFeatures")
    private ArrayList<SalientFeatureData> salientFeatures;
    @SerializedName("additionalDesc")
    private ArrayList<AdditionalDesc> additionalDesc;
    @SerializedName("freeContentAvailable")
    private boolean freeContentAvailable;
    @SerializedName("hlsJson")
    private ArrayList<HLSObj> hlsObjects;
    @SerializedName("categoryIds")
    private ArrayList<Integer> categoryIds;
    @SerializedName("published")
    private boolean published;
    @SerializedName("newPkg")
    private boolean newPkg;
    @SerializedName("newTags")
    private NewTagsData newTags;
    @SerializedName("overview")
    private String overview;
    @SerializedName("studentsEnrolled")
    private Integer studentsEnrolled;
    private long creationTimeMillis = System.currentTimeMillis();
    @SerializedName("dualValidity")
    private boolean dualValidity;
    @SerializedName("freeContentData")
    private ArrayList<FreeData> freeContentData;


    /**
     * Used by Gson and by copy(). It leaves every field at its default except creationTimeMillis.
     */
    public StoreProductData() {
    }

    public ArrayList<ComparisonData> getComparisons() {

        return comparisons;
    }

    public NewTagsData getNewTags() {

        return newTags;
    }

    /** The product's highlight tag text (its additional tags), or null when it has none. */
    public String getRecommendedText() {
        NewTagsData newTags = getNewTags();
        return newTags == null ? null : newTags.getAdditionalTags();
    }

    public OLCMetaJson getOlcMetaJson() {

        return olcMetaJson;
    }

    public String getOverview() {

        return overview;
    }

    /**
     * Builds a new instance and sets only the fields listed below. All other fields (description,
     * tags, multiValidity, olcMetaJson and more) stay at their defaults. Lists and defaultCoupons
     * are shared by reference, not duplicated. Values pass through the getters, so a null
     * primaryCategory becomes "" in the copy and a null certificationIncluded becomes false.
     */
    public StoreProductData copy() {

        StoreProductData productData = new StoreProductData();

        productData.setValidity(this.getValidity());
        productData.setProductId(this.getId());
        productData.setTitle(this.getTitle());
        productData.setImgUrl(this.getImgUrl());
        productData.setMaxPrice(this.getMaxPrice());
        productData.setPrice(this.getPrice());
        productData.setShippable(this.isShippable());
        productData.setCategories(this.getCategories());
        productData.setLanguages(this.getLanguages());
        productData.setComp(this.getComp());
        productData.setExpired(this.isExpired());
        productData.setExpiryDate(this.getExpiryDate());
        productData.setDefaultCoupon(this.getDefaultCoupons());
        productData.setCategoryData(this.getCategoryData());
        productData.setPrice(this.getPrice());
        productData.setSellingPrice(this.getSellingPrice());
        productData.setCertificationIncluded(this.isCertificationIncluded());
        productData.setPrimaryCategory(this.getPrimaryCategory());
        return productData;
    }

    public int getSellingPrice() {

        return sellingPrice;
    }

    public String getPrimaryCategory() {

        // Never returns null: a missing value comes back as "", so callers can compare or display
        // it without a null check.
        return primaryCategory == null ? "" : primaryCategory;
    }

    public ArrayList<SalientFeatureData> getSalientFeatures() {

        return salientFeatures;
    }

    public int getPrice() {

        return price;
    }

    public long getCreationTimeMillis() {

        return creationTimeMillis;
    }

    public Integer getStudentsEnrolled() {

        return studentsEnrolled;
    }

    public ArrayList<SubCategoriesData> getSubCategories() {

        return subCategories;
    }

    public String getSupportNumber() {

        return supportNumber;
    }

    public ArrayList<TagData> getTags() {

        return tags;
    }

    public ArrayList<TestimonialData> getTestimonials() {

        return testimonials;
    }

    public String getTitle() {

        return title;
    }

    /**
     * Returns 0 whatever the state of the object. No field is read.
     */
    public long getNoExpiryLong() {

        return 0l;
    }

    public int getValidity() {

        return validity;
    }

    public boolean isCertificationIncluded() {

        // Maps an absent JSON value to false. For example, a payload without
        // "certificationIncluded" gives false here, while the field itself stays null.
        return (certificationIncluded != null) ? certificationIncluded : false;
    }

    public boolean isDualValidity() {

        return dualValidity;
    }

    public boolean isExpired() {

        return expired;
    }

    public boolean isFreeContent() {

        return freeContent;
    }


    public String getVideoId() {

        if (TextUtils.isEmpty(this.demoUrl)) return "";
        String video = null;

        try {
            // Short links carry the id after the host; full links carry it in the "v" query parameter.
            if (demoUrl.contains("https://youtu.be/")) {
                video = demoUrl.substring(17);
            } else {
                // getQuery() returns null for a URL without a query. The split on the next line
                // then throws, and the catch below turns that into a null result. A malformed URL
                // ends the same way.
                String query = new URL(demoUrl).getQuery();
                String[] param = query.split("&");
                // Scans every parameter, so if "v" appears more than once the last one wins. A
                // bare "v" with no "=" makes param1[1] throw, which also ends in null.
                for (String row : param) {
                    String[] param1 = row.split("=");
                    if (param1[0].equals("v")) {
                        video = param1[1];
                    }
                }
            }

        } catch (Exception ignored) {
            // Any failure during parsing gives null, which is not the "" returned for an empty
            // demoUrl, so callers can tell the two cases apart.
            video = null;
        }

        return video;
    }

    public boolean isFreeContentAvailable() {

        return freeContentAvailable;
    }

    public ArrayList<AdditionalDesc> getAdditionalDesc() {

        return additionalDesc;
    }

    public Boolean getMahaPack() {

        return mahaPack;
    }

    public Double getAndroidPrice() {

        return androidPrice;
    }

    public void setAndroidPrice(Double androidPrice) {

        this.androidPrice = androidPrice;
    }

    public boolean isNewPkg() {

        return newPkg;
    }

    public String getCategories() {

        return categories;
    }

    public boolean isShippable() {

        return shippable;
    }

    public ArrayList<Integer> getCategoryIds() {

        return categoryIds;
    }

    public void setCategories(String category) {

        this.categories = category;
    }

    public ArrayList<String> getCategoryList() {

        return categoryList;
    }

    public String getCertificateSampleLink() {

        return certificateSampleLink;
    }

    public int getCertificationType() {

        return certificationType;
    }

    public void setCertificationIncluded(boolean certificationIncluded) {

        this.certificationIncluded = certificationIncluded;
    }

    public ArrayList<StoreProductData> getComp() {

        return comp;
    }

    public void setComp(ArrayList<StoreProductData> comp) {

        this.comp = comp;
    }

    public String getCourses() {

        return courses;
    }

    public void setDefaultCoupon(DefaultCoupon defaultCoupon) {

        this.defaultCoupons = defaultCoupon;
    }

    /**
     * Returns 0 whatever the state of the object.
     */
    public long getNoLong() {

        return 0l;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public DefaultCoupon getDefaultCoupons() {

        return defaultCoupons;
    }

    public void setExpired(boolean expired) {

        this.expired = expired;
    }

    /**
     * Delegates to getVideoId(), so it has the same "" and null cases.
     */
    public String getVideoUrlId() {

        return getVideoId();
    }

    public void setExpiryDate(long expiryDate) {

        this.expiryDate = expiryDate;
    }

    public String getDescription() {

        return description;
    }

    public void setProductId(int productId) {

        this.productId = productId;
    }

    public Object getExamDate() {

        return this.examDate;
    }

    public void setImgUrl(String imgUrl) {

        this.imgUrl = imgUrl;
    }

    /**
     * Returns null when examDate is absent or holds a String. Only a numeric JSON value comes
     * through here.
     */
    public Double getExamDateAsDouble() {

        if (this.examDate instanceof Double) {
            return (Double) this.examDate;
        }
        return null;
    }

    public void setMaxPrice(int maxPrice) {

        this.maxPrice = maxPrice;
    }

    /**
     * Returns null when examDate is absent or holds a number. Only a string JSON value comes
     * through here.
     */
    public String getExamDateAsString() {

        if (this.examDate instanceof String) {
            return (String) this.examDate;
        }
        return null;
    }

    public ArrayList<StoreTabData> getExamTypes() {

        return examTypes;
    }

    public long getExpiryDate() {

        return expiryDate;
    }

    public void setSellingPrice(int sellingPrice) {

        this.sellingPrice = sellingPrice;
    }

    public ArrayList<FacultiesData> getFaculties() {

        return faculties;
    }

    public void setPrimaryCategory(String primaryCategory) {

        this.primaryCategory = primaryCategory;
    }

    public ArrayList<FAQData> getFaqs() {

        return faqJson;
    }

    public void setPrice(int price) {

        this.price = price;
    }

    public ArrayList<FreeData> getFreeContentData() {

        return freeContentData;
    }

    public void setCreationTimeMillis(long creationTimeMillis) {

        this.creationTimeMillis = creationTimeMillis;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly. A field
     * added or moved on one side only would shift every later read. Booleans go out as a byte, 1
     * for true and 0 for false. A null list handed to writeTypedList or writeStringList is written
     * as a marker that reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.productId);
        dest.writeString(this.title);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.maxPrice);
        dest.writeInt(this.price);
        dest.writeByte((byte) (this.shippable ? 1 : 0));
        dest.writeByte((byte) (this.onSale ? 1 : 0));
        dest.writeString(this.description);
        dest.writeString(this.deviceName);
        dest.writeString(this.metaDescription);
        dest.writeString(this.categories);
        // Each typed list relies on its element type's own writeToParcel. The matching read below
        // needs that type's CREATOR.
        dest.writeTypedList(this.languages);
        dest.writeTypedList(this.tags);
        dest.writeStringList(this.subCats);
        dest.writeTypedList(this.coupons);
        dest.writeTypedList(this.faculties);
        dest.writeTypedList(this.subCategories);
        // Nested products are written with this same method, so each element carries the same
        // field subset as its parent.
        dest.writeTypedList(this.comp);
        dest.writeByte((byte) (this.expired ? 1 : 0));
        dest.writeLong(this.expiryDate);
        dest.writeTypedList(this.faqJson);
        dest.writeInt(this.year);
        dest.writeString(this.suggestionCat);
        dest.writeString(this.courses);
        dest.writeString(this.demoUrl);
        dest.writeByte((byte) (this.freeContent ? 1 : 0));
        dest.writeStringList(this.subjects);
        dest.writeTypedList(this.examTypes);
        dest.writeTypedList(this.multiValidity);
        dest.writeByte((byte) (this.isCompr ? 1 : 0));
        dest.writeByte((byte) (this.liveDoubtEnabled ? 1 : 0));
        dest.writeTypedList(this.categoryData);
        dest.writeInt(this.sellingPrice);
        dest.writeByte((byte) (this.freeContentAvailable ? 1 : 0));
        dest.writeByte((byte) (this.newPkg ? 1 : 0));
        dest.writeByte((byte) (this.dualValidity ? 1 : 0));
        dest.writeTypedList(this.freeContentData);
    }

    public ArrayList<HLSObj> getHlsObjects() {

        return hlsObjects;
    }


    public String getImgUrl() {

        return imgUrl;
    }

    public boolean isPublished() {

        return published;
    }

    /**
     * Sets six fields directly and leaves the rest at their defaults. The creationTimeMillis
     * initializer still runs.
     */
    public StoreProductData(int productId, String title, String category, String imgUrl, boolean isExpired, long expiryDateMillis) {

        this.productId = productId;
        this.title = title;
        this.categories = category;
        this.imgUrl = imgUrl;
        this.expired = isExpired;
        this.expiryDate = expiryDateMillis;
    }

    /**
     * Reads in the exact order writeToParcel writes. Unparceled booleans are true for any byte
     * other than 0.
     */
    protected StoreProductData(Parcel in) {

        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.productId = in.readInt();
        this.title = in.readString();
        this.imgUrl = in.readString();
        this.maxPrice = in.readInt();
        this.price = in.readInt();
        this.shippable = in.readByte() != 0;
        this.onSale = in.readByte() != 0;
        this.description = in.readString();
        this.deviceName = in.readString();
        this.metaDescription = in.readString();
        this.categories = in.readString();
        this.languages = in.createTypedArrayList(LanguageData.CREATOR);
        this.tags = in.createTypedArrayList(TagData.CREATOR);
        this.subCats = in.createStringArrayList();
        this.coupons = in.createTypedArrayList(CouponData.CREATOR);
        this.faculties = in.createTypedArrayList(FacultiesData.CREATOR);
        this.subCategories = in.createTypedArrayList(SubCategoriesData.CREATOR);
        // Uses this class's own CREATOR for the nested products, matching the recursive write of
        // comp.
        this.comp = in.createTypedArrayList(CREATOR);
        this.expired = in.readByte() != 0;
        this.expiryDate = in.readLong();
        this.faqJson = in.createTypedArrayList(FAQData.CREATOR);
        this.year = in.readInt();
        this.suggestionCat = in.readString();
        this.courses = in.readString();
        this.demoUrl = in.readString();
        this.freeContent = in.readByte() != 0;
        this.subjects = in.createStringArrayList();
        this.examTypes = in.createTypedArrayList(StoreTabData.CREATOR);
        this.multiValidity = in.createTypedArrayList(MultiPackageData.CREATOR);
        this.isCompr = in.readByte() != 0;
        this.liveDoubtEnabled = in.readByte() != 0;
        this.categoryData = in.createTypedArrayList(CategoryData.CREATOR);
        this.sellingPrice = in.readInt();
        this.freeContentAvailable = in.readByte() != 0;
        this.newPkg = in.readByte() != 0;
        this.dualValidity = in.readByte() != 0;
        this.freeContentData = in.createTypedArrayList(FreeData.CREATOR);
    }

    /**
     * Android looks up this public static field to rebuild instances from a Parcel, and the comp
     * read above uses it too.
     */
    public static final Creator<StoreProductData> CREATOR = new Creator<StoreProductData>() {
        @Override
        public StoreProductData createFromParcel(Parcel in) {

            return new StoreProductData(in);
        }

        @Override
        public StoreProductData[] newArray(int size) {

            return new StoreProductData[size];
        }
    };

    @Override
    public int describeContents() {

        // Returns 0 because the object writes no file descriptors into the Parcel.
        return 0;
    }

    public int getId() {

        return productId;
    }


    /**
     * A pair of strings from the "hlsJson" payload list, in the order hlsJson then key in both the
     * Parcel write and the Parcel read. It has no no-argument constructor, so Gson allocates it
     * without calling a constructor. The outer class does not parcel its hlsObjects list.
     */
    public static class HLSObj implements Parcelable {

        @SerializedName("hlsJson")
        private String hlsJson;

        /** The highlight's text, as the package's feature lists show it. */
        @SerializedName("key")
        private String key;


        public String getHlsJson() {

            return hlsJson;
        }

        public String getKey() {
            return key;
        }

        /**
         * Reads hlsJson before key, mirroring writeToParcel.
         */
        protected HLSObj(Parcel in) {

            this.hlsJson = in.readString();
            this.key = in.readString();
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(this.hlsJson);
            dest.writeString(this.key);
        }

        @Override
        public int describeContents() {

            return 0;
        }


        public static final Parcelable.Creator<HLSObj> CREATOR = new Parcelable.Creator<HLSObj>() {
            @Override
            public HLSObj createFromParcel(Parcel in) {

                return new HLSObj(in);
            }

            @Override
            public HLSObj[] newArray(int size) {

                return new HLSObj[size];
            }
        };
    }


    /**
     * One option from the product's multiValidity list, with its own validity, mrp and sp,
     * language, tags and extension settings. It has no no-argument constructor, so Gson allocates
     * it without running field initializers: when a key such as "extensionUnit" is absent, the
     * field is null rather than "".
     */
    public static class MultiPackageData implements Parcelable {
        @SerializedName("id")
        private int packageId;
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        @SerializedName("language")
        private String language;
        @SerializedName("tags")
        private ArrayList<TagData> tags;
        @SerializedName("validity")
        private int validity;
        @SerializedName("mrp")
        private int mrp;
        @SerializedName("sp")
        private int sp;
        @SerializedName("primary")
        private Boolean primary;
        @SerializedName("dualValidity")
        public boolean dualValidity;
        @SerializedName("androidPrice")
        private Double androidPrice;
        @SerializedName("validityType")
        private int validityType = 0;
        @SerializedName("extension")
        private int extension = 0;
        @SerializedName("originalValidity")
        private int originalValidity = 0;
        @SerializedName("extensionUnit")
        private String extensionUnit = "";

        /**
         * Reads in writeToParcel order, including originalValidity before extension. After a round
         * trip, a null primary reads back as false and a null androidPrice reads back as -1.0, so
         * neither is null.
         */
        public MultiPackageData(Parcel in) {
            this.packageId = in.readInt();
            this.title = in.readString();
            this.desc = in.readString();
            this.language = in.readString();
            this.tags = in.createTypedArrayList(TagData.CREATOR);
            this.validity = in.readInt();
            this.mrp = in.readInt();
            this.sp = in.readInt();
            // The writer stores false for a null primary, so this always yields a non-null
            // Boolean.
            this.primary = in.readByte() != 0;
            this.dualValidity = in.readByte() != 0;
            this.androidPrice = in.readDouble();
            this.validityType = in.readInt();
            this.originalValidity = in.readInt();
            this.extension = in.readInt();
            this.extensionUnit = in.readString();

        }

        public Double getAndroidPrice() {
            return androidPrice;
        }

        public String getDesc() {
            return desc;
        }

        public int getExtension() {
            return extension;
        }

        public String getExtensionUnit() {
            return extensionUnit;
        }

        public String getLanguage() {
            return language;
        }

        public int getMrp() {
            return mrp;
        }

        public int getOriginalValidity() {
            return originalValidity;
        }

        public int getSp() {
            return sp;
        }

        public ArrayList<TagData> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public int getValidity() {
            return validity;
        }

        public int getValidityType() {
            return validityType;
        }

        public Boolean getPrimary() {
            return primary;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.packageId);
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.language);
            dest.writeTypedList(this.tags);
            dest.writeInt(this.validity);
            dest.writeInt(this.mrp);
            dest.writeInt(this.sp);
            // A null primary is written as false.
            dest.writeByte((byte) (Boolean.TRUE.equals(this.primary) ? 1 : 0));
            dest.writeByte((byte) (this.dualValidity ? 1 : 0));
            // A null price is written as -1 and is not restored to null on reading. Callers of an
            // unparceled object must treat -1.0 as the missing case.
            dest.writeDouble(this.androidPrice == null ? -1d : this.androidPrice);
            dest.writeInt(this.validityType);
            dest.writeInt(this.originalValidity);
            dest.writeInt(this.extension);
            dest.writeString(this.extensionUnit);
        }

        public static final Parcelable.Creator<MultiPackageData> CREATOR = new Parcelable.Creator<MultiPackageData>() {
            @Override
            public MultiPackageData createFromParcel(Parcel in) {
                return new MultiPackageData(in);
            }

            @Override
            public MultiPackageData[] newArray(int size) {
                return new MultiPackageData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The last four parameters map to fields by position, not by name: extendedValidity goes
         * to validityType, validity1 to originalValidity, extendValue to extension and extendUnit
         * to extensionUnit. The primitive primary parameter means primary is never null when built
         * here.
         */
        public MultiPackageData(int packageId, String title, String desc, String language, int validity, int mrp, int sp, boolean primary, ArrayList<TagData> tags, boolean dualValidity, Double androidPrice, int extendedValidity, int validity1, int extendValue, String extendUnit) {
            this.packageId = packageId;
            this.title = title;
            this.desc = desc;
            this.language = language;
            this.tags = tags;
            this.validity = validity;
            this.mrp = mrp;
            this.sp = sp;
            this.primary = primary;

            this.dualValidity = dualValidity;
            this.androidPrice = androidPrice;

            this.validityType = extendedValidity;
            this.originalValidity = validity1;
            this.extension = extendValue;
            this.extensionUnit = extendUnit;
        }

        public int getId() {
            return packageId;
        }
    }

    /**
     * Gson fills it from the "olcMetaJson" object, where the Java field className stands in for
     * the JSON key "class", a reserved word in Java. The outer class does not parcel this object.
     */
    public static class OLCMetaJson implements Parcelable {

        // Either a String or a Double, depending on the server payload.
        @SerializedName("start")
        private Object start;

        @SerializedName("seats")
        private String seats;

        @SerializedName("class")
        private String className;


        /**
         * readValue restores whatever writeValue stored. Only a String or a Double is kept in
         * start, so any other type, or a null, leaves start null. The className and seats strings
         * follow, in that order.
         */
        protected OLCMetaJson(Parcel in) {
            Object object = in.readValue(getClass().getClassLoader());
            if (object instanceof String) {
                this.start = (String) object;
            } else if (object instanceof Double) {
                this.start = (Double) object;
            }
            this.className = in.readString();
            this.seats = in.readString();
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // writeValue records the runtime type along with the value, so the String or Double
            // held in start comes back as the same type.
            dest.writeValue(this.start);
            dest.writeString(this.className);
            dest.writeString(this.seats);
        }

        @Override
        public int describeContents() {

            return 0;
        }

        public static final Parcelable.Creator<OLCMetaJson> CREATOR = new Parcelable.Creator<OLCMetaJson>() {
            @Override
            public OLCMetaJson createFromParcel(Parcel in) {

                return new OLCMetaJson(in);
            }

            @Override
            public OLCMetaJson[] newArray(int size) {

                return new OLCMetaJson[size];
            }
        };

        public Object getStart() {

            return this.start;
        }

        public String getClassName() {

            return this.className;
        }

        public String getSeats() {

            return this.seats;
        }

        /**
         * Returns null unless start holds a Double, which is the case when the JSON value was a
         * number.
         */
        public Double getStartAsDouble() {

            if (this.start instanceof Double) {
                return (Double) this.start;
            }
            return null;
        }

        /**
         * Returns null unless start holds a String, which is the case when the JSON value was a
         * string.
         */
        public String getStartAsString() {

            if (this.start instanceof String) {
                return (String) this.start;
            }
            return null;
        }
    }

    public static class DefaultCoupon implements Parcelable {
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("discountType")
        private String discountType;
        @Expose
        @SerializedName("discountValue")
        private Integer discountValue;
        @Expose
        @SerializedName("validityStart")
        private Long validityStart;
        @Expose
        @SerializedName("validityExpire")
        private Long validityExpire;
        @Expose
        @SerializedName("excludedPackages")
        private ArrayList<String> excludedPackages = null;
        @Expose
        @SerializedName("includedPackages")
        private ArrayList<String> includedPackages = null;
        @Expose
        @SerializedName("artefactTypeIncluded")
        private String artefactTypeIncluded;
        @Expose
        @SerializedName("artefactTypeExcluded")
        private String artefactTypeExcluded;

        public String getCode() {

            return code;
        }


        public DefaultCoupon() {
        }

        public Integer getDiscountValue() {

            return discountValue;
        }

        public Long getValidityExpire() {

            return validityExpire;
        }

        @Override
        public int describeContents() {

            return 0;
        }

        /**
         * Each nullable number goes out as a presence byte, 0 for null or 1 for a value, and the
         * value follows only when present. For example, discountValue 50 writes byte 1 then int
         * 50, while null writes byte 0 alone. The constructor below checks the same bytes in the
         * same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(this.code);
            dest.writeString(this.discountType);
            if (discountValue == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(discountValue);
            }
            if (validityStart == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(validityStart);
            }
            if (validityExpire == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(validityExpire);
            }
            // A null list is written as a marker that createStringArrayList turns back into null,
            // so null and empty stay distinct.
            dest.writeStringList(excludedPackages);
            dest.writeStringList(includedPackages);
            dest.writeString(this.artefactTypeIncluded);
            dest.writeString(this.artefactTypeExcluded);

        }

        /**
         * Mirrors writeToParcel field by field. Reading the presence byte first is what lets null
         * come back as null instead of 0.
         */
        protected DefaultCoupon(Parcel in) {

            this.code = in.readString();
            this.discountType = in.readString();
            if (in.readByte() == 0) {
                this.discountValue = null;
            } else {
                this.discountValue = in.readInt();
            }
            if (in.readByte() == 0) {
                this.validityStart = null;
            } else {
                this.validityStart = in.readLong();
            }
            if (in.readByte() == 0) {
                this.validityExpire = null;
            } else {
                this.validityExpire = in.readLong();
            }
            this.excludedPackages = in.createStringArrayList();
            this.includedPackages = in.createStringArrayList();
            this.artefactTypeIncluded = in.readString();
            this.artefactTypeExcluded = in.readString();

        }

        public static final Parcelable.Creator<DefaultCoupon> CREATOR = new Parcelable.Creator<DefaultCoupon>() {
            @Override
            public DefaultCoupon createFromParcel(Parcel source) {

                return new DefaultCoupon(source);
            }

            @Override
            public DefaultCoupon[] newArray(int size) {

                return new DefaultCoupon[size];
            }
        };
    }

    /**
     * Filled only by Gson and not Parcelable. The outer class does not parcel newTags, so
     * getRecommendedText() returns null on an unparceled product.
     */
    public static class NewTagsData {
        @SerializedName("additionalTags")
        private String additionalTags;
        @SerializedName("businessTags")
        private ArrayList<BusinessTagData> businessTags;

        public String getAdditionalTags() {

            return additionalTags;
        }

        public ArrayList<BusinessTagData> getBusinessTags() {

            return businessTags;
        }
    }

    /**
     * One business tag from NewTagsData, filled only by Gson. Every field is boxed or a reference,
     * so an absent key reads as null instead of 0. The id, createdAt and updatedAt fields have no
     * getters here.
     */
    public static class BusinessTagData {
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("endTime")
        private Long endTime;
        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        @SerializedName("tagType")
        private Integer tagType;
        @SerializedName("tagAssignedAt")
        private Long tagAssignedAt;
        @SerializedName("createdAt")
        private String createdAt;
        @SerializedName("updatedAt")
        private String updatedAt;

        public Long getEndTime() {

            return endTime;
        }

        public String getName() {

            return name;
        }

        public Long getTagAssignedAt() {

            return tagAssignedAt;
        }

        public Integer getTagType() {

            return tagType;
        }

        public String getThumbnail() {

            return thumbnail;
        }
    }

    /**
     * Per-type content counts read by Gson. Every field is boxed, so a count the payload leaves
     * out comes back as null, not 0, and callers must check before unboxing. olcCount has no
     * getter here.
     */
    public static class ProductCounts {
        @SerializedName("olcCount")
        private Integer olcCount;
        @SerializedName("booksCount")
        private Integer booksCount;
        @SerializedName("ebooksCount")
        private Integer ebooksCount;
        @SerializedName("videosCount")
        private Integer videosCount;
        @SerializedName("testSeriesCount")
        private Integer testSeriesCount;
        @SerializedName("olcDuration")
        private Float olcDuration;

        public Integer getBooksCount() {

            return booksCount;
        }

        public Integer getEbooksCount() {

            return ebooksCount;
        }

        public Float getOlcDuration() {

            return olcDuration;
        }

        public Integer getTestSeriesCount() {

            return testSeriesCount;
        }

        public Integer getVideosCount() {

            return videosCount;
        }
    }

}
