/*
 * Selects a drawing level. The indicator and the fragment in drawer_c both use the same adjusted
 * index.
 */
package com.ixvenor.sem.activity

import android.view.View

import com.ixvenor.sem.R

class DrawingTitleClickListener(private val adapter: DrawingIndicatorAdapter, private val index: Int): View.OnClickListener {
    override fun onClick(it: View) {
        val id = index
        // An odd index moves up by one: 1 becomes 2, 2 stays 2, 3 becomes 4. drawingLevelFragment
        // therefore needs an entry at index+1 for every odd tab.
        adapter.activity.mFragmentContainerHelper.handlePageSelected(id + if (id % 2 != 0) 1 else 0)
        val fm = adapter.activity.fragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.drawer_c, adapter.activity.drawingLevelFragment[index + if (index % 2 != 0) 1 else 0])
        ft.commit()
    }

}
