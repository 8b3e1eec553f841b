/*
 * Click handler for one row of YzcdListAdapter. It toggles that row's item in the activity's
 * zdsxItems list and then refreshes the list.
 */
package com.ixvenor.sem.activity

import android.view.View
import com.ixvenor.sem.model.MajorBean

class YzcdItemClickListener(val adapter:YzcdListAdapter,val itemBean :MajorBean):View.OnClickListener{
    override fun onClick(it: View?) {
        // An item that is already selected is only removed. Otherwise it is added after the
        // exclusivity rule below has been applied.
        if (adapter.activity.zdsxItems.contains(itemBean)) {
            adapter.activity.zdsxItems.remove(itemBean)
        } else {
            // a general matter excludes every other selection, and vice versa
            if ("1" == itemBean.isGeneralMatter) {
                adapter.activity.zdsxItems.clear()
            } else {
                var temp:MajorBean ?=null
                for (mb in adapter.activity.zdsxItems) {
                    // The loop only remembers the matching entry, and removal waits until after
                    // the loop, so the list is not changed while it is being iterated.
                    if ("1" == mb.isGeneralMatter) temp = mb
                }
                temp?.let { adapter.activity.zdsxItems.remove(it) }
            }

          adapter.activity.zdsxItems.add(itemBean)
        }
        adapter.notifyDataSetChanged()


    }




}
