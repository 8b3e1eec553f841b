/*
 * Opens the photo gallery at the tapped photo, passing only entries without the server path
 * prefix.
 */
package com.ixvenor.sem.activity

import android.view.View

import com.ixvenor.sem.util.PhotoUtil

class PhotoGalleryClickListener(private val photos: PhotosAdapter, private val position: Int) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        // Only local photos are passed on; server photos are skipped
        val copy = ArrayList<String>()
        var start = position
        photos.items.forEachIndexed { i, it ->
            if (!it.startsWith("http://files.example:8080/rest/api/sftp/show?path="))
                copy.add(it)
            else if (i < position)
                start--
        }

        // With no local photos the gallery is not opened.
        if (copy.size == 0)
            return
        PhotoUtil.gallery(photos.activity, copy, start)
    }
}
