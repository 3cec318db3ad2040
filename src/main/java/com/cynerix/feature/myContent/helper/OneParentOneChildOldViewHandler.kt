/*
 * Chooses where to navigate once the lookup of enrolled parent ids resolves. With exactly one
 * parent id and exactly one child package, it observes that package's details on the IO
 * dispatcher. It keeps only the section items whose status is not BUY and hands them to
 * OneParentOneChildCollector. With any other non-empty id list it opens the purchase screen, and
 * with none it opens the orders screen. Screens and error toasts appear only when needsToSync is
 * false. Every branch except the single-child one cancels helper.navigationJob.
 */
package com.cynerix.feature.myContent.helper

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import com.cynerix.utils.MessageHelper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.modules.basecomponent.Resource

class OneParentOneChildOldViewHandler(
    private val childPackageCount: Int,
    private val context: Context,
    private val helper: MyContentHelper,
    private val packagesModel: PackageUiModel,
    private val needsToSync: Boolean,
) {
    /**
     * In the single-child branch this call suspends for as long as the package-details flow keeps
     * emitting, because collectLatest returns only when that flow completes.
     */
    suspend fun handle(result: Resource<List<String>>) {
        when (result) {
            is Resource.Success -> {
                val enrolledParentIds = result.data
                // For example, one id with childPackageCount 1 takes this path, while one id with
                // childPackageCount 2 falls through to the purchase branch.
                if (enrolledParentIds != null && enrolledParentIds.size == 1 && childPackageCount == 1) {
                    // An id that maps to no PackageCategories entry shows an update prompt, yet
                    // the details lookup below still runs with the fallback category.
                    if (enrolledParentIds.size == 1) PackageCategories.fromId(enrolledParentIds[0])
                        .also { caterogory ->
                            if (caterogory == null) {
                                MessageHelper.showMessage(
                                    context,
                                    context.getString(R.string.please_update_your_app_to_access_this_course)
                                )
                            }
                        }

                    // Unknown categories fall back to live classes
                    helper.myContentUseCase.observePackageDetails(
                        packagesModel.packageId,
                        PackageCategories.fromId(enrolledParentIds[0]) ?: PackageCategories.LIVE_CLASS
                    )
                        .map {
                            (it.section as SectionModel).sectionItems.filter { item ->
                                (item as SectionItemModel).status != ProductStatus.BUY
                            } as List<SectionItemModel>
                        }
                        .catch { }
                        .flowOn(Dispatchers.IO)
                        .collectLatest(
                            OneParentOneChildCollector(
                                needsToSync,
                                context,
                                helper,
                                packagesModel
                            )
                        )
                } else if (result.data != null && result.data!!.size >= 1) {
                    // During a sync no purchase screen opens, but the navigation job is still
                    // cancelled.
                    if (!needsToSync) {
                        context.startActivity(
                            helper.createPurchaseIntent(
                                context,
                                SectionCategories.YOUR_COURSES,
                                packagesModel
                            )
                        )
                    }
                    helper.navigationJob?.cancel()
                } else if (result.data.isNullOrEmpty()) {
                    // Null or empty ids mean nothing is enrolled, so the orders screen opens
                    // outside a sync.
                    if (!needsToSync) helper.openMyOrders(context)
                    helper.navigationJob?.cancel()
                }
            }

            is Resource.Error -> {
                // The cast runs only when needsToSync is false, and there the context must be an
                // AppCompatActivity. The message reads "no category found" when the device is
                // online and "no internet connection" otherwise.
                if (!needsToSync) ToastHelper.show(
                    (context as AppCompatActivity).applicationContext,
                    context.resources.getString(
                        if (Utils.isNetworkConnected()) {
                            R.string.no_category_found
                        } else {
                            R.string.no_internet_connection
                        }
                    ),
                    ToastType.ERROR
                )
                helper.navigationJob?.cancel()
            }

            else -> {
                // Any Resource state other than Success or Error only cancels the navigation job.
                helper.navigationJob?.cancel()
            }
        }
    }
}
