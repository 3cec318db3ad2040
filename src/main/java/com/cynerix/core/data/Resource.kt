package com.cynerix.core.data

/**
 * The outcome of loading something: the data, or why there is none. The status-style holder for
 * Java screens is com.cynerix.modules.basecomponent.Resource.
 */
sealed class Resource<out T> {

    data class Success<out T>(val data: T) : Resource<T>()

    data class Error(val throwable: Throwable) : Resource<Nothing>()

    /** The local store could not give the data; [errorCode] says why. */
    data class DataError<out T>(val errorCode: Int) : Resource<T>()

    /** The server could not be reached or answered with an error; [errorCode] says which. */
    data class NetworkError<out T>(val errorCode: Int) : Resource<T>()

    data class Loading(val isLoading: Boolean) : Resource<Nothing>()
}
