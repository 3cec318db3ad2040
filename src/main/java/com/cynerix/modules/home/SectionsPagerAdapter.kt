package com.cynerix.modules.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of titled fragments for a ViewPager2 with tabs. */
class SectionsPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val tabs: List<SectionTab>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    data class SectionTab(val title: String, val fragment: Fragment)

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        val template = tabs[position].fragment
        return template.javaClass.getDeclaredConstructor().newInstance().apply {
            arguments = template.arguments?.let { Bundle(it) }
        }
    }
}
