/*
 * Models one product from a store search response, deserialized by Gson, and turns its raw fields
 * into display text for listings. Most helpers read only the constructor values; the business-tag
 * helpers all start from getLatestBusinessTag, and several also compare tag end times with
 * Utils.getCurrentTime(). Count, validity and tag text come from string resources through
 * Utils.getString, and category tag text comes from the category map in AppConfig. Nothing is
 * cached, so each getter recomputes its result on every call.
 */
package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep

import com.cynerix.app.AppConfig
import com.cynerix.app.R
import com.cynerix.modules.nativestore.model.StoreProductData
import com.cynerix.modules.nativestore.model.TagData
import com.cynerix.utils.Utils

import java.text.SimpleDateFormat

import com.cynerix.modules.nativestore.CartUtils

import com.google.gson.annotations.SerializedName

/**
 * Kept so that Gson can still match fields by reflection. The imageUrl field accepts both "imgUrl"
 * and "imageUrl" keys. validityType defaults to single validity when the key is absent.
 */
@Keep
data class ProductData(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("imgUrl", alternate = ["imageUrl"]) val imageUrl: String? = null,


    @SerializedName("price") val sellingPrice: Int = 0,
    @SerializedName("categories") val categories: String? = null,
    @SerializedName("tags") val tags: ArrayList<TagData>? = null,
    @SerializedName("freeContentAvailable") val freeContent: Boolean? = null,
    @SerializedName("defaultCoupons") val defaultCoupons: StoreProductData.DefaultCoupon? = null,

    @SerializedName("dualValidity") val dualValidity: Boolean? = null,

    @SerializedName("freeLiveClassAvailable") var isFreeLiveClass: Boolean? = null,
    @SerializedName("certificationIncluded") val certificationIncluded: Boolean? = null,
    @SerializedName("certificateSampleLink") val certificateSampleLink: String? = null,
    @SerializedName("certificationType") val certificationType: Int = 0,


    @SerializedName("languages") val languages: List<LanguageInfo>? = null,
    @SerializedName("contentCount") val contentCount: StoreProductData.ProductCounts? = null,
    @SerializedName("newTags") val newTags: StoreProductData.NewTagsData? = null,
    @SerializedName("mahaPack") val mahaPack: Boolean? = null,

    @SerializedName("testPassEnabled") val testPassEnabled: Boolean? = null,
    @SerializedName("examTestPass") val examTestPass: String? = null,
    @SerializedName("courseTestPass") val courseTestPass: String? = null,
    @SerializedName("examTestPassWebUrl") val examTestPassWebUrl: String? = null,
    @SerializedName("courseTestPassWebUrlId") val courseTestPassWebUrlId: String? = null,
    @SerializedName("validityType") val validityType: Int = ProductValidityType.SINGLE_VALIDITY.value,
    @SerializedName("extension") val extension: Int = 0,
    @SerializedName("extensionUnit") val extensionUnit: String = "",
    @SerializedName("categoryList") val categoryList: List<String>? = null
) {

    // Category keys checked in this order for the additional tag text
    private val priorityList = listOf("ONLINE_LIVE_CLASSES", "TEST_SERIES", "VIDEOS", "EBOOKS", "BOOKS")

    // The parameters are the caller's display strings. If dualValidity is true the first one is
    // returned. If certification is not included, the last product tag is returned, which may be
    // null. Otherwise the certification string is returned.
    fun getDualValidityValue(DualValidity: String, CertificationIncluded: String): String? {
        return when {
            dualValidity == true -> DualValidity
            certificationIncluded != true -> getProductTag()
            else -> CertificationIncluded
        }
    }

    fun getMultipleValidityString(
        tripleValidityString: String,
        dualValidityString: String,
        certificationIncludedString: String
    ): String? {
        // isMultipleValidityAvailable is also true for a single-validity product whose extension
        // is positive. That case ends in the else branch below.
        return when {
            isMultipleValidityAvailable() -> {
                when (validityType) {
                    ProductValidityType.TRIPLE_VALIDITY.value -> {
                        // For example, validityType 3, extension 6 and unit "months" give "3X + 6
                        // months". A zero extension falls back to the caller's string.
                        if (extension > 0) {
                            "3X + $extension $extensionUnit"
                        } else {
                            tripleValidityString
                        }
                    }
                    ProductValidityType.DUAL_VALIDITY.value -> {
                        if (extension > 0) {
                            "2X + $extension $extensionUnit"
                        } else {
                            dualValidityString
                        }
                    }
                    else -> {
                        // For example, single validity with extension 2 and unit "days" gives "+2
                        // days".
                        if (extension > 0) {
                            "+$extension $extensionUnit"
                        } else {
                            ""
                        }
                    }
                }
            }
            // Only reached for single validity with no extension.
            certificationIncluded != true -> getProductTag()
            else -> certificationIncludedString
        }
    }

    // Shortens counts above a thousand to "Nk" / "Nk+" form
    private fun getCountText(count: Int, appendString: String): String? {
        // An exact multiple of a thousand becomes a whole "k" value: 2000 gives "2k Videos".
        // Callers pass only positive counts.
        return when {
            (count % 1000 == 0) -> "${count / 1000}k $appendString"
            (count > 1000) -> {
                val storeCount = when {
                    // The leading digits are cut off rather than rounded: 1500 gives "1k+", 12345
                    // gives "12k+" and 123456 gives "123k+".
                    count > 100000 -> count.toString().substring(0, 3)
                    count > 10000 -> count.toString().substring(0, 2)
                    else -> "${count.toString()[0]}"
                }
                "${storeCount}k+ $appendString"
            }
            (count > 0) -> "$count $appendString"
            else -> null
        }
    }

    // Returns null when there are no content counts or the video count is zero or less.
    fun getVideosCountText(): String? {
       contentCount?.videosCount?.let { videos ->
           if (videos > 0) {
                return getCountText(videos, Utils.getString(R.string.videos))
           }
       }

        return null
    }

    fun getOlcCountText(): String? {
        // olcDuration is converted with toInt, so any fractional hours are dropped before
        // formatting.
        if (contentCount != null && contentCount.olcDuration != null && contentCount.olcDuration > 0) {
            val olc = contentCount.olcDuration.toInt()

            // Uses the same thousand-based shortening as getCountText, but fills it into the
            // hour-specific string resources.
            return when {
                (olc % 1000 == 0) -> {
                    Utils.getString(R.string.olc_hours_with_k, "${olc / 1000}")
                }
                (olc > 1000) -> {
                    val olcText = when {
                        olc > 100000 -> olc.toString().substring(0, 3)
                        olc > 10000 -> olc.toString().substring(0, 2)
                        else -> "${olc.toString()[0]}"
                    }
                    Utils.getString(R.string.olc_hours_with_k_plus, olcText)
                }
                (olc > 0) -> {
                    Utils.getString(R.string.olc_hours, contentCount.olcDuration.toInt())
                }
                else -> null
            }
        }

        return null
    }

    fun getBooksCountText(): String? {
        contentCount?.booksCount?.let { books ->
            if (books > 0) {
                return getCountText(books, Utils.getString(R.string.my_books))
            }
        }

        return null
    }

    fun getEbooksCountText(): String? {
        contentCount?.ebooksCount?.let { eBooks ->
            if (eBooks > 0) {
                return getCountText(eBooks, Utils.getString(R.string.my_ebooks))
            }
        }

        return null
    }

    fun getTestSeriesCountText(): String? {
        contentCount?.testSeriesCount?.let { testSeries ->
            if (testSeries > 0) {
                // Unlike the other count helpers, this label is a fixed literal rather than a
                // string resource.
                return getCountText(testSeries, "Mock Tests")
            }
        }

        return null
    }

    fun getProductTag(): String? {
        // Returns the last tag's text, so the order of the server list decides which tag is shown.
        if (this.tags.isNullOrEmpty()) {
            return null
        }

        return this.tags[this.tags.size - 1].text
    }

    fun getProductLanguage(): String? {
        if (this.languages.isNullOrEmpty()) {
            return null
        }

        // Prefers the first language marked default that has a non-empty name. Otherwise it
        // returns the first entry's name, or null if that name is empty.
        for (i in this.languages.indices) {
            if (this.languages[i].isDefault == true &&
                !this.languages[i].name.isNullOrEmpty()) {
                return this.languages[i].name
            }
        }

        return if (this.languages[0].name.isNullOrEmpty()) {
            null
        } else {
            this.languages[0].name
        }
    }

    private fun gmtToMilliseconds(gmtTimestamp: String): Long {
        // The pattern expects milliseconds and an ISO-style offset such as "+05:30" or "Z". A new
        // formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

        var date: Long = -1

        try {
            date = format.parse(gmtTimestamp)?.time ?: -1
        } catch (e: Exception) {
            // unparseable timestamp, -1 is returned
        }

        return date

    }

    // Returns the only business tag, or the one with the newest timestamp
    private fun getLatestBusinessTag(): StoreProductData.BusinessTagData? {
        // Null newTags, or an empty business tag list, yields null.
        newTags?.let { tagData ->
            if (tagData.businessTags.isEmpty()) {
                return null
            } else if (tagData.businessTags.size == 1) {
                return tagData.businessTags[0]
            } else {
                // With two or more tags, each tag must have tagAssignedAt set, or !! throws.
                if (tagData.businessTags.size > 1) {
                    val size = tagData.businessTags.size
                    var timeStamp = 0L
                    var businessTag: StoreProductData.BusinessTagData? = null

                    for (index in 0 until size) {
                        val tagTimeStamp = tagData.businessTags[index].tagAssignedAt!!

                        // The strict comparison keeps the earliest index on equal timestamps. Tags
                        // with a timestamp of zero or less are never picked, so the result can be
                        // null.
                        if (tagTimeStamp > timeStamp) {
                            timeStamp = tagTimeStamp
                            businessTag = tagData.businessTags[index]
                        }
                    }

                    return businessTag
                }
            }
        }

        return null
    }

    fun getBusinessTagThumbnail(): String? {
        val businessTag = getLatestBusinessTag()
        // A thumbnail is returned only when the latest tag is available and its thumbnail is
        // non-empty.
        if (isBusinessTagAvailable() && businessTag != null &&
            businessTag.thumbnail != null &&
            businessTag.thumbnail.isNotEmpty()) {
            return businessTag.thumbnail
        }

        return null
    }

    fun getBusinessTagSaleTime(): Long {
        val businessTag = getLatestBusinessTag()
        val saleTime = businessTag?.endTime

        // Checks any tag type's end time, and returns 0 when the tag is unavailable or its end has
        // passed.
        if (isBusinessTagAvailable() && saleTime != null && saleTime > Utils.getCurrentTime()) {
            return saleTime
        }

        return 0
    }

    fun getBusinessTagText(): String {
        var returnVal = ""
        val businessTag = getLatestBusinessTag()
        if (isBusinessTagAvailable()) {
            // A price-drop tag uses the fixed resource text, while sale and custom tags show the
            // tag's own name. The !! on name throws when that name is null. Any other type leaves
            // the empty string.
            when (businessTag?.tagType) {
                BusinessTagType.PRICE_DROPPED.value -> {
                    returnVal = Utils.getString(R.string.price_dropped_text)
                }
                BusinessTagType.SALE.value -> {
                    returnVal = businessTag?.name!!
                }
                BusinessTagType.CUSTOM.value -> {
                    returnVal = businessTag?.name!!
                }
            }
        }

        return returnVal
    }

    fun getBusinessTagPriceDropText(): String? {
        // getLatestBusinessTag runs twice here, and once more inside isBusinessTagAvailable.
        return if (!isBusinessTagAvailable() || getLatestBusinessTag() == null) {
            null
        } else {
            getLatestBusinessTag()?.name
        }
    }

    // A sale tag counts only while its end time has not passed
    fun isBusinessTagAvailable(): Boolean {
        val latestBusinessTag = getLatestBusinessTag()
        val tagType = latestBusinessTag?.tagType
        // Tag types must be positive. A sale tag must also have endTime set, since !! throws on
        // null.
        return latestBusinessTag != null &&
                tagType != null && tagType > 0 &&
                !(tagType == BusinessTagType.SALE.value &&
                        latestBusinessTag.endTime!! <= Utils.getCurrentTime())
    }

    fun isBusinessTagSaleType(): Boolean {
        val latestBusinessTag = getLatestBusinessTag()
        // Unlike isBusinessTagAvailable, a sale tag with a null endTime just yields false here
        // instead of throwing.
        return newTags != null &&
                latestBusinessTag != null &&
                latestBusinessTag.tagType == BusinessTagType.SALE.value && latestBusinessTag.endTime != null &&
                latestBusinessTag.endTime!! > Utils.getCurrentTime()
    }

    fun isBusinessTagPriceDropType(): Boolean {
        val latestBusinessTag = getLatestBusinessTag()
        return newTags != null && latestBusinessTag != null &&
                latestBusinessTag.tagType == BusinessTagType.PRICE_DROPPED.value
    }

    fun getAdditionalTagText(): String? {
        // A non-empty additionalTags value from the server takes precedence over any mapped text.
        if (!newTags?.additionalTags.isNullOrEmpty()) {
            return newTags?.additionalTags
        }

        // The categories are split on commas without trimming, so " EBOOKS" with a leading space
        // does not match "EBOOKS".
        val categoryList = categories?.split(",")
        val catMap = AppConfig.getInstance().categoryTagMap
        return when {
            // Mahapack products use the "MAHAPACK" entry before any category lookup.
            mahaPack == true && catMap != null && catMap.containsKey("MAHAPACK") -> {
                catMap.get("MAHAPACK")
            }
            else -> {
                // For example, categories "VIDEOS,TEST_SERIES" return the map entry for
                // TEST_SERIES, because it comes earlier in priorityList.
                for (cat in priorityList) {
                    if (categoryList != null && categoryList.contains(cat) && catMap != null && catMap.containsKey(cat)) {
                        return catMap.get(cat)
                    }
                }

                null
            }
        }
    }

    fun getFreeContentTitle(): String {
        return when {
            !categoryList.isNullOrEmpty() -> {
                when {
                    // TEST_SERIES wins over "E-BOOKS" when both are listed. Note that this literal
                    // differs from the "EBOOKS" key used in priorityList.
                    categoryList.contains("TEST_SERIES") -> Utils.getString(R.string.free_mocks_available)

                    categoryList.contains("E-BOOKS") -> Utils.getString(R.string.free_content_available)

                    else -> Utils.getString(R.string.free_content)
                }
            }
            else -> {
                Utils.getString(R.string.free_content)
            }
        }
    }

    // The result is the Int sellingPrice when there is no coupon or the coupon has expired.
    // Otherwise it is the output of CartUtils.toDisplayString, so callers must handle both types.
    fun getDiscountedPrice(): Any? {
        val coupon = defaultCoupons

        return when {
            coupon == null -> sellingPrice
            (coupon.validityExpire != null) && (Utils.isDefaultCouponExpired(coupon.validityExpire)) -> sellingPrice
            else -> {
               // discountValue is treated as a percentage, and !! throws if it is null. For
               // example, price 500 with a discount of 20 gives 500 - 0.2 × 500 = 400.0.
               CartUtils.toDisplayString((sellingPrice -
                (((coupon.discountValue!!).toFloat() / 100) * sellingPrice)))
            }
        }
    }

    fun isDefaultCouponExpired(): Boolean {
        return if (defaultCoupons == null) {
            true
        } else {
            (defaultCoupons.validityExpire == null) || (Utils.isDefaultCouponExpired(defaultCoupons.validityExpire))
        }
    }

    fun isMultipleValidityAvailable(): Boolean {
        return (validityType == ProductValidityType.DUAL_VALIDITY.value) || (validityType == ProductValidityType.TRIPLE_VALIDITY.value) || extension > 0
    }

    // These values match the server's validityType integers.
    enum class ProductValidityType(val value: Int) {
        SINGLE_VALIDITY(1), DUAL_VALIDITY(2), TRIPLE_VALIDITY(3)
    }

    // These values match the server's tagType integers. Zero or a negative value means no business
    // tag.
    enum class BusinessTagType(val value: Int) {
        PRICE_DROPPED(1),
        SALE(2),
        CUSTOM(3)
    }

    // Always returns a number, because certificationType defaults to 0.
    fun getCertificateType(): Int? {
        return certificationType
    }

    fun isCertificationIncluded(): Boolean? {
        return certificationIncluded
    }

    fun isCertificationLink(): String? {
        return certificateSampleLink
    }

    fun isDualValidity(): Boolean? {
        return dualValidity
    }

    fun isFreeContentAvailable(): Boolean? {
        return freeContent
    }
}
