/*
 * Exposes Veeksha listing data from VeekshaListingUseCases to a screen as LiveData, along with
 * mutable screen-state fields kept in the view model. One call fetches the remote listing once,
 * another observes stored models, and a third builds group entries from observed ids. Each flow
 * runs upstream on Dispatchers.IO and ends on an error instead of throwing. Repeated equal values
 * are skipped, and collection is tied to viewModelScope.
 */
package com.cynerix.modules.veeksha.ui.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.cynerix.modules.veeksha.repo.VeekshaListingUseCases
import com.cynerix.modules.veeksha.repo.response.VeekshaCommonResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import com.cynerix.core.data.Resource
import com.cynerix.modules.veeksha.model.VeekshaModelEntity as AttachmentItems
import com.cynerix.modules.veeksha.ui.adapter.VeekshaGroupItem

class ListingViewModel(
    private val useCases: VeekshaListingUseCases
) : ViewModel() {

    var isLoading: Boolean = false
    var isRefreshing: Boolean = false
    var position: Int = 0

    var selectedGroup: String? = null

    var title = ""
    var groupName = ""
    var subtitle = ""
    var description = ""
    var packageName = ""

    /**
     * Replaced on every emission of fetchVeekshaListingFromDB, so it holds the most recently
     * observed list.
     */
    var items = listOf<AttachmentItems>()

    /**
     * Filled by getGroupsByPackageId on its first emission, with "All Groups" at index 0.
     */
    val groups: ArrayList<VeekshaGroupItem> = ArrayList()

    fun fetchVeekshaListing(packageId: String): LiveData<Resource<VeekshaCommonResponse>> {

        return flow {
            // A single emission per collection, which wraps whatever result the use case returns.
            emit(useCases.fetchVeekshaListing(packageId))
        }
            .flowOn(Dispatchers.IO)
            .catch {  }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)

    }

    fun fetchVeekshaListingFromDB(packageId: String): LiveData<List<AttachmentItems>> {

        return useCases.observeModels(packageId).map {
            items = it
            return@map it
        }
            .flowOn(Dispatchers.IO)
            .catch { e -> Log.e("ListingViewModel", "observeModels failed", e) }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)

    }


    fun getGroupsByPackageId(packageId: String): LiveData<ArrayList<VeekshaGroupItem>> {

        return useCases.observeModelIds(packageId)
            .map {

                // Groups are built once and reused for later emissions
                val groupItems = if (groups.isEmpty()) {

                    groups.add(
                        VeekshaGroupItem(
                            id = packageId,
                            name = "All Groups",
                            isSelected = "All Groups" == selectedGroup || selectedGroup == null
                        )
                    )
                    val list: List<VeekshaGroupItem> = it.map { item ->
                        VeekshaGroupItem(
                            id = packageId,
                            name = item,
                            isSelected = item == selectedGroup
                        )
                    }
                    groups.addAll(list)
                    groups

                } else {
                    groups
                }

                // The same ArrayList instance comes back each time, so distinctUntilChanged
                // suppresses every emission after the first.
                groupItems
            }
            .flowOn(Dispatchers.IO)
            .catch { e -> Log.e("ListingViewModel", "observeModelIds failed", e) }
            .distinctUntilChanged()
            .asLiveData(viewModelScope.coroutineContext)

    }

}
