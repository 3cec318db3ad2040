/*
 * Defines an exception whose message carries a failed OkHttp response's request URL and status
 * code.
 */
package com.cynerix.exception

import okhttp3.Response

class APICallUnSuccessFullException(response: Response)
    : Exception("Api ${response.request.url} call failed with code : ${response.code}")
