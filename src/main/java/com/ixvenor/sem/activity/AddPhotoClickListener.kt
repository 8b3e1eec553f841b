/*
 * Opens the photo picker, passing along only the adapter's photos whose path lacks the network
 * prefix, so photos already on the server are left out of the picker's list.
 */
package com.ixvenor.sem.activity

import android.view.View

import com.ixvenor.sem.util.PhotoUtil

class AddPhotoClickListener(private val adapter: PhotoAdapter): View.OnClickListener {
    override fun onClick(it: View) {
        val notNet = ArrayList<String>()

        for (item in adapter.items)
            if (!item.startsWith("http://files.example:8080/rest/api/sftp/show?path="))
                notNet.add(item)

        PhotoUtil.choosePhoto(adapter.activity, notNet)
    }

}
