/*
 * Holds the cart screen's state and sends its requests through the injected GoldApi on the io
 * scheduler, delivering results on the main thread into four LiveData fields: add-to-cart
 * responses, cart contents, pincode lookups and saved addresses. Loading the cart chains to an
 * address request when no address is stored in preferences, so the cart is posted only after it
 * has an address or that request has failed. The cart LiveData is created lazily in getCartData
 * while observers write it through cartOf, so getCartData has to be called before any cart,
 * removal or address-save result arrives. The fetchCart, fetchAddress and pincode-lookup observers
 * register with one CompositeDisposable that onCleared disposes.
 */
package com.cynerix.modules.nativestore.view_models;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.modules.videos.internal.Resource2;

import com.cynerix.analytics.Analytics;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.nativestore.CartActivity;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.pojo.AddressListResponse;
import com.cynerix.modules.nativestore.pojo.AddressPostResponse;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.cynerix.modules.nativestore.pojo.PincodeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import com.cynerix.modules.gold.shared.net.GoldApi;
import com.cynerix.modules.nativestore.util.AddressUrls;
import com.cynerix.modules.nativestore.util.CartUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import com.cynerix.modules.nativestore.util.PincodeUrls;

public class CartViewModel extends ViewModel {

    private final int defaultType = 1;
    /**
     * Filled by the app component in the constructor. Every request in this class goes through it.
     */
    @Inject
    GoldApi apiService;
    /**
     * Receives the results of addToCart.
     */
    private MutableLiveData<Resource2<CartListMetaResponse>> cartResponseLiveData = new MutableLiveData<>();
    /**
     * Stays null until getCartData creates it.
     */
    private MutableLiveData<Resource2<CartData>> cartData;
    private MutableLiveData<PincodeInfo> pincodeLiveData = new MutableLiveData<>();
    private MutableLiveData<AddressRequest> addressLiveData = new MutableLiveData<>();
    /**
     * Holds the fetchCart, fetchAddress and pincode-lookup observers so that onCleared can cancel
     * any that are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CartViewModel() {
        super();
        // Injection runs here, before any request method can use apiService.
        MainApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
        super.onCleared();
    }

    public MutableLiveData<Resource2<CartListMetaResponse>> getCartResponseLiveData() {
        return cartResponseLiveData;
    }

    private void fetchCart() {
        String url = CartUrls.URL;
        apiService.getCart().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CartListMetaResponse>() {
            @Override
            protected void onStart() {
                disposables.add(this);
            }
            @Override
            public void onNext(CartListMetaResponse cartListMetaResponse) {
                // The cart is posted collapsed here, whereas deleteCartProducts posts it expanded.
                if (cartListMetaResponse != null) {
                    final CartData cartData = cartListMetaResponse.dataResponse;
                    cartData.setExpanded(false);
                    String key = MainApp.getInstance().getPreferences().getString("store_address", null);
                    Resource2<CartData> response = new Resource2<>(cartData, 0);
                    // If the "store_address" preference is missing or empty, the post is handed to
                    // fetchAddress. Otherwise the stored JSON is parsed with the app's Gson and
                    // attached to the cart.
                    if (TextUtils.isEmpty(key)) {
                        fetchAddress(response);
                    } else {
                        AddressRequest addressRequest = MainApp.getInstance().getGson().fromJson(key, AddressRequest.class);
                        // If parsing yields null, nothing is posted for this load.
                        if (addressRequest != null) {
                            response.getData().setAddress(addressRequest);
                            cartOf(CartViewModel.this).setValue(response);
                        }
                    }
                } else {
                    // A null response posts status 3 with no data.
                    Resource2<CartData> response = new Resource2<>(null, 3);
                    cartOf(CartViewModel.this).setValue(response);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Maps the failure to a status: TimeoutException gives 5, IOException gives 4 and
                // anything else gives 3. saveAddress and deleteCartProducts repeat the same
                // mapping.
                int type = 3;
                if (e instanceof TimeoutException) {
                    type = 5;
                } else if (e instanceof IOException) {
                    type = 4;
                }
                Resource2<CartData> response = new Resource2<>(null, type);
                cartOf(CartViewModel.this).setValue(response);
            }
        });
    }

    public LiveData<Resource2<CartData>> getCartData() {
        if (cartData == null) {
            cartData = new MutableLiveData<>();
        }
        return cartData;
    }

    public MutableLiveData<PincodeInfo> getPincodeLiveData() {
        return pincodeLiveData;
    }

    /**
     * Attaches the last address from the address list to the given resource and posts it. The
     * resource must carry non-null data, because setAddress is called on that data.
     */
    public void fetchAddress(Resource2<CartData> cartDataResource) {
        HashMap<String, String> map = new HashMap<>();
        String url = AddressUrls.ADDRESS;
        apiService.getAddresses(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<AddressListResponse>() {
            @Override
            protected void onStart() {
                disposables.add(this);
            }
            @Override
            public void onNext(AddressListResponse response) {
                if (response != null) {
                    AddressRequest addressRequest = response.getLastAddress();
                    cartDataResource.getData().setAddress(addressRequest);
                    cartOf(CartViewModel.this).setValue(cartDataResource);
                    // Disposes this observer once its single result has been handled.
                    dispose();
                } else {
                    // A null response goes through onError, so it posts the resource in the same
                    // way as a failure.
                    onError(new Exception());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the resource is posted unchanged, so the cart still arrives, without
                // an address.
                cartOf(CartViewModel.this).setValue(cartDataResource);
                dispose();
            }
        });
    }

    private void fetchPincodeDelivery(String pincode) {
        String url = PincodeUrls.PINCODE_LOOKUP;
        // The pincode replaces the "<pincode>" token in the lookup URL template.
        url = url.replace("<pincode>", pincode);
        apiService.getPincodeDetails(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<PincodeApiResponse>>() {
            @Override
            protected void onStart() {
                disposables.add(this);
            }

            @Override
            public void onNext(List<PincodeApiResponse> pincodeInfoList) {
                // A null or empty list posts null, and so does a failed request, so null on
                // pincodeLiveData stands for both a missing match and a failure.
                if (pincodeInfoList == null || pincodeInfoList.isEmpty()) {
                    pincodeOf(CartViewModel.this).setValue(null);
                    return;
                }
                // Only the first entry is used: its city and state are combined with the pincode
                // that was asked for.
                PincodeInfo pincodeInfo = new PincodeInfo(pincodeInfoList.get(0).getCity(), pincode, pincodeInfoList.get(0).getState());
                pincodeOf(CartViewModel.this).setValue(pincodeInfo);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                pincodeOf(CartViewModel.this).setValue(null);
            }
        });
    }

    /**
     * Sends the ids as one JSON array, so [12, 40] becomes [12,40]. productType 1 goes to
     * addToCartPrimary and any other value to addToCartSecondary. Both branches post to
     * cartResponseLiveData.
     */
    public void addToCart(List<Integer> listIds, int productType) {
        com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
        for (Integer id : listIds) {
            jsonArray.add(id);
        }

        if (productType == 1) {
            String url = CartUrls.URL;
            apiService.addToCartPrimary(jsonArray).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CartListMetaResponse>() {
                @Override
                public void onNext(CartListMetaResponse cartListMetaResponse) {
                    if (cartListMetaResponse != null) {
                        Log.d("cart", "added to cart");
                        Resource2<CartListMetaResponse> response = new Resource2<>(cartListMetaResponse, 0);
                        cartResponseOf(CartViewModel.this).setValue(response);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                    // A failure posts null data with code 0, the same code a success uses, so only
                    // the null data tells the two apart.
                    Resource2<CartListMetaResponse> response = new Resource2<>(null, 0);
                    cartResponseOf(CartViewModel.this).setValue(response);
                }
            });
        } else {
            String url = CartUrls.URL;
            apiService.addToCartSecondary(jsonArray).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CartListMetaResponse>() {
                @Override
                public void onNext(CartListMetaResponse cartListMetaResponse) {
                    if (cartListMetaResponse != null) {
                        Log.d("cart", "added to cart");
                        Resource2<CartListMetaResponse> response = new Resource2<>(cartListMetaResponse, 0);
                        cartResponseOf(CartViewModel.this).setValue(response);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                    Resource2<CartListMetaResponse> response = new Resource2<>(null, 0);
                    cartResponseOf(CartViewModel.this).setValue(response);
                }
            });
        }
    }

    public void refreshCart() {
        fetchCart();
    }

    public void removeFromCart(List<CartProductData> listProductIds) {
        deleteCartProducts(listProductIds);
    }

    private void deleteCartProducts(List<CartProductData> listProductIds) {
        String url = CartUrls.URL;

        com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
        // Only each product's id is sent, as one JSON array.
        for (CartProductData id : listProductIds) {
            jsonArray.add(id.getId());
        }
        apiService.removeFromCart(jsonArray).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CartListMetaResponse>() {
            @Override
            public void onNext(CartListMetaResponse cartListMetaResponse) {
                // On success the removal is recorded with Analytics before the returned cart is
                // posted.
                if (cartListMetaResponse != null) {
                    Analytics.trackEvent("remove_from_cart", "product_removed", CartActivity.class.getSimpleName(), listProductIds, null);
                    Analytics.trackRemoveFromCart(listProductIds);
                    final CartData cartData = cartListMetaResponse.dataResponse;
                    cartData.setExpanded(true);
                    Resource2<CartData> response = new Resource2<>(cartData, 0);
                    cartOf(CartViewModel.this).setValue(response);
                } else {
                    Resource2<CartData> response = new Resource2<>(null, 3);
                    cartOf(CartViewModel.this).setValue(response);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                int type = 3;
                if (e instanceof TimeoutException) {
                    type = 5;
                } else if (e instanceof IOException) {
                    type = 4;
                }
                Resource2<CartData> response = new Resource2<>(null, type);
                cartOf(CartViewModel.this).setValue(response);
            }
        });
    }

    public LiveData<AddressRequest> saveAddress(AddressRequest addressRequest, int type) {
        String url = AddressUrls.ADDRESS;
        // type 1 updates the stored address under its id, type 2 creates a new one, and any other
        // type sends no request.
        if (type == 1) {
            addressRequest.getId();
            apiService.updateAddress(addressRequest.getId(), addressRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<AddressPostResponse>() {
                @Override
                public void onNext(AddressPostResponse addressPostResponse) {
                    if (addressPostResponse != null) {
                        AddressRequest addressRequest = addressPostResponse.getAddressRequest();
                        addressOf(CartViewModel.this).setValue(addressRequest);
                    } else {
                        addressOf(CartViewModel.this).setValue(null);
                    }
                }

                @Override
                public void onComplete() {

                }

                // Request failures are posted on the cart LiveData, using the status mapping from
                // fetchCart, not on the address LiveData that this method returns.
                @Override
                public void onError(Throwable e) {
                    int type = 3;
                    if (e instanceof TimeoutException) {
                        type = 5;
                    } else if (e instanceof IOException) {
                        type = 4;
                    }
                    Resource2<CartData> response = new Resource2<>(null, type);
                    cartOf(CartViewModel.this).setValue(response);
                }
            });
        } else if (type == 2) {
            apiService.addAddress(addressRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<AddressPostResponse>() {
                @Override
                public void onNext(AddressPostResponse addressPostResponse) {
                    if (addressPostResponse != null) {
                        AddressRequest addressRequest = addressPostResponse.getAddressRequest();
                        addressOf(CartViewModel.this).setValue(addressRequest);
                    } else {
                        addressOf(CartViewModel.this).setValue(null);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    int type = 3;
                    if (e instanceof TimeoutException) {
                        type = 5;
                    } else if (e instanceof IOException) {
                        type = 4;
                    }
                    Resource2<CartData> response = new Resource2<>(null, type);
                    cartOf(CartViewModel.this).setValue(response);
                }
            });
        }
        // Returned at once, before either request completes. Later it receives the saved address,
        // or null when the response has no body.
        return addressLiveData;

    }

    public void checkPincode(String pincode) {
        fetchPincodeDelivery(pincode);
    }

    /**
     * Give the anonymous observers access to the LiveData fields as raw MutableLiveData, so their
     * setValue calls are not checked against the declared element types.
     */
    static MutableLiveData cartResponseOf(CartViewModel cartViewModel) {
        return cartViewModel.cartResponseLiveData;
    }

    static MutableLiveData addressOf(CartViewModel cartViewModel) {
        return cartViewModel.addressLiveData;
    }

    /**
     * Returns the field as it stands, which is null until getCartData has run.
     */
    static MutableLiveData cartOf(CartViewModel cartViewModel) {
        return cartViewModel.cartData;
    }

    static MutableLiveData pincodeOf(CartViewModel cartViewModel) {
        return cartViewModel.pincodeLiveData;
    }


}
