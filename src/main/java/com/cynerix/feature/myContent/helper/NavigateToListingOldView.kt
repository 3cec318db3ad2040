/*
 * Persists a content listing for the tapped package on the IO dispatcher and waits for it, then
 * routes to a screen. An expired package goes to store details, or the bottom bar is hidden if the
 * model is not itself expired. A single package is routed by its category list and child count. A
 * multi package is routed by child counts. Both routing paths cancel helper.navigationJob before
 * starting anything.
 */
package com.cynerix.feature.myContent.helper

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.home.HomeActivity
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import com.cynerix.modules.nativestore.ConnectionHelper

suspend fun navigateToListingOldView(
    scope: CoroutineScope,
    isExpired: Boolean,
    packagesModel: PackageUiModel,
    context: Context,
    helper: MyContentHelper,
    title: String?,
    thumbnail: String?,
    packageId: Int,
    expiryTimestamp: Long,
    childPackageCount: Int,
    categoryList: Ref.ObjectRef<List<String>>
) {
    // Awaiting here means navigation only starts after saveContentListing returns. Missing dates
    // are stored as 0, and a null category name is stored as an empty string.
    scope.async {
        withContext(Dispatchers.IO) {
            helper.myContentUseCase.saveContentListing(
                ContentListingParams(
                    packageId = packagesModel.packageId(),
                    packageName = packagesModel.categoryName() ?: "",
                    productExpiry = packagesModel.endDate()?.time ?: 0,
                    isSeparateLiveClass = packagesModel.childCount(),
                    isMultiPackage = packagesModel.isMultiPackage(),
                    isExpiredPackage = packagesModel.isExpiredPackage(),
                    categoryList = categoryList.element,
                    duration = packagesModel.startDate()?.time ?: 0,
                    isFree = packagesModel.isFree(),
                    startDate = packagesModel.startDate()?.time ?: 0
                )
            )
        }
    }.await()
    // isExpired comes from the caller and can differ from packagesModel.isExpiredPackage(), which
    // picks the branch below.
    if (isExpired) {
        if (packagesModel.isExpiredPackage()) {
            // Categories are joined with commas, so ["A","B"] becomes "A,B", and null categories
            // pass null. The cast with as? passes null when context is not a BaseActivity.
            ConnectionHelper.navigateToStoreDetails(
                context as? BaseActivity,
                packagesModel.categories()
                    ?.joinToString(separator = ","),
                packagesModel.productId(),
                ContentPagingAdapter::class.java.simpleName,
                false,
                0.0f,
                ""
            )
        } else {
            (context as HomeActivity).setBottomBarVisible(false)
        }
        return
    }
    // Single-package routing. The order of the when branches decides the target screen.
    if (!packagesModel.isMultiPackage()) {
        helper.navigationJob?.cancel()
        val categories = packagesModel.categories()
        if (categories != null) {
            when {
                // Several categories open the multi-category child-package view unless the child
                // count is above 1.
                categories.size > 1 && packagesModel.childCount() <= 1 -> {
                    context.startActivity(
                        helper.createPurchaseIntent(
                            context = context,
                            section = SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES,
                            packagesModel = packagesModel
                        )
                    )
                }
                // Example: two categories with childCount 3 open the YOUR_COURSES purchase intent.
                categories.size > 1
                        && packagesModel.childCount() > 1 -> {
                    context.startActivity(
                        helper.createPurchaseIntent(
                            context = context,
                            section = SectionCategories.YOUR_COURSES,
                            packagesModel = packagesModel
                        )
                    )
                }
                // With one category, a child count above 1 wins even for "BOOKS". For example,
                // ["BOOKS"] with childCount 2 opens YOUR_COURSES, but with childCount 0 it opens
                // My Orders.
                categories.size == 1 -> {
                    when {
                        packagesModel.childCount() > 1 -> {
                            context.startActivity(
                                helper.createPurchaseIntent(
                                    context = context,
                                    section = SectionCategories.YOUR_COURSES,
                                    packagesModel = packagesModel
                                )
                            )
                        }
                        categories[0] == "BOOKS" -> {
                            helper.openMyOrders(context)
                        }
                        else -> {
                            // A live-class package is saved first with the caller's title,
                            // thumbnail, id and expiry. Title and thumbnail may be null in the
                            // map.
                            if (categories[0] == PackageCategories.LIVE_CLASS.tag) {
                                helper.saveLiveClassPackage(
                                    mapOf(
                                        "title" to title,
                                        "thumbnail" to thumbnail,
                                        "packageId" to packageId,
                                        "expiry" to expiryTimestamp
                                    )
                                )
                            }
                            // If buildIntent returns null, an error toast is shown instead. This
                            // needs context to be an AppCompatActivity.
                            packagesModel.buildIntent(context)?.let {
                                context.startActivity(it)
                            } ?: ToastHelper.show(
                                (context as AppCompatActivity).applicationContext,
                                context.resources.getString(R.string.something_went_wrong),
                                ToastType.ERROR
                            )
                        }
                    }
                }
                else -> {
                    // This branch is only reached by an empty, non-null category list.
                    ToastHelper.show(
                        (context as AppCompatActivity).applicationContext,
                        context.resources.getString(R.string.something_went_wrong),
                        ToastType.ERROR
                    )
                }
            }
        } else {
            // A null category list is treated as a book order and shows a DEFAULT toast, not an
            // error.
            ToastHelper.show(
                (context as AppCompatActivity).applicationContext,
                context.resources.getString(R.string.this_is_a_book_order),
                ToastType.DEFAULT
            )
        }
    } else {
        helper.navigationJob?.cancel()
        when {
            // The first check uses the model's childCount(), but the second uses the
            // childPackageCount parameter. For example, a model count of 3 with a parameter of 1
            // falls to the no-content branch.
            packagesModel.childCount() == 1 -> {
                // The passed callback is empty, so no view-state handling runs here.
                helper.launchOneParentOneChild(
                    context,
                    false,
                    packagesModel,
                    packagesModel.childCount(),
                    viewStateClassChild = {
                    })
            }

            childPackageCount > 1 -> {
                context.startActivity(
                    helper.createPurchaseIntent(
                        context = context,
                        section = SectionCategories.YOUR_COURSES,
                        packagesModel = packagesModel
                    )
                )
            }

            else -> {
                // With no section, the NO_CONTENT_AVAILABLE extra set to true marks the purchase
                // screen as having nothing to show.
                context.startActivity(
                    helper.createPurchaseIntent(
                        context = context,
                        section = null,
                        packagesModel = packagesModel
                    ).putExtra("NO_CONTENT_AVAILABLE", true)
                )
            }
        }
    }
}
