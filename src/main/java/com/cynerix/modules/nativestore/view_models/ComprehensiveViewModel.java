package com.cynerix.modules.nativestore.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.core.data.Resource;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;

import e9.PkgDataApi;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import com.google.gson.annotations.SerializedName;

/**
 * Loads one package catalogue by id and publishes it as a Resource. Status 0 carries the response;
 * statuses 3, 4 and 5 carry null data.
 */
public class ComprehensiveViewModel extends ViewModel {

    private MutableLiveData<Resource<PkgDataResponse>> pkgLiveData;

    /**
     * The id is appended to PkgDataApi.URL with no separator, so pkgId 42 gives URL + "42". Every
     * call starts a new request and none is cancelled, so results reach pkgLiveData in completion
     * order, not call order.
     */
    private void loadPkgData(int pkgId) {
        String url = PkgDataApi.URL + pkgId;
        MainApp.getInstance().getAppComponent().getApiService().getPkgData(url)
                .x(sx.a_2.b())
                .o(sx.a_2.b())
                .a(new qx.a_2<PkgDataResponse>() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void c(PkgDataResponse pkgData) {
                        Resource<PkgDataResponse> resource;
                        // A null body gets status 3, the same code onError uses for throwables it
                        // does not recognise.
                        if (pkgData == null) {
                            resource = new Resource<>(null, 3);
                        } else {

                            resource = new Resource<>(pkgData, 0);
                        }
                        pkgLiveData.n(resource);
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Resource<PkgDataResponse> resource;
                        // TimeoutException and SocketException are tested before IOException, so a
                        // socket failure gets status 5 even though SocketException is an
                        // IOException.
                        if ((e instanceof TimeoutException) || (e instanceof SocketException)) {
                            resource = new Resource<>(null, 5);
                        } else if (e instanceof IOException) {
                            resource = new Resource<>(null, 4);
                        } else if (e instanceof SocketException) {
                            resource = new Resource<>(null, 4);
                        } else {
                            resource = new Resource<>(null, 3);
                        }
                        pkgLiveData.n(resource);
                        dispose();
                    }
                });
    }


    /**
     * The LiveData is created on the first call and reused afterwards. Observers from earlier
     * calls therefore also receive later loads, including loads for other ids. Each call fetches
     * again, even for the same id.
     */
    public LiveData<Resource<PkgDataResponse>> observePkgData(int pkgId) {
        if (pkgLiveData == null) {
            pkgLiveData = new MutableLiveData<>();
        }
        loadPkgData(pkgId);
        return pkgLiveData;
    }

    /**
     * Wrapper for the response body; the catalogue sits under "data", then "pkgResponse".
     */
    public class PkgDataResponse extends ResponseMetadata {

        @SerializedName("data")
        PkgDataEnvelope data;

        public PkgDataEnvelope getData() {
            return data;
        }
    }

    public class PkgDataEnvelope {
        @SerializedName("pkgResponse")
        PkgCatalog pkgResponse;

        public PkgCatalog getPkgResponse() {
            return pkgResponse;
        }
    }

    /**
     * Counts and lists are mapped as separate keys, so a count such as videosCount need not equal
     * the size of its list.
     */
    public class PkgCatalog {

        @SerializedName("title")
        String title;

        @SerializedName("videosCount")
        int videosCount;
        @SerializedName("olcCount")
        int olcCount;
        @SerializedName("ebooksCount")
        int ebooksCount;
        @SerializedName("testSeriesCount")
        int testSeriesCount;

        @SerializedName("models3DCount")
        int models3DCount;

        @SerializedName("videoPkgs")
        ArrayList<PkgData> videoPkgs;
        @SerializedName("ebooksPkgs")
        ArrayList<PkgData> ebooksPkgs;
        @SerializedName("testPkgs")
        ArrayList<PkgData> testPkgs;
        @SerializedName("models3DPkgs")
        ArrayList<PkgData> models3DPkgs;

        @SerializedName("liveClasses")
        ArrayList<PkgData> liveClasses;

        public int getEbooksCount() {
            return ebooksCount;
        }

        public ArrayList<PkgData> getEbooksPkgs() {
            return ebooksPkgs;
        }

        public ArrayList<PkgData> getLiveClasses() {
            return liveClasses;
        }

        public int getOlcCount() {
            return olcCount;
        }

        public int getModels3DCount() {
            return models3DCount;
        }

        public ArrayList<PkgData> getModels3DPkgs() {
            return models3DPkgs;
        }

        public ArrayList<PkgData> getTestPkgs() {
            return testPkgs;
        }

        public int getTestSeriesCount() {
            return testSeriesCount;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<PkgData> getVideoPkgs() {
            return videoPkgs;
        }

        public int getVideosCount() {
            return videosCount;
        }
    }

    /**
     * Static, unlike the other nested types, so CREATOR can build instances without an enclosing
     * view model.
     */
    public static class PkgData implements Parcelable {

        @SerializedName("imgUrl")
        String imgUrl;
        @SerializedName("title")
        String title;
        @SerializedName("desc")
        String desc;

        @SerializedName("videosCount")
        int videosCount;
        @SerializedName("olcCount")
        int olcCount;
        @SerializedName("ebooksCount")
        int ebooksCount;
        @SerializedName("testSeriesCount")
        int testSeriesCount;

        @SerializedName("models3DCount")
        int models3DCount;


        @SerializedName("pkgId")
        int pkgId;


        @SerializedName("freeVideosCount")
        int freeVideosCount;
        @SerializedName("freeOlcCount")
        int freeOlcCount;
        @SerializedName("freeEbooksCount")
        int freeEbooksCount;
        @SerializedName("freeTestSeriesCount")
        int freeTestSeriesCount;


        @SerializedName("liveTest")
        boolean liveTest;

        @SerializedName("liveTestCount")
        int liveTestCount;

        /**
         * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
         * names, so swapping one pair shifts every later value. Fields not written there,
         * freeOlcCount among them, stay at their defaults after unparceling.
         */
        protected PkgData(Parcel in) {
            imgUrl = in.readString();
            title = in.readString();
            pkgId = in.readInt();
            desc = in.readString();
            ebooksCount = in.readInt();
            videosCount = in.readInt();
            testSeriesCount = in.readInt();
            olcCount = in.readInt();
            freeVideosCount = in.readInt();
            freeTestSeriesCount = in.readInt();
            freeEbooksCount = in.readInt();
            liveTestCount = in.readInt();
            // Stored as one byte; any nonzero byte reads back as true.
            liveTest = in.readByte() != 0;
            models3DCount = in.readInt();
        }

        public int getEbooksCount() {
            return ebooksCount;
        }

        public int getFreeOlcCount() {
            return freeOlcCount;
        }

        public int getFreeVideosCount() {
            return freeVideosCount;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getLiveTestCount() {
            return liveTestCount;
        }

        public int getModels3DCount() {
            return models3DCount;
        }

        public int getOlcCount() {
            return olcCount;
        }

        public int getPkgId() {
            return pkgId;
        }

        public int getTestSeriesCount() {
            return testSeriesCount;
        }

        public String getTitle() {
            return title;
        }

        public int getVideosCount() {
            return videosCount;
        }

        public boolean isLiveTest() {
            return liveTest;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
            dest.writeString(title);
            dest.writeInt(pkgId);
            dest.writeString(desc);
            dest.writeInt(ebooksCount);
            dest.writeInt(videosCount);
            dest.writeInt(testSeriesCount);
            dest.writeInt(olcCount);
            dest.writeInt(freeVideosCount);
            dest.writeInt(freeTestSeriesCount);
            dest.writeInt(freeEbooksCount);
            dest.writeInt(liveTestCount);
            dest.writeByte((byte) (liveTest ? 1 : 0));
            dest.writeInt(models3DCount);
        }

        /**
         * Required by Parcelable to rebuild PkgData and PkgData arrays from a Parcel.
         */
        public static final Creator<PkgData> CREATOR = new Creator<PkgData>() {
            @Override
            public PkgData createFromParcel(Parcel in) {
                return new PkgData(in);
            }

            @Override
            public PkgData[] newArray(int size) {
                return new PkgData[size];
            }
        };
    }
}
