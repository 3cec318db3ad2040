/*
 * Picks the launcher icon whose configured time window holds the current time and switches to it
 * unless it is already active. The choice passes from the time lookup, through the short id and
 * enabled-alias checks, to AppIconHelper.
 */
package com.cynerix.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.cynerix.app.AppConfig
import com.cynerix.app.Constants
import com.cynerix.app.NetworkTime
import com.cynerix.app.model.AppIconConfig

object AppIconUpdateUtils {

    fun checkForAppIconUpdate(
        activity: Activity,
    ) {
        // Holds the device clock until the sync callback sets the network date.
        var activeTime = System.currentTimeMillis()

        NetworkTime.syncNetworkTime { value, date, ex ->
            activeTime = date?.time ?: System.currentTimeMillis()
        }

        // Newest start first, so overlapping windows favor the later start, and ends are
        // exclusive: windows [100,200) and [150,300) at time 160 pick the second.
        val activeIcon = AppConfig.getInstance().getAppIconConfigs()
            ?.sortedWith(DescendingTimeComparator())
            ?.firstOrNull { activeTime in it.startTime until it.endTime }
            ?.iconSuffix
            ?.let {
                "adda247${it}"
            } ?: "Adda247Default"

        val selectedIcon = activeIcon.lowercase()
        // Only switch icons when a short id is set and the selected icon does not already match it
        if (Constants.giveShortIds.isNullOrEmpty() ||
            selectedIcon.contains(Constants.giveShortIds, true)
        ) {
            return
        }

        if (isIconEnabled(activity, selectedIcon)) {
            return
        }

        // The first event whose name contains the icon name selects the helper item with the same
        // key, or the default item if none matches; if no event matches, nothing changes.
        Constants.AppIconEvents.values().forEach {
            if (it.name.contains(selectedIcon, true)) {
                val appIcons = AppIconHelper(activity)
                val icon = appIcons.items.firstOrNull {
                    it.key == selectedIcon
                }
                appIcons.select(icon ?: appIcons.defaultItem())
                return
            }

        }

    }

    private fun isIconEnabled(
        context: Context,
        targetIcon: String
    ): Boolean {
        // Only an explicit enabled state counts, so the default state gives false.
        val icon = ComponentName(context, context.packageName + "." + targetIcon)
        val componentEnabled = context.packageManager.getComponentEnabledSetting(icon)
        return componentEnabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    }

    private class DescendingTimeComparator : Comparator<AppIconConfig> {

        override fun compare(o1: AppIconConfig, o2: AppIconConfig): Int =
            o2.startTime.compareTo(o1.startTime)
    }
}
