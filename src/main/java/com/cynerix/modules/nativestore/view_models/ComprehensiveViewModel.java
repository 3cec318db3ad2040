/*
 * Fetches one package's data over the network and exposes the outcome as a LiveData of Resource.
 * observePkgData creates the shared pkgLiveData on first use and then calls loadPkgData.
 * loadPkgData runs the request on the io scheduler and posts a success, a data error or an error
 * wrapper into that same LiveData. Every call to observePkgData returns the same object and adds a
 * new result to it.
 */
package com.cynerix.modules.nativestore.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.core.data.Resource;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.cynerix.modules.nativestore.util.StoreProductUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import com.google.gson.annotations.SerializedName;

public class ComprehensiveViewModel extends ViewModel {

    /**
     * Null until observePkgData runs. loadPkgData posts into it without a null check, so it must
     * only be reached through observePkgData.
     */
    private MutableLiveData<Resource<PkgDataResponse>> pkgLiveData;

    /**
     * The id is appended to StoreProductUrls.PKG_DATA with no separator, so pkgId 42 gives URL + "42". Every
     * call starts a new request and none is cancelled, so results reach pkgLiveData in completion
     * order, not call order.
     */
    private void loadPkgData(int pkgId) {
        String url = StoreProductUrls.PKG_DATA + pkgId;
        MainApp.getInstance().getAppComponent().getApiService().getPkgData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new DisposableSingleObserver<PkgDataResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(PkgDataResponse pkgData) {
                        Resource<PkgDataResponse> resource;
                        // A null body is reported as DataError(3) rather than as a success with no
                        // payload.
                        if (pkgData == null) {
                            resource = new Resource.DataError<>(3);
                        } else {

                            resource = new Resource.Success<>(pkgData);
                        }
                        // Results arrive on the io scheduler, not the main thread, so postValue is
                        // used, which hands the value over to the main thread; setValue would not
                        // work here.
                        pkgLiveData.postValue(resource);
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Resource<PkgDataResponse> resource;
                        // Timeouts and socket failures carry the throwable itself in
                        // Resource.Error. Any other IOException becomes NetworkError(4), and
                        // everything else becomes DataError(3). For example,
                        // SocketTimeoutException is an IOException but neither a TimeoutException
                        // nor a SocketException, so it yields NetworkError(4).
                        if ((e instanceof TimeoutException) || (e instanceof SocketException)) {
                            resource = (Resource) new Resource.Error(e);
                        } else if (e instanceof IOException) {
                            resource = new Resource.NetworkError<>(4);
                        } else if (e instanceof SocketException) {
                            resource = new Resource.NetworkError<>(4);
                        } else {
                            resource = new Resource.DataError<>(3);
                        }
                        pkgLiveData.postValue(resource);
                        dispose();
                    }
                });
    }


    /**
     * Each call reuses the LiveData created on the first call and starts a fresh request. An
     * observer attached for an earlier id therefore also receives the results for later ids.
     */
    public LiveData<Resource<PkgDataResponse>> observePkgData(int pkgId) {
        if (pkgLiveData == null) {
            pkgLiveData = new MutableLiveData<>();
        }
        loadPkgData(pkgId);
        return pkgLiveData;
    }




}
