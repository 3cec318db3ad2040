package com.cynerix.modules.veeksha.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.cynerix.splitsmanager.OnDemandModuleHandler

/** What the 3D-model listing activity shares with its fragment: the page title, the package and the module's state. */
class SharedListingViewModel : ViewModel() {

    var pageTitle: String = ""
        private set
    var packageId: Int = -1
        private set

    fun setPackageName(name: String?) {
        pageTitle = name ?: ""
    }

    fun setPackageId(id: Int) {
        packageId = id
    }

    /** True once the models' on-demand module is installed on this device. */
    fun isOnDemandReady(): Boolean = OnDemandModuleHandler(OnDemandModuleHandler.Module.VEEKSHA).isModuleInstalled()

    /** A deep link can open a model only when the module that shows it is there. */
    fun isDeeplinkReady(): Boolean = isOnDemandReady()
}
