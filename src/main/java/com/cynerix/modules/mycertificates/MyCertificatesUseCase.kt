/*
 * Wraps the GoldApi certificate calls in suspend functions that switch to Dispatchers.IO and turn
 * each HTTP outcome into a returned value instead of a thrown error. The two fetch methods check
 * connectivity first and return a Resource, while the generate and edit methods call the API
 * directly and return a ResponseWrapper carrying a STATUS. An exception inside any call is caught
 * and reported as an error or failure value, so callers branch only on the returned type.
 */
package com.cynerix.modules.mycertificates

import com.cynerix.modules.gold.shared.net.ResponseWrapper
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.core.data.Resource

class MyCertificatesUseCase(private val apiRepository: GoldApi) {

    suspend fun fetchMyCertificatesList(): Resource<MutableList<MyCertificate>> {
        return withContext(Dispatchers.IO) {
            try {
                // Returns early without making a request when offline, with a message that differs
                // from the generic one used for server and exception failures.
                if (!Utils.isInternetConnected()) return@withContext Resource.Error(
                    Throwable("Internet not connected!!")
                )
                val response = apiRepository.getMyCertificates()
                if (response.isSuccessful && response.body() != null) {
                    val item: MyCertificatesListModelResponse? = response.body()
                    // Copies the body's data entries into a new ArrayList; when data is null the
                    // result is an empty list rather than an error, so a 200 response with no data
                    // yields Success holding an empty list.
                    return@withContext Resource.Success(data = ArrayList<MyCertificate>().apply {
                        item?.data?.forEach {
                            add(it)
                        }
                    })
                } else {
                    // This if/else is the last expression of the try, so its value becomes the
                    // withContext result; a non-2xx status or an empty body ends up here.
                    Resource.Error(throwable = Throwable("Something went wrong!!"))
                }
            } catch (ex: Exception) {
                return@withContext Resource.Error(Throwable("Something went wrong!!"))
            }

        }
    }

    suspend fun fetchCertificatesAttributes(packageId: Int): Resource<CertificatesAttributes?> {
        return withContext(Dispatchers.IO) {
            try {
                if (!Utils.isInternetConnected()) return@withContext Resource.Error(
                    Throwable("Internet not connected!!")
                )
                val response = apiRepository.getCertificatesAttributes(packageId)
                if (response.isSuccessful && response.body() != null) {
                    // Success may carry null here when the body exists but its data field is null,
                    // which is why the return type allows a null payload.
                    val item: CertificatesAttributes? = response.body()?.data
                    return@withContext Resource.Success(data = item)
                } else {
                    Resource.Error(throwable = Throwable("Something went wrong!!"))
                }
            } catch (ex: Exception) {
                return@withContext Resource.Error(Throwable("Something went wrong!!"))
            }
        }
    }

    suspend fun generateCertificateData(generateCertificatesMetadata: GenerateCertificatesMetadata): ResponseWrapper<CertificateData?> {
        return withContext(Dispatchers.IO) {
            try {
                // Unlike the fetch methods there is no connectivity check, so what happens offline
                // depends on whether the API call throws or returns a failed response.
                val response = apiRepository.generateCertificate(generateCertificatesMetadata)
                // Any 2xx status counts as success, even with an empty body, in which case data is
                // null.
                if (response.isSuccessful) {
                    return@withContext ResponseWrapper(
                        status = STATUS.Succeeded,
                        data = response.body()
                    )
                }

                return@withContext ResponseWrapper(
                    STATUS.Failure,
                    null
                )
            } catch (ex: Exception) {
                return@withContext ResponseWrapper(
                    STATUS.Failure,
                    null
                )
            }

        }
    }

    /**
     * Works the same way as generateCertificateData but for edits: a 2xx status maps to Succeeded
     * with the possibly null body, and any other status or a thrown exception maps to Failure with
     * null data.
     */
    suspend fun editCertificateData(editCertificatesMetadata: EditCertificatesMetadata): ResponseWrapper<CertificateData?> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiRepository.editCertificate(editCertificatesMetadata)
                if (response.isSuccessful) {
                    return@withContext ResponseWrapper(
                        status = STATUS.Succeeded,
                        data = response.body()
                    )
                }

                return@withContext ResponseWrapper(
                    STATUS.Failure,
                    null
                )
            } catch (ex: Exception) {
                return@withContext ResponseWrapper(
                    STATUS.Failure,
                    null
                )
            }

        }
    }
}
