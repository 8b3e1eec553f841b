package com.ixvenor.sem.activity

import android.view.View

import com.ixvenor.sem.util.PhotoUtil

class PhotoAddClickListener(private val photos: PhotosAdapter) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        // Only local photos are passed on; server photos are skipped
        val copy = ArrayList<String>()
        photos.items.forEach {
            // Exact prefix match; a server URL with any other host or form counts as local.
            if (!it.startsWith("http://files.example:8080/rest/api/sftp/show?path="))
                copy.add(it)
        }

        PhotoUtil.choosePhoto(photos.activity, copy)
    }
}
