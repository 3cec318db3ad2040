/*
 * Loads the order list and exposes it as a LiveData of Resource. observeOrders lazily creates
 * orderListLiveData and triggers fetchOrders. fetchOrders requests PaymentUrls.ORDERS on the io
 * scheduler, observes on the main thread and posts either the list or an error wrapper.
 */
package com.cynerix.modules.nativestore.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.core.data.Resource;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.model.order.MyOrderData;

import com.cynerix.modules.nativestore.util.PaymentUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import com.google.gson.annotations.SerializedName;

public class MyOrderViewModel extends ViewModel {

    /**
     * Null until observeOrders runs. fetchOrders posts into it without a check, so it relies on
     * being reached through observeOrders.
     */
    private MutableLiveData<Resource<List<MyOrderData>>> orderListLiveData;

    private void fetchOrders() {

        HashMap<String, String> params = new HashMap<>();

        String url = PaymentUrls.ORDERS;

        MainApp.getInstance().getAppComponent().getApiService().getOrders(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<MyOrderListDataResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(MyOrderListDataResponse response) {

                        // A null body or a false success flag goes through onError with a plain
                        // Exception, which ends in DataError(3) below.
                        if (response != null && response.success) {
                            Resource<List<MyOrderData>> resource = new Resource.Success<>(response.cartProductDataList);
                            orderListLiveData.postValue(resource);
                            dispose();
                        } else {
                            onError(new Exception());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        Resource<List<MyOrderData>> orderResource;
                        // The IOException test comes first, so a SocketException becomes
                        // NetworkError(4) here, whereas ComprehensiveViewModel maps it to
                        // Resource.Error. Only TimeoutException still reaches Resource.Error.
                        if (e instanceof IOException) {
                            orderResource = new Resource.NetworkError<>(4);
                        } else if ((e instanceof TimeoutException) || (e instanceof SocketException)) {
                            orderResource = (Resource) new Resource.Error(e);
                        } else if (e instanceof SocketException) {
                            orderResource = new Resource.NetworkError<>(4);
                        } else {
                            orderResource = new Resource.DataError<>(3);
                        }
                        orderListLiveData.postValue(orderResource);
                        dispose();


                    }
                });
    }


    /**
     * Every call starts a new fetch and returns the same LiveData once it exists, so refreshing
     * the list means calling this again.
     */
    public LiveData<Resource<List<MyOrderData>>> observeOrders() {

        if (orderListLiveData == null) {
            orderListLiveData = new MutableLiveData<>();
        }
        fetchOrders();
        return orderListLiveData;
    }


}
