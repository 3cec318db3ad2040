package com.cynerix.modules.storefront.testanalysis.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cynerix.modules.storefront.testanalysis.repository.TestAnalysisRepository;
import com.cynerix.retrofit.APIInterface;

import javax.inject.Inject;

/** Makes the test analysis screen's view model over the store server. */
public class TestAnalysisViewModelFactory implements ViewModelProvider.Factory {

    private final APIInterface api;

    @Inject
    public TestAnalysisViewModelFactory(APIInterface api) {
        this.api = api;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ViewResultViewModel(new TestAnalysisRepository(api));
    }
}
