/*
 * Fetches one package's model listing from the API on the IO dispatcher, converts each entry into
 * a database entity and replaces that package's cached rows. The observe methods read only from
 * the DAO, so callers see what the fetch has stored rather than the network response itself.
 */
package com.cynerix.modules.veeksha.repo

import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.veeksha.repo.response.VeekshaCommonResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.data.MyContentApiService
import com.cynerix.core.data.Resource
import com.cynerix.modules.veeksha.model.VeekshaModelEntity as AttachmentItems
import com.cynerix.modules.veeksha.dao.VeekshaDao

class VeekshaListingUseCases(
    private val apiInterface: MyContentApiService,
    private val goldAddaDatabase: GoldAddaDatabase
) {
    /**
     * The DAO is taken from the database on first use rather than at construction.
     */
    private val veekshaModelDao: Lazy<VeekshaDao> = lazy { goldAddaDatabase.veekshaDao }
  private fun getVeekshaModelDao(): VeekshaDao{
      return veekshaModelDao.value
  }
    /**
     * Returns Error when the HTTP call fails or the body is null; exceptions from the API call or
     * the DAO are not caught here and reach the caller.
     */
    suspend fun fetchVeekshaListing(packageId: String): Resource<VeekshaCommonResponse> = withContext(Dispatchers.IO) {
        val result = apiInterface.getVeekshaListing(packageId)
        if (result.isSuccessful && result.body() != null) {
            result.body()?.let { body ->
                val covertor = EntityDataConvertor()
                 val listOfData = arrayListOf<AttachmentItems>()
                   // If the model list is null, nothing is added, but the delete below still runs
                   // and the insert gets an empty list.
                   body?.data?.modelEntityList?.forEach {
                       // Rows are tagged with the package id from the response body, or with the
                       // packageId argument when the body has no package info.
                       it.packageId = body.data.packageInfo?.id ?: packageId.toIntOrNull()
                       listOfData.add(covertor.convertToModelEntityData(it))
                  }
                // Replace the cached models of this package with the fetched ones
                getVeekshaModelDao().deleteModels(packageId)
                getVeekshaModelDao().insertUa(listOfData)

                Resource.Success(body)
            } ?: Resource.Error(Throwable("Something went wrong!!"))
        } else {
            Resource.Error(Throwable("Something went wrong!!"))
        }
    }

    /**
     * Emits the cached entities of one package, filtered by the same string key that the fetch
     * deletes by.
     */
    fun observeModels(packageId: String): Flow<List<AttachmentItems>> {
        return getVeekshaModelDao().observeAllUa(packageId)
   }

    fun observeModelIds(packageId: String): Flow<List<String>> {
        return getVeekshaModelDao().observeUaIds(packageId)
    }

}
