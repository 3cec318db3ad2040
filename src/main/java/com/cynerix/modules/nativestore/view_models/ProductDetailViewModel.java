/*
 * Backs a store product detail screen. Each public fetch starts one network request through RxJava
 * or a Retrofit Call and hands the result to the screen by posting it into a LiveData field, which
 * the method usually also returns for observing. Requests run on the io scheduler. Most results
 * are delivered on the Android main thread, but the product detail request stays on io, so results
 * are written with postValue. Most holders are shared across calls, so a second fetch of the same
 * kind posts to the observers of the first; checkPackagePurchased instead makes fresh holders each
 * call. Most failures become null, false or an error Resource, while some are dropped without
 * posting.
 */
package com.cynerix.modules.nativestore.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.core.data.Resource;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.model.GooglePurchaseServerRequest;
import com.cynerix.modules.nativestore.model.GooglePurchaseServerResponse;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.model.order.OrderCreateResponse;
import com.cynerix.modules.nativestore.payment.MahaPackDataResponse;
import com.cynerix.modules.nativestore.payment.RepurchaseDataResponse;
import com.cynerix.modules.nativestore.pojo.AddressPostResponse;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.cynerix.modules.nativestore.pojo.PincodeInfo;
import com.cynerix.modules.timeline.model.TimelineData;
import com.cynerix.modules.nativestore.pojo.ResponseStoreProductList;
import com.cynerix.utils.Utils;
import com.google.gson.JsonObject;

import com.cynerix.modules.nativestore.util.AddressUrls;
import com.cynerix.modules.nativestore.util.PincodeUrls;
import com.cynerix.modules.nativestore.util.StoreProductUrls;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import javax.inject.Inject;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import com.cynerix.modules.gold.shared.net.GoldApi;

import okhttp3.Headers;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import com.cynerix.modules.nativestore.CartUtils;

public class ProductDetailViewModel extends ViewModel {

    /**
     * Filled by the inject call in the constructor; every method that uses it depends on that
     * injection having already run.
     */
    @Inject
    GoldApi storeApi;
    private MutableLiveData<AddressRequest> addressResult = new MutableLiveData<>();
    private MutableLiveData<PincodeInfo> pincodeResult = new MutableLiveData<>();
    /**
     * Replaced with a new holder on each checkPackagePurchased call, so only the latest caller's
     * observers see results.
     */
    private MutableLiveData<PackagePurchased> packagePurchasedResult;
    /**
     * Created lazily by getStoreProduct and reused afterwards; fetchStoreProduct posts into it, so
     * it must exist before that fetch runs.
     */
    private MutableLiveData<Resource<StoreProductData>> storeProductResult;
    /**
     * Public and shared, so callers can observe it directly as well as through the value
     * fetchCoins returns.
     */
    public MutableLiveData<CoinsResponseData> coinsResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> repurchaseResult = new MutableLiveData<>();
    private MutableLiveData<MahaPackDataResponse> mahaPackResult = new MutableLiveData<>();
    public boolean pending = false;
    /**
     * Also recreated per checkPackagePurchased call; it is left without a value when the purchase
     * chain fails.
     */
    public MutableLiveData<Boolean> purchasedStatus;
    public MutableLiveData<Boolean> couponApplied = new MutableLiveData<>(false);
    public MutableLiveData<TimelineData> timelineResult = new MutableLiveData<>();
    /** A static product page (opened with load_static_pdp) skips the coin request. */
    public boolean staticPdp;

