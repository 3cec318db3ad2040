package com.cynerix.modules.nativestore.view_models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.model.home.StoreCategoryData;
import com.cynerix.modules.nativestore.model.home.StoreTabData;
import com.cynerix.modules.nativestore.pojo.StoreCategoryListData;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * The store home's data for the selected exam: its product categories (kept in the database, so the
 * kept list shows first and the store's other screens read it), its exam tabs, and the user's saved
 * delivery address. Results carry Resource2's statuses: 0 from the server, 2 kept, 3 server error,
 * 4 no network.
 */
public class StoreViewModel extends AndroidViewModel {

    private final MutableLiveData<Resource2<CategoryResult>> categoryLiveData = new MutableLiveData<>();
    private final MutableLiveData<Resource2<TabResult>> tabLiveData = new MutableLiveData<>();

    public StoreViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Resource2<CategoryResult>> getCategoryLiveData() {
        return categoryLiveData;
    }

    public MutableLiveData<Resource2<TabResult>> getTabLiveData() {
        return tabLiveData;
    }

    public void fetchCategories() {
        final String examId = ExamDataProvider.getInstance().getSelectedExamId();
        StoreCategoryListData kept = Utils.fromJson(ContentDatabase.getInstance().getStoreCategoryData(examId), StoreCategoryListData.class);
        if (kept != null && kept.getStoreCategoryDataArrayList() != null) {
            categoryLiveData.setValue(new Resource2<>(new CategoryResult(examId, kept.getStoreCategoryDataArrayList()), 2));
        }
        MainApp.getInstance().getAppComponent().getApiService().getStoreCategories(examId)
                .subscribeOn(Schedulers.io())
                .subscribe(body -> {
                    ContentDatabase.getInstance().setStoreCategoryData(examId, Utils.toJson(body));
                    categoryLiveData.postValue(new Resource2<>(new CategoryResult(examId, body.getStoreCategoryDataArrayList()), 0));
                }, error -> categoryLiveData.postValue(new Resource2<>(null, error instanceof IOException ? 4 : 3)));
    }

    public void fetchTabs() {
        final String examId = ExamDataProvider.getInstance().getSelectedExamId();
        MainApp.getInstance().getAppComponent().getApiService().getStoreExams()
                .subscribeOn(Schedulers.io())
                .subscribe(body -> tabLiveData.postValue(new Resource2<>(new TabResult(examId, body.getStoreTabDataArrayList()), 0)),
                        error -> tabLiveData.postValue(new Resource2<>(null, error instanceof IOException ? 4 : 3)));
    }

    /** Keeps the user's first saved delivery address as the store's address ("store_address"), when there is one. */
    public void fetchStoreAddress() {
        MainApp.getInstance().getAppComponent().getApiService().getStoreAddresses()
                .subscribeOn(Schedulers.io())
                .subscribe(body -> {
                    JsonElement data = body.get("data");
                    if (data != null && data.isJsonArray() && ((JsonArray) data).size() > 0) {
                        MainApp.getInstance().putString("store_address", ((JsonArray) data).get(0).toString());
                    }
                }, error -> { });
    }

    /** The categories fetched for an exam. */
    public static class CategoryResult {
        private final String examId;
        private final List<StoreCategoryData> categories;

        public CategoryResult(String examId, List<StoreCategoryData> categories) {
            this.examId = examId;
            this.categories = categories;
        }

        public String getExamId() {
            return examId;
        }

        public List<StoreCategoryData> getCategories() {
            return categories;
        }
    }

    /** The exam tabs fetched while an exam was selected. */
    public static class TabResult {
        private final String examId;
        private final List<StoreTabData> tabs;

        public TabResult(String examId, List<StoreTabData> tabs) {
            this.examId = examId;
            this.tabs = tabs;
        }

        public String getExamId() {
            return examId;
        }

        public List<StoreTabData> getTabs() {
            return tabs;
        }
    }
}
