/*
 * Removes the tapped photo from the adapter and redraws the list. A network-prefixed photo is also
 * dropped from draftListZGD.
 */
package com.ixvenor.sem.activity

import android.view.View

class PhotoDeleteClickListener(private val adapter: PhotoAdapter, private val position: Int): View.OnClickListener {
    override fun onClick(it: View) {
        // 服务器图片同时从草稿列表移除
        if (adapter.activity.pathListZGD[position].startsWith("http://files.example:8080/rest/api/sftp/show?path="))
            adapter.activity.draftListZGD.remove(adapter.activity.pathListZGD[position])
        // position indexes both pathListZGD and adapter.items, so the two lists must line up.
        adapter.items.removeAt(position) // 删掉照片
        adapter.notifyDataSetChanged()
    }

}