    /**
     * Injection runs here so that storeApi is set before any request method is called.
     */
    public ProductDetailViewModel() {
        MainApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Requests PRODUCT_DETAIL followed by the id, so id 15 appends "15", and posts a Resource:
     * Success with the first product stamped with a creation time, or DataError when the product
     * list is null or empty.
     */
    private void fetchStoreProduct(int id) {
        String url = StoreProductUrls.PRODUCT_DETAIL + id;
        DisposableObserver observer = new DisposableObserver<Response<ResponseStoreProductList>>() {
            @Override
            public void onNext(Response<ResponseStoreProductList> response) {

                // Only a successful response with a body is used; any other status except 426 goes
                // through onError with a plain Exception, which lands in the DataError branch.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    List<StoreProductData> dataList = response.body().getStoreProductDataArray().getProducts();

                    if (dataList != null && !dataList.isEmpty()) {
                        // Only the first product of the list is used; any further products are
                        // ignored.
                        StoreProductData productData = setServerTime(response, dataList.get(0));
                        Resource<StoreProductData> resource = new Resource.Success<>(productData);
                        storeProductResult.postValue(resource);
                    } else {
                        Resource<StoreProductData> resource = new Resource.DataError<>(3);
                        storeProductResult.postValue(resource);
                    }
                    // Disposing ends the subscription after the single result, since onComplete
                    // does nothing.
                    dispose();
                } else if (response != null && response.code() == 426) {
                    // 426 Upgrade Required: nothing is posted
                } else onError(new Exception());
            }

            @Override
            public void onError(Throwable e) {
                Resource<StoreProductData> resource = null;
                // IOException is checked first and SocketException is one of its subclasses, so
                // socket failures get NetworkError; the Error branch is reached by
                // TimeoutException.
                if (e instanceof IOException) {
                    resource = new Resource.NetworkError<>(4);
                } else if (e instanceof TimeoutException || e instanceof SocketException) {
                    resource = (Resource) new Resource.Error(e);
                } else {
                    resource = new Resource.DataError<>(3);
                }
                storeProductResult.postValue(resource);
                dispose();
            }

            @Override
            public void onComplete() {

            }
        };
        // Observed on io rather than the main thread, so the callbacks run off the UI thread and
        // depend on postValue.
        MainApp.getInstance().getAppComponent().getApiService().getStoreProducts(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    // Uses the server's x-current-time header when present, else the device time
    private StoreProductData setServerTime(Response<ResponseStoreProductList> response, StoreProductData storeProductData) {
        // An unsuccessful response returns the product untouched. OkHttp's toMultimap lowercases
        // header names, so the match holds for any casing; a value such as "1700000000000" becomes
        // the creation time in milliseconds.
        if (response.isSuccessful()) {
            for (kotlin.Pair<String, String> pair : toHeaderList(response.headers())) {
                if (pair.getFirst().equals("x-current-time")) {
                    String time = response.headers().get("x-current-time");
                    if (time != null) storeProductData.setCreationTimeMillis(Long.parseLong(time));
                    else storeProductData.setCreationTimeMillis(System.currentTimeMillis());
                    return storeProductData;
                }
            }
            // Reached when no header matched, so the device clock is used instead.
            storeProductData.setCreationTimeMillis(System.currentTimeMillis());
        }
        return storeProductData;
    }

    private void fetchPincode(final String pincode) {
        String url = PincodeUrls.PINCODE_LOOKUP;
        // A pincode such as "110001" replaces the "<pincode>" placeholder in the lookup URL.
        url = url.replace("<pincode>", pincode);
        storeApi.getPincodeDetails(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<PincodeApiResponse>>() {
                    @Override
                    public void onNext(List<PincodeApiResponse> pincodeApi) {
                        // An empty or null list and any error all post null, so observers must
                        // read null as not found or failed.
                        if (pincodeApi == null || pincodeApi.isEmpty()) {
                            pincodeResult.postValue(null);
                            return;
                        }
                        // Only the first entry's city and state are used, paired with the pincode
                        // the caller passed rather than one taken from the response.
                        PincodeInfo info = new PincodeInfo(pincodeApi.get(0).getCity(), pincode, pincodeApi.get(0).getState());
                        pincodeResult.postValue(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pincodeResult.postValue(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void fetchRepurchase(final int productId) {
        Observable<RepurchaseDataResponse> repurchase = storeApi.getRepurchaseData(productId);
        // When the API hands back no Observable, nothing is posted and the holder keeps its
        // previous value.
        if(repurchase != null) {
            repurchase.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<RepurchaseDataResponse>() {
                        @Override
                        public void onNext(RepurchaseDataResponse dataResponse) {
                            // True only when validityExtensionAllowed is present and true; a
                            // missing response, data or flag, a false flag, or an error all post
                            // false.
                            if(dataResponse != null && dataResponse.getData() != null && dataResponse.getData().getValidityExtensionAllowed() != null && dataResponse.getData().getValidityExtensionAllowed())
                                repurchaseResult.postValue(true);
                            else
                                repurchaseResult.postValue(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            repurchaseResult.postValue(false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public MutableLiveData<PincodeInfo> getPincodeResult() {
        return pincodeResult;
    }

    /**
     * Starts a new request on each call and returns the shared holder, so earlier observers also
     * receive the new answer.
     */
    public LiveData<Boolean> getRepurchaseStatus(int productId) {
        fetchRepurchase(productId);
        return repurchaseResult;
    }

    /**
     * Wraps the one purchase in a single-element list; the returned Observable sends nothing until
     * the caller subscribes to it.
     */
    public Observable<GooglePurchaseServerResponse> submitGooglePurchase(String jsonData, String signature, String idToken, String storeId) {
        GooglePurchaseServerRequest googlePurchaseServerRequest = new GooglePurchaseServerRequest(jsonData, signature, idToken, storeId);
        List<GooglePurchaseServerRequest> list = new ArrayList<>();
        list.add(googlePurchaseServerRequest);
        return storeApi.submitGooglePurchases(list);
    }

    /**
     * locationSelected 1 updates the address by its id and 2 adds it as new; any other value sends
     * no request and returns the shared holder with whatever it last held. Both branches post the
     * response's address, or null on a null response or an error.
     */
    public LiveData<AddressRequest> saveAddress(final AddressRequest addressRequest, int locationSelected) {
        String url = AddressUrls.ADDRESS;
        switch (locationSelected) {
            case 1:
                addressRequest.getId();
                storeApi.updateAddress(addressRequest.getId(), addressRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<AddressPostResponse>() {
                            @Override
                            public void onNext(AddressPostResponse addressPostResponse) {
                                if (addressPostResponse == null) {
                                    addressResult.postValue(null);
                                } else {
                                    AddressRequest address = addressPostResponse.getAddressRequest();
                                    addressResult.postValue(address);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                addressResult.postValue(null);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
            case 2:
                storeApi.addAddress(addressRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<AddressPostResponse>() {
                            @Override
                            public void onNext(AddressPostResponse addressPostResponse) {
                                if (addressPostResponse == null) {
                                    addressResult.postValue(null);
                                } else {
                                    AddressRequest address = addressPostResponse.getAddressRequest();
                                    addressResult.postValue(address);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                addressResult.postValue(null);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
        }

        return addressResult;
    }


    /**
     * Runs after the isPaid step: true fetches the purchase record and fails the stream through
     * checkPurchased when it has no package, false emits a new empty response without a network
     * call.
     */
    private static ObservableSource<ResponsePackagePurchased> fetchPurchased(String url, Boolean aBoolean) throws Exception {
        if (aBoolean)
            return MainApp.getInstance().getAppComponent().getApiService()
                    .getPackagePurchased(url)
                    .doOnNext(r -> checkPurchased(r));
        else
            return Observable.just(new ResponsePackagePurchased());

    }

    private static Boolean isPaidResult(ResponseIsPaid responseIsPaid) throws Exception {
        // A null isPaid response counts as paid, so the purchase lookup still runs.
        return responseIsPaid == null || responseIsPaid.getPaid();
    }

    private static void checkPurchased(ResponsePackagePurchased responsePackagePurchased) throws Exception {
        if (responsePackagePurchased == null || responsePackagePurchased.getPackagePurchased() == null)
            throw new Exception();
    }

    /**
     * Replaces any isPaid failure with a fresh ResponseIsPaid, whose getPaid value then decides
     * the branch in isPaidResult.
     */
    private static ResponseIsPaid onPaidError(Throwable throwable) throws Exception {
        final ResponseIsPaid responseIsPaid = new ResponseIsPaid();
        return responseIsPaid;
    }

    /**
     * The result comes through getPincodeResult, not as a return value.
     */
    public void lookupPincode(String pincode) {
        fetchPincode(pincode);
    }

    /**
     * Chains isPaid and then the purchase lookup; for packageId 42 the lookup URL is
     * "v2/isPkg/apurchased?pkgId=42". A found package posts true and the package, no package posts
     * false and null, and any failure, including checkPurchased's exception, posts a
     * PackagePurchased built with true.
     */
    public MutableLiveData<PackagePurchased> checkPackagePurchased(int packageId) {
        packagePurchasedResult = new MutableLiveData<>();
        purchasedStatus = new MutableLiveData<>();
        String url = "v2/isPkg/apurchased?" + "pkgId" + "=" + packageId;
        DisposableObserver observer = new DisposableObserver<ResponsePackagePurchased>() {
            @Override
            public void onNext(ResponsePackagePurchased purchased) {
                PackagePurchased packagePurchased = purchased.getPackagePurchased();
                if (packagePurchased != null) {
                    purchasedStatus.postValue(true);
                    packagePurchasedResult.postValue(purchased.getPackagePurchased());
                    // Only the found branch disposes; the other branch stays subscribed until the
                    // stream ends.
                    dispose();
                } else {
                    purchasedStatus.postValue(false);
                    packagePurchasedResult.postValue(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                packagePurchasedResult.postValue(new PackagePurchased(true));
                dispose();
            }

            @Override
            public void onComplete() {
            }
        };
        // onErrorReturn sits before map, so only isPaid failures are replaced; errors from the
        // purchase lookup reach the observer's onError.
        MainApp.getInstance().getAppComponent().getApiService()
                .getIsPaid("api/v2/users/isPaid")
                .onErrorReturn(ProductDetailViewModel::onPaidError)
                .map(ProductDetailViewModel::isPaidResult)
                .flatMap((b) -> fetchPurchased(url, b))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return packagePurchasedResult;
    }

    /**
     * The refOrderId header is added only for an old order. When the built JSON carries
     * oldPurchasedPackageId the upgrade endpoint is used and that header is not sent. The returned
     * Observable runs only once subscribed.
     */
    public Observable<OrderCreateResponse> createOrder(StoreProductData product, String platform, int androidVersionCode, int iosVersionCode, boolean hasOldOrder, String oldOrderId) {
        HashMap<String, String> header = new HashMap<>();
        if(hasOldOrder){
            header.put("refOrderId", oldOrderId);
        }
        JsonObject jsonObject =  CartUtils.createOrderJson(product,platform,"","",0,
                androidVersionCode,iosVersionCode);
        if(jsonObject.has("oldPurchasedPackageId")){
            return storeApi.createUpgradeOrder(jsonObject);
        }else {
            return storeApi.createOrder(header,jsonObject );
        }

    }



    /**
     * Posts the coins for a package; pid 7 queries "v2/getCoinsByPackageId?pkgId=7". A null result
     * is sent to onError, which posts null, and the shared public holder is returned.
     */
    public MutableLiveData<CoinsResponseData> fetchCoins(int pid) {
        String url = "v2/getCoinsByPackageId?" + "pkgId" + "=" + pid;
        DisposableObserver observer = new DisposableObserver<CoinsResponseData>() {
            @Override
            public void onNext(CoinsResponseData result) {
                if (result != null) {
                    coinsResult.postValue(result);
                    dispose();
                } else onError(new Exception());
            }

            @Override
            public void onError(Throwable e) {
                dispose();
                coinsResult.postValue(null);
            }

            @Override
            public void onComplete() {

            }
        };
        MainApp.getInstance().getAppComponent().getApiService()
                .getCoins(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return coinsResult;
    }

    /**
     * Asks for the timeline at the formatted current date; only a successful response is posted,
     * and its body may be null. Failures post nothing, so observers keep any earlier value.
     */
    public LiveData<TimelineData> fetchTimeline(int productId) {
        String date = Utils.formatDate(Utils.getCurrentTime());
        String productIdString = Integer.toString(productId);
        Call apiCall = MainApp.getInstance().getAppComponent().getApiService().getTimeline(date, productIdString);

        apiCall.enqueue(new Callback<TimelineData>() {
            @Override
            public void onResponse(Call<TimelineData> call, Response<TimelineData> response) {
                if (response.isSuccessful()) {
                    timelineResult.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<TimelineData> call, Throwable t) {

            }
        });
        return timelineResult;
    }

    /**
     * Flattens the headers into one name and value pair per value, so a header sent twice yields
     * two pairs.
     */
    public List<kotlin.Pair<String, String>> toHeaderList(Headers headers) {
        List<kotlin.Pair<String, String>> list = new ArrayList<>();

        for (Map.Entry<String, List<String>> entry : headers.toMultimap().entrySet()) {
            String name = entry.getKey();
            List<String> values = entry.getValue();
            if (name != null && values != null) {
                for (String value : values) {
                    list.add(new kotlin.Pair<>(name, value));
                }
            }
        }
        return list;
    }

    /**
     * Posts only when hasMahaPack is true; every other outcome, errors included, posts nothing, so
     * observers see no change.
     */
    public void fetchMahaPack(int productId) {
        Observable<MahaPackDataResponse> mahaPackage = storeApi.getMahaPackData(productId);
        if (mahaPackage != null) {
            mahaPackage.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<MahaPackDataResponse>() {
                        @Override
                        public void onNext(MahaPackDataResponse mahaPackDataResponse) {
                            if (mahaPackDataResponse != null && mahaPackDataResponse.getData() != null && mahaPackDataResponse.getData().getHasMahaPack() != null && mahaPackDataResponse.getData().getHasMahaPack())
                                mahaPackResult.postValue(mahaPackDataResponse);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Starts a fresh request on each call and returns the shared holder.
     */
    public LiveData<MahaPackDataResponse> getMahaPackStatus(int productId) {
        fetchMahaPack(productId);
        return mahaPackResult;
    }

    /**
     * The holder is created once and reused, while a new request starts on every call, so repeated
     * calls post to the same observers.
     */
    public LiveData<Resource<StoreProductData>> getStoreProduct(int productId) {
        if (storeProductResult == null) {
            storeProductResult = new MutableLiveData<>();
        }
        fetchStoreProduct(productId);
        return storeProductResult;
    }




}
