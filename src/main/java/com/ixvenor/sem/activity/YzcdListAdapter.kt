/*
 * Recycler adapter that shows MajorBean items by issueName. Each row's selection state is read
 * from the activity's zdsxItems list, which YzcdItemClickListener edits.
 */
package com.ixvenor.sem.activity

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.model.MajorBean

class YzcdListAdapter(val activity: NBZGActivity,context: Context) : BaseRvAdapter<MajorBean>(context) {
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val itemBean = items[position]
        val title =holder.getView<TextView>(R.id.title)
        title.text = itemBean.issueName
        val h = holder.getView<RelativeLayout>(R.id.holder)
        // Selection is worked out again on every bind, so when the click listener edits zdsxItems
        // and calls notifyDataSetChanged, the highlight is redrawn.
        title.isSelected= activity.zdsxItems.contains(itemBean)
        // A new listener is attached on each bind, so a recycled row acts on the item it currently
        // shows.
        h.setOnClickListener(YzcdItemClickListener(this,itemBean))


    }

    /**
     * Every view type uses the same row layout.
     */
    override fun initLayout(type: Int): Int = R.layout.item_room


}
