/*
 * Receives the network response that PackageFetcher requests for one package and writes the result
 * into VideoFragment through its static accessors on fetcher.fragment. A null data field, like a
 * failed request, shows the fragment's empty state. Otherwise the package is applied, cached
 * through Base64Codec, stored in ContentDatabase when the child-purchase flag is set, handed to
 * the adapter and shown. Both c and onError end by calling a() on PackageFetcher's emitter unless
 * it is disposed.
 */
package com.cynerix.modules.videos.ui;

import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.videos.pojos.MyPackages;

import ix.i_2;

import java.util.ArrayList;

import qx.a_2;

import com.cynerix.modules.videos.Base64Codec;

import com.cynerix.analytics.Analytics;

class PackageFetchCallback extends a_2<VideoFragment.ResponsePackageList> {
    final PackageFetcher fetcher;
    final i_2 emitter;

    PackageFetchCallback(PackageFetcher fetcher, i_2 emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void c(VideoFragment.ResponsePackageList responseMetaData) {
        MyPackages myPackages = responseMetaData.data;
        if (myPackages == null) {
            VideoFragment.showEmptyState(fetcher.fragment);
        } else {
            // This must run first: it stores the package as the fragment's myPackages and sets
            // childAlreadyPurchased when the expiry date is non-zero, and every getMyPackages and
            // isChildAlreadyPurchased call below reads those values.
            VideoFragment.setPackageDetails(fetcher.fragment, myPackages);
            ArrayList<MyPackages> list = new ArrayList<MyPackages>();
            list.add(VideoFragment.getMyPackages(fetcher.fragment));
            Base64Codec.cachePackages(list);
            if (VideoFragment.isChildAlreadyPurchased(fetcher.fragment)) {
                long startTime = System.currentTimeMillis();
                ContentDatabase.getInstance().insertMyPackageData(VideoFragment.getMyPackages(fetcher.fragment),
                        true, true);
                Analytics.logDbTime("VideoFragmentDBTime > insertMyPackageData", System.currentTimeMillis() - startTime);
            }
            VideoFragment.getAdapter(fetcher.fragment).setPackageInfo(fetcher.packageId, VideoFragment.getUrlId(fetcher.fragment),
                    VideoFragment.isLiveClass(fetcher.fragment), VideoFragment.isExpired(fetcher.fragment),
                    VideoFragment.isChildAlreadyPurchased(fetcher.fragment), VideoFragment.getMyPackages(fetcher.fragment).getVideoChapter());
            VideoFragment.onPackageLoaded(fetcher.fragment);
        }
        if (!emitter.isDisposed())
            emitter.a();
    }

    @Override
    public void onError(Throwable e) {
        VideoFragment.showEmptyState(fetcher.fragment);
        if (!emitter.isDisposed())
            emitter.a();
    }

    @Override
    public void a() {

    }

}
