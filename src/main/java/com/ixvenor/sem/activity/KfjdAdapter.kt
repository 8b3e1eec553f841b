/*
 * Lists ItemBean entries as tappable rows, with the chosen item kept in activity.kfjdItems. A
 * row's title is drawn as selected whenever its item is in that list.
 */
package com.ixvenor.sem.activity

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter
import com.ixvenor.sem.model.ItemBean

class KfjdAdapter(private val activity: GFZGActivity, context: Context) : BaseRvAdapter<ItemBean>(context)
{
    override fun onBindViewHolder(holder: BaseHolder, position: Int)
    {
        val majorBean = items[position]
        val title = holder.getView<TextView>(R.id.title)
        title.text = majorBean.itemName
        val h = holder.getView<RelativeLayout>(R.id.holder)
        title.isSelected = activity.kfjdItems.contains(majorBean)
        h.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                // Tapping a chosen item removes it. Tapping any other item clears the list first
                // and then adds it, so one choice replaces the previous one. notifyDataSetChanged
                // rebinds every row so the old row loses its highlight.
                if (activity.kfjdItems.contains(majorBean))
                    activity.kfjdItems.remove(majorBean)
                else
                {
                    activity.kfjdItems.clear()
                    activity.kfjdItems.add(majorBean)
                }
                notifyDataSetChanged()
            }
        })
    }

    override fun initLayout(type: Int): Int
    {
        return R.layout.item_room
    }
}
