/*
 * Opens the gallery on local photos only, turning the tapped adapter position into an index within
 * that filtered list.
 */
package com.ixvenor.sem.activity

import android.view.View

import com.ixvenor.sem.util.PhotoUtil

class PhotoPreviewClickListener(private val adapter: PhotoAdapter, private val position: Int): View.OnClickListener {
    override fun onClick(it: View) {
        val notNet = ArrayList<String>()
        var index = position

        // Each network photo before the tap lowers index by one. For example, items [local A, net
        // B, local C] with position 2 give notNet [A, C] and index 1.
        for ((i, item) in adapter.items.withIndex())
            if (!item.startsWith("http://files.example:8080/rest/api/sftp/show?path="))
                notNet.add(item)
            else if (i < position) index--

        if (notNet.size == 0) return // 没有本地图片时不预览

        PhotoUtil.gallery(adapter.activity, notNet, index)
    }

}
