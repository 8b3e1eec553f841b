/*
 * Shows MajorBean items as selectable titles and keeps the selection in the activity's zdsxItems
 * collection, which it shares with GFZGActivity. Each bind reads that collection to set the
 * title's selected state. Each click edits the collection and then calls notifyDataSetChanged, so
 * every visible row reads it again.
 */
package com.ixvenor.sem.activity

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.model.MajorBean

class MajorListAdapter(private val activity: GFZGActivity, context: Context) : BaseRvAdapter<MajorBean>(context){

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {

        val itemBean = items[position]

        val title = holder.getView<View>(R.id.title) as TextView
        title.text = itemBean.issueName
        val h = holder.getView<View>(R.id.holder) as RelativeLayout
        // Membership is tested with contains, so whether a row counts as selected depends on how
        // MajorBean compares for equality.
        if (activity.zdsxItems.contains(itemBean)) {

            title.isSelected = true
        } else {

            title.isSelected = false
        }

        h.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (activity.zdsxItems.contains(itemBean)) {

                    activity.zdsxItems.remove(itemBean)
                } else {

                    // A general matter excludes every other selection and vice versa
                    if ("1" == itemBean.isGeneralMatter) {
                        activity.zdsxItems.clear()
                    } else {
                        // The loop keeps the last general matter it finds. While items are added
                        // only through this listener, choosing a general matter clears the set
                        // first, so at most one is present and removing it is enough. Example:
                        // with {A (general)} selected, tapping B (not general) removes A and adds
                        // B, leaving {B}.
                        var temp: MajorBean? = null
                        for (b in activity.zdsxItems) {

                            if ("1" == b.isGeneralMatter) {

                                temp = b
                            }
                        }
                        if (null != temp) {

                            activity.zdsxItems.remove(temp)
                        }
                    }
                    activity.zdsxItems.add(itemBean)
                }
                notifyDataSetChanged()
            }
        })
    }

    override fun initLayout(type: Int): Int {
        return R.layout.item_room
    }
}
