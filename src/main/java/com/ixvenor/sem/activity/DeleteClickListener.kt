/*
 * Asks whether to delete the draft. The positive button starts the server delete through
 * DeleteConfirmListener. The negative button only closes the activity through ExitDraftListener.
 */
package com.ixvenor.sem.activity

import android.app.AlertDialog
import android.view.View

class DeleteClickListener(val activity: NBZGActivity): View.OnClickListener {
    override fun onClick(it: View) {
        val dialog = AlertDialog.Builder(activity)
        dialog.setMessage("是否删除草稿？")
                .setPositiveButton("删除", DeleteConfirmListener(this))
                .setNegativeButton("退出", ExitDraftListener(this)).create().show()
    }

}
