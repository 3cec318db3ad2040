/*
 * Runs two DtbApi calls on the IO dispatcher and maps each outcome to a ResponseWrapper status. A
 * successful response gives Succeeded with its body; a non-success status or any thrown Exception
 * gives Failure with a null body, so callers cannot tell those failures apart.
 */
package com.cynerix.modules.storefront.model

import com.cynerix.modules.gold.shared.net.ResponseWrapper
import com.cynerix.modules.gold.shared.net.STATUS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DTBUseCase(private val dtbApi: DtbApi) {
    suspend fun dtbState(dtbStateRequest: DTBStateRequest): ResponseWrapper<DTBStateResponse?> =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val res = dtbApi.dtbState(dtbStateRequest)
                // isSuccessful covers HTTP 2xx codes; body() can still be null for an empty
                // success.
                if (res.isSuccessful) {
                    ResponseWrapper(
                        STATUS.Succeeded, res.body()
                    )
                } else {
                    ResponseWrapper(
                        STATUS.Failure,
                        null
                    )
                }
            } catch (e: Exception) {
                ResponseWrapper(
                    STATUS.Failure,
                    null
                )
            }
        }

    /**
     * Passes the caller's url straight to DtbApi and returns its raw string body, with the same
     * status mapping as dtbState.
     */
    suspend fun dtbTempState(url:String): ResponseWrapper<String?> =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val res = dtbApi.dtbTempState(url)
                if (res.isSuccessful) {
                    ResponseWrapper(
                        STATUS.Succeeded, res.body()
                    )
                } else {
                    ResponseWrapper(
                        STATUS.Failure,
                        null
                    )
                }
            } catch (e: Exception) {
                ResponseWrapper(
                    STATUS.Failure,
                    null
                )
            }
        }


}
