/*
 * Stores a one-parent-one-child package's listing and turns its domain flow into navigation. The
 * domain model is saved through the helper's progress store, and whatever `save` returns goes to
 * the step that opens the package screen. Saving failures are logged and end the flow without
 * emitting. After each emission, the helper's navigation job is cancelled. A separate extension
 * turns upstream failures in a string-list resource flow into an error result.
 */
package com.cynerix.feature.myContent.helper

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.R
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

suspend fun MyContentHelper.saveOneParentOneChildPackage(packagesModel: PackageUiModel) {
    // Null start or end dates become 0L, and the start date fills both `orderSequence` and
    // `startTime`.
    withContext(Dispatchers.IO) {
        // Fields not passed here keep the params' defaults
        getMyContentUseCase().saveContentListing(
            params = ContentListingParams(
                packageId = packagesModel.id(),
                categoryId = packagesModel.categoryId(),
                orderSequence = packagesModel.startDate()?.time ?: 0L,
                endTime = packagesModel.endDate()?.time ?: 0L,
                isNew = packagesModel.isNew(),
                isPremium = packagesModel.isSubscribed(),
                startTime = packagesModel.startDate()?.time ?: 0L,
                hasNotification = packagesModel.hasLiveDoubt(),
                packageName = packagesModel.title().orEmpty()
            )
        )
    }
}

fun Flow<PackageDomainModel>.oneParentOneChildFlowOldView(
    helper: MyContentHelper,
    packagesModel: PackageUiModel,
    needsToSync: Boolean,
    context: Context
): Flow<PackageUiModel> {
    // `catch` sits before `onEach`, so it only covers upstream and saving failures, not exceptions
    // thrown while launching the screen or casting the context.
    return this
        .map { packageDomainModel ->
            withContext(Dispatchers.IO) {
                // Whatever `save` returns is the value handed to `onEach`.
                helper.progressStore.save(packageDomainModel)
            }
        }.catch { throwable ->
            AnalyticsLogger.getInstance().logException(throwable)
        }
        .onEach { domainModel ->
            // Opens the package screen only when no sync is pending
            if (!needsToSync) {
                // A null intent takes the toast branch instead, which casts `context` to
                // `AppCompatActivity`, so callers must pass an activity there.
                val intent = domainModel.buildIntent(context)
                intent?.let {
                    context.startActivity(
                        it.putExtra(
                            "isLiveDoubtEnabled",
                            packagesModel.isLiveDoubtEnabled()
                        )
                    )
                } ?: ToastHelper.show(
                    (context as AppCompatActivity).applicationContext,
                    context.resources.getString(R.string.something_went_wrong),
                    ToastType.ERROR
                )
            }

            // Runs for every emission, whether or not a sync is pending.
            helper.navigationJob?.cancel()
        }
}

fun Flow<Resource<List<String>>>.oneParentOneChildErrorFlowOldView(): Flow<Resource<List<String>>> {
    return this.catch { cause ->
        emit(Resource.Error(cause))
        // The collector receives the `Resource.Error` first, then the exception is logged and the
        // flow completes.
        AnalyticsLogger.getInstance().logException(cause)
    }
}
