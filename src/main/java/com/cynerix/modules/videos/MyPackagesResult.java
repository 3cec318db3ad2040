package com.cynerix.modules.videos;

import com.cynerix.modules.videos.pojos.MyPackages;

import java.util.List;

/** The user's packages after their stored state was merged in, as a list screen shows them. */
public class MyPackagesResult {
    private List<MyPackages> packages;

    public List<MyPackages> getPackages() {
        return packages;
    }

    public void setPackages(List<MyPackages> packages) {
        this.packages = packages;
    }
}
