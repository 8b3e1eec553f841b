/*
 * On click, checks lv_2, clears lv_1, shows the zdsx list with its rows rebound, then scrolls the
 * page down.
 */
package com.ixvenor.sem.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ScrollView

import com.ixvenor.sem.R

class LevelTwoClickListener internal constructor(private val activity: GFZGActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        (activity.findViewById<CheckBox>(R.id.lv_2)!!).isChecked = true
        (activity.findViewById<CheckBox>(R.id.lv_1)!!).isChecked = false
        (activity.findViewById<RecyclerView>(R.id.zdsx)!!).visibility = View.VISIBLE
        (activity.findViewById<RecyclerView>(R.id.zdsx)!!).adapter!!.notifyDataSetChanged()
        // The scroll is posted 100 ms later because the list that was just made visible is not
        // laid out during this click; ScrollView clamps scrolling, so an overshoot stops at the
        // end of the content.
        activity.findViewById<ScrollView>(R.id.scroll)!!.postDelayed({
            activity.findViewById<ScrollView>(R.id.scroll)!!
                    .scrollBy(0, activity.findViewById<ScrollView>(R.id.scroll)!!.bottom)
        }, 100)
    }
}
