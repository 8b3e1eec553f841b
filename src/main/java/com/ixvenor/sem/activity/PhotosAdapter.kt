/*
 * Lists the photos through Glide, plus a trailing add cell while the count is below max. Tapping a
 * photo passes its position to PhotoGalleryClickListener, and tapping the add cell goes to
 * PhotoAddClickListener. The delete button removes the photo and rebinds the whole list.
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

class PhotosAdapter(val activity: GFZGActivity, context: Context) : BaseRvAdapter<String>(context){

    private val max = 1000000000

    // One extra cell for the "add photo" button while below the limit
    override fun getItemCount(): Int {
        return if (super.getItemCount() < max) super.getItemCount() + 1 else super.getItemCount()
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        val img = holder.getView<View>(R.id.photo) as ImageView
        val del = holder.getView<View>(R.id.del) as TextView
        val view = holder.getView<View>(R.id.holder) as RelativeLayout

        // Only the extra cell has position == items.size: with 2 photos, positions 0 and 1 show
        // photos and position 2 shows the add button.
        if (position == items.size) {

            del.visibility = View.GONE
            Glide.with(context).load(R.drawable.ic_add).into(img)
            view.setOnClickListener(PhotoAddClickListener(this))
            // Clears any listener left by a recycled photo row, whose delete button would
            // otherwise still act on an old position.
            del.setOnClickListener(null)

        } else {

            del.visibility = View.VISIBLE
            Glide.with(context).load(items[position]).into(img)

            view.setOnClickListener(PhotoGalleryClickListener(this, position))

            del.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {

                    val o = activity.pathListZGD[position]

                    // Photos already uploaded to the server are also dropped from the draft list
                    if (o.startsWith("http://files.example:8080/rest/api/sftp/show?path=")) {

                        activity.draftListZGD.remove(activity.pathListZGD[position])
                    }

                    items.removeAt(position)
                    // Rebinding every row renews the positions that the click listeners captured,
                    // so later deletes hit the right index.
                    notifyDataSetChanged()
                }
            })
        }
    }

    override fun initLayout(type: Int): Int {
        return R.layout.item_photo
    }


}
