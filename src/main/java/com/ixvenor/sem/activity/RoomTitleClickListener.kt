/*
 * Switches between the building and room panels. It marks the tab in the FragmentContainerHelper
 * and replaces drawer_c with the matching fragment.
 */
package com.ixvenor.sem.activity

import android.view.View

import com.ixvenor.sem.R

class RoomTitleClickListener(private val adapter: RoomIndicatorAdapter, private val index: Int): View.OnClickListener {
    override fun onClick(it: View) {
        adapter.activity.mFragmentContainerHelper.handlePageSelected(index)
        val fm = adapter.activity.fragmentManager
        val ft = fm.beginTransaction()
        // Any index other than 0 or 1 still moves the indicator and commits an empty transaction.
        when(index) {
            0 -> ft.replace(R.id.drawer_c, adapter.activity.buildingFragment)
            1 -> ft.replace(R.id.drawer_c, adapter.activity.roomFragment)
        }
        ft.commit()
    }

}
