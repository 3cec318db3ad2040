package com.cynerix.modules.nativestore.view_models;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.app.MainApp;
import com.cynerix.core.data.Resource;
import com.cynerix.modules.nativestore.model.StoreProductDataArray;
import com.cynerix.modules.nativestore.pojo.ResponseStoreProductList;

import java.io.IOException;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One page of the store's product list, loaded from its list address (filters, sort and page in its
 * query): the page's products with the list's count and facets, or why there are none.
 */
public class ProductListViewModel extends ViewModel {

    private final MutableLiveData<Resource<StoreProductDataArray>> products = new MutableLiveData<>();

    private Disposable request;

    public MutableLiveData<Resource<StoreProductDataArray>> getProducts() {
        return products;
    }

    public void load(String url) {
        if (request != null) request.dispose();
        request = MainApp.getInstance().getAppComponent().getApiService().getStoreProducts(url)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    ResponseStoreProductList body = response.body();
                    if (response.isSuccessful() && body != null && body.getStoreProductDataArray() != null) {
                        products.postValue(new Resource.Success<>(body.getStoreProductDataArray()));
                    } else {
                        products.postValue((Resource) new Resource.Error(new IOException("HTTP " + response.code())));
                    }
                }, error -> products.postValue(error instanceof IOException
                        ? new Resource.NetworkError<>(4) : (Resource) new Resource.Error(error)));
    }

    @Override
    protected void onCleared() {
        if (request != null) request.dispose();
        super.onCleared();
    }
}
