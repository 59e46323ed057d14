package com.hjq.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Stand-in for the base library's pager adapter: holds the fragments it is given, in order.
 */
class FragmentPagerAdapter(activity: FragmentActivity) : androidx.fragment.app.FragmentPagerAdapter(
    activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    private val fragments = mutableListOf<BaseFragment>()

    fun addFragment(fragment: BaseFragment) {
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    fun getFragmentList(): List<BaseFragment> = fragments

    /**
     * -1 when no fragment of that class is held.
     */
    fun getFragmentIndex(fragmentClass: Class<*>?): Int = fragments.indexOfFirst { it.javaClass == fragmentClass }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    // Each fragment gets its own id, so a new adapter on the same pager shows its own fragments.
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()
}
