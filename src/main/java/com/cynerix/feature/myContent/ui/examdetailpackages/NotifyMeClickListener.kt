package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Toggles the notify-me state of a package when the click is confirmed
 */
internal class NotifyMeClickListener(
    private val packagesModel: PackageUiModel,
    private val fragment: ExamDetailPackageListingFragment
) : Function1<@ParameterName(name = "isNotifying") Boolean, Unit> {
    override fun invoke(isNotifying: Boolean) {
        // False means the action was not confirmed, so nothing is written, tracked or shown.
        if (!isNotifying) return
        
        if (Utils.isInternetConnected()) {
            val notifyState = ContentDatabase.getInstance()
                .getNotifyState(packagesModel.id.toString())
            // Only state 1 counts as on. Any other value adds an entry and sets the state to 1.
            if (notifyState == 1) {
                ContentDatabase.getInstance()
                    .updateNotifyState(packagesModel.id.toString(), 0)
                ToastHelper.show(
                    fragment.getContext(),
                    fragment.getString(R.string.notifications_are_off), ToastType.DEFAULT
                )
            } else {
                ContentDatabase.getInstance().addNotifyEntry(packagesModel.id.toString())
                ContentDatabase.getInstance()
                    .updateNotifyState(packagesModel.id.toString(), 1)
                ToastHelper.show(
                    fragment.getContext(),
                    fragment.getString(R.string.notifications_are_on), ToastType.DEFAULT
                )
            }
            // The tracked flag and the updated value invert isNotifyMe, not the database state
            // read above. For example, isNotifyMe false sends "true".
            val map: HashMap<String, String> = HashMap()
            map.put("packageId", packagesModel.id.toString())
            map.put("flag", "" + !packagesModel.isNotifyMe)
            fragment.viewModel.trackNotifyMe(map)
            // A null id is sent here as 0, while the database calls above use id.toString().
            fragment.viewModel.updateNotifyMe(
                packagesModel.id ?: 0,
                !packagesModel.isNotifyMe
            )
        } else {
            // When offline, neither the database nor the view model is touched.
            ToastHelper.show(
                fragment.requireActivity(),
                fragment.requireActivity().resources.getString(R.string.no_internet_connection),
                ToastType.ERROR
            )
        }
    }
}
