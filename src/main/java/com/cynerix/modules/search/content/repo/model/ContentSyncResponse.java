/*
 * Models a paged content-sync reply that Gson fills from JSON. The outer object holds one "data"
 * block, which carries a page of content entries plus a count and page-position numbers. Each
 * content entry has an id, order and parent ids, a deleted flag, timestamp strings, a title, an
 * image URL and six lists of filter items. All three classes define value equality, matching hash
 * codes and readable toString output built from their deserialized fields, so parsed instances can
 * be compared or kept in hash-based collections.
 */
package com.cynerix.modules.search.content.repo.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.google.gson.annotations.SerializedName;



import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ContentSyncResponse extends ResponseMetadata {

    /**
     * Stays null when the JSON has no "data" key, and equals and hashCode below handle that case.
     */
    @SerializedName("data")
    private ContentData data;

    public final ContentData getData() {
        return data;
    }

    /**
     * Gson writes these private fields directly through reflection, so the class needs no setters,
     * and the getters hand back the stored lists without copying.
     */
    public static final class ContentData {
        @SerializedName("packageList")


        private List<ContentResponse> packageList;

        /**
         * A missing key leaves count, currentPageNumber or totalPageCount at Java's default of 0.
         */
        @SerializedName("count")
        private int count;

        @SerializedName("currentPageNumber")
        private int currentPageNumber;

        @SerializedName("totalPageCount")
        private int totalPageCount;

        public final int getCount() {
            return count;
        }

        public final int getCurrentPageNumber() {
            return currentPageNumber;
        }

        public final List<ContentResponse> getPackageList() {
            return packageList;
        }

        public final int getTotalPageCount() {
            return totalPageCount;
        }

        /**
         * Two blocks are equal when their package lists match and all three page numbers are
         * identical. The class is final, so the instanceof test cannot admit a subclass.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ContentData)) return false;

            ContentData that = (ContentData) o;

            // Objects.equals treats two nulls as equal and otherwise calls equals, so the
            // lists match element by element in order.
            if (!Objects.equals(packageList, that.packageList)) return false;
            if (count != that.count) return false;
            if (currentPageNumber != that.currentPageNumber) return false;
            return totalPageCount == that.totalPageCount;
        }

        @Override
        public int hashCode() {
            // Combines the fields with the usual multiply-by-31 scheme: for a null list, count 2,
            // page 1 and total 3, the result goes 0, then 2, then 63, and finally 1956.
            int result = packageList == null ? 0 : packageList.hashCode();
            result = 31 * result + count;
            result = 31 * result + currentPageNumber;
            result = 31 * result + totalPageCount;
            return result;
        }

        @Override
        public String toString() {
            return "ContentData(packageList=" + packageList + ", count=" + count + ", currentPageNumber=" + currentPageNumber + ", totalPageCount=" + totalPageCount + ")";
        }

        /**
         * One entry of the page; equals compares every one of its fourteen fields, not only
         * contentId.
         */
        public static final class ContentResponse {
            /**
             * The JSON key "id" fills contentId, and toString prints it back under the label "id".
             */
            @SerializedName("id")
            private long contentId;

            @SerializedName("orderId")
            private String orderId;

            @SerializedName("parentId")
            private int parentId;

            /**
             * A missing "deleted" key reads as false, the boolean default.
             */
            @SerializedName("deleted")
            private boolean deleted;

            /**
             * Both timestamps are kept as raw strings, so equality compares their text exactly.
             */
            @SerializedName("updatedAt")
            private String updatedAt;

            @SerializedName("expiryAt")
            private String expiryAt;

            @SerializedName("title")
            private String title;

            @SerializedName("imgUrl")
            private String imgUrl;

            @SerializedName("categories")
            private List<FilterItem> categories;

            /**
             * The JSON key "contentTypes" fills this field, which is typed as ArrayList while the
             * other five filter lists use List.
             */
            @SerializedName("contentTypes")
            private ArrayList<FilterItem> subCategories;

            @SerializedName("courses")
            private List<FilterItem> courses;

            @SerializedName("languages")
            private List<FilterItem> languages;

            @SerializedName("faculties")
            private List<FilterItem> faculties;

            @SerializedName("examTypes")
            private List<FilterItem> examTypes;

            public final List<FilterItem> getCategories() {
                return categories;
            }

            public final List<FilterItem> getCourses() {
                return courses;
            }

            public final boolean getDeleted() {
                return deleted;
            }

            public final List<FilterItem> getExamTypes() {
                return examTypes;
            }

            public final String getExpiryAt() {
                return expiryAt;
            }

            public final List<FilterItem> getFaculties() {
                return faculties;
            }

            public final long getContentId() {
                return contentId;
            }

            public final String getImgUrl() {
                return imgUrl;
            }

            public final List<FilterItem> getLanguages() {
                return languages;
            }

            public final String getOrderId() {
                return orderId;
            }

            public final int getParentId() {
                return parentId;
            }

            public final ArrayList<FilterItem> getSubCategories() {
                return subCategories;
            }

            public final String getTitle() {
                return title;
            }

            public final String getUpdatedAt() {
                return updatedAt;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof ContentResponse)) return false;

                ContentResponse that = (ContentResponse) o;

                // Fields are checked in declaration order, and the first mismatch returns false.
                if (contentId != that.contentId) return false;
                if (!Objects.equals(orderId, that.orderId)) return false;
                if (parentId != that.parentId) return false;
                if (deleted != that.deleted) return false;
                if (!Objects.equals(updatedAt, that.updatedAt)) return false;
                if (!Objects.equals(expiryAt, that.expiryAt)) return false;
                if (!Objects.equals(title, that.title)) return false;
                if (!Objects.equals(imgUrl, that.imgUrl)) return false;
                // List equality compares elements in order, so these checks depend on FilterItem's
                // own equals.
                if (!Objects.equals(categories, that.categories)) return false;
                if (!Objects.equals(subCategories, that.subCategories)) return false;
                if (!Objects.equals(courses, that.courses)) return false;
                if (!Objects.equals(languages, that.languages)) return false;
                if (!Objects.equals(faculties, that.faculties)) return false;
                if (!Objects.equals(examTypes, that.examTypes)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // Long.hashCode folds the 64-bit id into an int by XORing its high and low halves,
                // so a contentId of 5 starts the result at 5.
                int result = Long.hashCode(contentId);
                result = 31 * result + (orderId == null ? 0 : orderId.hashCode());
                result = 31 * result + parentId;
                // A boolean adds 1 or 0, and each null reference adds 0 before the next multiply
                // by 31.
                result = 31 * result + (deleted ? 1 : 0);
                result = 31 * result + (updatedAt == null ? 0 : updatedAt.hashCode());
                result = 31 * result + (expiryAt == null ? 0 : expiryAt.hashCode());
                result = 31 * result + (title == null ? 0 : title.hashCode());
                result = 31 * result + (imgUrl == null ? 0 : imgUrl.hashCode());
                result = 31 * result + (categories == null ? 0 : categories.hashCode());
                result = 31 * result + (subCategories == null ? 0 : subCategories.hashCode());
                result = 31 * result + (courses == null ? 0 : courses.hashCode());
                result = 31 * result + (languages == null ? 0 : languages.hashCode());
                result = 31 * result + (faculties == null ? 0 : faculties.hashCode());
                result = 31 * result + (examTypes == null ? 0 : examTypes.hashCode());
                return result;
            }

            @Override
            public String toString() {
                return "ContentResponse(id=" + contentId + ", orderId=" + orderId + ", parentId=" + parentId + ", deleted=" + deleted + ", updatedAt=" + updatedAt + ", expiryAt=" + expiryAt + ", title=" + title + ", imgUrl=" + imgUrl + ", categories=" + categories + ", subCategories=" + subCategories + ", courses=" + courses + ", languages=" + languages + ", faculties=" + faculties + ", examTypes=" + examTypes + ")";
            }
        }
    }

    /**
     * Equality of the outer response depends only on its data block, using the same null-aware
     * Objects.equals rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentSyncResponse)) return false;

        ContentSyncResponse that = (ContentSyncResponse) o;

        if (!Objects.equals(data, that.data)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null data block hashes to 0, and otherwise ContentData's own hash is
        // used.
        return data == null ? 0 : data.hashCode();
    }

    @Override
    public String toString() {
        // Prints the nested data through its own toString, so the whole page of entries appears in
        // one string.
        return "ContentSyncResponse(data=" + data + ")";
    }
}
