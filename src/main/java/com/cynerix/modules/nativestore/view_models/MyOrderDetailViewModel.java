/*
 * Backs an order detail screen with three independent network lookups: the order's details, the
 * top sellers for that order, and whether a package has been purchased. Each public entry point
 * starts an RxJava request on the io scheduler, observes it on the main thread and posts the
 * outcome into a LiveData field created with the instance. Repeated calls therefore feed the same
 * LiveData rather than creating new ones. Order details and top sellers are wrapped in Resource
 * values whose error kind depends on the exception type, while the purchase check reduces its
 * outcome to a Boolean.
 */
package com.cynerix.modules.nativestore.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.core.data.Resource;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.model.order.MyOrderDetailData;
import com.cynerix.modules.nativestore.pojo.TopSellerData;

import com.cynerix.modules.nativestore.util.PaymentUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;

import com.cynerix.modules.gold.shared.net.GoldApi;

import com.google.gson.annotations.SerializedName;

public class MyOrderDetailViewModel extends ViewModel{

    /**
     * Created with the instance, so the observe and getter methods never return null.
     */
    private MutableLiveData<Resource<TopSellerData>> topSellerLiveData =
        new MutableLiveData<>();

    /**
     * Holds the latest result of checkPackagePurchased. It stays empty until a call fails or
     * succeeds with a purchase entry.
     */
    private MutableLiveData<Boolean> purchasedLiveData =
        new MutableLiveData<>();

    GoldApi dataSource;


    /**
     * Starts a new top-seller request on every call and returns the same LiveData. Results of
     * successive calls arrive on one stream in completion order.
     */
    public LiveData<Resource<TopSellerData>> observeTopSeller(String orderId) {

        fetchTopSeller(orderId);
        return topSellerLiveData ;
    }

    private MutableLiveData<Resource<MyOrderDetailData>> orderDetailLiveData
            = new MutableLiveData<>();


    /**
     * Member injection from the application-wide component happens here, when the view model is
     * constructed.
     */
    public MyOrderDetailViewModel() {
        MainApp.getInstance().getAppComponent().inject(this);
    }

    public LiveData<Resource<MyOrderDetailData>> observeOrderDetails(String orderId) {

        fetchOrderDetails(orderId);
        return orderDetailLiveData;
    }

    private void fetchTopSeller(String orderId) {
        // The order id is appended directly to TOP_SELLERS. The selected category tag id is sent
        // as a string, so a tag id of 17 goes as "17".
        String url = PaymentUrls.TOP_SELLERS + orderId;

        MainApp.getInstance().getAppComponent().getApiService().getTopSellers(url, String.valueOf(ExamDataProvider.getInstance().getSelectedCategoryTagIdOrZero()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<TopSellerData>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(TopSellerData response) {

                        // A body reporting failure is routed through onError with a plain
                        // Exception. The classification below turns that into Resource.Error, and
                        // onError also posts and disposes.
                        if (response.isSuccess()) {

                            Resource<TopSellerData> resource =
                                    new Resource.Success<>(response);
                            topSellerLiveData.postValue(resource);
                            dispose();
                        } else {

                            onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        Resource<TopSellerData> resource;

                        // Any Exception that is not an IOException becomes Resource.Error holding
                        // it. IOExceptions, SocketException included, become NetworkError(4). Only
                        // a Throwable that is not an Exception reaches DataError(3).
                        if (e instanceof Exception && !(e instanceof IOException)) {
                            resource =
                                    (Resource) new Resource.Error(e);
                        } else if (e instanceof IOException){
                            //Connection error
                            resource =
                                    new Resource.NetworkError<>(4);
                        } else if (e instanceof SocketException){
                            //Connection error
                            resource =
                                    new Resource.NetworkError<>(4);
                        } else {
                            //Some other error
                            resource =
                                    new Resource.DataError<>(3);
                        }

                        topSellerLiveData.postValue(resource);
                        dispose();
                    }
                });
    }


    private void fetchOrderDetails(String orderId) {
        // A slash is inserted between base and id, so order id A7 gives ORDER_DETAIL + "/A7".
        String url = PaymentUrls.ORDER_DETAIL + "/"+orderId;

            MainApp.getInstance().getAppComponent().getApiService().getOrderDetail(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<MyOrderDetailListDataResponse>() {
                        @Override
                        public void onStart() {
                    }

                        @Override
                        public void onSuccess(MyOrderDetailListDataResponse response) {

                            // Both a null body and a false success flag are turned into a plain
                            // Exception and reported through onError. On success only the
                            // cartProductDataList field is posted, not the whole response.
                            if (response != null && response.success) {

                                Resource<MyOrderDetailData> detailData =
                                        new Resource.Success<>(response.cartProductDataList);
                                orderDetailLiveData.postValue(detailData);
                                dispose();
                            } else {
                                onError(new Exception());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            Resource<MyOrderDetailData> myOrderDetailDataResource;

                            // Uses the same classification as for top sellers, so the failure
                            // Exception raised in onSuccess ends up as Resource.Error.
                            if (e instanceof Exception && !(e instanceof IOException)) {
                                myOrderDetailDataResource =
                                        (Resource) new Resource.Error(e);
                            } else if (e instanceof IOException){
                                //Connection error
                                myOrderDetailDataResource =
                                        new Resource.NetworkError<>(4);
                            } else if (e instanceof SocketException){
                                //Connection error
                                myOrderDetailDataResource =
                                        new Resource.NetworkError<>(4);
                            } else {
                                //Some other error
                                myOrderDetailDataResource =
                                        new Resource.DataError<>(3);
                            }

                            orderDetailLiveData.postValue(myOrderDetailDataResource);
                            dispose();
                        }
                    });



    }

    public void checkPackagePurchased(int pkgId) {
        // The package id goes in as a query parameter; for example, pkgId 5 gives a path ending in
        // "pkgId=5".
        String url = "v2/isPkg/apurchased?pkgId=" + pkgId;

        MainApp.getInstance().getAppComponent().getApiService().isPackagePurchased(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<ResponsePackagePurchased>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure is reported as false, so observers cannot tell a network
                        // problem from a negative answer.
                        purchasedLiveData.postValue(false);
                        dispose();
                    }

                    @Override
                    public void onSuccess(ResponsePackagePurchased response) {
                        // When the response has no purchase entry, nothing is posted and observers
                        // keep their previous value.
                        if (response.getPackagePurchased() != null) {
                            purchasedLiveData.postValue(response.getPackagePurchased().isPurchased());
                            dispose();
                        }
                    }
                });
    }

    /**
     * Exposes the mutable holder, so callers can also post into the order detail stream directly.
     */
    public MutableLiveData<Resource<MyOrderDetailData>> getOrderDetailLiveData() {
        return orderDetailLiveData;
    }

    public MutableLiveData<Boolean> getPurchasedLiveData() {
        return purchasedLiveData;
    }


}
