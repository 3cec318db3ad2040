/*
 * Supplies the package for VideoFragment.fetchPackageById, reading ContentDatabase first and going
 * to the network only when needed. The database row is stored on the fragment before the check, so
 * a row whose video chapter is null counts as missing, just like no row. In that case GoldApi is
 * asked for ApiUrls.BASE_URL + "/" + packageId and PackageFetchCallback, sharing this emitter,
 * handles the reply; otherwise the stored package goes to emitter.c.
 */
package com.cynerix.modules.videos.ui;

import com.cynerix.app.ApiUrls;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.videos.pojos.MyPackages;

import ix.i_2;
import ix.j_2;

import com.cynerix.analytics.Analytics;

class PackageFetcher implements j_2<MyPackages> {
    final VideoFragment fragment;
    final int packageId;

    PackageFetcher(VideoFragment fragment, int packageId) {
        this.fragment = fragment;
        this.packageId = packageId;
    }

    @Override
    public void a(i_2<MyPackages> emitter) {
        long startTime = System.currentTimeMillis();
        VideoFragment.setMyPackages(fragment, ContentDatabase.getInstance().getMyPackagesUsingId(packageId,
                VideoFragment.isLiveClass(fragment)));
        Analytics.logDbTime("VideoFragmentDBTime > getMyPackagesUsingId", System.currentTimeMillis() - startTime);
        if (VideoFragment.getMyPackages(fragment) == null || VideoFragment.getMyPackages(fragment).getVideoChapter()==null) {
            // If the loader is still visible when this fires 5000 ms later, hideLoaderRunnable
            // reveals the slow-loading text.
            MainApp.getInstance().getMainHandler().postDelayed(VideoFragment.getHideLoaderRunnable(fragment), 5000);
            String url = ApiUrls.BASE_URL + "/" + packageId;
            fragment.packageApi.fetchPackage(url)
                    .x(sx.a_2.b())
                    .o(hx.b_2.c())
                    .a(new PackageFetchCallback(this, emitter));
        } else {
            emitter.c(VideoFragment.getMyPackages(fragment));
        }
        if (!emitter.isDisposed())
            emitter.a();
    }
}
