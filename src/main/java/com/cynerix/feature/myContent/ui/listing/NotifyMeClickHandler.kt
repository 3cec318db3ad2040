package com.cynerix.feature.myContent.ui.listing

import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import java.util.HashMap

class NotifyMeClickHandler(
    private val packagesModel: PackageUiModel,
    private val fragment: PackagesListingFragment,
) : (Boolean) -> Unit {
    /**
     * Only a true flag does anything. Without network, only an error toast is shown and nothing is
     * stored or sent.
     */
    override fun invoke(flag: Boolean) {
        // notifyMe
        if (flag) {
            if (Utils.isNetworkAvailable()) {
                // A local status of 1 means notifications are on, so this toggles it off. Any
                // other value, including no stored row, turns it on by inserting a row and then
                // setting it to 1.
                if (ContentDatabase.getInstance().getNotifyMeStatus(packagesModel.packageId().toString()) == 1) {
                    ContentDatabase.getInstance().updateNotifyMeStatus(packagesModel.packageId().toString(), 0)
                    ToastHelper.show(
                        fragment.context, fragment.getString(R.string.notifications_are_off),
                        ToastType.DEFAULT
                    )
                } else {
                    ContentDatabase.getInstance().insertNotifyMe(packagesModel.packageId().toString())
                    ContentDatabase.getInstance().updateNotifyMeStatus(packagesModel.packageId().toString(), 1)
                    ToastHelper.show(
                        fragment.context, fragment.getString(R.string.notifications_are_on),
                        ToastType.DEFAULT
                    )

                }

                val updateData: HashMap<String, String> = HashMap()
                updateData["packageId"] = packagesModel.packageId().toString()
                // The server and cache flag is the negation of the model's isNotified(), not of
                // the database status toggled above. It is sent as the text "true" or "false".
                updateData["flag"] = "" + !packagesModel.isNotified()
                fragment.getViewModelOf().updateNotifyMeDataToServer(updateData)
                // A null package id is cached under 0.
                fragment.getViewModelOf()
                    .updateNotifyMeDataToCache(packagesModel.packageId() ?: 0, !packagesModel.isNotified())

            } else {
                ToastHelper.show(
                    context = fragment.requireActivity(),
                    message = fragment.requireActivity().resources.getString(R.string.no_internet_connection),
                    type = ToastType.ERROR
                )
            }
        }
    }
}
