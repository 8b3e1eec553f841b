/*
 * Switches NBZGActivity to the lv_2 option: it checks lv_2, unchecks lv_1, shows and refreshes the
 * zdsx list, then queues ScrollRunnable on the scroll view 100 ms later.
 */
package com.ixvenor.sem.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ScrollView
import com.ixvenor.sem.R

class YzcdKfjdClickListener(val activity: NBZGActivity) :View.OnClickListener{
    override fun onClick(it: View ) {
        activity.findViewById<CheckBox>(R.id.lv_2)!!.isChecked = true
        activity.findViewById<CheckBox>(R.id.lv_1)!!.isChecked = false
        activity.findViewById<RecyclerView>(R.id.zdsx)!!.visibility = View.VISIBLE
        activity.findViewById<RecyclerView>(R.id.zdsx)!!.adapter!!.notifyDataSetChanged()
        activity.findViewById<ScrollView>(R.id.scroll)!!
            .postDelayed(ScrollRunnable(this), 100)
    }


}
