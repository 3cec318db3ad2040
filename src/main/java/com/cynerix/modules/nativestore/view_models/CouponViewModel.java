package com.cynerix.modules.nativestore.view_models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.app.MainApp;
import com.cynerix.modules.gold.shared.net.GoldApi;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.videos.internal.Resource2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The coupon panel's data: the coupons offered (status 0 with the list, 3 on a server error, 4 with no network)
 * and the price a coupon gives (status 0 with the server's answer, 3 when it refuses the coupon, 4 with no network).
 */
public class CouponViewModel extends ViewModel {
    private final GoldApi api = MainApp.getInstance().getAppComponent().getGoldApi();
    private final MutableLiveData<Resource2<ArrayList<CouponData>>> coupons = new MutableLiveData<>();

    public LiveData<Resource2<ArrayList<CouponData>>> getCouponsLiveData() {
        return coupons;
    }

    public void loadCoupons(String productId, String category) {
        api.getCoupons(productId, category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CouponResponse>() {
                    @Override
                    public void onNext(CouponResponse response) {
                        coupons.setValue(new Resource2<>(response.getCouponData(), 0));
                    }

                    @Override
                    public void onError(Throwable e) {
                        coupons.setValue(new Resource2<>(null, e instanceof IOException ? 4 : 3));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public LiveData<Resource2<CartCouponResponse>> applyCoupon(JSONObject body, String coupon) {
        MutableLiveData<Resource2<CartCouponResponse>> result = new MutableLiveData<>();
        JsonObject request = JsonParser.parseString(body.toString()).getAsJsonObject();
        api.applyCoupon(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CartCouponResponse>() {
                    @Override
                    public void onNext(CartCouponResponse response) {
                        response.setCouponCode(coupon);
                        result.setValue(new Resource2<>(response, 0));
                    }

                    @Override
                    public void onError(Throwable e) {
                        result.setValue(new Resource2<>(null, e instanceof IOException ? 4 : 3));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return result;
    }
}
