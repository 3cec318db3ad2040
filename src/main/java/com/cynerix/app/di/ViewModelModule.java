package com.cynerix.app.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cynerix.feature.myContent.data.MyContentApiService;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.modules.doubtRoom.ui.viewmodels.DoubtRoomViewModel;
import com.cynerix.modules.gold.shared.net.GoldApi;
import com.cynerix.modules.pdf.repo.PdfViewUseCase;
import com.cynerix.modules.pdf.viewModel.PdfViewModel;

import java.util.Map;

import javax.inject.Provider;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The view models that screens get through an injected {@link ViewModelProvider.Factory}: each is
 * put in the map under its class, and the one factory makes the one asked for.
 */
@Module
public class ViewModelModule {

    @Provides
    ViewModelProvider.Factory provideViewModelFactory(Map<Class<?>, Provider<ViewModel>> creators) {
        return new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                Provider<ViewModel> creator = creators.get(modelClass);
                if (creator == null) {
                    throw new IllegalArgumentException("No view model bound for " + modelClass);
                }
                return (T) creator.get();
            }
        };
    }

    @Provides
    @IntoMap
    @ClassKey(DoubtRoomViewModel.class)
    ViewModel provideDoubtRoomViewModel(GoldApi goldApi) {
        return new DoubtRoomViewModel(goldApi);
    }

    @Provides
    @IntoMap
    @ClassKey(com.cynerix.modules.nativestore.view_models.MahaPackViewModel.class)
    ViewModel provideMahaPackViewModel(GoldApi goldApi) {
        return new com.cynerix.modules.nativestore.view_models.MahaPackViewModel(goldApi);
    }

    @Provides
    @IntoMap
    @ClassKey(PdfViewModel.class)
    ViewModel providePdfViewModel(MyContentApiService api, MyContentUseCase myContentUseCase) {
        return new PdfViewModel(new PdfViewUseCase(api), myContentUseCase);
    }

    @Provides
    @IntoMap
    @ClassKey(com.cynerix.modules.downloadEbooks.ui.packageEbooks.viewModel.PackageEBooksDownloadViewModel.class)
    ViewModel providePackageEBooksDownloadViewModel() {
        return new com.cynerix.modules.downloadEbooks.ui.packageEbooks.viewModel.PackageEBooksDownloadViewModel(
                new com.cynerix.modules.downloadEbooks.repo.PackageEBooksDownloadUseCase(
                        com.cynerix.manager.DownloadManager2.INSTANCE,
                        com.cynerix.modules.videos.recordedvideos.FileDownloadManager.INSTANCE));
    }

    @Provides
    @IntoMap
    @ClassKey(com.cynerix.modules.downloadVideos.ui.packageVideos.viewModel.PackageVideoDownloadViewModel.class)
    ViewModel providePackageVideoDownloadViewModel() {
        return new com.cynerix.modules.downloadVideos.ui.packageVideos.viewModel.PackageVideoDownloadViewModel(
                new com.cynerix.modules.downloadVideos.repo.PackageVideoDownloadUseCase());
    }

    @Provides
    @IntoMap
    @ClassKey(com.cynerix.modules.downloadEbooks.ui.ebooks.viewModel.EBooksDownloadViewModel.class)
    ViewModel provideEBooksDownloadViewModel() {
        return new com.cynerix.modules.downloadEbooks.ui.ebooks.viewModel.EBooksDownloadViewModel(
                new com.cynerix.modules.downloadEbooks.repo.EBooksDownloadUseCase(
                        com.cynerix.modules.videos.recordedvideos.FileDownloadManager.INSTANCE));
    }
}
