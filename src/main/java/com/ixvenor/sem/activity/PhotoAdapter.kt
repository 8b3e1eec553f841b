/*
 * Shows the activity's photo paths as thumbnails followed by one extra add tile. Taps go to
 * listener objects that receive this adapter, and for real photos also the position.
 */
package com.ixvenor.sem.activity

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixvenor.sem.R
import com.ixvenor.sem.adapter.BaseHolder
import com.ixvenor.sem.adapter.BaseRvAdapter

class PhotoAdapter(val activity: NBZGActivity, context: Context): BaseRvAdapter<String>(context) {
    private val max = 1_000_000_000

    /**
     * One slot is appended for the add tile while the photo count stays under max. With 3 photos
     * the count is 4, and position 3 becomes the add tile.
     */
    override fun getItemCount(): Int = if (super.getItemCount() < max) super.getItemCount() + 1 else super.getItemCount()

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val photo = holder.getView<ImageView>(R.id.photo)
        val del = holder.getView<TextView>(R.id.del)
        val holder = holder.getView<RelativeLayout>(R.id.holder)
        // A position equal to items.size can only be the appended slot, because real photos occupy
        // 0 through size - 1.
        if (position == items.size) {
            del.visibility = View.GONE
            Glide.with(context).load(R.drawable.ic_add).into(photo)
            holder.setOnClickListener(AddPhotoClickListener(this))
            // Rows are recycled, so a delete listener left over from a photo row has to be cleared
            // here.
            del.setOnClickListener(null)
        } else {
            del.visibility = View.VISIBLE
            Glide.with(context).load(items[position]).into(photo)
            holder.setOnClickListener(PhotoPreviewClickListener(this, position))
            del.setOnClickListener(PhotoDeleteClickListener(this, position))
        }
    }

    override fun initLayout(type: Int): Int = R.layout.item_photo


}
