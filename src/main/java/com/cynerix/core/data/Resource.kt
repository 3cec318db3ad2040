package com.cynerix.core.data

/**
 * The outcome of loading something: the data, or why there is none. The status-style holder for
 * Java screens is com.cynerix.modules.basecomponent.Resource.
 */
sealed class Resource<out T> {

    data class Success<out T>(override val data: T) : Resource<T>()

    data class Error(val throwable: Throwable) : Resource<Nothing>()

    /** The local store could not give the data; [errorCode] says why. */
    data class DataError<out T>(val errorCode: Int) : Resource<T>()

    /** The server could not be reached or answered with an error; [errorCode] says which. */
    data class NetworkError<out T>(val errorCode: Int) : Resource<T>()

    data class Loading(val isLoading: Boolean) : Resource<Nothing>()

    /** The data of a [Success]; null for the other outcomes. */
    open val data: T? get() = null

    /**
     * The outcome as the number the Java screens switch on: 0 success, 1 loading, 3 data error,
     * 4 network error, 5 error.
     */
    val status: Int
        get() = when (this) {
            is Success -> 0
            is Loading -> 1
            is DataError -> 3
            is NetworkError -> 4
            is Error -> 5
        }

    companion object {
        /** The outcome of a Java screen's status number (see [status]); 1 and 5 carry no data. */
        @JvmStatic
        fun <T> of(data: T?, status: Int): Resource<T?> = when (status) {
            0 -> Success(data)
            1 -> Loading(true)
            3 -> DataError(3)
            4 -> NetworkError(4)
            else -> Error(IllegalStateException("status $status"))
        }
    }
}
