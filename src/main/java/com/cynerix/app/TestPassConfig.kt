package com.cynerix.app

/**
 * The test pass offer's remote settings. No remote config is served (see [FirebaseRemoteConfig]), so
 * the package id is Remote Config's default for a number, 0, which no bought package has.
 */
class TestPassConfig {
    companion object {
        fun getTestPassPackageId(): Int = 0
    }
}
